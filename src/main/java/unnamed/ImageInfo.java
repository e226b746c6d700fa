package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a status or comment: the url shown in lists and the best (largest) url shown in
 * the gallery, with the picture's size when the API sent it.
 */
public class ImageInfo implements MediaItem {
    /**
     * A picture this much taller than wide is shown cut, with a badge.
     */
    private static final float CUT_RATIO = 3f;

    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "bestUrl")
    private String bestUrl;
    @SerializedName(value = "picId")
    private String picId;
    @SerializedName(value = "width")
    private int width;
    @SerializedName(value = "height")
    private int height;
    @SerializedName(value = "gif")
    private boolean gif;
    @SerializedName(value = "type")
    private int type;

    private transient boolean selected;

    public ImageInfo(String url) {
        this(url, null);
    }

    public ImageInfo(String url, String bestUrl) {
        this.url = url;
        this.bestUrl = bestUrl;
    }

    /**
     * url is the best url of the picture. A single picture and a gif are shown large, pictures
     * of a grid at the list size.
     */
    public static ImageInfo create(String url, String picId, PictureSizes sizes, boolean single) {
        ImageInfo info = fromPicture(url, picId, sizes);
        info.url = single || info.isGif() ? WeiboUrls.toPreferredUrl(url) : WeiboUrls.toOr480Url(url);
        return info;
    }

    /**
     * A picture whose shown and best url are both url, sized from sizes when given.
     */
    public static ImageInfo fromPicture(String url, String picId, PictureSizes sizes) {
        ImageInfo info = new ImageInfo(url, url);
        info.picId = picId;
        if (sizes != null) {
            PictureSizes.Size size = sizes.getBest();
            if (size != null) {
                info.width = size.getWidth();
                info.height = size.getHeight();
            }
            info.gif = sizes.isGif();
        }
        return info;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The largest url known, or the shown url when there is no other.
     */
    public String getBestUrl() {
        return !EmptyUtils.isEmpty(bestUrl) ? bestUrl : url;
    }

    public void setBestUrl(String bestUrl) {
        this.bestUrl = bestUrl;
    }

    public String getPicId() {
        return picId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isGif() {
        return gif || (url != null && url.toLowerCase().endsWith(".gif"));
    }

    /**
     * A long picture, shown cut to the maximum height.
     */
    public boolean isCut() {
        return width > 0 && height > width * CUT_RATIO;
    }

    /**
     * The size to show the picture at within the given bounds, keeping its aspect ratio: {width,
     * height}. {0, 0} when the size is unknown.
     */
    public int[] calculateSize(int maxWidth, int maxHeight, int minWidth, int minHeight) {
        int[] out = new int[2];
        if (width <= 0 || height <= 0) {
            return out;
        }
        float scale = Math.min(1f, (float) maxWidth / width);
        float w = width * scale;
        float h = height * scale;
        if (w < minWidth && h < minHeight) {
            float up = Math.min((float) minWidth / w, (float) minHeight / h);
            w *= up;
            h *= up;
        }
        if (h > maxHeight) {
            w = w * maxHeight / h;
            h = maxHeight;
            if (w < minWidth) {
                w = minWidth;
            }
        }
        out[0] = Math.round(Math.min(w, maxWidth));
        out[1] = Math.round(h);
        return out;
    }

    @Override
    public String getTitle() {
        return url;
    }

    @Override
    public String getSubtitle() {
        return getBestUrl();
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.bestUrl);
        dest.writeString(this.picId);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.gif ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    protected ImageInfo(Parcel in) {
        this.url = in.readString();
        this.bestUrl = in.readString();
        this.picId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.gif = in.readByte() != 0;
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
