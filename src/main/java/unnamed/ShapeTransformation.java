package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Fits the loaded bitmap to the target size the way the view's scale type would show it, so that
 * a corner transformation after it rounds the visible area.
 */
public class ShapeTransformation extends BitmapTransformation {
    private static final String ID = "unnamed.ShapeTransformation";

    private final ImageView view;

    public ShapeTransformation(ImageView view) {
        this.view = view;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        switch (view.getScaleType()) {
            case CENTER_CROP:
                return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            case CENTER_INSIDE:
                return TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
                return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
            default:
                return toTransform;
        }
    }

    private String getKey() {
        return ID + view.getScaleType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShapeTransformation && ((ShapeTransformation) o).getKey().equals(getKey());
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
