package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class GlideImageLoader implements cki {
    @Override
    public void a(Context context, int width, Drawable placeHolder, ImageView targetView, Uri uri) {
        ImageLoader2.with(context)
                .j()
                .a(xg.b)
                .b(uri)
                .a(placeHolder)
                .b(width, width)
                .d()
                .a(targetView);
    }

    @Override
    public void b(Context context, int radius, Drawable placeHolder, ImageView targetView, Uri uri) {
        ImageLoader2.with(context)
                .j()
                .a(xg.b)
                .b(uri)
                .a(placeHolder)
                .b(radius, radius)
                .d()
                .a(targetView);
    }

    @Override
    public void a(Context context, int radius, int sampling, ImageView targetView, Uri uri) {
        ImageLoader2.with(context)
                .k()
                .a(xg.b)
                .b(uri)
                .b(radius, sampling)
                .a(vb.HIGH)
                .a(targetView);
    }
}
