/*
 * Shows an article detail screen together with its paged comments. When the view is created, the
 * fragment builds the adapter and presenters, and each refresh asks StatusDetailPresenter to load
 * the article by objectId. onDetailResult fills the adapter, and if any rows result, bindDetail
 * sets up the bottom action bar and comment paging through CommentPageParams, ListCountAdapter and
 * CommentPresenter. Each page of comments returns through onRefreshError, which merges it into the
 * list and stores the cursor for the next page. Fields such as status, commentLoader,
 * collectPresenter and commentPresenter stay null until bindDetail runs for a status that has a
 * label, so every handler that uses them depends on that order.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class StatusDetailFragment extends BaseListFragment<Comment>
    implements View.OnClickListener, ArticleAdapter.Listener, StatusDetailContract.View,
    StatusContract.StatusPresenter, StatusActionContract.View2, StatusListContract2.View2 {

    ArticleAdapter adapter2;
    private ImageView shareButton;

    StatusDetailContract.ArticlePresenter presenter;
    StatusContract.StatusView likePresenter;
    ErrorSnackbarPresenter2 statusHandler;
    StatusActionContract.Presenter collectPresenter;
    StatusListContract2.Presenter commentPresenter;
    ErrorSnackbarPresenter actionHelper;

    private ImageView collectButton;
    private ImageView scrollButton;

    CommentPageParams commentLoader;
    ListCountAdapter<ArticleItem> dataMerger;
    TextView sortLabel;
    CharSequence[] sortOptions;
    MenuItem favoriteItem;
    /**
     * Set by onSortChanged and cleared by the next onRefreshError, which first restores the
     * article rows saved in comments and then merges the newly sorted page.
     */
    boolean refreshPending = false;
    /**
     * Index into sortOptions, used both for the header label and for the sort type sent to
     * commentLoader. It starts at 0.
     */
    int sortIndex = 0;
    DetailInfo detailResult;
    /**
     * A copy of the detail result's items taken in bindDetail. The scroll button uses it, and a
     * sort change restores it.
     */
    List<ArticleItem> comments;
    String objectId;
    String statusId;
    /**
     * Chosen in bindDetail. It decides whether a header row is added and which cursor scheme
     * onRefreshError uses.
     */
    boolean hasCommentHeader;
    private StyleHelper tipPopup;
    Status status;
    /**
     * Blocks a second follow or delete request until onStatusFailed reports back.
     */
    private boolean actionPending = false;
    /**
     * True for a follow, which reloads the whole article on success. False for a delete, which
     * only redraws the row at pendingPosition.
     */
    private boolean reloadAfterAction = false;
    private int pendingPosition = 0;

    public static StatusDetailFragment newInstance(String objectId, String statusId){
        final StatusDetailFragment fragment = new StatusDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        // statusId is left out when null, so onInitData reads null back through getString.
        if(statusId != null)
            bundle.putString("statusId", statusId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitData(final Bundle bundle) {
        super.onInitData(bundle);
        objectId = bundle.getString("objectId");
        statusId = bundle.getString("statusId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setRefreshEnabled(true);

        getActivity().findViewById(R.id.extras_container).setBackgroundColor(ThemeManager.getInstance().getWindowBackgroundColor());
        adapter2 = new ArticleAdapter(this);
        // The adapter is created here, so it exists before any presenter callback can arrive.
        setAdapterAndListen(adapter2, true);

        adapter2.setListener(this);
        // likePresenter and actionHelper are ready from this point, but collectPresenter and
        // commentPresenter wait for bindDetail.
        presenter = new StatusDetailPresenter(this);
        likePresenter = new FollowPresenter(this);
        actionHelper = new ErrorSnackbarPresenter(this, likePresenter);

        showLoading();
        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        // The first load works the same way as pull-to-refresh: the whole article is fetched
        // again.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Only the article is fetched here. Comments follow from bindDetail once the result
        // arrives.
        presenter.loadArticle(objectId);
    }

    @Override
    public void markVisible() {
        // Does nothing until bindDetail has created commentPresenter. It passes the same arguments
        // that onSortChanged uses to request a comment page.
        if(commentPresenter != null) {
            commentPresenter.onFooterAction(commentLoader, 2, null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        favoriteItem = menu.findItem(R.id.menu_favorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.prepareOptionsMenu) {
            // The favorite item is shown only for a status with a label, and its title reflects
            // whether the status is already favorited.
            favoriteItem.setVisible(status != null && status.getLabel() != null);
            if (status != null) {
                favoriteItem.setTitle(ThemeResources.getUnselectedText(status.isFavorited()));
            }
        } else if(id == R.id.menu_openUrl){
            HttpDispatchActivity.open(getContext(), UrlStruct.buildArticleUrl(objectId), false);
        } else if(id == R.id.menu_favorite){
            collectPresenter.onRepost(status);
        } else if(id == R.id.menu_share) {
            // An image is attached only when the first row's holder is a CommentHolder. Otherwise
            // the bitmap stays null, and the entry is shared with a null title if no detail has
            // loaded yet.
            final RecyclerView.ViewHolder v = adapter2.getViewHolder(0);
            Bitmap bitmap = null;
            if(v instanceof ArticleAdapter.CommentHolder){
                bitmap = ShareHistory.captureBitmap(((ArticleAdapter.CommentHolder)v).imageView);
            }
            final ShareHistory.Entry entry = new ShareHistory.Entry(detailResult != null ? detailResult.getTitle() : null, UrlStruct.buildArticleUrl(objectId));
            ShareHistory.share(getActivity(), entry, bitmap);
        }
        return super.onOptionsItemSelected(item);
    }

    private void getExtras(){
        final ThemeManager theme = ThemeManager.getInstance();
        final Activity activity = getActivity();

        // Every view is looked up in the host activity, not in this fragment's view, so the host
        // layout must contain these ids.
        final View containerView = activity.findViewById(R.id.extras_content);
        containerView.setVisibility(View.VISIBLE);
        collectButton = (ImageView) activity.findViewById(R.id.collect_button);
        scrollButton = (ImageView) activity.findViewById(R.id.scroll_button);
        shareButton = (ImageView) activity.findViewById(R.id.share_button);
        collectButton.setOnClickListener(this);
        scrollButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        TextView textView = (TextView) activity.findViewById(R.id.fake_edit_text);
        textView.setOnClickListener(this);

        // The edit icon sits on the start side of the fake input, tinted with the theme's tertiary
        // text color.
        textView.setCompoundDrawablesRelative(DrawableTints.getColorTintedDrawable(R.drawable.ic_mode_edit_black_24dp, theme.getTextTertiaryColor()), null, null, null);

        // Needs status to be non-null. bindDetail assigns status before calling getExtras.
        updateCollectButton();

        scrollButton.setImageTintList(ColorStateList.valueOf(theme.getControlColor()));
        shareButton.setImageTintList(ColorStateList.valueOf(theme.getControlColor()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fake_edit_text) {
            IntentUtils.startActivitySafely(getContext(), StatusPublishActivity.createIntent(getContext(), PublishDraftFactory.fromStatusRepost(status)));
        } else if(id == R.id.scroll_button){
            // Targets the last detail row. For example, with 5 saved items the target is 4; if row
            // 4 is the comment header, the scroll goes to 3 instead.
            int position = comments.size()- 1;
            if(adapter2.isCommentHeader(position)){
                position -= 1;
            }
            adapter2.scrollTo(position);
        } else if(id == R.id.share_button){
            StatusDialogs.repostStatus(getContext(), status);
        }else if(id == R.id.collect_button){
            onClickLike(collectButton, status);
        }
    }

    private StyleHelper getTipPopup() {
        if (tipPopup == null) {
            // Created lazily on first use, and the context is cast to Activity for it.
            tipPopup = StyleHelper.create((Activity) getContext());
        }
        return tipPopup;
    }

    private void bindDetail(final DetailInfo result){
        detailResult = result;
        // Without an owner status the method returns early, leaving the action bar and comment
        // paging unset.
        status = result.getOwner();
        if(status == null){
            return;
        }

        // A labeled status shows the header only when the status flag and the app setting are both
        // on. An unlabeled status is given the statusId from the arguments.
        if(status.getLabel() != null){
            hasCommentHeader = status.isCommentFloor() && AppSettings.isCommentFloor();
        } else {
            status.setStatusId(statusId);
            hasCommentHeader = true;
        }

        // An unlabeled status hides the action bar and returns here, so that screen never loads
        // comments.
        if(status.getLabel() == null){
            getActivity().findViewById(R.id.extras_container).setVisibility(View.GONE);
            return;
        }

        getExtras();
        collectPresenter = new StatusActionPresenter(this);
        statusHandler = new ErrorSnackbarPresenter2(this, collectPresenter);

        // Requests pages of 20 comments, using the header flag chosen above.
        commentLoader = new CommentPageParams(null, 20, status, null, hasCommentHeader);
        commentLoader.setSortType(sortIndex);
        commentLoader.setSortType(commentLoader.getSortType());
        // Pairs the adapter with the loader. onRefreshError later uses it to decide how each page
        // merges.
        dataMerger = new ListCountAdapter<>(adapter2, commentLoader);

        commentPresenter = new CommentPresenter(this, commentLoader, true);
        // Row holders get the parent status and the presenter so that rows can start comment
        // actions themselves.
        adapter2.getHolderProvider().setParentStatus(status);
        adapter2.getHolderProvider().setPresenter(commentPresenter);

        // The header row is appended after the detail items. sortOptions is loaded only on this
        // path, and bindSortLabel and showSortDialog read it.
        if(hasCommentHeader) {
            adapter2.addItem(new ArticleItem(ArticleItem.ItemType.comment_header));
            sortOptions = getContext().getResources().getStringArray(R.array.sort_comments);
        }

        // Copied from the result, not from the adapter, so the header row just added is not part
        // of it.
        comments = new ArrayList<>(result.getItems());

        getRefreshLayout().setLoadEnable(true);
        // Enables load-more and triggers it straight away to fetch the first comment page.
        getRefreshLayout().loadMore();
    }

    @Override
    public void onDetailResult(DetailInfo result, Throwable error) {
        setRefreshing2(false);
        // On success the adapter is filled, and bindDetail runs only if that produced rows. The
        // state view is updated from the error type on either path.
        if(ErrorUtil.isErrorNull(error)){
            adapter2.setDetail(result);
            adapter2.replaceItems(result.getItems());

            if(!adapter2.isEmpty()) {
                bindDetail(result);
            }
        }
        showStateDelayed(ErrorUtil.getErrorType(error));
    }

    @Override
    public void onItemsLoaded(boolean refresh, List items) {
    }

    @Override
    public void onRefreshError(boolean refresh, CommentPage page, Throwable error) {
        // After a sort change, the saved article rows replace the current items before the new
        // page is merged, and the field then takes a fresh copy of them.
        if (refreshPending) {
            refreshPending = false;
            // 把原来的item状态设置回去
            adapter2.replaceItems(comments);
            comments = new ArrayList<>(comments);
        }
        if (ErrorUtil.isErrorNull(error)) {
            //成功
            final List<ArticleItem> items = ArticleInfo.buildComments(page.getComments());
            // The state returned here controls how items merge, and it also controls load-more in
            // the branch without a header.
            int state = dataMerger.resolveState(refresh, items);
            dataMerger.updateItems(state, items);
            getRefreshLayout().setTaskComplete(true);

            if(hasCommentHeader){
                commentLoader.setLoadedCount(page.getLoadedCount());

                // A next cursor of 0 ends paging. Any other value is stored as a string, so 12345
                // becomes "12345", and load-more is enabled again.
                if(page.getNextCursor() != 0){
                    commentLoader.setCursorOverride(String.valueOf(page.getNextCursor()));
                    setLoadEnabled(true);
                    getRefreshLayout().setFooterLoadState(1);
                } else {
                    setLoadEnabled(false);
                }
            } else {
                // the next page continues below the id of the last loaded comment
                if(!EmptyUtils.isEmpty(items)){
                    // For example, a last label of "1000" gives the cursor "999". A label that
                    // does not parse as a long makes Long.valueOf throw NumberFormatException.
                    ArticleItem last = EmptyUtils.last(items);
                    long lastId = Long.valueOf(last.getItem().getLabel());
                    commentLoader.setCursorOverride(String.valueOf(lastId - 1));
                }

                // Load-more stays enabled only when this page had items and the state is not 5.
                setLoadEnabled(!EmptyUtils.isEmpty(items) && state != 5);
            }
        } else {
            // On failure, load-more stays enabled and the task is marked incomplete while the
            // footer shows its error view.
            getRefreshLayout().setLoadEnable(true);
            getRefreshLayout().setTaskComplete(false);
            getRefreshLayout().getFooterLoadStateView().showError();
        }
    }

    @Override
    public void onLoadError(CommentPage page, Throwable error) {
    }

    @Override
    public void bindSortLabel(ArticleAdapter.HeaderHolder holder) {
        // Keeps the holder's label so onSortChanged can update it. sortIndex must be a valid index
        // into sortOptions.
        sortLabel = holder.sortLabel;
        sortLabel.setText(sortOptions[sortIndex]);
    }

    private void showSortDialog() {
        DialogUtils.createThemedBuilder(getContext())
            .setTitle(R.string.sort)
            .setNegativeButton(R.string.cancel, null)
            .setSingleChoiceItems(sortOptions, sortIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Picking the option that is already selected only closes the dialog. A
                    // different choice triggers a reload.
                    if (sortIndex != which) {
                        sortIndex = which;
                        onSortChanged();
                    }
                }
            }).show();
    }

    public void onSortChanged() {
        refreshPending = true;
        CharSequence sortOption = sortOptions[sortIndex];
        sortLabel.setText(sortOption);
        commentLoader.setSortType(sortIndex);
        // Load-more is paused while the newly sorted first page is fetched, and onRefreshError
        // turns it back on.
        getRefreshLayout().setLoadEnable(false);
        commentLoader.setSortType(commentLoader.getSortType());
        commentPresenter.onFooterAction(commentLoader, 2, null);
    }

    @Override
    public void onItemClick(View v, int position) {
        onItemAction(v, position);
    }

    private void onItemAction(View v, int position) {
        final ArticleItem item = adapter2.getItem(position);
        // A position with no item, such as one that is out of range, is ignored.
        if(item == null) {
            return;
        }
        // The row's view type, not its index, decides the likes branch below (no article row type
        // is 101 today, so plain rows get their own click).
        final int actionType = adapter2.getItemViewType2(position);
        int resId = v.getId();
        if(resId == R.id.image){
            // Opens the gallery on the detail's images, starting at this row's image index.
            GalleryActivity.showImages(getContext(), detailResult.getComments(), item.getImageIndex());
        } else if (resId == R.id.group_text) {
            if (AccountManager.isOfficialAccount()) {
                // For the official account, this makes the next loadArticle call mark the loaded
                // status as liked before the spinner is shown. Every other account opens the
                // detail's phone URL instead.
                presenter.markForceRefresh();
                setRefreshing2(true);
            } else {
                IntentUtils.openUrl(getContext(), detailResult.getPhone());
            }
        } else if(resId == R.id.follow_text){
            if(!actionPending) {
                // Sets reloadAfterAction so that a successful follow reloads the whole article.
                reloadAfterAction = true;
                actionPending = true;
                likePresenter.onStatusLoaded(detailResult.getInfo());
            }
        } else if(resId == R.id.avatar_image) {
                StatusItemHolder.openProfile(getActivity(), adapter2, v, position, detailResult.getInfo());
        } else if (resId == R.id.delete_text) {
            if(!actionPending){
                // Records the row so it can be redrawn after a successful delete. For an open
                // detail, actionPending is set only after the user confirms, so cancelling leaves
                // actions available.
                pendingPosition = position;
                reloadAfterAction = false;
                if(detailResult.isOpen()) {
                    StatusDialogs.showCancelDialog(getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            actionPending = true;
                            likePresenter.onStatusLoaded(detailResult.getInfo());
                        }
                    });
                } else {
                    actionPending = true;
                    likePresenter.onStatusLoaded(detailResult.getInfo());
                }
            }
        } else if (StatusItemHolder.isClickableId(resId)) {
                // These ids open the profile of the user who owns the clicked row.
                StatusItemHolder.openProfile(getActivity(), adapter2, v, position, adapter2.getItem(position).getItem().getUserInfo());
        } else if (resId == R.id.sort) {
            showSortDialog();
        } else if (actionType >= 100 && actionType - 100 == 1) {
            StatusLikeFragment.start(getContext(), status);
        } else {
            // Any other click goes to the holder provider along with the resolved item.
            adapter2.getHolderProvider().handleClick(v, position, item);
        }
    }

    private void onClickLike(ImageView likeView, Status status) {
        // The icon flips before the request starts. The tip popup is shown only when moving from
        // unliked to liked, and onStatusError later redraws the icon from the status.
        likeView.setImageDrawable(ThemeResources.getSelectedIcon(!status.isLiked()));
        if(!status.isLiked()) {
            getTipPopup().setStyle(1);
            getTipPopup().show(likeView, null);
        }
        collectPresenter.onStatusSelected(status);
    }

    @Override
    public void onStatusFailed(ChatUser error, Throwable e) {
        // actionHelper reports the outcome first. Then the lock is released, and on success either
        // the article reloads or the recorded row is redrawn.
        actionHelper.onStatusFailed(error, e);
        actionPending = false;
        if(ErrorUtil.isErrorNull(e)){
            if(reloadAfterAction){
                onRefresh();
            } else {
                adapter2.notifyItemChanged(pendingPosition);
            }
        }
    }

    @Override
    public void onStatusError(Status status, Throwable e) {
        // The error is shown only for a real failure, but the button is always redrawn so it
        // matches status.isLiked after the optimistic flip.
        if(!ErrorUtil.isErrorNull(e)) {
            statusHandler.onStatusError(status, e);
        }
        updateCollectButton();
    }

    private void updateCollectButton(){
        // Needs collectButton and status, so it can run only after getExtras has run inside
        // bindDetail.
        collectButton.setImageDrawable(ThemeResources.getSelectedIcon(status.isLiked()));
        collectButton.setContentDescription(ThemeResources.getSelectedText(status.isLiked()));
    }

    @Override
    public void onRepostError(Status status, Throwable e) {
        statusHandler.onRepostError(status, e);
    }
    
    @Override
    protected int getMenuRes() {
        return R.menu.menu_status_detail;
    }

    @Override
    public void onCommentActionError(Status status, Throwable e) {

    }

    @Override
    public void onCommentError(Comment comment, Throwable e) {

    }

    @Override
    public void onLoadError(boolean refresh, Throwable e) {

    }

    @Override
    public void onItemError(ItemHolder.Provider holder, Throwable e) {

        // On failure, the local like toggle is reversed and the row is updated with payload 1,
        // after which the error is shown.
        if(!ErrorUtil.isErrorNull(e)) {
            final Comment comment = holder.getItem();
            comment.setLiked(!comment.isLiked());
            adapter2.updateItem((ArticleItem) holder, Integer.valueOf(1));
            ErrorUtil.showError(e);
        }
    }

    @Override
    public void onDeleteError(ItemHolder.Provider holder, Throwable e) {
        // On success the row is removed. showError is called on both paths.
        if(ErrorUtil.isErrorNull(e)){
            adapter2.removeItem((ArticleItem) holder);
        }
        ErrorUtil.showError(e);
    }

    @Override
    public void onFavoriteError(ItemHolder.Provider holder, Throwable e) {
        // On success the row is updated with payload 2. On failure the error is shown instead.
        if(ErrorUtil.isErrorNull(e)){
            adapter2.updateItem((ArticleItem) holder, Integer.valueOf(2));
        } else {
            ErrorUtil.showError(e);
        }
    }

    @Override
    public void onItemActionError(int id, Status status, Throwable e) {

    }

    @Override
    public void onStatusFailed(boolean error, ChatUser errorObj, Throwable e) {

    }

    @Override
    public void onFavoriteError(Status status, Throwable e) {

    }

    @Override
    public void onDeleteError(Status status, Throwable e) {

    }

    @Override
    public void onLikeError(Status status, Throwable e) {

    }

}
