/*
 * Turns bitmaps into a file or bytes for sharing. One path writes a PNG copy to the external cache
 * directory. The other scales a bitmap to fit a box and compresses it as JPEG with falling quality
 * until it fits a byte limit. buildThumbnail chains computeScaleFactor, a scaled copy and
 * compressToLimit.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailHelper {

    public static String saveBitmapToCache(Context context, Bitmap bm) {
        FileOutputStream out = null;
        File outFile = null;
        try {
            // The file is named after the current time in milliseconds.
            outFile = new File(context.getExternalCacheDir(), String.valueOf(System.currentTimeMillis()));
            out = new FileOutputStream(outFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Failures are only logged; the exists check below decides what is returned.
            e.printStackTrace();
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the path whenever the file exists, otherwise null.
        return outFile != null && outFile.exists() ? outFile.getPath() : null;
    }

    public static byte[] compressThumbnail(Bitmap bitmap) {
        // Limit is 30 × 1024 = 30,720 bytes, fitted into a 150×150 box with the aspect ratio kept.
        return buildThumbnail(bitmap, 30 * 1024, 150, 150, false);
    }

    public static byte[] buildThumbnail(Bitmap src, int byteLimit, int maxWidth, int maxHeight, boolean exactSize) {
        // A null or recycled source gives an empty array, never null.
        if (src != null && !src.isRecycled()) {
            Logger.logInfo("build thumb: success");
        } else {
            Logger.logWarning("build thumb: failed");
            return new byte[0];
        }

        if (!exactSize) {
            int width = src.getWidth();
            int height = src.getHeight();
            // Example: a 600×300 source in a 150×150 box gives factor 4, so the thumbnail is
            // 150×75. With exactSize the bitmap is scaled to exactly maxWidth×maxHeight instead.
            double factor = computeScaleFactor(maxWidth, maxHeight, width, height);
            maxHeight = (int) (height / factor);
            maxWidth = (int) (width / factor);
        }
        src = Bitmap.createScaledBitmap(src, maxWidth, maxHeight, true);
        byte[] result = compressToLimit(src, byteLimit, false);
        return result != null ? result : new byte[0];
    }

    public static double computeScaleFactor(float newWidth, float newHeight,
                                            float width, float height) {
        double s;
        // Landscape and square sources round the larger ratio up to a whole number; portrait
        // sources keep the exact ratio. Example: 300×150 gives ceil(2) = 2, so 150×75. A small
        // portrait source is enlarged: 30×75 gives 0.5 and grows to 60×150.
        if (width >= height) {
            float wv = width / newWidth;
            float hv = height / newHeight;
            s = wv >= hv ? Math.ceil(wv) : Math.ceil(hv);
        } else {
            float wv = width / newWidth;
            float hv = height / newHeight;
            s = wv >= hv ? wv : hv;
        }

        // A ratio of 0 gives 0. Falling back to 1 keeps the original size and
        // avoids dividing by zero.
        if (s <= 0) {
            s = 1;
        }
        return s;
    }

    /**
     * Returns null only for a null image; otherwise it returns whatever the last compression
     * produced.
     */
    public static byte[] compressToLimit(Bitmap image, int byteLimit, boolean recycle) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int len = baos.size();
        // Quality drops faster the further the output is over the limit: by 30 when over ten times
        // the limit, by 20 when over five times, otherwise by 10. Example with a 30,720-byte
        // limit: 200,000 bytes at quality 100 is over five times, so the next try uses 80. The
        // loop also stops at quality 0, so the result can still exceed the limit.
        while (len > byteLimit && quality > 0) {
            if (len > byteLimit * 10) {
                quality -= 30;
            } else if (len > byteLimit * 5) {
                quality -= 20;
            } else {
                quality -= 10;
            }
            quality = Math.max(quality, 0);
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            len = baos.size();
        }
        // Recycling only after the final compress keeps the bitmap usable for every retry.
        if (recycle) image.recycle();
        byte[] data = baos.toByteArray();
        IoUtils.closeQuietly(baos);
        return data;
    }
}
