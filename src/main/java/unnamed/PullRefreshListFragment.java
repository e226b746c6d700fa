/*
 * RecyclerListFragment inside a PullToRefreshLayout: a pull calls onRefresh, a load gesture calls
 * markVisible, and the ViewState load flag switches load-more on or off. Load-more is also off
 * whenever every item is already laid out or there are fewer than 8 items.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.share.ui.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public abstract class PullRefreshListFragment<T> extends RecyclerListFragment<T> {
    PullToRefreshLayout refreshLayout;

    // Subclasses can override this
    public int getRefreshLayoutId() {
        return R.id.pull_to_refresh_layout;
    }

    @Override
    public int getRecyclerLayoutRes() {
        return hasStateLayout() ? 2131427471 : 2131427470;
    }

    public PullToRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super already calls onViewStateChanged while refreshLayout is still null, which is why
        // the setters check for null.
        super.onViewCreated(view, savedInstanceState);
        // The content layout must contain a PullToRefreshLayout with this id; without it the
        // listener setup below fails.
        refreshLayout = (PullToRefreshLayout) findViewInContent(getRefreshLayoutId());

        refreshLayout.setOnRefreshListener(new PullRefreshListeners.RefreshListener() {
            @Override
            public void onRefresh() {
                PullRefreshListFragment.this.onRefresh();
            }
        });

        refreshLayout.setOnLoadListener(new PullRefreshListeners.LoadListener() {
            @Override
            public void markVisible() {
                PullRefreshListFragment.this.markVisible();
            }
        });
        refreshLayout.findRecyclerView();
    }

    public void onRefresh(){

    }

    public void markVisible(){

    }

    @Override
    public void onRetry() {
        refreshData();
    }

    /**
     * Shows the loading state before the refresh starts, so a retry from an error view returns to
     * loading first.
     */
    public void refreshData(){
        showLoading();
        onRefresh();
    }

    public void setTaskComplete(boolean isFirstPage) {
        if (refreshLayout != null) {
            refreshLayout.setTaskComplete(isFirstPage);
        }
    }

    public void setRefreshEnabled(boolean value) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnable(value);
        }
    }

    public void setLoadEnabled(boolean value) {
        if (refreshLayout != null) {
            refreshLayout.setLoadEnable(value);
        }
    }

    public void setRefreshing2(boolean value) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(value);
        }
    }

    @Override
    public void onViewStateChanged(ViewState viewState) {
        // Only the load flag is forwarded; the enabled flag is not used here.
        setLoadEnabled(viewState.isLoadEnabled());
    }

    public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }


    @Override
    public void onLoadError(boolean isFirstPage, Throwable throwable) {
        setTaskComplete(ErrorUtil.isErrorNull(throwable));
        super.onLoadError(isFirstPage, throwable);
    }

    @Override
    public boolean isLoadMoreAllowed(List<T> items, int state) {
        if (isAtEnd()) {
            return false;
        }
        return super.isLoadMoreAllowed(items, state);
    }

    /**
     * Returns false when no layout manager is set.
     */
    protected boolean isAtEnd() {
        if (getLayoutManager2() != null) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager2();
            // Example: 5 items gives true from the count check; 30 items with 10 laid out gives
            // false, so the base rule decides.
            return layoutManager.getChildCount() >= layoutManager.getItemCount() || layoutManager.getItemCount() < 8;
        }

        return false;
    }
}
