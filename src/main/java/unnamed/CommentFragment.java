/*
 * Lists the comments of one message group, handed in as a parcelable MessageListArg, with cursor
 * paging of 10 items. onViewCreated wires up the adapter, page strategy, updater and CommentLoader
 * in that order and then starts loading; the loader reports back through onPageLoaded and
 * onLoadError. For the at-me and to-me comment groups, a checkbox header filters by author, and
 * its state is kept in per-type AppPrefs keys and saved on pause. Item clicks are dispatched by
 * the id of the clicked view to a delete confirmation, the reply composer, a profile, the status
 * detail or the comment floor screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusCommentFloorActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.ui.widget.theme.CustomThemeCheckBox;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentLoader.MessageListArg;
import unnamed.CommentLoader.MessageType;

public class CommentFragment extends BaseRefreshListFragment<Comment> implements CommentContract.CommentListView {

    MessageListArg commentGroup;
    CommentLoader presenter;
    CommentAdapter adapter;
    PagedCursorParams pageHelper;

    boolean hasFilter = false;
    boolean filterChecked = false;

    /**
     * Returns the field set in onViewCreated, so it is null before the view exists.
     */
    @Override
    public BaseListAdapter getAdapter() {
        return getExtras();
    }

    public static Bundle createArguments(MessageListArg commentGroup) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("commentGroup", commentGroup);
        return bundle;
    }

    public static CommentFragment newInstance(MessageListArg commentGroup) {
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(createArguments(commentGroup));
        return fragment;
    }

    public CommentAdapter getExtras() {
        return adapter;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        commentGroup = bundle.getParcelable("commentGroup");
        // Only COMMENT_AT_ME and COMMENT_TO_ME groups get the filter; a missing group leaves it
        // off.
        if (commentGroup != null && (commentGroup.getType() == MessageType.COMMENT_AT_ME || commentGroup.getType() == MessageType.COMMENT_TO_ME)) {
            hasFilter = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final DividerDecoration decoration = new DividerDecoration(ResourceUtils.getDrawable(ThemeManager.getInstance().getNavigationIconRes()));
        decoration.setShowLastDivider(true);
        getRecyclerView().addItemDecoration(decoration);

        // The adapter must exist before the page strategy and updater, which both wrap it; 10 is
        // the page size later sent with every request.
        setAdapter2(adapter = new CommentAdapter(this, new ArrayList<Comment>(), commentGroup));
        setPageStrategy(pageHelper = new PagedCursorParams(adapter, 10));
        setUpdater(new ListDataUpdater(adapter, pageHelper));

        adapter.setOnItemClickListener((OnItemClickListener) this);

        // The loader is created after the adapter, and setFilterByAuthor runs before the first
        // load so the first page is already filtered.
        presenter = new CommentLoader(this, commentGroup);
        adapter.setListener(presenter);

        if (hasFilter) {
            if (commentGroup.getType() == MessageType.COMMENT_AT_ME) {
                // Each filtered group keeps its own preference key, which defaults to unchecked.
                filterChecked = AppPrefs.getBoolean("AtCommentCheckFilter", false);
            } else if (commentGroup.getType() == MessageType.COMMENT_TO_ME) {
                filterChecked = AppPrefs.getBoolean("CommentToMeCheckFilter", false);
            }

            presenter.setFilterByAuthor(filterChecked);
            addFilterCheckBox();
        }

        showLoading();
        markVisibleAndLoad();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (commentGroup == null) {
            return;
        }

        if (commentGroup.getType() == MessageType.COMMENT_AT_ME) {
            AppPrefs.putBoolean("AtCommentCheckFilter", filterChecked);
        } else if (commentGroup.getType() == MessageType.COMMENT_TO_ME) {
            AppPrefs.putBoolean("CommentToMeCheckFilter", filterChecked);
        }
    }

    @Override
    protected void loadInitialData() {
        // An incomplete current account shows the empty state and sends no request.
        if (AccountManager.isCurrentUserIncomplete()) {
            showEmpty();
            return;
        }

        presenter.loadInitial(pageHelper.getPageSize());
    }

    @Override
    protected void showStateDelayed(int state) {
        // While the filter header is present, any delayed state shows the list instead.
        if (hasFilter) {
            showContent();
        } else {
            super.showStateDelayed(state);
        }
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
    }

    @Override
    public void onRefresh() {
        // A refresh reloads from the current cursor with the refresh flag set, while markVisible
        // below fetches the next page from the previous cursor stored by onPageLoaded.
        super.onRefresh();
        presenter.loadComments(pageHelper.currentCursor(), true, pageHelper.getPageSize());
    }

    @Override
    public void markVisible() {
        super.markVisible();
        presenter.loadComments(pageHelper.previousCursor(), false, pageHelper.getPageSize());
    }

    @Override
    public void onLoadStateChanged(int state) {
        super.onLoadStateChanged(state);
    }

    @Override
    public void onLoadError(Comment item, Throwable throwable) {
        // The item is removed only for errors that ErrorUtil.isErrorNull accepts; the error is
        // shown in every case.
        if (ErrorUtil.isErrorNull(throwable)) {
            adapter.removeItem(item);
        }

        ErrorUtil.showError(throwable);
    }

    @Override
    public void showEmpty() {
        // During a pull refresh, an empty result shows the list rather than the empty view.
        if (getRefreshLayout().isRefreshing()) {
            showContent();

        } else {
            super.showEmpty();
        }
    }

    @Override
    public void onPageLoaded(CommentPage commentPage, boolean isRefresh) {
        // A next cursor of 0 ends paging: load-more is turned off and the stored cursor stays as
        // it was.
        if (commentPage.getNextCursor() == 0) {
            setLoadEnabled(false);
            return;
        }

        // The cursor is kept as a string; a next cursor of 4821 is stored as "4821" for the next
        // markVisible.
        pageHelper.setPrevCursor(String.valueOf(commentPage.getNextCursor()));
        setLoadEnabled(true);

        // A refresh that left the list empty fetches the next page at once, since later pages may
        // still hold items.
        if (isRefresh && adapter.isEmpty()) {
            markVisible();
            getRefreshLayout().setFooterLoadState(2);
        } else {
            getRefreshLayout().setFooterLoadState(1);
        }
    }

    @Override
    public boolean isLoadMoreAllowed(final List<Comment> items, final int position) {
        return true;
    }

    public void onItemClick(final View view, final int position) {
        int viewId = view.getId();
        // A position with no comment is ignored.
        final Comment comment = adapter.getItem(position);
        if (comment == null) {
            return;
        }

        // The order of checks matters: the from line is checked first, then profile ids, then the
        // content area, then the card.
        if (viewId == R.id.from_comment_layout) {
            // In the group of the user's own comments, the from line asks to delete; elsewhere it
            // opens the reply composer for the comment, or does nothing when there is no status.
            if (commentGroup.getType() == MessageType.COMMENT_BY_ME) {
                StatusDialogs.showConfirmDialog(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.deleteComment(comment);
                        }
                    }
                });

            } else {
                final Status status = comment.getStatus();
                if (status == null) {
                    return;
                }
                startActivity(StatusPublishActivity.getStartIntent(getContext(), PublishDraftFactory.fromStatusComment(status, comment)));
            }
            return;
        }

        if (StatusItemHolder.isClickableId(viewId)) {
            StatusItemHolder.openProfile(getContext(), adapter, view, position, comment.getUserInfo());
            return;
        }

        if (viewId == R.id.content_text_view || viewId == R.id.from_text_view || viewId == R.id.reply_layout || viewId == R.id.card_important_view) {
            Logger.logInfo("点击评论内容");
            if (comment.getStatus() == null) {
                return;
            }

            final Status status = comment.getStatus();
            // Like type 1 opens the floor view for the replied-to comment when the status uses
            // floors, the comment is a reply and the reply's label differs from its root id;
            // otherwise the detail view focuses the replied-to comment, or the comment itself when
            // there is none.
            if (comment.getLikeType() == 1) {
                final Comment replyComment = comment.getReplyComment();
                if (status.isCommentFloor() && comment.isReplyed() && replyComment != null && replyComment.getLabel() != null && !replyComment.getLabel().equals(replyComment.getRootId())) {
                    StatusCommentFloorActivity.start(getContext(), status, null, replyComment);

                } else {
                    startActivity(StatusDetailActivity.createIntentAt(getContext(), replyComment == null ? comment : replyComment, status, false, 1));
                }
            } else if (comment.getLikeType() == 2) {
                startActivity(StatusDetailActivity.createIntent(getContext(), null, status, false));

            } else {
                // Any other type opens the floor view for the comment itself when it has a root id
                // and is a reply; otherwise it opens the detail view focused on it.
                if (status.isCommentFloor() && comment.getRootId() != null && comment.isReplyed() && comment.getReplyComment() != null) {
                    StatusCommentFloorActivity.start(getContext(), status, null, comment);

                } else {
                    startActivity(StatusDetailActivity.createIntentAt(getContext(), comment, status, false, 1));
                }
            }
            return;
        }

        // Card clicks follow the like type 1 rules above, except that like type 2 opens the plain
        // status detail.
        if (viewId == R.id.comment_card_layout || viewId == R.id.primary_include_layout || viewId == R.id.secondary_include_layout) {
            Logger.logInfo("点击别人的评论内容和微博内容");
            if (comment.getStatus() == null) {
                return;
            }

            final Status status = comment.getStatus();
            if (comment.getLikeType() == 2) {
                startActivity(StatusDetailActivity.createIntent(getContext(), null, status, false));
                return;
            }

            final Comment replyComment = comment.getReplyComment();
            if (status.isCommentFloor() && comment.isReplyed() && replyComment != null && replyComment.getLabel() != null && !replyComment.getLabel().equals(replyComment.getRootId())) {
                StatusCommentFloorActivity.start(getContext(), status, null, replyComment);

            } else {
                startActivity(StatusDetailActivity.createIntentAt(getContext(), replyComment == null ? comment : replyComment, status, false, 1));
            }
        }
    }

    /**
     * Builds the filter header row: a label, a weight-1 Space that pushes the checkbox to the
     * right end, and the checkbox.
     */
    private void addFilterCheckBox() {
        LinearLayout layout = new LinearLayout(getContext());
        BackgroundHelper.getInstance().setSelectedBackground(layout);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        int padding = DisplayUtils.resDpToPx(R.dimen.spacing_standard);
        int smallPadding = DisplayUtils.resDpToPx(R.dimen.spacing_small);
        layout.setPadding(padding, smallPadding, padding, smallPadding);

        TextView textView = new TextView(getContext());
        textView.setText(R.string.only_comment_by_mutual_follower);
        textView.setTextColor(ThemeManager.getInstance().getTextPrimaryColor());
        // The dimension is converted to pixels first, so the size is set in px units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.resDpToPx(R.dimen.abc_text_size_body_1_material));

        layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        final CustomThemeCheckBox mFilterCheckBox = new CustomThemeCheckBox(getContext());
        layout.addView(mFilterCheckBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mFilterCheckBox.setChecked(filterChecked);
        mFilterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change clears the list, turns off load-more and shows refreshing so the list
                // restarts under the new filter; the state is written to AppPrefs only in onPause.
                filterChecked = isChecked;
                presenter.setFilterByAuthor(filterChecked);
                adapter.replaceItems(null);
                setLoadEnabled(false);
                setRefreshing2(true);
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the box, which fires the listener above.
                mFilterCheckBox.toggle();
            }
        });

        // Added as an adapter header, so it scrolls with the list.
        adapter.addHeader(layout);
    }
}
