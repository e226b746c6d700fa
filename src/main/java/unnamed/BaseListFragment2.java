/*
 * Base for paged list screens that receive load events through LoadListener. A successful load
 * goes through handleResult: the PageStrategy advances, the ListUpdater turns the page into a
 * ListStates code and applies the items, and the result sets the ViewState flags that
 * onViewStateChanged receives. A failed load shows a state view only for the first page while the
 * state layout is in use, otherwise the content, and raises a toast through ErrorUtil in both
 * cases. viewState is created in onViewCreated, so results must not arrive before the view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public abstract class BaseListFragment2<T> extends StatefulFragment implements LoadListener<T> {

    /**
     * Replaced with a fresh instance on every onViewCreated.
     */
    ViewState viewState;
    PageStrategy pageStrategy;
    ListUpdater<T> updater;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewState = new ViewState();
        syncViewState();
    }

    @Override
    public void onLoadStart() {
        if (useStateLayout()) {
            showLoading();
        }
    }

    /**
     * The choice runs 300 ms later on the main handler, and useStateLayout is checked then, not
     * when posted. Type 1 shows empty or content, 3 the no-network view, 4 the error view, and
     * anything else the empty view.
     */
    protected void showStateDelayed(final int errorType) {
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ErrorUtil.isNoError(errorType)) {
                    if (useStateLayout()) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                } else if (ErrorUtil.isNoNetworkType(errorType)) {
                    showNoNetwork();
                } else if (ErrorUtil.isBusinessError(errorType)) {
                    showError();
                } else {
                    showEmpty();
                }
            }
        }, 300L);
    }

    /**
     * Example: a ConnectException on the first page with an empty adapter gives type 3 and the
     * no-network view after the delay; the same error on a later page just keeps the content.
     */
    protected void handleError(boolean isFirstPage, Throwable throwable) {
        if (isFirstPage && useStateLayout()) {
            showStateDelayed(ErrorUtil.getErrorType(throwable));
        } else {
            showContent();
        }
        ErrorUtil.showError(throwable);
    }

    @Override
    public void onLoadError(boolean isFirstPage, Throwable throwable) {
        handleError(isFirstPage, throwable);
    }

    @Override
    public void onItemsLoaded(boolean isFirstPage, List<T> items) {
        handleResult(isFirstPage, items);
    }


    public PageStrategy getPageStrategy() {
        return pageStrategy;
    }

    public void setPageStrategy(PageStrategy pageStrategy) {
        this.pageStrategy = pageStrategy;
    }

    /**
     * Helpers for subclasses
     */
    public int handleResult(boolean isFirstPage, List<T> items) {
        if (getPageStrategy() != null) {
            getPageStrategy().advancePage(isFirstPage);
        }

        int state = -1;
        if (getUpdater() != null) {
            state = getUpdater().resolveState(isFirstPage, items);
            // transformItems runs after resolveState, so the state reflects the raw page, not the
            // transformed list.
            items = transformItems(items);
            getUpdater().updateItems(state, items);
            onLoadStateChanged(state);
        }

        viewState.setEnabled(shouldApplyItems(items, state));

        // Example with page size 20: a next page of 20 items gives state 7 and keeps load-more on;
        // an empty next page gives 5 and turns it off.
        viewState.setLoadEnabled(isLoadMoreAllowed(items, state));
        syncViewState();
        return state;
    }

    private ListUpdater<T> getUpdater() {
        return updater;
    }

    public void setUpdater(ListUpdater<T> updater) {
        this.updater = updater;
    }

    public boolean shouldApplyItems(List<T> items, int state) {
        return true;
    }

    public List<T> transformItems(List<T> items) {
        return items;
    }

    public void onLoadStateChanged(int state) {

    }

    public boolean isLoadMoreAllowed(List<T> items, int state) {
        /** 列表为空、第一页无数据或下一页无数据时，不再加载更多 */
        return !EmptyUtils.isEmpty(items) && state != 5 && state != 2;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState viewState) {
        this.viewState = viewState;
    }

    /**
     * Subclasses see the flags only through this call; changing viewState without it does not
     * reach them.
     */
    protected final void syncViewState() {
        onViewStateChanged(viewState);
    }

    // Subclasses can override this
    public void onViewStateChanged(ViewState viewState) {
    }

}
