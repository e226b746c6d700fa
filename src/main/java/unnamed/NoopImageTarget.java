/*
 * A single shared Glide target that discards every resource and asks for the original size.
 */
package unnamed;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public class NoopImageTarget extends BaseTarget<Object> {
    /**
     * One eager instance, shared by every caller.
     */
    private static NoopImageTarget ins = new NoopImageTarget();

    public static NoopImageTarget getInstance() {
        return ins;
    }

    private NoopImageTarget() {
    }

    @Override
    public void onResourceReady(Object resource, Transition<? super Object> glideAnimation) {
        //do nothing
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the load keeps the source dimensions, and
        // the size is answered at once.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * There is nothing to remove, since getSize never stores the callback.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }
}
