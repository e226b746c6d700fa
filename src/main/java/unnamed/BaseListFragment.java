/*
 * Adds toolbar double-tap handling to a pull-to-refresh list. While the view exists, a double tap
 * on the host's toolbar starts a refresh if the list already shows its first item, and otherwise
 * jumps to the top. The listener instance is kept so the same one can be removed in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalsaza.share.ui.widget.common.CommonToolBar;

import java.util.List;

public abstract class BaseListFragment<T> extends PullRefreshListFragment<T> {
    OnViewClickListener toolbarListener;
    /**
     * When false, bindToolbarListener does nothing; it must be set before onViewCreated to have
     * effect.
     */
    boolean toolbarBindingEnabled = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound here and unbound in onDestroyView(). The listener is kept in a field so the same
        // instance can be removed.
        bindToolbarListener();
    }

    @Override
    public void onDestroyView() {
        unbindToolbarListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Does nothing if onDestroyView already removed the listener, since the field is null by
        // then.
        unbindToolbarListener();
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        // toTop holds only if refresh is enabled, the layout manager is a LinearLayoutManager and
        // position 0 is the first visible item. Example: with item 5 first on screen, toTop is
        // false and the list jumps to 0 without smooth scrolling.
        boolean toTop = getRefreshLayout() != null && getRefreshLayout().isRefreshEnabled()
                && (getRecyclerView().getLayoutManager() != null
                && getRecyclerView().getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition() == 0);
        if (toTop && isBackEnabledOnToolbar()) {
            setRefreshing2(true);
        } else {
            scrollToTop(false);
        }
    }

    public void bindToolbarListener() {
        if (!toolbarBindingEnabled) {
            return;
        }

        CommonToolBar toolBar = getExtras();

        if (toolBar != null) {
            // The toolbar passes itself as v, which is why the cast to Toolbar holds.
            toolbarListener = new OnViewClickListener() {

                @Override
                public void onClick(View v) {
                    onToolbarCreated((Toolbar) v);
                }
            };

            toolBar.addDoubleTapListener(toolbarListener);
        }
    }

    public void unbindToolbarListener() {
        if (toolbarListener != null) {
            CommonToolBar toolBar = getExtras();
            if (toolBar != null) {
                // The field is cleared only after an actual removal, so a call made while there is
                // no toolbar leaves it for a later try.
                toolBar.removeDoubleTapListener(toolbarListener);
                toolbarListener = null;
            }
        }
    }

    public void setToolbarBindingEnabled(boolean toolbarBindingEnabled) {
        this.toolbarBindingEnabled = toolbarBindingEnabled;
    }

    /**
     * Returns the host's toolbar, or null when the host is not a BaseActivity or has no toolbar.
     */
    private CommonToolBar getExtras() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.getToolBar() != null) {
                return activity.getToolBar();
            }
        }
        return null;
    }

    public void scrollToTop(boolean smooth) {
        if (getRecyclerView() == null) {
            return;
        }
        if (smooth) {
            getRecyclerView().smoothScrollToPosition(0);
        } else {
            getRecyclerView().scrollToPosition(0);
        }
    }

    protected boolean isBackEnabledOnToolbar() {
        return true;
    }

    @Override
    public boolean isLoadMoreAllowed(List<T> displayList, int exegesisType) {
        return super.isLoadMoreAllowed(displayList, exegesisType);
    }
}
