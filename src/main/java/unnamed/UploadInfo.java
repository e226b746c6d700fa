package unnamed;

/**
 * The image and video entries each carry an init URL and an upload URL. Either entry is null when
 * its key is absent.
 */
public class UploadInfo {

    @JsonField(value = "image")
    private UploadUrls image;
    @JsonField(value = "video")
    private UploadUrls video;
    @JsonField(value = "watermark")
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

    public static class UploadUrls {

        @JsonField(value = "init_url")
        private String initUrl;
        @JsonField(value = "upload_url")
        private String uploadUrl;

        public String getInitUrl() {
            return initUrl;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }
    }

}
