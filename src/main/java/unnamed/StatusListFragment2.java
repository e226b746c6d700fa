/*
 * A refreshable list of statuses that sets up its adapter, media controller and two presenter
 * pairs in onViewCreated. It acts as the View2 for status actions: each callback forwards to
 * ErrorSnackbarPresenter2 for feedback, then refreshes, removes or leaves the matching adapter
 * item. User-related failures go to a separate ErrorSnackbarPresenter paired with FollowPresenter.
 * Lifecycle callbacks drive the media controller, and onDestroy releases the scroll listener and
 * the adapter.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StatusListFragment2 extends BaseRefreshListFragment<Status> implements
        StatusContract.StatusPresenter, StatusActionContract.View2 {

    protected StatusListAdapter2 adapter3;
    private ErrorSnackbarPresenter2 errorPresenter;
    private StatusContract.StatusView loadMorePresenter;
    private StatusActionContract.Presenter actionListener;

    private AutoPlayScrollListener refreshHelper;
    private MediaPlayerController timelineData;
    private boolean autoRefresh;
    private ErrorSnackbarPresenter pagePresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewLayoutHelper.getInstance().refreshDensity();
        // While refresh is disabled this reports that the child can scroll up, which blocks the
        // pull gesture; while enabled it always reports false, so a pull starts a refresh from any
        // scroll position.
        getRefreshLayout().setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return !getRefreshLayout().isRefreshEnabled();
            }
        });

        // The setting is used twice: it makes the adapter hide media, and it decides whether
        // onRepostError refreshes the item.
        autoRefresh = AppSettings.isShowStatusCollectButton();
        timelineData = new MediaPlayerController();
        adapter3 = new StatusListAdapter2(getContext(), new ArrayList<Status>(),
                getRecyclerView(), new MediaViewOptions().setMediaHost(timelineData));
        setAdapter2(adapter3);

        getRecyclerView().addOnScrollListener(refreshHelper = new AutoPlayScrollListener(timelineData));
        adapter3.setCompactMode(AppSettings.isShowStatusOptions());
        adapter3.setHideMedia(autoRefresh);
        // The action presenter must exist before ErrorSnackbarPresenter2, which keeps it for undo
        // and retry, and before the adapter is given it as its listener.
        actionListener = new StatusActionPresenter(this);
        // This runs after super.onViewCreated, so getContentView() already has a value when the
        // snackbar presenter captures it as its anchor.
        errorPresenter = new ErrorSnackbarPresenter2(this, actionListener);
        loadMorePresenter = new FollowPresenter(this);
        pagePresenter = new ErrorSnackbarPresenter(this, loadMorePresenter);
        adapter3.setActionListener(actionListener);
        adapter3.setUserActionListener(loadMorePresenter);
        adapter3.setEnableDetail(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timelineData != null) {
            timelineData.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timelineData != null) {
            timelineData.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timelineData != null) {
            timelineData.dispose();
        }
        if (refreshHelper != null) {
            refreshHelper.release();
        }
        if (adapter3 != null) {
            adapter3.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewLayoutHelper.getInstance().recalculateWidths();
        if (adapter3 != null) {
            adapter3.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onItemsLoaded(boolean refresh, List<Status> data) {
        super.onItemsLoaded(refresh, data);
    }

    @Override
    public void onStatusError(Status status, Throwable error) {
        // A successful like on a non-retweeted status gets no snackbar; the item is still
        // refreshed with payload 1 in every case so it shows the current liked state.
        if (status.isRetweeted() || !ErrorUtil.isErrorNull(error)) {
            errorPresenter.onStatusError(status, error);
        }
        adapter3.updateItem(status, Integer.valueOf(1));
    }

    @Override
    public void onCommentError(Comment comment, Throwable error) {
        errorPresenter.onCommentError(comment, error);
    }

    @Override
    public void onRepostError(Status status, Throwable error) {
        errorPresenter.onRepostError(status, error);
        // The item is redrawn only when the setting captured in onViewCreated is on.
        if (autoRefresh) {
            adapter3.updateItem(status, Integer.valueOf(2));
        }
    }

    @Override
    public void onLikeError(Status status, Throwable error) {
        errorPresenter.onLikeError(status, error);
        // When the delete request succeeds, the status is removed from the list rather than
        // redrawn.
        if (ErrorUtil.isErrorNull(error)) {
            adapter3.removeItem(status);
        }
    }

    @Override
    public void onCommentActionError(Status status, Throwable error) {
        errorPresenter.onCommentActionError(status, error);
    }

    @Override
    public void onStatusFailed(ChatUser message, Throwable e) {
        pagePresenter.onStatusFailed(message, e);
    }

    @Override
    public void onStatusFailed(boolean isRefresh, ChatUser user, Throwable e) {
        pagePresenter.onStatusFailed(isRefresh, user, e);
    }

    @Override
    public void onFavoriteError(Status status, Throwable error) {
        errorPresenter.onFavoriteError(status, error);
        // Only a confirmed change is redrawn; on failure the presenter left titleInfo as it was.
        if (ErrorUtil.isErrorNull(error)) {
            adapter3.updateItem(status);
        }
    }


    @Override
    public void onItemActionError(int action, Status status, Throwable e) {
        errorPresenter.onItemActionError(action, status, e);
        if (ErrorUtil.isErrorNull(e)) {
            adapter3.updateItem(status);
        }
    }

    @Override
    public void onDeleteError(Status status, Throwable e) {
        errorPresenter.onDeleteError(status, e);
        // A failed translation clears any translated text and also shows the error globally; the
        // item is refreshed with payload 3 either way.
        if (!ErrorUtil.isErrorNull(e)) {
            status.getTranslationOrCreate().setTranslatedText(null);
            ErrorUtil.showError(e);
        }
        adapter3.updateItem(status, Integer.valueOf(3));
    }

    @Override
    public boolean isLoadMoreAllowed(List<Status> data, int order) {
        // Loading more pages is turned off when the order is 5 or 2.
        return order != 5 && order != 2;
    }
}
