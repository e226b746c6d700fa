package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the corners of the bitmap with a radius of cornerRatio times its width; 0.5 on a square
 * bitmap gives a circle, 0 leaves it as it is.
 */
public class CornerTransformation extends BitmapTransformation {
    private static final String ID = "unnamed.CornerTransformation";

    private float cornerRatio;

    public CornerTransformation(float cornerRatio) {
        this.cornerRatio = cornerRatio;
    }

    public void setCornerRatio(float cornerRatio) {
        this.cornerRatio = cornerRatio;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int radius = (int) (cornerRatio * toTransform.getWidth());
        if (radius <= 0) {
            return toTransform;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransformation && ((CornerTransformation) o).cornerRatio == cornerRatio;
    }

    @Override
    public int hashCode() {
        return (ID + cornerRatio).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + cornerRatio).getBytes(CHARSET));
    }
}
