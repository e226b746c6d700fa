package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The uploaded picture's id: {"fid":"..."}.
 */
public class ImageUploadResult {
    @SerializedName("fid")
    private String imageId;

    public ImageUploadResult() {
    }

    public ImageUploadResult(String imageId) {
        this.imageId = imageId;
    }

    public String getImageId() {
        return imageId;
    }
}
