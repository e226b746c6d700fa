/*
 * Shows the timeline for one StatusGroup, paging by cursor through a TimelineLoader2.
 * onViewCreated wires a cursor page strategy, a StatusGroupCallback updater and the loader, then
 * either starts a fresh load or restores. When onLoadComplete receives a page, it replaces the
 * list and scrolls to the position stored for this group; an empty page triggers a refresh
 * instead. A footer row, whose position is kept in anchorPosition, loads statuses older than the
 * item above it on click, and onLoadError splices the result in at that row. The nested updater
 * merges refreshed pages with the current list, shows toast counts and can insert
 * Status.getHomeStatus() items where new and old items meet.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import unnamed.StateFrameLayout.OnLoadStateClickListener;
import unnamed.StatusListAdapter2.FooterListener;

public class StatusGroupFragment extends StatusListFragment2 implements FooterListener, StatusLoadCallbacks.LoadListener, OnItemClickListener, OnLoadStateClickListener {

    String name;
    String uid;
    boolean isRestore;
    StatusGroup statusGroup;
    LinearLayoutManager layoutManager2;
    TimelineLoader2 presenter;
    /**
     * Set whenever a result still allows more loading; isLoadMoreAllowed consumes it to permit
     * exactly one further load after the list reaches its end.
     */
    private boolean pendingFooter;
    /**
     * When true, refresh merges insert a Status.getHomeStatus() item where new and existing items
     * meet; it is set through setInsertGap.
     */
    boolean insertGap;
    PagedCursorParams adapter23;

    ContentContainer footer;
    int itemSpacing;
    /**
     * Adapter position of the footer most recently bound. The footer click reads the item just
     * above it, and onLoadError inserts pages here and resets it to -1 after removing the footer.
     */
    int anchorPosition;
    /**
     * Footer state pushed to the footer view on bind. onLoadStateClick sets 2 before loading,
     * onLoadError sets 1 on success and 3 on error, and only states 1 and 3 accept a click.
     */
    int loadState = 1;
    /**
     * Set by onLoadComplete so the next notify-state change does not save the just-loaded items
     * back to the cache; the next state change clears it.
     */
    boolean skipNextLoad = false;

    public static Bundle createArguments(StatusGroup statusGroup, boolean restore, String uid, String name) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("statusGroup", statusGroup);
        bundle.putBoolean("isRestore", restore);
        bundle.putString("uid", uid);
        bundle.putString("name", name);
        return bundle;
    }

    public static StatusGroupFragment newInstance(StatusGroup statusGroup, String uid, String name, boolean restore) {
        StatusGroupFragment fragment = new StatusGroupFragment();
        fragment.setArguments(createArguments(statusGroup, restore, uid, name));
        // Sets the field directly as well as through the arguments, so getStatusGroup returns it
        // right after construction.
        fragment.setStatusGroup(statusGroup);
        return fragment;
    }

    public static StatusGroupFragment newInstance(StatusGroup statusGroup, boolean restore) {
        return newInstance(statusGroup, null, null, restore);
    }

    @Override
    public BaseListAdapter getAdapter() {
        return getExtras();
    }

    public StatusListAdapter2 getExtras() {
        return adapter3;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        statusGroup = arguments.getParcelable("statusGroup");
        isRestore = arguments.getBoolean("isRestore");
        uid = arguments.getString("uid");
        name = arguments.getString("name");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager2 = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        itemSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.default_half_margin);
        // Feed kinds page by the feed count and other kinds by the default count; the same page
        // size is later passed to the updater and the loader.
        adapter23 = new PagedCursorParams(getExtras(), statusGroup.isFeedKind() ? WeiboUrls.getFeedCount() : WeiboUrls.getDefaultCount());
        setPageStrategy(adapter23);
        adapter23.setCursorEnabled(true);

        initAdapter();

        getExtras().setOnItemClickListener(this);
        getExtras().setFooterListener(this);

        presenter = new TimelineLoader2(this, adapter23, statusGroup, adapter23.getPageSize());
        presenter.setUid(uid);
        presenter.setScreenName(name);

        // Loads fresh on a first creation that is not a restore, or whenever the current user is
        // incomplete; otherwise it restores from saved state or reloads.
        if (savedInstanceState == null && (!isRestore || AccountManager.isCurrentUserIncomplete())) {
            showLoading();
            markVisibleAndLoad();
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the footer listener, so the adapter stops calling footer callbacks into this
        // fragment once its view is gone.
        if (getExtras() != null) {
            getExtras().setFooterListener(null);
        }
    }

    public TimelineLoader2 getPresenter() {
        return presenter;
    }

    protected void initAdapter() {
        setUpdater(new StatusGroupCallback(getExtras(), adapter23.getPageSize()));
    }

    /**
     * Replaces the list with statuses saved under statuses when they are present; otherwise it
     * shows loading and asks the loader to reload.
     */
    private void restoreState(Bundle savedInstanceState) {
        Logger.logInfo("onRestore()");
        if (savedInstanceState != null) {
            ArrayList<Status> statuses = savedInstanceState.getParcelableArrayList("statuses");
            if (statuses != null) {
                onItemsLoaded(true, statuses);
                return;
            }
        }
        showLoading();
        presenter.reload();
    }

    @Override
    protected void loadInitialData() {
        // An incomplete current user gets the empty view instead of a network load.
        if (!AccountManager.isCurrentUserIncomplete()) {
            loadFromNetwork();
        } else {
            showEmpty();
        }
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the current cursor with mode 1, while markVisible below uses the
        // previous cursor with mode 2.
        presenter.refreshFirst(adapter23.currentCursor(), 1);
    }

    @Override
    public void markVisible() {
        presenter.refreshFirst(adapter23.previousCursor(), 2);
    }

    public void loadFromNetwork() {
        presenter.refresh(true, adapter23.currentCursor(), 1, true);
    }

    @Override
    public void onLoadStateChanged(int currentState) {
        super.onLoadStateChanged(currentState);

        // Saves on notify states unless the change follows onLoadComplete, then clears the flag
        // either way, so only one save is skipped.
        if (!skipNextLoad && ListStates.isNotifyState(currentState)) {
            presenter.saveCache(getExtras().getItems());
        }

        if (skipNextLoad) {
            skipNextLoad = false;
        }
    }

    @Override
    public void onLoadComplete(List<Status> page, Throwable cause) {
        if (!EmptyUtils.isEmpty(page)) {
            skipNextLoad = true;
            int position = StatusPositionStore.getLastPosition(statusGroup);
            int offset = StatusPositionStore.getLastOffset(statusGroup);
            onItemsLoaded(true, page);

            // fall back to the last index when the stored position does not fit the adapter
            int targetPosition = getExtras().isOutOfRange(position) ? getExtras().getLastItemPosition() : position;
            // The stored offset is applied unchanged even when the position falls back to the last
            // item.
            layoutManager2.scrollToPositionWithOffset(targetPosition, offset);
            showContent();
        } else {
            showLoading();
            onRefresh();
        }
    }

    @Override
    public void onLikeError(Status status, Throwable et) {
        super.onLikeError(status, et);
        if (ErrorUtil.isErrorNull(et)) {
            presenter.saveCache(getExtras().getItems());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Items of this specific view type start a refresh spinner with load-more disabled instead
        // of being forwarded; all other items go to the adapter's own click handling.
        if (getExtras().getItemViewType(position) == 2131427567) {
            setLoadEnabled(false);
            setRefreshing2(true);
        } else {
            getExtras().onItemClick(view, position);
        }
    }

    public StatusGroup getStatusGroup() {
        return statusGroup;
    }

    public void setStatusGroup(StatusGroup statusGroup) {
        this.statusGroup = statusGroup;
    }

    /**
     * Plays the click sound for feed kinds when the ringtone setting allows it; the updater calls
     * this whenever refreshed items count as new.
     */
    private void resetBadge() {
        if (statusGroup.isFeedKind()) {
            boolean soundNotify = AppSettings.hasRingtoneType1();
            if (soundNotify) {
                AppSettings.playClickSound();
            }
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public StatusGroupFragment setInsertGap(boolean insertHomeRefreshHeader) {
        this.insertGap = insertHomeRefreshHeader;
        return this;
    }

    /**
     * Returns true and arms pendingFooter while the list is not at its end: in a stable state that
     * means isAtEnd is false, otherwise that the page is non-empty. The first end result after
     * that still returns true once, and in a non-stable state it also sets the footer load state
     * to 1. For example, pages of 20, 20, then empty give true, true, true, and the next empty
     * page gives false.
     */
    @Override
    public boolean isLoadMoreAllowed(List<Status> page, int loadState) {
        boolean stableState = ListStates.isStableState(loadState);
        boolean loadMore = stableState ? isAtEnd() : EmptyUtils.isEmpty(page);
        boolean more = !loadMore;
        if (more) {
            this.pendingFooter = true;
            return true;
        }
        if (this.pendingFooter) {
            this.pendingFooter = false;
            if (!stableState) {
                getRefreshLayout().setFooterLoadState(1);
            }
            return true;
        }
        return false;
    }

    /****
     * Footer callbacks
     ****/

    @Override
    public void onFooterCreated(ContentContainer footer) {
        // A newly created footer starts at state 1 and routes its state clicks to this fragment.
        loadState = 1;
        this.footer = footer;
        this.footer.contentView.setOnLoadStateClickListener(this);
    }

    @Override
    public void onFooterBound(ContentContainer footer, int position) {
        // Remembers the footer position for the next click or inserted page, then applies the
        // current state.
        anchorPosition = position;
        if (footer != null) {
            footer.contentView.setState(loadState);
        }
    }

    @Override
    public void onLoadStateClick(View view, int currentState) {
        Logger.logInfo("onLoadStateClick");
        if (currentState == 1 || currentState == 3) {
            String pageSortId = null;
            Status previous = getExtras().getItem(anchorPosition - 1);
            if (previous != null) {
                // Takes the label of the item above the footer minus one, e.g. 1000 gives 999; if
                // there is no item above, the click returns without loading.
                pageSortId = String.valueOf(NumberUtils.parseLong(previous.getLabel()) - 1);
            }
            if (pageSortId == null) {
                return;
            }

            loadState = 2;
            if (footer != null) {
                footer.contentView.showLoading();
            }
            presenter.refreshFirst(pageSortId, 3);
        }
    }

    @Override
    public void onLoadError(List<Status> page, Throwable cause) {
        Logger.logInfo("onLoadStatusCommentsMiddle");

        // Starts at 1 so the footer accepts clicks again after any successful result.
        loadState = 1;
        if (ErrorUtil.isErrorNull(cause)) {
            // true while a gap remains behind the inserted page
            boolean bounded = false;
            boolean found = false;
            // Scans the page for the first non-abnormal status at or older than the item after the
            // footer, or equal to it, and cuts the page before it. For example, page times 9, 8, 7
            // with the next item at 8 keeps only 9 and marks the overlap as found.
            if (!EmptyUtils.isEmpty(page)) {
                boolean restore = !getExtras().isOutOfRange(anchorPosition);
                if (restore) {
                    Status next = getExtras().getItem(anchorPosition + 1);
                    if (next != null) {
                        for (int i = 0; i < page.size(); i++) {
                            Status status1 = page.get(i);
                            if (status1.isAbnormal()) {
                                continue;
                            }
                            if (status1.getTimestamp() <= next.getTimestamp() || next.equals(status1)) {
                                found = true;
                                page = page.subList(0, i);
                                break;
                            }
                        }
                    }
                    bounded = !found;
                    // The toast counts the kept statuses before any home status is appended.
                    ToastUtils.show(getContentView(), getString(R.string.msg_status_added, page.size()));
                    if (found) {
                        page.add(Status.getHomeStatus());
                    }
                    getExtras().addItemsAt(anchorPosition, page);
                    // Moves the anchor past everything inserted, the appended home status
                    // included, so it points at the old footer row again, then scrolls there.
                    anchorPosition += page.size();
                    layoutManager2.scrollToPositionWithOffset(anchorPosition, itemSpacing);
                } else {
                    bounded = true;
                }
            }

            // If the overlap was found or the page was empty, the item at the anchor is removed
            // and the anchor reset to -1; otherwise the footer stays for another click.
            if (bounded) {
                loadState = 1;
            } else if (!getExtras().isOutOfRange(anchorPosition)) {
                getExtras().removeItemAt(anchorPosition);
                getExtras().notifyDataSetChanged();
                anchorPosition = -1;
            }
            // The merged list is cached after every load that ended without an error.
            presenter.saveCache(getExtras().getItems());
        } else {
            // An error sets state 3, which still accepts a click to retry.
            loadState = 3;
        }

        if (footer != null) {
            footer.contentView.setState(loadState);
        }
    }

    /**
     * Merges loader results into the adapter according to mode. Mode 1 only shows a toast, modes 3
     * and 4 either prepend through applyResult or replace through syncWithCurrent, and modes 6 and
     * 7 append. pendingStatus carries the old top item from a replace to a later append when the
     * replaced page did not contain it.
     */
    public class StatusGroupCallback extends IndexedAdapter<Status> {
        private Status pendingStatus;

        public StatusGroupCallback(DataListView<Status> source, int pageSize) {
            super(source, pageSize);
        }

        @Override
        public void updateItems(int mode, List<Status> items) {
            switch (mode) {
                case 1:
                    ToastUtils.show(getContentView(), R.string.msg_last_timeline);
                    break;
                case 3:
                    // syncWithCurrent returns true on every path, so this branch always replaces
                    // the list.
                    if (!prepareLoadMore(items)) {
                        if (syncWithCurrent(items, source.getItems())) {
                            source.replaceItems(items);
                        }
                        break;
                    }
                    applyResult(items, source);
                    break;
                case 4:
                    if (!prepareLoadMore(items)) {
                        if (syncWithCurrent(items, source.getItems())) {
                            source.replaceItems(items);
                        }
                        break;
                    }
                    applyResult(items, source);
                    break;
                case 6:
                case 7:
                    if (syncPending(items, source.getItems())) {
                        source.appendItems(items);
                    }
                    break;
                default:
                    break;
            }
        }

        private boolean prepareLoadMore(List<Status> items) {
            // Resets a TYPE_MY or TYPE_FAVORITE flag on the last item to TYPE_DEFAULT, even when
            // the method then returns false. Prepending is chosen only for all-feed groups with a
            // non-empty list and reverse-order reading enabled, and a TYPE_MY last item also gets
            // a home status appended.
            boolean reversedOrder = false;
            int dataType = Status.TYPE_DEFAULT;
            if (!EmptyUtils.isEmpty(items)) {
                Status last = items.get(items.size() - 1);
                dataType = last.getDataType();
                if (dataType == Status.TYPE_MY || dataType == Status.TYPE_FAVORITE) {
                    last.setDataType(Status.TYPE_DEFAULT);
                    reversedOrder = true;
                }
            }
            if (reversedOrder && statusGroup.isAllFeed() && !getExtras().isEmpty()
                    && AppSettings.isReadVerseOrder()) {
                if (dataType == Status.TYPE_MY) {
                    items.add(Status.getHomeStatus());
                }
                return true;
            }
            return false;
        }

        /**
         * Finds the last index in the new page equal to the current top item, since the loop does
         * not break. Not found counts the whole page as new, index 0 means nothing new, and index
         * k means k new, e.g. the top found at 3 reports 3 added. The badge is reset in the first
         * and third cases.
         */
        private boolean syncWithCurrent(List<Status> neuItems, List<Status> currentItems) {
            if (!EmptyUtils.hasEmpty(neuItems, currentItems)) {
                Status top = currentItems.get(0);
                int existIndex = -1;
                for (int i = 0; i < neuItems.size(); i++) {
                    Status status = neuItems.get(i);
                    if (status.equals(top)) {
                        existIndex = i;
                    }
                }
                if (existIndex == -1) {
                    clearBadgeState();
                    ToastUtils.show(getContentView(), getString(R.string.msg_new_timeline, neuItems.size()));
                } else if (existIndex == 0) {
                    ToastUtils.show(getContentView(), R.string.msg_last_timeline);
                    return true;
                } else {
                    clearBadgeState();
                    ToastUtils.show(getContentView(), getString(R.string.msg_status_added, existIndex));
                }
                // With insertGap, a home status is placed where the old items begin; if the old
                // top is absent, it is kept in pendingStatus for the next appended page.
                if (insertGap) {
                    if (existIndex > 0) {
                        neuItems.add(existIndex, Status.getHomeStatus());
                        pendingStatus = null;
                    } else {
                        pendingStatus = top;
                    }
                }
            } else if (!EmptyUtils.isEmpty(currentItems) && EmptyUtils.isEmpty(neuItems)) {
                // An empty refresh over a filled list reports that nothing is new.
                ToastUtils.show(getContentView(), R.string.msg_last_timeline);
            }
            return true;
        }

        /**
         * Prepends the new page and scrolls so the previously first item sits at position
         * neu.size() with the half-margin offset. The reported count leaves out a trailing TYPE_MY
         * item, e.g. 10 items ending in one report 9.
         */
        private boolean applyResult(List<Status> neu, DataListView<Status> source) {
            boolean notify = true;
            List<Status> currentItems = source.getItems();
            if (!EmptyUtils.hasEmpty(neu, currentItems)) {
                Status last = neu.get(neu.size() - 1);
                int index = neu.size();
                if (last != null && last.getDataType() == Status.TYPE_MY) {
                    index--;
                    notify = false;
                }
                ToastUtils.show(getContentView(), getString(R.string.msg_status_added, index));
                clearBadgeState();
            } else {
                if (!EmptyUtils.isEmpty(currentItems) && EmptyUtils.isEmpty(neu)) {
                    ToastUtils.show(getContentView(), R.string.msg_last_timeline);
                }
            }
            source.addItemsAt(0, neu);
            if (notify) {
                layoutManager2.scrollToPositionWithOffset(neu.size(), itemSpacing);
            } else {
                layoutManager2.scrollToPositionWithOffset(neu.size(), itemSpacing);
            }
            return true;
        }

        private boolean syncPending(List<Status> neuItems, List<Status> currentItems) {
            boolean notify = true;
            // Runs only when both lists have items and a top is pending; like syncWithCurrent it
            // takes the last match. A match at index 0 leaves pendingStatus set, and since notify
            // is never changed, the page is always appended.
            if (!EmptyUtils.hasEmpty(neuItems, currentItems) && pendingStatus != null) {
                int existIndex = -1;
                for (int i = 0; i < neuItems.size(); i++) {
                    Status status = neuItems.get(i);
                    if (status.equals(pendingStatus)) {
                        existIndex = i;
                    }
                }
                if (insertGap && existIndex > 0) {
                    neuItems.add(existIndex, Status.getHomeStatus());
                    pendingStatus = null;
                }
            }
            return notify;
        }

        private void clearBadgeState() {
            resetBadge();
        }
    }
}
