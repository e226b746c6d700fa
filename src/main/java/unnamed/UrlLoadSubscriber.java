package unnamed;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * The model of a gallery download: Glide fetches the url and keys its disk cache by it, the same key
 * ImageLoader.getCachedFilePath looks up.
 */
public class UrlLoadSubscriber extends GlideUrl {

    public UrlLoadSubscriber(String url) {
        super(url);
    }
}
