package unnamed;

import android.app.Application;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;

import java.io.File;
import java.io.IOException;

/**
 * A named, size-bounded image store under the app cache directory, keyed like Glide's own disk
 * cache.
 */
public class ImageDiskCache {

    private final Store cache;

    public ImageDiskCache(Application application, String name, int maxSize) {
        cache = new Store(new File(application.getCacheDir(), name), maxSize);
    }

    public Store getCache() {
        return cache;
    }

    public static class Store implements DiskCache {

        private final SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        private final File directory;
        private final long maxSize;
        private DiskLruCache diskLruCache;

        Store(File directory, long maxSize) {
            this.directory = directory;
            this.maxSize = maxSize;
        }

        public synchronized DiskLruCache getDiskCache() throws IOException {
            if (diskLruCache == null) {
                diskLruCache = DiskLruCache.open(directory, 1, 1, maxSize);
            }
            return diskLruCache;
        }

        @Override
        public File get(Key key) {
            try {
                DiskLruCache.Value value = getDiskCache().get(safeKeyGenerator.getSafeKey(key));
                return value == null ? null : value.getFile(0);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void put(Key key, Writer writer) {
            String safeKey = safeKeyGenerator.getSafeKey(key);
            try {
                DiskLruCache store = getDiskCache();
                if (store.get(safeKey) != null) {
                    return;
                }
                DiskLruCache.Editor editor = store.edit(safeKey);
                if (editor == null) {
                    return;
                }
                try {
                    if (writer.write(editor.getFile(0))) {
                        editor.commit();
                    }
                } finally {
                    editor.abortUnlessCommitted();
                }
            } catch (IOException e) {
                Logger.logWarning("image disk cache put failed : %s", e.getMessage());
            }
        }

        @Override
        public void delete(Key key) {
            try {
                getDiskCache().remove(safeKeyGenerator.getSafeKey(key));
            } catch (IOException e) {
                Logger.logWarning("image disk cache delete failed : %s", e.getMessage());
            }
        }

        @Override
        public synchronized void clear() {
            try {
                getDiskCache().delete();
            } catch (IOException e) {
                Logger.logWarning("image disk cache clear failed : %s", e.getMessage());
            } finally {
                diskLruCache = null;
            }
        }
    }
}
