/*
 * Shows a flat user list loaded through FeedPresenterImpl.loadLatestFeed, using a type 2 FeedQuery
 * that is shared with the page strategy and the list updater. A refresh requests a page; later
 * loads continue from the since id that the last response stored in the query.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class RecentFeedFragment extends BaseUserListFragment implements FeedContract2.FeedView {
    private UserListAdapter2 adapter;
    private FeedContract2.FeedPresenter feedPresenter;
    private FeedQuery query;

    @Override
    public BaseListAdapter getAdapter() {
        return getExtras();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new UserListAdapter2(this, false);
        setAdapterAndListen(adapter, true);
        query = new FeedQuery(2);
        setPageStrategy(query);
        setUpdater(new ListDataUpdater(getExtras(), query));
        feedPresenter = new FeedPresenterImpl(this);
        adapter.setMode(1);
        showLoading();
        markVisibleAndLoad();
    }

    public UserListAdapter2 getExtras() {
        return adapter;
    }

    @Override
    protected void loadInitialData() {
        refreshData();
    }

    @Override
    public void onRefresh() {
        feedPresenter.loadLatestFeed(true, query);
    }

    @Override
    public void markVisible() {
        feedPresenter.loadLatestFeed(false, query);
    }

    @Override
    public boolean isLoadMoreAllowed(List<ChatUser> data, int loadingType) {
        if (ListStates.isStableState(loadingType)) {
            return !isAtEnd();
        } else {
            // With no since id from the last response, a non-refresh load would have no cursor, so
            // loading more stops.
            if(query.getSinceId() == null) {
                return false;
            }
            return !EmptyUtils.isEmpty(data);
        }
    }

    @Override
    public void showStatusResult(Throwable e, boolean requestSuccess, List<ChatUser> data) {
        // requestSuccess carries the presenter's refresh flag, so it is passed on as the refresh
        // argument.
        if (ErrorUtil.isErrorNull(e)) {
            onItemsLoaded(requestSuccess, data);
        }
        onLoadError(requestSuccess, e);
        // Once loading more is disabled, the footer shows the end-of-list text.
        if(!getRefreshLayout().isLoadEnabled()) {
            getRefreshLayout().getFooterLoadStateView().setText(ResourceUtils.getString(R.string.chat_lib_list_loading_end));
        }
    }

    @Override
    public void showFeedResult(Throwable throwable, boolean isRefresh, List<Object> data) {

    }
}
