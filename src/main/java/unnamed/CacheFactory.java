package unnamed;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Opens the app's file stores: one file per key, named after the key, under the cache directory.
 */
public class CacheFactory {

    public static DiskLruCache open(Context context, String name, long maxSize) {
        File directory = new File(context.getCacheDir(), name);
        try {
            return DiskLruCache.open(directory, 1, 1, maxSize);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open cache " + directory, e);
        }
    }

    /**
     * The file a committed entry is kept in: a store with one value per entry names it key + ".0".
     */
    public static File fileFor(String key, File directory) {
        return new File(directory, key + ".0");
    }

    public static String hashKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(Charset.forName("UTF-8")));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                key.append(String.format("%02x", b & 0xff));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
