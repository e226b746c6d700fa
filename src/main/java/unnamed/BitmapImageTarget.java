package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public class BitmapImageTarget extends ImageViewTarget<Bitmap> {

    private int width, height;
    private boolean useViewSize;

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    public void setUseViewSize(boolean useViewSize) {
        this.useViewSize = useViewSize;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }

    /**
     * With useViewSize set, the base class sizes the load to the view. Otherwise a positive width
     * and height are reported, or Integer.MIN_VALUE for both, as NoopImageTarget does.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        if (useViewSize) {
            super.getSize(cb);
        } else if (width > 0 && height > 0) {
            cb.onSizeReady(width, height);
        } else {
            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }
}
