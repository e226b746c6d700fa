/*
 * Shows a sectioned list of users loaded through FeedPresenterImpl.loadFeed, with the feed type
 * taken from the fragment arguments, and handles follow toggles and profile opens from its rows.
 * The FeedQuery made in onViewCreated is shared by the page strategy, the list updater and every
 * load call, so its since id carries over between loads. Follow actions go through a
 * FollowPresenter, and actionPending blocks a second action until onStatusFailed reports back.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;

import java.util.List;

public class ProfileFeedFragment extends BaseListFragment<Object> implements StatusContract.StatusPresenter, FollowListView, FeedContract2.FeedView {
    private StatusContract.StatusView presenter;
    private ErrorSnackbarPresenter dataLoader;
    private StatusListAdapter adapter;
    private FeedContract2.FeedPresenter feedPresenter;
    private FeedQuery query;
    private int feedType;
    private boolean actionPending = false;

    @Override
    public BaseListAdapter getAdapter() {
        // Returns the StatusListAdapter, which is null until onViewCreated has run.
        return getExtras();
    }

    public static ProfileFeedFragment newInstance(int type) {
        ProfileFeedFragment fragment = new ProfileFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        // Falls back to 1 when no "type" argument was set, for example when the fragment was not
        // built through newInstance.
        feedType = bundle.getInt("type", 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new FollowPresenter(this);
        dataLoader = new ErrorSnackbarPresenter(this, presenter);
        adapter = new StatusListAdapter(this);
        setAdapterAndListen(adapter, true);

        // The query is built after the adapter because ListDataUpdater receives getExtras(). Query
        // and presenter are both assigned before loading starts, since onRefresh and markVisible
        // use them.
        query = new FeedQuery(feedType);
        setPageStrategy(query);
        setUpdater(new ListDataUpdater(getExtras(), query));
        feedPresenter = new FeedPresenterImpl(this);
        showLoading();
        markVisibleAndLoad();
    }

    public StatusListAdapter getExtras() {
        return adapter;
    }

    @Override
    protected void loadInitialData() {
        refreshData();
    }

    @Override
    public void onRefresh() {
        feedPresenter.loadFeed(true, query);
    }

    @Override
    public void markVisible() {
        feedPresenter.loadFeed(false, query);
    }

    @Override
    public boolean isLoadMoreAllowed(List<Object> data, int loadingType) {
        // In a stable list state, loading more depends on isAtEnd; in any other state it is
        // allowed only if the last batch was non-empty.
        if (ListStates.isStableState(loadingType)) {
            return !isAtEnd();
        } else {
            return !EmptyUtils.isEmpty(data);
        }
    }

    @Override
    public void showFeedResult(Throwable throwable, boolean isRefresh, List<Object> data) {
        if (ErrorUtil.isErrorNull(throwable)) {
            onItemsLoaded(isRefresh, data);
        }
        // Runs on both paths, with a null throwable after a success.
        onLoadError(isRefresh, throwable);
    }

    @Override
    public void onItemClick(View v, int position) {
        int id = v.getId();
        Object item = adapter.getItem(position);
        // Section title rows are not ChatUser and ignore clicks.
        if(!(item instanceof ChatUser)) {
            return;
        }
        ChatUser user = (ChatUser)item;
        if (id == R.id.follow_view) {
            // Ignores taps while a follow action is in flight.
            if (actionPending) {
                return;
            }
            // Unfollowing needs confirmation, and the flag is set only when the dialog button is
            // pressed, so dismissing the dialog leaves it clear.
            if (user.isFollowing()) {
                StatusDialogs.showCancelDialog(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actionPending = true;
                        presenter.onStatusLoaded(user);
                    }
                });
            } else {
                actionPending = true;
                presenter.onStatusLoaded(user);
            }
        }else{
            // Any click other than the follow button opens the profile, animated from the row's
            // avatar view.
            user.setLogExtra("231093_-_selffollowed");
            PersonalHomepageActivity.startWithTransition(getContext(), v.findViewById(R.id.avatar_iv), user);
        }
    }

    @Override
    public void onStatusFailed(ChatUser item, Throwable e) {
        dataLoader.onStatusFailed(item, e);
        // Cleared after both success and error, so the follow button works again.
        actionPending = false;

        // Only a result without an error refreshes the row.
        if (ErrorUtil.isErrorNull(e)) {
            getExtras().updateItem(item, 1);
        }
    }

    @Override
    public void onStatusFailed(boolean isFollow, ChatUser item, Throwable e) {

    }

    @Override
    public void showStatusResult(Throwable e, boolean requestSuccess, List<ChatUser> data) {

    }
}
