/*
 * Adds a load-more footer to a swipe-to-refresh layout, driving it through the HeaderFooterAdapter
 * of the first RecyclerView child. A pull gesture or setRefreshing(true) goes through onRefresh to
 * the registered refresh listener. Scrolling down near the end calls loadMore, which marks loading
 * and shows a loading footer. Callers report results with finishLoad or setTaskComplete; when no
 * more data remains, the footer shows pending and scroll-triggered loads pause. Footer methods do
 * nothing until the RecyclerView holds a HeaderFooterAdapter, which ensureHeaderAdapter finds
 * lazily and caches.
 */
package com.dalsaza.share.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppSettings;
import unnamed.HeaderFooterAdapter;
import unnamed.LoadStateView;
import unnamed.PullRefreshListeners;
import android.support.v4.view.ViewCompat;
import unnamed.SwipeRefreshChildLayout;
import unnamed.ThemeManager;
import android.support.v4.widget.SwipeRefreshLayout;
import unnamed.StateFrameLayout;

public class PullToRefreshLayout extends SwipeRefreshChildLayout implements SwipeRefreshLayout.OnRefreshListener {

    private boolean refreshEnabled = true;
    private boolean loadEnabled = false;
    /**
     * Kept separately from the superclass state so that canLoadMore can block loads while a
     * refresh runs.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean loadPaused = false;
    private boolean footerAttached = false;
    /**
     * Set by cancelPendingLoad so that the next setLoadEnable re-applies the footer even when the
     * enabled value does not change.
     */
    private boolean pendingLoadReset = false;

    private PullRefreshListeners.RefreshListener refreshListener;
    private PullRefreshListeners.LoadListener loadListener;

    private LoadStateView footerLoadStateView;

    private View recyclerContainer;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter headerAdapter;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout preview skips the theme singleton and the listener wiring.
        if(isInEditMode()){
            return;
        }

        initColorScheme();
        // Registers through the superclass because this class's own overload of that signature
        // throws.
        super.setOnRefreshListener(this);
    }

    /**
     * One specific theme gets a surface background and the app bar colour; other non-AMOLED themes
     * spin black and the accent colour; AMOLED themes keep the default colours.
     */
    private void initColorScheme() {
        final ThemeManager manager = ThemeManager.getInstance();
        final int themeResId = manager.getThemeResId();

        // theme style resource id
        if(themeResId == 2131820798){
            setProgressBackgroundColorSchemeColor(manager.getSurfaceColor());
            setColorSchemeColors(manager.getAppBarColor());
        }else if(!manager.isAmoledTheme()){
            setColorSchemeColors(Color.BLACK, manager.getAccentColor());
        }
    }

    @Override
    public void onRefresh() {
        // Marking refreshing here also covers the pull gesture, which reaches this method without
        // going through setRefreshing.
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Returns true when an adapter is cached or the RecyclerView's adapter is a
     * HeaderFooterAdapter, which is then cached and set to a full-span footer once. Without a
     * found RecyclerView it returns false even if setHeaderAdapter was called, so every footer
     * method silently does nothing.
     */
    private boolean ensureHeaderAdapter() {
        if (recyclerView != null) {
            if (headerAdapter != null) {
                return true;
            }
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof HeaderFooterAdapter) {
                headerAdapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                headerAdapter.setFooterFullSpan(true);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findRecyclerView();
    }

    /**
     * Takes only the first direct RecyclerView child; the recyclerContainer guard keeps the scroll
     * listener from being added twice. It is public so that a layout built in code can call it
     * after adding its child.
     */
    public void findRecyclerView() {
        if (recyclerContainer != null) {
            return;
        }

        for (int i = 0, len = getChildCount(); i < len; ++i) {
            final View child = getChildAt(i);

            if (child instanceof RecyclerView) {
                recyclerContainer = child;
                recyclerView = (RecyclerView) recyclerContainer;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // dy > 0 limits this to downward scrolling, so scrolling back up near the
                        // end does not start a load.
                        if (canLoadMore() && isAtBottom(recyclerView) && dy > 0) {
                            loadMore();
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Created lazily and reused, so one footer view is added to and removed from the adapter. A
     * click while it is in load state 3 or 1 retries through loadMore.
     */
    public LoadStateView getFooterLoadStateView() {
        if (footerLoadStateView == null) {
            footerLoadStateView = new LoadStateView(getContext());
            footerLoadStateView.setOnLoadStateClickListener(new StateFrameLayout.OnLoadStateClickListener() {
                @Override
                public void onLoadStateClick(View view, int loadState) {
                    if (loadState == 3 || loadState == 1) {
                        loadMore();
                    }
                }
            });
        }
        return footerLoadStateView;
    }

    public boolean canLoadMore() {
        return !isLoadPaused() && isLoadEnabled() && !isRefreshing() && !isLoadingMore();
    }

    /**
     * With the preread setting, a LinearLayoutManager and more than 6 items, loading starts early:
     * for 20 items it fires once the last visible position reaches 14. Otherwise it fires only
     * when the list cannot scroll further down.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        final boolean preread = AppSettings.isPreread();
        if (preread && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int itemCount = lm.getItemCount();
            if (itemCount > 6) {
                return lm.getChildCount() > 0 && lm.findLastVisibleItemPosition() >= itemCount - 6;
            } else {
                return !ViewCompat.canScrollVertically(recyclerView, 1);
            }
        } else {
            return !ViewCompat.canScrollVertically(recyclerView, 1);
        }
    }

    public void loadMore() {
        updateLoadState(true, false);
    }

    public void finishLoad(boolean hasMore) {
        updateLoadState(false, hasMore);
    }

    /**
     * Ignores a request that repeats the current loading state, and any start while loading is
     * disabled. A start during a refresh still sets loadingMore but takes the else branch with
     * hasMore false, so it pauses and shows the pending footer. finishLoad(true) clears loading
     * and pause but leaves the footer view unchanged.
     */
    private void updateLoadState(boolean loading, boolean hasMore) {
        if (loadingMore == loading || (loading && !loadEnabled)) {
            return;
        }

        loadingMore = loading;

        if (loading && !refreshing) {
            loadPaused = false;
            notifyLoadStart();
            showFooterLoading();
        } else {
            loadPaused = !hasMore;
            if (loadPaused) {
                showFooterPending();
            }
        }
    }

    /**
     * Applies the footer when the value changes or after cancelPendingLoad: enabling shows pending
     * if paused, otherwise idle, and disabling shows the end footer. Enabling again with no change
     * re-shows idle even when paused; disabling again does nothing.
     */
    public void setLoadEnable(boolean enabled) {
        if (pendingLoadReset || loadEnabled != enabled) {
            if (pendingLoadReset) {
                pendingLoadReset = false;
            }

            loadEnabled = enabled;
            if (enabled) {
                if (loadPaused) {
                    showFooterPending();
                } else {
                    showFooterIdle();
                }
            } else {
                showFooterEnd();
            }
        } else if (enabled) {
            showFooterIdle();
        }
    }

    private void showFooterLoading() {
        if (ensureHeaderAdapter()) {
            getFooterLoadStateView().showLoading();
            setFooterAttached(true);
        }
    }

    private void showFooterIdle() {
        if (ensureHeaderAdapter()) {
            getFooterLoadStateView().showIdle();
            setFooterAttached(true);
        }
    }

    public void showFooterPending() {
        if (ensureHeaderAdapter()) {
            getFooterLoadStateView().showPending();
            setFooterAttached(true);
        }
    }

    public void showFooterEnd() {
        if (ensureHeaderAdapter()) {
            // With zero real items the footer is removed instead, so an empty list shows no end
            // marker.
            if (headerAdapter.getRealItemCount() != 0) {
                getFooterLoadStateView().showEnd();
                setFooterAttached(true);
            } else {
                setFooterAttached(false);
            }
        }
    }

    public void setFooterAttached(boolean attach) {
        // footerAttached tracks whether the footer is in the adapter, so it is added at most once
        // and the adapter changes only on a transition.
        if (ensureHeaderAdapter() && footerAttached != attach) {
            footerAttached = attach;
            if (attach) {
                headerAdapter.addFooter(getFooterLoadStateView());
            } else {
                headerAdapter.removeFooter(getFooterLoadStateView());
            }
        }
    }

    public void cancelPendingLoad() {
        loadPaused = false;
        pendingLoadReset = true;
    }

    private void notifyLoadStart() {
        if (loadListener != null) {
            loadListener.markVisible();
        }
    }

    /**
     * A single completion call for both kinds of task: it always ends the refresh and finishes a
     * load only if one is running.
     */
    public void setTaskComplete(boolean hasMore) {
        setRefreshing(false);
        if (isLoadingMore()) {
            updateLoadState(false, hasMore);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Acts only on a change; setting true also calls onRefresh, so a programmatic refresh
        // notifies the listener as well.
        if (this.refreshing != refreshing) {
            super.setRefreshing(refreshing);

            this.refreshing = refreshing;
            if (refreshing) {
                onRefresh();
            }
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isLoadPaused() {
        return loadPaused;
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        // Calls setEnabled only on a change, which turns the pull gesture on or off.
        if (enable != isEnabled()) {
            setEnabled(enable);
        }
    }

    /**
     * Sets any load state directly and attaches the footer so that it becomes visible.
     */
    public void setFooterLoadState(int loadState) {
        if (ensureHeaderAdapter()) {
            getFooterLoadStateView().setLoadState(loadState);
            setFooterAttached(true);
        }
    }

    public void setOnRefreshListener(PullRefreshListeners.RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(PullRefreshListeners.LoadListener listener) {
        this.loadListener = listener;
    }

    public void setHeaderAdapter(HeaderFooterAdapter adapter) {
        this.headerAdapter = adapter;
    }

    public HeaderFooterAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    @Deprecated
    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // The layout must stay its own platform listener to track refreshing, so callers have to
        // use the RefreshListener overload.
        throw new RuntimeException("Don't use this method");
    }

    public PullRefreshListeners.RefreshListener getOnRefreshListener() {
        return refreshListener;
    }

    public PullRefreshListeners.LoadListener getOnLoadListener() {
        return loadListener;
    }
}
