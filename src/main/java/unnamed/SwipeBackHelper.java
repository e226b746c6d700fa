/*
 * Connects a BaseActivity to a swipe-back library helper. attachSwipeLayout creates the helper
 * during onCreate, onPostCreate forwards the matching step, and applySwipeSettings reapplies the
 * edge setting on each resume. A completed swipe is reported through the activity's
 * onSwipeBackCompleted.
 */
package unnamed;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBackHelper {
    /**
     * Null until attachSwipeLayout runs. Every method here except getActivity dereferences it, so
     * those calls must come after attachSwipeLayout.
     */
    private SwipeBackActivityHelper swipeHelper;
    private BaseActivity activity;


    public SwipeBackHelper(BaseActivity activity) {
        this.activity = activity;
    }

    protected void attachSwipeLayout() {
        swipeHelper = new SwipeBackActivityHelper(getActivity());
        swipeHelper.onActivityCreate();
        swipeHelper.getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListenerEx() {
            @Override
            public void onEdgeTouch(int state) {

            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onContentViewSwipedBack() {
                // Only the completed swipe is forwarded; the other events are ignored.
                SwipeBackHelper.this.activity.onSwipeBackCompleted();
            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    protected void onPostCreate() {
        swipeHelper.onPostCreate();
    }

    public void applySwipeSettings() {
        applyEdgeTracking();
        onSwipeReady();
    }

    protected Activity getActivity() {
        return activity;
    }

    public SwipeBackLayout getSwipeLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    public void setGestureEnabled(boolean enabled) {
        getSwipeLayout().setEnableGesture(enabled);
    }

    public void applyEdgeTracking() {
        // Falls back to 3 when the setting is null or not a number. Example: "2" selects 2; "abc"
        // throws NumberFormatException, which is printed, and 3 stays; "7" also ends at 3 through
        // the default case.
        int leftSwipeBack = 3;
        if (AppSettings.getSwipeBack() != null) {

            try {
                leftSwipeBack = Integer.valueOf(AppSettings.getSwipeBack());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        switch (leftSwipeBack) {
            case 1:
                getSwipeLayout().setEdgeTrackingEnabled(1);
                break;

            case 2:
                getSwipeLayout().setEdgeTrackingEnabled(2);
                break;

            default:
                getSwipeLayout().setEdgeTrackingEnabled(3);
                break;
        }
    }

    private void onSwipeReady() {
    }
}
