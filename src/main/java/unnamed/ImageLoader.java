/*
 * Loads images into bitmaps through a memory cache backed by a disk cache of saved files.
 * loadBitmap and loadBitmapCached build a full-size request, and loadDecodedImage checks the
 * memory cache, resolves remote URLs to their disk-cached files, decodes them with BitmapUtils and
 * stores the result. The lazily created singleton also clears the disk cache and Glide's memory
 * cache and reports the disk cache size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

public class ImageLoader {

    /**
     * Created on the first getInstance call; the synchronized method guards its creation.
     */
    private static ImageLoader sSelf;

    private HashMap<String, ImageCacheItem> requestMap = new HashMap<String, ImageCacheItem>();
    private ImageMemoryCache memoryCache;
    private ImageDiskCache diskCache;

    private ImageLoader() {
        memoryCache = ImageMemoryCache.getInstance(AppHolder.getApplication());
        diskCache = new ImageDiskCache(AppHolder.getApplication(), "image", 80 * 1024 * 1024);
    }

    public static synchronized ImageLoader getInstance() {
        if (sSelf == null) {
            sSelf = new ImageLoader();
        }
        return sSelf;
    }

    public ImageDiskCache getDiskCache() {
        return diskCache;
    }

    public HashMap<String, ImageCacheItem> getRequestMap() {
        return requestMap;
    }

    /**
     * 清理图片缓存
     */
    public void clearCache() {
        // Removes the image_cache directory under the app cache dir first, then clears the entries
        // held by the disk cache object.
        deleteDiskCacheDir();// 清理硬盘缓存
        diskCache.getCache().clear();
    }

    public static void deleteDiskCacheDir() {
        try {
            File cacheDir = new File(AppHolder.getApplication().getCacheDir(), "image_cache");
            if (cacheDir.exists()) {
                deleteRecursively(cacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are deleted before their directory, since a non-empty directory cannot be deleted;
     * failed deletions are ignored.
     */
    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        f.delete();
    }

    /**
     * 清理内存图片缓存
     */
    public void clearMemoryCache() {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(AppHolder.getApplication()).clearMemory();
    }

    /**
     * 返回硬盘缓存大小，单位 bytes
     */
    public long getCacheSize() {
        try {
            // Reports 0 when reading the size throws.
            return diskCache.getCache().getDiskCache().size();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Looks up the file saved for this URL, keyed by a GlideUrl so it matches entries stored under
     * that key; it returns null for an empty URL or a missing file.
     */
    public String getCachedFilePath(String urlStr) {
        if (EmptyUtils.isEmpty(urlStr)) return null;
        GlideUrl key = new GlideUrl(urlStr);
        File f = diskCache.getCache().get(key);
        if (f != null && f.exists()) {
            return f.getAbsolutePath();
        }
        return null;
    }

    public DecodedImage loadDecodedImage(ImageRequest request) {
        DecodedImage result = memoryCache.getCachedResult(request.getCacheKey());
        if (result == null) {
            try {
                // For a remote request the URL is replaced in the request itself by its cached
                // file path, which is null when nothing was saved; no download happens here.
                if (!request.localFile) {
                    String cachePath = getCachedFilePath(request.path);
                    request.path = cachePath;
                }
                result = BitmapUtils.decodeRequest(request);
            } catch (OutOfMemoryError er) {

            }
            // A failed decode still yields a DecodedImage with a null bitmap, and that result is
            // stored; only an OutOfMemoryError leaves result null and skips caching.
            if (result != null) {
                memoryCache.cacheResult(request.getCacheKey(), result);
            }
        }
        return result;
    }

    public Bitmap loadBitmap(String url) {
        // Treats the string as a local path, so no disk-cache lookup is made.
        return loadBitmapCached(url, true);
    }

    public Bitmap loadBitmapCached(String url, boolean localFile) {
        // With all sizes 0, decodeSource decodes at full resolution, so the scale type has no
        // effect.
        ImageRequest req = new ImageRequest(url, 0, 0,
                0, 0,
                ImageView.ScaleType.CENTER_CROP);
        req.setLocalFile(localFile);
        return loadBitmapFromRequest(req);
    }

    public Bitmap loadBitmapFromRequest(ImageRequest request) {
        DecodedImage result = loadDecodedImage(request);
        return result == null ? null : result.getBitmap();
    }

}
