package unnamed;

/**
 * Wrapper for a cover image. image may be null, and toCard checks it before reading the URL.
 */
public class CoverInfo {
    @JsonField(name = "image")
    private PicSize image;

    public PicSize getImage() {
        return image;
    }
}
