package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Each from call replaces the manager, so the last one wins; getManager returns null before any
 * call.
 */
public class ImageRequestManagerBuilder {

    private ImageRequestManager manager;

    public ImageRequestManager getManager() {
        return manager;
    }

    public ImageRequestManagerBuilder fromFragment(FragmentActivity2 activity) {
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

    public ImageRequestManagerBuilder fromSupportFragment(Fragment2 fragment) {
        manager = ImageLoader2.with(fragment);
        return this;
    }

}
