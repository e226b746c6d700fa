package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a direct-message attachment upload: {"fid":"..."} (several ids are comma-joined).
 */
public class FileUploadResult {
    @SerializedName("fid")
    private String fids;

    public String getFids() {
        return fids;
    }
}
