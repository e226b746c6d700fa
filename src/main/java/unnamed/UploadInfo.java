/*
 * Gson model of upload settings: separate init and upload URL pairs for images and videos, plus a
 * watermark string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UploadInfo {

    @SerializedName(value = "image")
    private UploadUrls image;
    @SerializedName(value = "video")
    private UploadUrls video;
    @SerializedName(value = "watermark")
    private String watermark;

    public UploadUrls getImage() {
        return image;
    }

    public UploadUrls getVideo() {
        return video;
    }

    public String getWatermark() {
        return watermark;
    }

    /**
     * One init_url and upload_url pair; Gson leaves either getter returning null when its key is
     * absent.
     */
    public static class UploadUrls {

        @SerializedName(value = "init_url")
        private String initUrl;
        @SerializedName(value = "upload_url")
        private String uploadUrl;

        public String getInitUrl() {
            return initUrl;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }
    }

}
