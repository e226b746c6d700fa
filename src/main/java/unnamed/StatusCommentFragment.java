/*
 * Shows the comment list of one status, optionally focused on a root comment and scrolled to an
 * anchor comment. onLoadState wires the adapter, CommentPageParams and CommentPresenter together.
 * Loads go out through the presenter with a load type (1 on refresh, 2 when made visible, 3 on a
 * load-state click), and results come back through the View2 callbacks. onRefreshError syncs the
 * sort option, header text, root comment, floor mode, cursor and count, and it finds and
 * highlights the anchor once. New comments arrive over EventBus while the fragment is started.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import android.support.design.widget.TabLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StatusCommentFragment extends BaseRefreshListFragment<Comment> implements
        StatusListAdapter3.Listener, StatusListContract2.View2, StateFrameLayout.OnLoadStateClickListener,
        RecyclerHost.RecyclerHostView {
    StatusListAdapter3 adapter;
    Status status;
    Comment statusComment;

    /**
     * Tab at index 1 of the host's loading indicator, whose title shows the comment count. It
     * stays null if the host has no such view.
     */
    TabLayout.Tab loadingText;
    /**
     * Index into sortOptions and also the sort type sent with requests: 1 for time order, 0
     * otherwise.
     */
    int sortIndex;
    TextView sortText;
    String[] sortOptions;
    /**
     * Sort selector view, inflated at most once and added to the adapter as a header only in floor
     * mode.
     */
    View footerView;

    boolean isStatusDetail;
    /**
     * Read from the "commentHeader" argument, which newArguments does not set, so it is false
     * unless a caller adds that key.
     */
    boolean showCommentHeader;
    CommentPageParams params;
    /**
     * True at setup only when both the status and the setting allow floor mode. Each refreshed
     * page later overwrites it.
     */
    boolean commentFloor;
    /**
     * Keeps EventBus registration to one per onStart/onStop pair.
     */
    boolean registered = false;

    /**
     * Builds the arguments read by onInitData. The hot comment ref becomes statusComment, the
     * focused comment, and the original comment becomes the anchor.
     */
    public static Bundle newArguments(Status status, Comment hotCommentRef, Comment originalComment,
                                      boolean isStatusDetail) {
        Bundle args = new Bundle();
        args.putParcelable("status", status);
        args.putParcelable("statusComment", hotCommentRef);
        args.putParcelable("anchorComment", originalComment);
        args.putBoolean("isStatusDetail", isStatusDetail);
        return args;
    }

    @Override
    public ViewGroup getRecyclerContainer() {
        return getRecyclerView();
    }

    @Override
    protected void onInitData(Bundle params) {
        // isStatusDetail and statusComment must be assigned before setAnchorComment runs, because
        // it reads both.
        status = params.getParcelable("status");
        statusComment = params.getParcelable("statusComment");
        isStatusDetail = params.getBoolean("isStatusDetail");
        showCommentHeader = params.getBoolean("commentHeader", false);

        setAnchorComment(params.getParcelable("anchorComment"));
    }

    // The anchor comment is searched for and highlighted after the first refresh.
    protected void setAnchorComment(Comment statusComment) {
        if (statusComment != null) {
            this.anchorId = statusComment.getLabel();
            this.noAnchor = false;
            // Outside the detail view with no focused comment given, a new comment carrying only
            // the anchor's root id becomes the focused comment. onLoadState later passes it to
            // CommentPageParams as the parent comment.
            if (!isStatusDetail && this.statusComment == null) {
                this.statusComment = new Comment();
                this.statusComment.setId(statusComment.getRootId());
            }
        }
    }

    /**
     * noAnchor stays true until an anchor is set, and it returns to true as soon as the anchor
     * lookup runs, so the lookup happens after only one refresh.
     */
    String anchorId;
    boolean noAnchor = true;

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        // Without a status there is nothing to load, so the host is closed before onLoadState,
        // which dereferences status.
        if (status == null) {
            finishHost();
            return;
        }

        onLoadState(state);
    }

    protected void createAdapter() {
        adapter = new StatusListAdapter3(this, new ArrayList<>(), !AccountManager.isClientTokenEmpty(),
                this);
    }

    /**
     * Adapter position where type 3 results are inserted. onPositionChanged sets it, each insert
     * moves it past the new items, and removing the placeholder sets it to -1.
     */
    int position;

    StatusListContract2.Presenter requestHandler;

    @Override
    public void onLoadState(Bundle state) {
        // The adapter must exist before the params, which read its items to derive cursors, and
        // before the presenter is attached to it.
        createAdapter();
        setAdapter2(adapter);

        // Example: a floor-capable status with the setting off gives commentFloor false, so
        // setupFooter never adds the sort selector.
        commentFloor = status.isCommentFloor() && AppSettings.isCommentFloor();
        // Passed to the presenter as overrideFilteredResult. It is true when a client token
        // exists.
        boolean useLocal = !AccountManager.isClientTokenEmpty();
        params = new CommentPageParams(adapter, 20, status, statusComment, commentFloor);
        setPageStrategy(params);
        params.setTotalCount(status.getCommentsCount());
        boolean sortByTime = false;
        if (getArguments() != null) {
            sortByTime = getArguments().getBoolean("sortByTime", false);
        }
        // Either the argument or the global setting selects time order (index 1).
        sortIndex = sortByTime || AppSettings.isCommentSortByTime() ? 1 : 0;
        params.setSortType(sortIndex);
        setUpdater(new ListCountAdapter(adapter, params));
        requestHandler = new CommentPresenter(this, params, useLocal);

        adapter.setParentStatus(status);
        adapter.setDetailEnabled(showCommentHeader);
        adapter.setFocusedStatus(statusComment);
        adapter.setPresenter(requestHandler);

        initLoadingView();
        showLoading();
        markVisibleAndLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Held so that onDestroy can cancel a highlight that is still running.
     */
    ValueAnimator highlightAnimator;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
            highlightAnimator = null;
        }
    }

    @Override
    public void onViewCreated(View view, int state) {
        super.onViewCreated(view, state);
        // Only state 3 gets the comment-limit text in the state view.
        if (state == 3) {
            showCommentLimitTip(view);
        }
    }

    protected void insertComment(Comment statusComment) {
        adapter.addItem(0, statusComment);
    }

    protected void removeComment(Comment comment) {
        adapter.removeItem(comment);
    }

    /**
     * Example: a status reporting 11 comments replaces the empty message with the fixed text,
     * while one reporting 10 keeps the layout's own message.
     */
    protected void showCommentLimitTip(View view) {
        if (status != null && status.getCommentsCount() > 10) {
            TextView emptyTextView = (TextView) view.findViewById(
                    R.id.content_empty_message);
            if (emptyTextView != null) {
                emptyTextView.setText("评论可能已经被和谐了（◐ˍ◑）");
            }
        }
    }

    /**
     * Runs on the main thread for each posted CommentRef while the fragment is started. An event
     * is ignored unless it is flagged and its text equals this status's label. It is also ignored
     * while isLoadingState is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Comment.CommentRef commentRef) {
        boolean flagged = commentRef.isFlagged();
        String text = commentRef.getText();
        if (status.getLabel() == null || !status.getLabel().equals(text) || !flagged) {
            return;
        }
        Comment comment = commentRef.getComment();
        if (isLoadingState()) {
            return;
        }
        Comment currentComment = adapter.getSelectedItem() == null ? null :
                adapter.getSelectedItem().getItem();
        // In the detail view, a reply whose root id matches the selected comment is added to the
        // front of that comment's floor list. Any other comment goes to the top of the list.
        if (isStatusDetail && comment.getReplyComment() != null &&
                comment.getRootId() != null && currentComment != null &&
                comment.getRootId().equals(currentComment.getLabel())) {

            if (currentComment.getCommentFloors() != null) {
                currentComment.getCommentFloors().add(0, comment);
            } else {
                ArrayList<Comment> commentFloors = new ArrayList<>();
                commentFloors.add(comment);
                currentComment.setCommentFloors(commentFloors);
            }
            // The whole list is redrawn because the change sits inside an existing item rather
            // than adding a new row.
            adapter.notifyDataSetChanged();
        } else {
            insertComment(comment);
        }
        // showContent also builds the sort selector if it is missing, which covers a list that was
        // empty before this event.
        showContent();
    }

    protected void initLoadingView() {
        // Pull-to-refresh is enabled only when the comment header flag is set.
        setRefreshEnabled(showCommentHeader);
        TabLayout loadingIndicator = getFragmentHost().findViewById(R.id.view_loading_indicator);
        if (loadingIndicator != null) {
            loadingText = loadingIndicator.getTabAt(1);
        }
    }

    
    /**
     * Creates the sort selector only once, only in floor mode and only when no state layout is
     * used. It is added to the adapter as a header. sortOptions and sortText exist only after this
     * has run, which is why updateSortOption calls it first.
     */
    private void setupFooter() {
        if (commentFloor && footerView == null && !useStateLayout()) {
            footerView = LayoutInflater.from(getContext()).inflate(
                    R.layout.base_emoticon_indicator, getRecyclerView(), false);
            adapter.addHeader(footerView);
            sortOptions = getResources().getStringArray(R.array.comment_sort_by);
            sortText = footerView.findViewById(R.id.emoticon_group_name);
            sortText.setText(sortOptions[sortIndex]);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortDialog();
                }
            });
        }
    }

    private void showFooterText(String text) {
        // Does nothing before the sort selector exists or when the text is empty.
        if (footerView == null || EmptyUtils.isEmpty(text)) {
            return;
        }
        TextView footerTv = footerView.findViewById(R.id.footer_tv);
        footerTv.setText(text);
        footerTv.setVisibility(View.VISIBLE);
    }

    public void setCommentCount(long totalNumber) {
        if (loadingText != null) {
            // The count is formatted by NumberUtils.formatCount and placed into the
            // comment_with_count string used as the tab title.
            String title = ResourceUtils.formatString(
                    R.string.comment_with_count, NumberUtils.formatCount(totalNumber));
            loadingText.setText(title);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
    }

    private void requestComments() {
        // Requests a refresh (type 1). The anchor id is sent only until the anchor lookup has run,
        // and after that refreshes send null.
        requestHandler.onFooterAction(params, 1, noAnchor ? null : anchorId);
    }

    @Override
    protected void loadInitialData() {
        // Requests only while isLoadingState is true.
        if (isLoadingState()) {
            requestComments();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestComments();
    }

    @Override
    public void markVisible() {
        // Sends load type 2, always with the anchor id. In floor mode, isLoadMoreAllowed turns off
        // further loading after a type 2 result.
        requestHandler.onFooterAction(params, 2, anchorId);
    }

    @Override
    public void showContent() {
        super.showContent();
        setupFooter();
    }

    @Override
    public void showEmpty() {
        // When the header flag is set and there is a focused comment, an empty reply list still
        // shows the content view with an end-of-list footer instead of the empty layout.
        if (showCommentHeader && statusComment != null) {
            if (status != null && status.getCommentsCount() > 10) {
                getRefreshLayout().getFooterLoadStateView()
                        .setNoMoreText("评论可能已经被和谐了（◐ˍ◑）");
            }
            getRefreshLayout().getFooterLoadStateView().showEnd();
            getRefreshLayout().setFooterAttached(true);
            showContent();
        } else {
            super.showEmpty();
        }
    }

    @Override
    public boolean isLoadMoreAllowed(List<Comment> result, int loadType) {
        // In floor mode, a type 3 load allows more when at least half a page came back: with page
        // size 20, 10 comments allow more and 9 do not. Other types allow more when results are
        // non-empty, except types 5 and 2.
        if (commentFloor) {
            if (loadType == 3) {
                return result != null && result.size() >= params.getPageSize() / 2;
            }
            return !EmptyUtils.isEmpty(result) &&
                    loadType != 5 &&
                    loadType != 2;
        } else {
            return super.isLoadMoreAllowed(result, loadType);
        }
    }

    @Override
    public void onRefreshError(boolean isRefresh, CommentPage second, Throwable throwable) {
        // Called after both successful and failed loads. Every failure passes a null page, so
        // there is nothing to apply.
        if (second == null) {
            return;
        }
        if (isRefresh) {
            // A start index of n selects sort option n-1, and 0 leaves the sort unchanged.
            // Example: 2 selects index 1, time order.
            if (second.getStartIndex() > 0) {
                updateSortOption(second.getStartIndex() - 1);
            }
            showFooterText(second.getHeaderText());

            if (second.getRootComment() != null) {
                statusComment = second.getRootComment();
                adapter.setFocusedStatus(statusComment);
            }

            // The page's floor flag replaces the current one. Leaving floor mode removes the sort
            // selector from the adapter.
            commentFloor = second.isCommentFloor();
            params.setCommentFloor(commentFloor);
            if (!commentFloor) {
                adapter.removeHeader(footerView);
            }

            // The host receives the page's status only in floor mode, and null otherwise.
            if (getFragmentHost() instanceof StatusListener) {
                ((StatusListener) getFragmentHost()).onStatusUpdated(
                        commentFloor ? second.getStatus() : null);
            }

            // A placeholder item marks where the page header is shown.
            if (!EmptyUtils.isEmpty(second.getComments()) &&
                    second.getTimestamp() != 0 && second.getHeader() != null) {
                // Example: a header count of 3 inserts the placeholder, data type 2, at index 3,
                // after the first three comments. The header is stored in the params only when it
                // has stats.
                CommentPage.CommentHeader header = second.getHeader();
                Comment placeholder = new Comment();
                placeholder.setDataType(2);
                second.getComments().add(header.getCount(), placeholder);
                if (header.getStats() != null) {
                    params.setHeader(second.getHeader());
                }
            }

            // Look up the anchor comment only once, after the first refresh.
            if (!noAnchor) {
                // Cleared before the search, so later refreshes stop sending the anchor id.
                noAnchor = true;
                // Searches the adapter's items, which already include this page because
                // onItemsLoaded runs before this callback. If several items match, the last match
                // wins.
                List<Comment> comments = adapter.getItems();
                int index = -1;
                if (comments != null) {
                    for (int i = 0; i < comments.size(); i++) {
                        Comment comment = comments.get(i);
                        if (comment.getLabel() != null && comment.getLabel().equals(anchorId)) {
                            index = i;
                        }
                    }
                }

                // Scrolling and highlighting happen only when the host implements CommentListener.
                // That host is told about the root comment and total count even when the anchor is
                // not found.
                if (getFragmentHost() instanceof CommentListener) {
                    CommentListener listener = (CommentListener) getFragmentHost();
                    listener.onRootCommentLoaded(second.getRootComment(), second.getTotalNumber());
                    if (index != -1) {
                        // The list index is converted to an adapter position before the host is
                        // asked whether that position is expanded. Scrolling is skipped for an
                        // expanded position, but the highlight still runs.
                        int adapterPosition = adapter.toAdapterPosition(index);
                        if (!listener.isPositionExpanded(adapterPosition)) {
                            adapter.scrollToPositionWithMode(adapterPosition, false);
                        }
                        highlightItem(index);
                    }
                }
            }
        }
        // In floor mode the response's next cursor drives paging. A nonzero value, for example
        // 4500, becomes the override cursor "4500" and re-enables loading. Zero disables further
        // loads.
        if (commentFloor) {
            params.setLoadedCount(second.getLoadedCount());
            if (second.getNextCursor() != 0) {
                params.setCursorOverride(String.valueOf(second.getNextCursor()));
                setLoadEnabled(true);
                getRefreshLayout().setFooterLoadState(1);
            } else {
                setLoadEnabled(false);
            }
        }

        if (isRefresh) {
            // The count title is updated only on refresh.
            setCommentCount(second.getTotalNumber());
        }
    }

    // Fades the item's background from the accent color back to the normal one.
    private void highlightItem(final int position) {
        // Runs 100 ms later. If no view holder is bound at that position by then, nothing is
        // highlighted.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = adapter.getViewHolder(position);
                if (holder != null && holder instanceof StatusListAdapter3.ItemHolder) {
                    StatusListAdapter3.ItemHolder itemHolder = (StatusListAdapter3.ItemHolder) holder;
                    int startColor = ColorUtils.withAlpha(
                            ThemeManager.getInstance().getAccentDarkColor(), 0.3F);
                    int endColor = ThemeManager.getInstance().getTabIndicatorColor();
                    // The original background is kept and put back when the animation ends.
                    // Meanwhile a ColorDrawable is recolored each frame, over 1200 ms, from the
                    // accent dark color at 0.3 alpha to the tab indicator color.
                    final Drawable background = itemHolder.rootView.getBackground();
                    final ColorDrawable colorDrawable = new ColorDrawable(startColor);
                    itemHolder.rootView.setBackground(colorDrawable);
                    final ArgbEvaluator evaluator = new ArgbEvaluator();
                    // Stored in the field so that onDestroy can cancel it.
                    highlightAnimator = ValueAnimator.ofFloat(0F, 1F);
                    highlightAnimator.setDuration(1200L);
                    highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int color = (Integer) evaluator.evaluate(
                                    (Float) valueAnimator.getAnimatedValue(),
                                    startColor, endColor);
                            colorDrawable.setColor(color);
                        }
                    });
                    highlightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            itemHolder.rootView.setBackground(background);
                        }
                    });
                    highlightAnimator.start();
                }
            }
        }, 100L);
    }

    /**
     * A null error means success, and nothing happens. On failure, the focused comment leads to
     * insertItem(1). Any other item gets toggleLike with the inverse of its current state and an
     * update with payload 1. The error is then shown.
     */
    @Override
    public void onItemError(ItemHolder.Provider commentAction, Throwable throwable) {
        if (!ErrorUtil.isErrorNull(throwable)) {
            if (statusComment == commentAction) {
                adapter.insertItem(Integer.valueOf(1));
            } else {
                Comment comment = commentAction.getItem();
                comment.toggleLike(!comment.isLiked());
                adapter.updateItem(comment, Integer.valueOf(1));
            }
            ErrorUtil.showError(throwable);
        }
    }

    /**
     * A null error means the delete succeeded. For the focused comment a toast is shown and the
     * host is closed; any other comment is removed from the list. showError is called in both
     * cases, with null on success.
     */
    @Override
    public void onDeleteError(ItemHolder.Provider commentAction, Throwable throwable) {
        if (ErrorUtil.isErrorNull(throwable)) {
            if (statusComment == commentAction) {
                ToastUtils.show(R.string.success_delete_status);
                finishHost();
            } else {
                removeComment(commentAction.getItem());
            }
        }
        ErrorUtil.showError(throwable);
    }

    /**
     * Called by CommentEditObserver after a translation attempt. On success the focused comment
     * gets insertItem(2), and any other item is updated with payload 2. Failures only show the
     * error.
     */
    @Override
    public void onFavoriteError(ItemHolder.Provider commentAction, Throwable throwable) {
        if (ErrorUtil.isErrorNull(throwable)) {
            if (statusComment == commentAction) {
                adapter.insertItem(Integer.valueOf(2));
            } else {
                adapter.updateItem(commentAction.getItem(), Integer.valueOf(2));
            }
        } else {
            ErrorUtil.showError(throwable);
        }
    }

    /**
     * Picking the option already selected only dismisses the dialog. A different choice changes
     * the sort and reloads.
     */
    private void showSortDialog() {
        DialogUtils.createThemedBuilder(getContext())
                .setTitle(R.string.comment_sort)
                .setSingleChoiceItems(sortOptions, sortIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (sortIndex != which) {
                            changeSort(which);
                        }
                    }
                }).show();
    }

    /**
     * The sort type is written into the params before onRefresh sends the request that uses it.
     */
    public void changeSort(int index) {
        updateSortOption(index);
        showLoading();
        onRefresh();
    }

    /**
     * setupFooter runs first so that the options array and the label exist. Nothing changes if the
     * selector cannot be created or the index is out of range, for example 2 when there are two
     * options.
     */
    private void updateSortOption(int index) {
        setupFooter();
        if (footerView == null) {
            return;
        }
        if (index < 0 || index >= sortOptions.length) {
            return;
        }
        sortIndex = index;
        String key = sortOptions[sortIndex];
        sortText.setText(key);
        params.setSortType(sortIndex);
    }

    /**
     * Handles type 3 results. On success the comments are inserted at position, and position moves
     * past them: position 5 with 4 comments fills 5 to 8 and leaves 9. A header with stats is
     * stored and the load-state view returns to idle. Otherwise the item at position is removed
     * and position becomes -1. On failure the load-state view shows its error.
     */
    @Override
    public void onLoadError(CommentPage result, Throwable throwable) {
        Logger.logInfo("onLoadStatusCommentsMiddle");
        if (ErrorUtil.isErrorNull(throwable)) {
            if (!EmptyUtils.isEmpty(result.getComments()) && !adapter.isOutOfRange(position)) {
                adapter.addItemsAt(position, result.getComments());
                position = position + result.getComments().size();
            }
            if (result.getHeader() != null && result.getHeader().getStats() != null) {
                params.setHeader(result.getHeader());
                if (loadStateBinding != null) {
                    loadStateBinding.contentView.showIdle();
                }
            } else if (!adapter.isOutOfRange(position)) {
                adapter.removeItemAt(position);
                adapter.notifyDataSetChanged();
                position = -1;
            }
        } else if (loadStateBinding != null) {
            loadStateBinding.contentView.showError();
        }
    }

    /**
     * Set by onHeaderLoaded and null until then; each use checks for null.
     */
    ContentContainer loadStateBinding;

    @Override
    public void onHeaderLoaded(ContentContainer loadState) {
        loadStateBinding = loadState;
        loadStateBinding.contentView.setOnLoadStateClickListener(this);
        loadStateBinding.contentView.showIdle();
    }

    @Override
    public void onPositionChanged(int position) {
        this.position = position;
    }

    @Override
    public void onLoadStateClick(View view, int loadState) {
        Logger.logInfo("onLoadStateClick");
        // Only states 1 and 3 retry. The retry is load type 3, whose result comes back through
        // onLoadError(CommentPage, ...).
        if (loadState == 1 || loadState == 3) {
            if (loadStateBinding != null) {
                loadStateBinding.contentView.showLoading();
            }
            requestHandler.onFooterAction(params, 3, anchorId);
        }
    }

    @Override
    public int getLoadingLayoutRes() {
        return R.layout.layout_load_state_loading;
    }

    @Override
    public int getNoNetworkLayoutRes() {
        return R.layout.layout_load_state_no_network;
    }

    @Override
    public int getEmptyLayoutRes() {
        return R.layout.layout_load_state_empty;
    }

    @Override
    public int getErrorLayoutRes() {
        return R.layout.layout_load_state_error;
    }

    /**
     * Left empty, so the presenter's onLoadStart calls have no effect in this fragment.
     */
    @Override
    public void onLoadStart() {

    }

    /**
     * Implemented by a host that receives the root comment and total count after the anchor lookup
     * and decides whether an anchor position needs scrolling.
     */
    public interface CommentListener {

        void onRootCommentLoaded(Comment comment, long totalCount);

        boolean isPositionExpanded(int position);
    }

    /**
     * Implemented by a host that receives the refreshed status in floor mode and null otherwise.
     */
    public interface StatusListener {
        void onStatusUpdated(Status status);
    }
}
