package unnamed;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackHelper {
    private SwipeHelper swipeHelper;
    private BaseActivity activity;


    public SwipeBackHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run before onPostCreate and getSwipeLayout; until then swipeHelper is null. Only b() is
     * forwarded, to the activity's onSwipeBackCompleted.
     */
    protected void attachSwipeLayout() {
        swipeHelper = new SwipeHelper(getActivity());
        swipeHelper.onCreate();
        swipeHelper.getLayout().a(new SwipeBackLayout.a() {
            @Override
            public void a(int state) {

            }

            @Override
            public void a(int state, float scrollPercent) {

            }

            @Override
            public void b() {
                SwipeBackHelper.this.activity.onSwipeBackCompleted();
            }

            @Override
            public void a() {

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
        return swipeHelper.getLayout();
    }

    public void setGestureEnabled(boolean enabled) {
        getSwipeLayout().setEnableGesture(enabled);
    }

    public void applyEdgeTracking() {
        // Falls back to 3 when the setting is null or not an integer. Only 1 and 2 pass through,
        // e.g. "2" gives 2, while "7" or "x" give 3.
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
