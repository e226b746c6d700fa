package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Bounds the loaded bitmap to the target size with BitmapUtils.resizeAndCrop, following the view's
 * scale type. With maxSize only the 2048 px cap applies, so a long image keeps its top part.
 */
public class SizeTransformation extends BitmapTransformation {
    private static final String ID = "unnamed.SizeTransformation";

    private final ImageView view;
    private final boolean maxSize;

    public SizeTransformation(ImageView view, boolean maxSize) {
        this.view = view;
        this.maxSize = maxSize;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (maxSize) {
            return BitmapUtils.resizeAndCrop(toTransform, 0, 0, 0, 0, view.getScaleType());
        }
        return BitmapUtils.resizeAndCrop(toTransform, 0, 0, outWidth, outHeight, view.getScaleType());
    }

    private String getKey() {
        return ID + maxSize + view.getScaleType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SizeTransformation && ((SizeTransformation) o).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(CHARSET));
    }
}
