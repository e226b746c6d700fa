/*
 * Holds one request manager obtained from ImageLoader2.with for an activity, a fragment or a
 * context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ImageRequestManagerBuilder {

    /**
     * Null until a from method runs; each from call replaces it and returns this builder for
     * chaining.
     */
    private GlideRequests manager;

    public GlideRequests getManager() {
        return manager;
    }

    public ImageRequestManagerBuilder fromFragment(FragmentActivity activity) {
        manager = ImageLoader2.with(activity);
        return this;
    }

    public ImageRequestManagerBuilder fromActivity(Activity activity) {
        manager = ImageLoader2.with(activity);
        return this;
    }

    public ImageRequestManagerBuilder fromContext(Context context) {
        manager = ImageLoader2.with(context);
        return this;
    }

    public ImageRequestManagerBuilder fromSupportFragment(Fragment fragment) {
        manager = ImageLoader2.with(fragment);
        return this;
    }

}
