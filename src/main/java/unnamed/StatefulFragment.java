/*
 * Fragment that switches one container between five layouts (content, loading, empty, no network
 * and error) through a ViewSwitcher built by StateLayoutFactory, keyed by state numbers 1 to 5.
 * After the view is created it picks the container, builds the switcher and shows content. In the
 * empty, no-network and error layouts, a view with id view_error calls onRetry when clicked.
 * setState and getState need onViewCreated to have built stateLayout first.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class StatefulFragment extends BaseFragment implements ViewSwitcher.OnViewCreatedListener {
    ViewSwitcher stateLayout;
    View.OnClickListener retryClickListener;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        final View container = rootView.findViewById(getStateContainerId());
        // The container is the view with getStateContainerId if it is a ViewGroup, otherwise the
        // root if that is a ViewGroup, otherwise the root's parent.
        initStateLayout(container != null && container instanceof ViewGroup ? (ViewGroup) container
                : rootView instanceof ViewGroup? (ViewGroup) rootView : (ViewGroup) rootView.getParent());
        // Every freshly created view starts in the content state.
        showContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(stateLayout != null){
            stateLayout.refresh();
        }
    }

    private void initStateLayout(ViewGroup container) {
        // states: 1 content, 2 loading, 3 empty, 4 no network, 5 error
        final SparseIntArray layouts = new SparseIntArray();
        // SparseIntArray.append falls back to an ordinary put when a key is not larger than the
        // last one, so appending in this order still leaves the keys sorted.
        layouts.append(2, getLoadingLayoutRes());
        layouts.append(1, getRecyclerLayoutRes());
        layouts.append(5, getErrorLayoutRes());
        layouts.append(4, getNoNetworkLayoutRes());
        layouts.append(3, getEmptyLayoutRes());

        stateLayout = StateLayoutFactory.create(layouts, container);
        // This fragment is notified as each state layout is created, so retry listeners are
        // attached to the inflated views.
        stateLayout.setListener(this);
    }

    @Override
    public void onViewCreated(View view, int layoutRes) {
        // the empty, no network and error states offer a retry
        if (layoutRes == 3
                || layoutRes == 4
                || layoutRes == 5) {

            // Only a view with id view_error gets the listener; a layout without one has no retry
            // action.
            View retryView = view.findViewById(R.id.view_error);
            if (retryView != null) {
                retryView.setOnClickListener(getRetryClickListener());
            }
        }
    }

    private View.OnClickListener getRetryClickListener() {
        // Created lazily once and shared by every retry view.
        if (retryClickListener == null) {
            retryClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            };
        }

        return retryClickListener;
    }

    /**
     * Hook with no default behaviour; subclasses reload here.
     */
    public void onRetry() {

    }

    public void showLoading() {
        setState(2);
    }

    public void showNoNetwork() {
        setState(4);
    }

    public void showError() {
        setState(5);
    }

    public void showEmpty() {
        setState(3);
    }

    public void showContent() {
        setState(1);
    }

    public boolean isLoadingState() {
        // Compares the switcher's selected index with the state numbers used in initStateLayout.
        return getState() == 2;
    }

    public boolean isContentState() {
        return getState() == 1;
    }

    public void setState(int layoutType) {
        stateLayout.select(layoutType);
    }

    public int getState() {
        return stateLayout.getSelectedIndex();
    }

    public abstract int getRecyclerLayoutRes();

    public int getLoadingLayoutRes() {
        return R.layout.state_layout_loading;
    }

    public int getNoNetworkLayoutRes() {
        return R.layout.state_layout_no_network;
    }

    public int getErrorLayoutRes() {
        return R.layout.state_layout_error;
    }

    public int getEmptyLayoutRes() {
        return R.layout.state_layout_empty;
    }

    public boolean useStateLayout() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_stateful_with_statebar;
    }

    /**
     * If no view with this id is found in the root, onViewCreated falls back to the root or its
     * parent.
     */
    public int getStateContainerId() {
        return R.id.container;
    }
}
