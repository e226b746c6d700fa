package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageTarget extends adp<Bitmap> {

    private int width, height;
    private boolean useOriginalSize;

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    public void setUseOriginalSize(boolean useOriginalSize) {
        this.useOriginalSize = useOriginalSize;
    }

    @Override
    public void a(Bitmap resource, aea<? super Bitmap> glideAnimation) {
        super.a(resource, glideAnimation);
    }

    @Override
    protected void a(Bitmap resource) {
        a.setImageBitmap(resource);
    }

    /**
     * With useOriginalSize set, sizing is left to the base class. Otherwise a positive width and
     * height are reported, or Integer.MIN_VALUE for both, as NoopImageTarget does.
     */
    @Override
    public void a(ads cb) {
        if (useOriginalSize) {
            super.a(cb);
        } else if (width > 0 && height > 0) {
            cb.a(width, height);
        } else {
            cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }
}
