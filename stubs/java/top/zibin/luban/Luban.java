// Stand-in for top.zibin.luban.Luban (Luban image compression), not served by Maven Central; compresses with BitmapFactory and Bitmap.compress.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final int MAX_LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    private final String mTargetDir;
    private final int mLeastCompressSize;
    private final Context mContext;

    private Luban(Builder builder) {
        mContext = builder.context;
        mTargetDir = builder.targetDir;
        mLeastCompressSize = builder.leastCompressSize;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if (source.length() <= (long) mLeastCompressSize * 1024) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= MAX_LONG_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File target = getImageCacheFile();
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private File getImageCacheFile() throws IOException {
        File dir = TextUtils.isEmpty(mTargetDir)
                ? new File(mContext.getCacheDir(), DEFAULT_DISK_CACHE_DIR) : new File(mTargetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
    }

    public static class Builder {
        private final Context context;
        private String targetDir;
        private int leastCompressSize = 100;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder ignoreBy(int size) {
            this.leastCompressSize = size;
            return this;
        }

        public File get(String path) throws IOException {
            return new Luban(this).compress(path);
        }
    }
}
