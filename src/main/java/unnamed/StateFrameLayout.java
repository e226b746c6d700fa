/*
 * Frame layout that shows one of several load-state views through a ViewSwitcher built by
 * StateLayoutFactory, with itself as the host. Layout ids come from overridable getters, so
 * subclasses can swap layouts. When the switcher reports a created state view, onViewCreated wires
 * its retry button to the load-state click listener and then forwards the view to an optional
 * outer listener. A view reported while no click listener is set gets no retry handler.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import unnamed.ViewSwitcher.OnViewCreatedListener;

/**
 * FrameLayout的状态视图管理者<br>
 * 需要设置状态视图，点击事件
 */
public class StateFrameLayout extends FrameLayout implements ViewSwitcher.OnViewCreatedListener {

    private ViewSwitcher stateLayout;
    private OnLoadStateClickListener loadStateClickListener;
    private OnViewCreatedListener stateViewListener;

    public StateFrameLayout(Context context) {
        super(context);
        // The layout getters are called from this constructor, so an override must not rely on
        // subclass fields, which are not yet assigned at that point.
        init();
    }

    private void init() {
        setupStateLayout();
    }

    private void setupStateLayout() {

        // Each key is paired with one layout getter: 2 loading, 3 empty, 4 no network and 5
        // service error.
        SparseIntArray resIdSparseArray = new SparseIntArray();
        resIdSparseArray.append(3, getEmptyResId());
        resIdSparseArray.append(2, getLoadingResId());
        resIdSparseArray.append(4, getNoNetworkResId());
        resIdSparseArray.append(5, getServiceErrorResId());

        stateLayout = StateLayoutFactory.create(resIdSparseArray, this);
        stateLayout.setListener(this);
    }

    @Override
    public void onViewCreated(View view, final int loadState) {
        if (loadStateClickListener != null) {
            // Only layouts that contain a btn_try_again view get a retry handler.
            View tryAgainBtn = view.findViewById(R.id.btn_try_again);
            if (tryAgainBtn != null) {
                tryAgainBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports the whole state view, not the button, together with the state it
                        // was created for.
                        loadStateClickListener.onLoadStateClick(view, loadState);
                    }
                });
            }
        }

        // The outer listener runs after the retry wiring, so it can replace the button's handler.
        if (stateViewListener != null) {
            stateViewListener.onViewCreated(view, loadState);
        }
    }

    public void setOnLoadStateClickListener(OnLoadStateClickListener listener) {
        loadStateClickListener = listener;
    }

    public void setOnFindStateViewListener(ViewSwitcher.OnViewCreatedListener listener) {
        stateViewListener = listener;
    }


    public int getCurrentState() {
        return stateLayout.getSelectedIndex();
    }


    public void setState(int loadState) {
        stateLayout.select(loadState);
    }


    public View findStateView(int loadState) {
        return stateLayout.getView(loadState);
    }

    public int getEmptyResId() {
        return R.layout.state_empty;
    }

    public int getLoadingResId() {
        return R.layout.state_loading;
    }

    public int getNoNetworkResId() {
        return R.layout.state_no_network;
    }

    public int getServiceErrorResId() {
        return R.layout.state_service_error;
    }

    public interface OnLoadStateClickListener {
        void onLoadStateClick(View view, int state);
    }
}
