package unnamed;

import com.google.gson.annotations.SerializedName;


/**
 * Gson-mapped cover holding one image file reference, whose URL ArticleInfo reads.
 */
public class CoverInfo {
    @SerializedName(value = "image")
    private FileRef image;

    public FileRef getImage() {
        return image;
    }
}
