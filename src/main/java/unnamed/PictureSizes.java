package unnamed;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The sizes the API offers for one picture (an entry of pic_infos).
 */
public class PictureSizes implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "pic_id")
    private String picId;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "thumbnail")
    private Size thumbnail;
    @SerializedName(value = "bmiddle")
    private Size bmiddle;
    @SerializedName(value = "large")
    private Size large;
    @SerializedName(value = "original")
    private Size original;
    @SerializedName(value = "largest")
    private Size largest;
    @SerializedName(value = "mw2000")
    private Size mw2000;

    /**
     * The url of the largest size present, or null when none has one.
     */
    public String getBestUrl() {
        Size best = getBest();
        return best == null ? null : best.getUrl();
    }

    /**
     * The largest size that has a url: largest, mw2000, original, large, bmiddle, then thumbnail.
     */
    public Size getBest() {
        Size[] order = {largest, mw2000, original, large, bmiddle, thumbnail};
        for (Size size : order) {
            if (size != null && !EmptyUtils.isEmpty(size.getUrl())) {
                return size;
            }
        }
        return null;
    }

    public String getPicId() {
        return picId;
    }

    /**
     * "pic", "gif" or "livephoto".
     */
    public String getType() {
        return type;
    }

    public boolean isGif() {
        return "gif".equals(type);
    }

    public Size getThumbnail() {
        return thumbnail;
    }

    public Size getLarge() {
        return large;
    }

    public static class Size implements Serializable {
        @SerializedName(value = "url")
        private String url;
        @SerializedName(value = "width")
        private int width;
        @SerializedName(value = "height")
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
