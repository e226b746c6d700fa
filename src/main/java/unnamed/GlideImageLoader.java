/*
 * Implements Matisse's ImageEngine by building requests through ImageLoader2, and none of them use
 * the disk cache. Thumbnails decode as bitmaps center-cropped to a square, while full images
 * decode as drawables at high priority.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int width, Drawable placeHolder, ImageView targetView, Uri uri) {
        // The width parameter gives both sides, so each thumbnail is a square crop.
        ImageLoader2.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(uri)
                .placeholder(placeHolder)
                .override(width, width)
                .centerCrop()
                .into(targetView);
    }

    @Override
    public void loadGifThumbnail(Context context, int radius, Drawable placeHolder, ImageView targetView, Uri uri) {
        // asBitmap decodes only the first frame of a GIF, giving a still thumbnail; the radius
        // value serves as both sides.
        ImageLoader2.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(uri)
                .placeholder(placeHolder)
                .override(radius, radius)
                .centerCrop()
                .into(targetView);
    }

    @Override
    public void loadImage(Context context, int radius, int sampling, ImageView targetView, Uri uri) {
        // asDrawable keeps animated images animated; radius and sampling are passed as the
        // override width and height.
        ImageLoader2.with(context)
                .asDrawable()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(uri)
                .override(radius, sampling)
                .priority(Priority.HIGH)
                .into(targetView);
    }
}
