/*
 * Wraps the shared BitmapLruCache as a singleton that hides entries without a bitmap. Both
 * singletons lock on BitmapLruCache.class.
 */
package unnamed;

import android.content.Context;

public class ImageMemoryCache {

    private volatile static ImageMemoryCache memoryCache;
    private BitmapLruCache lruCache;

    private ImageMemoryCache(Context context) {
        lruCache = BitmapLruCache.getInstance(context);
    }

    public static ImageMemoryCache getInstance(Context context) {
        if (memoryCache == null) {
            // Locks the same class object as BitmapLruCache.getInstance, which the constructor
            // calls inside this block; Java monitors are reentrant, so this nests without
            // deadlock.
            synchronized (BitmapLruCache.class) {
                if (memoryCache == null) {
                    memoryCache = new ImageMemoryCache(context);
                }
            }
        }
        return memoryCache;
    }

    public DecodedImage getCachedResult(String cacheKey) {
        DecodedImage image = lruCache.get(cacheKey);
        // Entries whose bitmap is null are reported as misses.
        if (image != null && image.getBitmap() != null) {
            return image;
        } else {
            return null;
        }
    }

    public void cacheResult(String cacheKey, DecodedImage result) {
        // A key already present keeps its old entry.
        lruCache.put(cacheKey, result);
    }

}
