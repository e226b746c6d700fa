/*
 * Shows the current user's own statuses in a paged list. After the base view is set up, it
 * installs a PagingState as the page strategy, wraps the adapter for counting, creates the
 * presenter, loads the cache and first page, and seeds the paging offset and last id. Items come
 * from saved state first, then from the fragment arguments, and only when neither has data from
 * the network. skipNextLoad lets one load be shown without being fed into the paging state.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StatusListFragment extends StatusListFragment2
        implements StatusPageContract.StatusPageView, BundleProvider {

    StatusPageContract.StatusPagePresenter presenter;
    String uid;
    StatusGroup request;
    /**
     * Set only by the non-auto branch of loadInitialData and cleared by the next onItemsLoaded.
     */
    boolean skipNextLoad = false;
    PagingState adapter;
    String source;

    @Override
    public PageStrategy getPageStrategy() {
        // Null until onViewCreated has installed the PagingState.
        return getAdapter2();
    }

    public static StatusListFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("uid", AccountManager.getCurrentUid());
        StatusListFragment fragment = new StatusListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        // Items go into the bundle only when there are fewer than 30; larger lists give an empty
        // bundle, and the receiver loads them itself.
        if (adapter3.getItems().size() < 30) {
            bundle.putParcelableArrayList("data", (ArrayList) adapter3.getItems());
        }
        return bundle;
    }

    public PagingState getAdapter2() {
        return adapter;
    }

    @Override
    protected void onInitData(Bundle args) {
        uid = args.getString("uid");
        // The request type is fixed to STATUS_BY_ME whatever uid the arguments carry.
        request = new StatusGroup(TimelineType.STATUS_BY_ME);
    }

    /**
     * Returns false here, so only the app setting turns on auto refresh in loadInitialData, unless
     * a subclass overrides it.
     */
    protected boolean isAutoRefresh() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        adapter3.setDisplayMode(1);
        // Assigns the field and registers it in one step; every getAdapter2 call below relies on
        // this.
        setPageStrategy(adapter = new PagingState());
        setUpdater(new CountingAdapter(adapter3));
        getAdapter2().setIndexMode(true);

        // presenter stays null until this point, so presenter-backed calls only work after
        // onViewCreated.
        presenter = new StatusAlbumPresenter(this);
        presenter.loadCache(uid);
        presenter.loadFirstPage(source);

        getAdapter2().setOffset(0);
        // The last id is built from the profile format for offset 0 and the current uid.
        getAdapter2().setLastId(String.format(
                WeiboUrls.getProfileStatFormat(0), getUid()));

        List<Status> data = null;
        // Saved instance state wins over arguments, so a restored fragment shows what it last held
        // rather than what it was created with.
        if (savedState != null) {
            data = savedState.getParcelableArrayList("statuses");
        }
        if (data == null && getArguments() != null) {
            data = getArguments().getParcelableArrayList("data");
        }
        // With data at hand, the list is filled directly as a new page; otherwise a loading state
        // is shown and a load is triggered.
        if (data != null) {
            onItemsLoaded(true, data);
        } else {
            showLoading();
            markVisibleAndLoad();
        }
    }

    @Override
    protected void loadInitialData() {
        // Without a uid or a state layout nothing can be loaded, so the empty state is shown
        // instead.
        if (uid == null || !useStateLayout()) {
            showEmpty();
            return;
        }

        if (isAutoRefresh() || AppSettings.isAutoRefreshStatus()) {
            // Auto refresh forces a page-or-cache load; otherwise refreshCurrent reloads the list.
            presenter.loadPageOrCache(true, getAdapter2(), true);
        } else {
            // the next loaded items are shown without updating the paging state
            skipNextLoad = true;
            presenter.refreshCurrent();
        }
    }

    protected String getUid() {
        return uid;
    }

    protected StatusPageContract.StatusPagePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onRefresh() {
        // onRefresh and markVisible differ only in the last flag they pass to loadPageOrCache.
        presenter.loadPageOrCache(false, getAdapter2(), true);
    }

    @Override
    public void markVisible() {
        presenter.loadPageOrCache(false, getAdapter2(), false);
    }

    @Override
    public void onItemsLoaded(boolean isNewPage, List<Status> data) {
        super.onItemsLoaded(isNewPage, data);
        // The flag covers exactly one load; clearing it here lets later loads update the paging
        // state again.
        if (skipNextLoad) {
            skipNextLoad = false;
        } else {
            getAdapter2().setStatuses(data);
        }
    }
}
