/*
 * Keeps decoded images in one process-wide LRU map keyed by string and weighed in bitmap bytes.
 * getInstance builds it once, sized from the app's memory class. put adds only keys not already
 * present, and get returns entries while refreshing their recency.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache {

    /**
     * Cache the data of this pictures.
     */
    private LruCache<String, DecodedImage> cache;

    /**
     * Single shared instance; volatile so the double-checked creation in getInstance publishes a
     * fully built object.
     */
    private static volatile BitmapLruCache self = null;

    private BitmapLruCache(Context context) {
        int maxSize = computeCacheSize(context);
        cache = new LruCache<String, DecodedImage>(maxSize) {

            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, DecodedImage bitmap) {
                // Weighs each entry by its bitmap's byte count, so the budget is in bytes; an
                // entry with no bitmap weighs nothing.
                return bitmap.getBitmap() != null ? bitmap.getBitmap().getByteCount() : 0;
            }
        };
    }

    static int computeCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();
        // With the manifest large-heap flag, the larger per-app limit is used instead.
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = am.getLargeMemoryClass();
        }

        // One fourteenth of the limit in bytes, e.g. a 256 MB class gives 268435456 / 14 =
        // 19173961 bytes.
        return (memoryClass * 1024 * 1024) / 14;
    }

    public static BitmapLruCache getInstance(Context context) {
        if (self == null) {
            synchronized (BitmapLruCache.class) {
                if (self == null) {
                    self = new BitmapLruCache(context);
                }
            }
        }
        return self;
    }

    /**
     * An existing entry under the key is kept, not replaced; the lookup also marks it as recently
     * used.
     */
    public void put(String cacheKey, DecodedImage result) {
        if (get(cacheKey) == null) {
            cache.put(cacheKey, result);
        }
    }

    public DecodedImage get(String key) {
        return cache.get(key);
    }

}
