package unnamed;

import android.widget.ImageView;

/**
 * What ImageLoader decodes: a path (a URL until the disk cache resolves it to a file), the size
 * bounds and the scale type. Zero bounds decode at natural size.
 */
public class ImageRequest {

    public String path;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    public ImageView.ScaleType scaleType;
    public boolean localFile;

    private final String cacheKey;

    public ImageRequest(String path, int minWidth, int minHeight, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType) {
        this.path = path;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
        this.cacheKey = path + "#" + minWidth + "x" + minHeight + "#" + maxWidth + "x" + maxHeight + "#" + scaleType;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    /**
     * Fixed at construction, so it stays the same after the path is resolved to a cached file.
     */
    public String getCacheKey() {
        return cacheKey;
    }
}
