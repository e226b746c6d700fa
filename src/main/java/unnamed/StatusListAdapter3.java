/*
 * Drives a RecyclerView list of comments under a status, with optional likers and load-state rows
 * and an optional detail header for one focused comment. Row clicks reach onItemClick, which
 * either opens the likers screen or passes to handleClick; handleClick dispatches by view id to
 * profile opening, like toggling, the reply-floor screen or a comment menu, and onClick then
 * carries out the chosen menu action by looking up its code in menuItems. State changes are pushed
 * back as payload refreshes, sent to the header holder, to a parent adapter when one is set, or to
 * this adapter. ItemHolder composes StatusHeaderHolder, ContentHolder and ThumbnailHolder, each
 * binding one part of a comment row and inflating its stub views only when first needed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusCommentFloorActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import com.dalsaza.share.ui.widget.DrawableTextView;
import com.dalsaza.share.ui.widget.image.StatusSingleImageView;
import unnamed.TextLayoutView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemHolder.Provider;
import android.support.v4.app.Fragment;

public class StatusListAdapter3  extends BaseListAdapter<Comment> implements DialogInterface.OnClickListener, OnItemClickListener, OnItemLongClickListener  {
    /**
     * Ordinary comment row, also reported for a null item. createItemViewHolder gives every type
     * other than 1, 2 and 3 an ItemHolder, so unknown data types render as comments; type 3 is the
     * zero-height row that getItemType assigns to folded comments.
     */
    private static final int VIEW_TYPE_COMMENT = 0;
    /**
     * You can click to see likers.
     */
    private static final int VIEW_TYPE_LIKE = 1;
    /**
     * Load state view.
     */
    private static final int VIEW_TYPE_LOAD_STATE = 2;

    /**
     * Payload tags for partial rebinding: ItemHolder.bind with payloads redraws only the like
     * button, icon and count for PAYLOAD_ACTIONS, and only the text and image for PAYLOAD_CONTENT.
     */
    private static final int PAYLOAD_ACTIONS = 1;
    private static final int PAYLOAD_CONTENT = 2;

    /**
     * Load-state row holder; replaced each time a VIEW_TYPE_LOAD_STATE holder is created, and
     * handed to the listener at that moment.
     */
    private ContentContainer loadStateView;
    private BaseListAdapter parentAdapter;
    private Listener listener;
    /**
     * Item whose menu was last opened by handleClick; onClick and the delete and translate
     * callbacks read this field as it stands when they run, not as it was when the menu opened.
     */
    private Provider selectedItem;
    private StatusListContract2.Presenter presenter;
    private Status parentStatus;
    /**
     * Comment shown in the detail header; changes to it are redrawn through detailHolder via
     * insertItem rather than through list notifications.
     */
    private Comment focusedStatus;
    private Dialog menuDialog;
    private StyleHelper dialogHelper;
    /**
     * Passed to StatusDialogs.buildCommentMenu; onClick maps the dialog's which index to an action
     * code through this list, so both must follow the same order.
     */
    private ArrayList<Integer> menuItems = new ArrayList<>();
    /**
     * Must be true before setFocusedStatus is called, or setupDetailHeader returns without
     * building the header.
     */
    private boolean detailEnabled;
    /**
     * Passed as showAction to every list ItemHolder, deciding whether rows show the like button.
     */
    private boolean expanded;
    /**
     * Holder for the focused comment's header row; null until setupDetailHeader builds it, and
     * insertItem does nothing while it is null.
     */
    ItemHolder detailHolder;
    private ImageRequestManagerBuilder textStyle;
    /**
     * Passed as compactMode to holders: when true, rows load the avatar, indent the left spacer
     * and use compact layouts.
     */
    private boolean showFullText;
    /**
     * When true, folded comments get view type 3, a zero-height row; when false they render as
     * normal rows showing their folded text.
     */
    private boolean quoteEnabled;

    public interface Listener {
        void onHeaderLoaded(ContentContainer view);
        void onPositionChanged(int pos);
    }

    /**
     * Routes the base adapter's creation hook to createItemViewHolder, which picks the holder by
     * view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Derives the context and the image request builder from the fragment, then delegates to the
     * main constructor.
     */
    public StatusListAdapter3(Fragment fragment, List<Comment> items, boolean expanded,
                              Listener listener) {
        this(fragment.getContext(), new ImageRequestManagerBuilder().fromSupportFragment(fragment), items, expanded, listener);
    }

    public StatusListAdapter3(Context context, ImageRequestManagerBuilder builder, List<Comment> items, boolean expanded,
                              Listener listener) {
        super(context, items);
        this.expanded = expanded;
        this.listener = listener;
        this.textStyle = builder;
        // Both display flags are read once here, so a settings change takes effect only in a newly
        // created adapter.
        this.showFullText = AppSettings.isShowCommentAvatar();
        this.quoteEnabled = AppSettings.isBlackHideType3();
        // The adapter handles its own item clicks, so row clicks arrive at onItemClick.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View v, int position) {
       // The likers row opens the likers screen for parentStatus; any other row type goes to
       // handleClick with that row's item.
       if (getItemViewType2(position) == VIEW_TYPE_LIKE) {
            StatusLikeFragment.start(getContext(), parentStatus);
        } else {
            handleClick(v, position, getItem(position));
        }
    }

    /**
     * Dispatches a click by the id of the clicked view. position is used only for list refreshes
     * and profile opening; the detail header passes -1 and relies on the focusedStatus branch
     * instead of a positional refresh.
     */
    public void handleClick(View v, int position, Provider item) {
        Comment data = item == null ? null : item.getItem();
        if (data == null) {
            return;
        }
        int id = v.getId();
        // Views that StatusItemHolder treats as clickable open the author's profile.
        if (StatusItemHolder.isClickableId(id)) {
            StatusItemHolder.openProfile(getContext(), this, v, position, data.getUserInfo());
        } else if (id == R.id.btn_favorite) {
            // The presenter is notified first, then the like flag is flipped locally and the row
            // redrawn right away, with no wait for the presenter.
            presenter.onItemSelected(item);
            data.toggleLike(!data.isLiked());
            // Only a change to liked plays the tinted icon effect; unliking just redraws.
            if (data.isLiked()) {
                ImageView icon = (ImageView) v.findViewById(R.id.btn_favorite_icon_imageview);
                icon.setImageDrawable(DrawableTints.getTintedDrawable(R.drawable.ic_like, R.color.like_tint));
                getShareHelper().show(icon, null);
            }
            // The refresh goes to the header holder for the focused comment, to the parent adapter
            // when set, otherwise to this adapter; only the actions payload is sent, so text and
            // images are not rebound.
            if (data == focusedStatus) {
                insertItem(PAYLOAD_ACTIONS);
            } else if (parentAdapter != null) {
                parentAdapter.notifyItemChanged(position, PAYLOAD_ACTIONS);
            } else {
                notifyItemChanged(position, PAYLOAD_ACTIONS);
            }
        } else if (id == R.id.view_thumbnail_3 || id == R.id.view_thumbnail_1 || id == R.id.view_thumbnail_2) {
            // Floor rows 1 and 2 open the floor screen replying to the first or second stored
            // floor; row 3 passes no reply target, also when it shows a third floor. Example:
            // view_thumbnail_2 with two floors replies to getCommentFloors().get(1); with only one
            // floor the target stays null.
            Comment nextCommentToReply = null;
            if (id != R.id.view_thumbnail_3) {
                int index = id == R.id.view_thumbnail_1 ? 0 : 1;
                if (data.getCommentFloors() != null && data.getCommentFloors().size() > index) {
                    nextCommentToReply = data.getCommentFloors().get(index);
                }
            }
            StatusCommentFloorActivity.start(getContext(), parentStatus, data, nextCommentToReply);
        } else if (id == R.id.view_load_state_container) {
            Logger.logInfo("load state view click");
        } else {
            // Any other id opens the comment menu unless one is already showing, so a second tap
            // neither stacks dialogs nor overwrites selectedItem.
            if ((menuDialog != null) && menuDialog.isShowing()) {
                return;
            }
            selectedItem = item;
            showCommentMenu(item);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Null when no menu has been opened yet or the stored item holds no comment.
     */
    public Comment getSelectedItem() {
        return selectedItem == null ? null : selectedItem.getItem();
    }

    /**
     * Builds and shows the action menu for a comment. isCurrentUser is true when the current
     * account wrote the comment, the parent status or the focused comment; despite the nested
     * parentheses the three checks are simply OR-ed.
     */
    private void showCommentMenu(Provider item) {
        Comment commentOrGroup = item == null ? null : item.getItem();
        if (commentOrGroup == null) {
            return;
        }

        boolean isCurrentUser = (commentOrGroup.getUserInfo() != null && AccountManager.isCurrentUser(commentOrGroup.getUserInfo().getUid()))
                || (parentStatus != null && parentStatus.getUserInfo() != null && AccountManager.isCurrentUser(parentStatus.getUserInfo().getUid())
                || (focusedStatus != null && focusedStatus.getUserInfo() != null && AccountManager.isCurrentUser(focusedStatus.getUserInfo().getUid())));
        menuDialog = StatusDialogs.buildCommentMenu(getContext(), isCurrentUser, commentOrGroup, menuItems, this);
        DialogUtils.showDialogSafely(menuDialog);
    }

    /**
     * Handles a menu pick: which is the row index in the dialog, turned into an action code
     * through menuItems; an index past the end of the list is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Comment commentOrGroup = selectedItem == null ? null : selectedItem.getItem();
        if (commentOrGroup == null) {
            return;
        }

        if (menuItems == null || which >= menuItems.size()){
            return;
        }

        switch (menuItems.get(which)) {
            // Codes 0 and 1 open the publish screen with a draft built from the comment; both need
            // parentStatus and do nothing without it.
            case 0:
                if (parentStatus != null) {
                    getContext().startActivity(StatusPublishActivity.getStartIntent(getContext(),
                            PublishDraftFactory.fromStatusComment(parentStatus, commentOrGroup)));
                }
                return;
            case 1:
                if (parentStatus != null) {
                    getContext().startActivity(StatusPublishActivity.getStartIntent(getContext(),
                            PublishDraftFactory.fromCommentReply(parentStatus, commentOrGroup)));
                }
                return;
            case 2:
                StatusDialogs.showUserActions(getContext(), commentOrGroup.getDescription(), commentOrGroup.getUserInfo());
                return;
            case 3:
                HttpDispatchActivity.open(getContext(), WeiboUrls.buildReportUrlType2(commentOrGroup.getLabel()));
                return;
            // Deletion waits for confirmation, and the presenter then receives selectedItem as it
            // is at that moment.
            case 4:
                StatusDialogs.showConfirmDialog(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        presenter.onItemDeleted(selectedItem);
                    }
                });
                return;
            // Clears the folded state so the full content shows, then sends a content-only refresh
            // to the header, the parent adapter or this adapter.
            case 5:
                commentOrGroup.setFolded(null);
                if (commentOrGroup == focusedStatus) {
                    insertItem(PAYLOAD_CONTENT);
                } else if (parentAdapter != null){
                    parentAdapter.updateItem(selectedItem, PAYLOAD_CONTENT);
                } else {
                    updateItem(selectedItem.getItem(), PAYLOAD_CONTENT);
                }
                return;
            // Translation toggle. When already translated it switches back, rebuilds cached
            // layouts and refreshes; the focused comment is refreshed in both the header and the
            // list, as the list update is not in an else branch. Otherwise a language is picked
            // first and the selection goes to presenter.onItemFavorited, with no local redraw
            // here.
            case 6:
                if (commentOrGroup.getTranslation().isTranslated()) {
                    commentOrGroup.getTranslation().setTranslated(false);
                    commentOrGroup.invalidateLayouts(showFullText);
                    if (commentOrGroup == focusedStatus) {
                        insertItem(PAYLOAD_CONTENT);
                    }
                    if (parentAdapter != null) {
                        parentAdapter.updateItem(selectedItem, PAYLOAD_CONTENT);
                    } else {
                        updateItem(selectedItem.getItem(), PAYLOAD_CONTENT);
                    }
                } else {
                    final Comment target = commentOrGroup;
                    StatusDialogs.showLanguagePicker(getContext(), new ResultCallback<String>() {
                        @Override
                        public void onResult(String data) {
                            target.getTranslation().setTargetLanguage(data);
                            presenter.onItemFavorited(selectedItem);
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Created on first use; the context must be an Activity or the cast throws ClassCastException.
     */
    private StyleHelper getShareHelper() {
        if (dialogHelper == null) {
            dialogHelper = StyleHelper.create((Activity) getContext());
        }
        return dialogHelper;
    }

    /**
     * When set, like and content refreshes for list rows go to that adapter instead of this one.
     */
    public void setParentAdapter(BaseListAdapter adapter) {
        this.parentAdapter = adapter;
    }

    public void setParentStatus(Status parentStatus) {
        this.parentStatus = parentStatus;
    }

    public void setDetailEnabled(boolean detailEnabled) {
        this.detailEnabled = detailEnabled;
    }

    /**
     * Also builds or rebinds the detail header, so setDetailEnabled(true) must come first.
     */
    public void setFocusedStatus(Comment focusedStatus) {
        this.focusedStatus = focusedStatus;
        setupDetailHeader();
    }

    public void setPresenter(StatusListContract2.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Rebinds the detail header at position 0 with one payload tag, redrawing just that part of
     * the focused comment; no row is added to the list.
     */
    public void insertItem(Object tag){
        if (detailHolder != null) {
            List<Object> payloads = new ArrayList<>();
            payloads.add(tag);
            detailHolder.bind(getContext(), focusedStatus, 0, payloads);
        }
    }

    /**
     * Builds the header row once; later calls only rebind it fully. At creation it clears folding,
     * floor rows and the reply summary on the focused comment, so the header renders the full
     * content with no floor block.
     */
    private void setupDetailHeader() {
        if (focusedStatus == null || !detailEnabled) {
            return;
        }

        if (detailHolder != null) {
            detailHolder.bind(getContext(), focusedStatus, 0);
            return;
        }

        // Inflated against the RecyclerView for its layout params but not attached; addHeader at
        // the end hands it to the base adapter.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comment, getRecyclerView(), false);
        focusedStatus.setFolded(null);
        detailHolder = new ItemHolder(view, showFullText, true,
                textStyle);
        // Re-applies the text view's own layout params, which makes that view request a fresh
        // layout.
        detailHolder.contentHolder.textHelper.getView().setLayoutParams(detailHolder.contentHolder.textHelper.getView().getLayoutParams());

        // With both cleared, bindThumbnails hides the floor block, so the header shows no floor
        // rows.
        focusedStatus.setTotalReplyCommentDesc(null);
        focusedStatus.setCommentFloors(null);
        detailHolder.bind(getContext(), focusedStatus, 0);
        detailHolder.leftSpacer.setVisibility(View.GONE);
        // Header clicks reuse handleClick with position -1, so like toggles take the focusedStatus
        // branch and redraw via insertItem.
        detailHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, -1, focusedStatus);
            }
        });

        // The status link row exists only in the header and is inflated from its stub once here.
        TextView moreView = (TextView) ((ViewStub) detailHolder.findView(R.id.stub_view_status)).inflate();
        ViewLayoutHelper.getInstance().applyMarginsWithStart(moreView, showFullText);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setParentStatus has been called; parentStatus is read at
                // click time, so it may be set after the header is built.
                if (parentStatus == null) {
                    return;
                }
                parentStatus.setDefective(true);
                StatusDetailActivity.launchWithComment(getContext(), null, parentStatus, false);
            }
        });

        addHeader(view);
    }

    @Override
    public int getItemViewType2(int position) {
        return getItemType(getItem(position));
    }

    /**
     * Resolves the view type. Example: a folded comment gives 3 when quoteEnabled is on and its
     * own getDataType() otherwise; a null item counts as a comment.
     */
    public int getItemType(Comment status) {
        if (status == null) {
            return VIEW_TYPE_COMMENT;
        }
        if (status.getFolded() != null && quoteEnabled) {
            return 3;
        }
        return status.getDataType();
    }

    /**
     * Each load-state holder created replaces loadStateView and is reported through
     * onHeaderLoaded. Comment rows take showFullText as compact mode and expanded as showAction.
     */
    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LIKE) {
            View view = inflate(R.layout.item_comment_like, parent);
            BackgroundHelper.getInstance().setPressedRipple(view);
            return new ClickViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOAD_STATE) {
            loadStateView = ContentContainer.createContainer(getContext());
            if (listener != null) {
                listener.onHeaderLoaded(loadStateView);
            }
            return loadStateView;
        } else if (viewType == 3) {
            return new PlaceholderHolder(inflate(R.layout.item_comment_folded, parent));
        }

        return new ItemHolder(inflate(R.layout.item_comment, parent),
                showFullText, expanded, textStyle);
    }

    /**
     * After the base binding, sets a comment row's separators from its neighbour: the last row
     * shows only the right spacer, a row followed by a load-state or likers row shows neither, and
     * any other shows the left spacer. Example: for comment, comment, load state, row 0 gets the
     * left spacer and row 1 none.
     */
    @Override
    public void bindItem(ClickViewHolder h, int position) {
        super.bindItem(h, position);

        int type = getItemViewType2(position);
        if (type == VIEW_TYPE_COMMENT) {
            ItemHolder holder = (ItemHolder)h;
            if (getLastItemPosition() == position) {
                holder.leftSpacer.setVisibility(View.GONE);
                holder.rightSpacer.setVisibility(View.VISIBLE);
            } else {
                int nextType = getItemViewType2(position + 1);
                if (nextType == VIEW_TYPE_LOAD_STATE || nextType == VIEW_TYPE_LIKE) {
                    holder.leftSpacer.setVisibility(View.GONE);
                    holder.rightSpacer.setVisibility(View.GONE);
                } else {
                    holder.leftSpacer.setVisibility(View.VISIBLE);
                    holder.rightSpacer.setVisibility(View.GONE);
                }
            }
        } else if (type == VIEW_TYPE_LOAD_STATE) {
            // The load-state row reports its current position on each bind.
            if (listener != null) {
                listener.onPositionChanged(position);
            }
        }
    }

    /**
     * Returns false, leaving long clicks unconsumed.
     */
    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    /**
     * Holder for view type 3: its height is forced to zero, so folded comments take no space, and
     * binding does nothing. The inflated view must already carry layout params for the constructor
     * to work.
     */
    public static class PlaceholderHolder extends ClickViewHolder<Object> {

        public PlaceholderHolder(View itemView) {
            super(itemView);
            itemView.getLayoutParams().height = 0;
        }

        @Override
        public void bind(Context context, Object item, int positions) {

        }
    }

    /**
     * Full comment row made of three parts: header (author, source text, like button), content
     * (text, single image, liked-by-author label) and floor rows. compactMode turns on the avatar
     * and the indented spacer; showAction shows the like button.
     */
    public static class ItemHolder extends ClickViewHolder<Provider> implements StatusItemHolder.HolderProvider {
        public StatusHeaderHolder headerHolder;
        public ContentHolder contentHolder;
        public ThumbnailHolder actionsHolder;
        public View leftSpacer;
        public View rightSpacer;
        public View rootView;
        boolean compactMode;

        public ItemHolder(View itemView, boolean compactMode, boolean showAction, ImageRequestManagerBuilder builder) {
            super(itemView);
            this.compactMode = compactMode;
            headerHolder = new StatusHeaderHolder(findView(R.id.status_header_layout), showAction, builder);
            contentHolder = new ContentHolder(itemView, compactMode, builder);
            actionsHolder = new ThumbnailHolder(itemView, compactMode);
            leftSpacer = findView(R.id.view_left_spacer);
            rightSpacer = findView(R.id.view_right_spacer);
            rootView = itemView;

            // Avatars are shown only in compact mode.
            if (!compactMode) {
                headerHolder.avatarView.setVisibility(View.GONE);
            }

            // The left spacer's start margin adds the indent only in compact mode; e.g. padding 16
            // and indent 40 give 56 compact and 16 otherwise.
            ViewLayoutHelper helper = ViewLayoutHelper.getInstance();
            ((ViewGroup.MarginLayoutParams)leftSpacer.getLayoutParams()).setMarginStart(compactMode ? helper.getPadding() + helper.getIndent() : helper.getPadding());
            // Registered click targets; their view ids are what handleClick dispatches on.
            bindClick(headerHolder.favoriteButton);
            bindClick(headerHolder.avatarView);
            bindClick(headerHolder.nameView);
            bindClick(headerHolder.contentView);
            bindClick(headerHolder.contentArea);
            bindLongClick(rootView);

            BackgroundHelper.getInstance().setThemeBackground(rootView);

            // The touch listener fields are already set here, because Java runs field initializers
            // before the constructor body. Touches on the action layout are forwarded to the
            // favorite button and consumed, so the whole layout presses that button; touches on
            // the content area are also fed to the root view but not consumed.
            headerHolder.actionLayout.setOnTouchListener(textTouchListener);
            headerHolder.contentArea.setOnTouchListener(quoteTouchListener);
            contentHolder.textHelper.attachTouchListener(this, itemView);
        }

        /**
         * Partial rebind driven by the first payload only, which must be an Integer; an empty list
         * throws, and tags other than the two payload constants change nothing.
         */
        @Override
        public void bind(Context context, Provider item, int position, List payloads) {
            switch ((Integer) payloads.get(0)) {
                case PAYLOAD_ACTIONS:
                {
                    headerHolder.bindActions(item.getItem());
                }
                break;
                case PAYLOAD_CONTENT:
                {
                    contentHolder.bindText(item.getItem());
                    contentHolder.bindImages(item.getItem());
                }
                break;
            }
        }

        /**
         * Full rebind of all three parts from the provider's comment.
         */
        @Override
        public void bind(Context context, Provider item, int position) {
            headerHolder.bindStatus(item.getItem(), compactMode);
            contentHolder.bindItem(item.getItem());
            actionsHolder.bindThumbnails(item.getItem());
        }

        @Override
        public StatusItemHolder getHolder() {
            return headerHolder;
        }


        private View.OnTouchListener quoteTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootView.onTouchEvent(event);
                return false;
            }
        };

        private View.OnTouchListener textTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                headerHolder.favoriteButton.onTouchEvent(event);
                return true;
            }
        };


        /**
         * Manages up to three floor rows under a comment, inflated from a stub on first need; the
         * third row serves either as the reply summary or as a third floor.
         */
        public class ThumbnailHolder {
            View contentLayout;
            TextLayoutWrapper firstTextHelper;
            TextLayoutWrapper secondTextHelper;
            TextLayoutWrapper thirdTextHelper;
            View rootView;
            boolean compact;

            public ThumbnailHolder(View view, boolean compact) {
                this.rootView = view;
                this.compact = compact;
            }

            /**
             * In text-view mode rows 1 and 2 get the text helper's touch handling instead of plain
             * clicks; row 3 always gets a plain click.
             */
            private void inflateThumbnails() {
                contentLayout = ((ViewStub) rootView.findViewById(R.id.stub_comment_floors)).inflate();
                TextLayoutView view1 = (TextLayoutView) contentLayout.findViewById(R.id.view_thumbnail_1);
                TextLayoutView view2 = (TextLayoutView) contentLayout.findViewById(R.id.view_thumbnail_2);
                TextLayoutView view3 = (TextLayoutView) contentLayout.findViewById(R.id.view_thumbnail_3);

                firstTextHelper = TextLayoutWrapper.wrap(view1);
                secondTextHelper = TextLayoutWrapper.wrap(view2);
                thirdTextHelper = TextLayoutWrapper.wrap(view3);

                BackgroundHelper.getInstance().setUnselectedBackground(firstTextHelper.getView());
                BackgroundHelper.getInstance().setUnselectedBackground(secondTextHelper.getView());
                BackgroundHelper.getInstance().setUnselectedBackground(thirdTextHelper.getView());

                ViewLayoutHelper.getInstance().applyMarginsWithStart(contentLayout, compact);
                if (firstTextHelper.isTextViewUsed()) {
                    firstTextHelper.attachTouchListener(ItemHolder.this, firstTextHelper.getView());
                    secondTextHelper.attachTouchListener(ItemHolder.this, secondTextHelper.getView());
                } else {
                    bindClick(firstTextHelper.getView());
                    bindClick(secondTextHelper.getView());
                }

                bindClick(thirdTextHelper.getView());
            }

            /**
             * Chooses rows from the floor list and the reply summary. Nothing shows when both are
             * absent; otherwise a present summary takes row 3 and at most two floors show, and
             * without it up to three floors show. Example: 5 floors plus a summary give floors 0
             * and 1 and the summary; 3 floors and no summary give floors 0, 1 and 2.
             */
            public void bindThumbnails(Comment status) {
                boolean noMoreThumbnails = status.getTotalReplyCommentDesc() == null;
                boolean empty = EmptyUtils.isEmpty(status.getCommentFloors());
                if (empty && noMoreThumbnails) {
                    // The block is hidden only if it was inflated; an uninflated stub stays empty.
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (contentLayout == null) {
                        inflateThumbnails();
                    }

                    contentLayout.setVisibility(View.VISIBLE);
                    if (!noMoreThumbnails) {
                        if (!thirdTextHelper.isTextViewUsed()) {
                            thirdTextHelper.getTextLayoutView().setTextLayout(status.getDisplayLayout(compact));
                        } else {
                            thirdTextHelper.getTextView().setText(status.getDisplayText());
                        }
                        thirdTextHelper.getView().setVisibility(View.VISIBLE);
                    } else {
                        thirdTextHelper.getView().setVisibility(View.GONE);
                    }

                    List<Comment> comments = status.getCommentFloors();
                    if (empty) {
                        firstTextHelper.getView().setVisibility(View.GONE);
                        secondTextHelper.getView().setVisibility(View.GONE);
                    } else {
                        if (comments.size() == 1) {
                            bindTextRow(firstTextHelper, comments.get(0));
                            firstTextHelper.getView().setVisibility(View.VISIBLE);
                            secondTextHelper.getView().setVisibility(View.GONE);
                        } else if (comments.size() == 2 || !noMoreThumbnails) {
                            bindTextRow(firstTextHelper, comments.get(0));
                            bindTextRow(secondTextHelper, comments.get(1));
                            firstTextHelper.getView().setVisibility(View.VISIBLE);
                            secondTextHelper.getView().setVisibility(View.VISIBLE);
                        } else {
                            bindTextRow(firstTextHelper, comments.get(0));
                            bindTextRow(secondTextHelper, comments.get(1));
                            bindTextRow(thirdTextHelper, comments.get(2));

                            firstTextHelper.getView().setVisibility(View.VISIBLE);
                            secondTextHelper.getView().setVisibility(View.VISIBLE);
                            thirdTextHelper.getView().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            /**
             * Folded floors show their folded text instead of the body; text-view mode builds
             * spans from the view's text size and its scaled size.
             */
            private void bindTextRow(TextLayoutWrapper textLayoutView, Comment content) {
                if (!textLayoutView.isTextViewUsed()) {
                    textLayoutView.getTextLayoutView().setTextLayout(content.hasFolded() ? content.getFolded().getLayout(true) : content.getBodyLayout(compact));
                } else {
                    textLayoutView.getTextView().setText(content.hasFolded() ? content.getFolded().getSpannableText() : content.getSpannableAt(textLayoutView.getTextView().getTextSize(), AppSettings.scaleFontSize(textLayoutView.getTextView().getTextSize())));
                }
            }
        }
    }

    /**
     * Author line of a comment row with an optional like button; the button is hidden when
     * showAction is false, and bindStatus then skips the like state too.
     */
    public static class StatusHeaderHolder extends StatusItemHolder {
        boolean showAction;
        View actionLayout; // R.id.status_action_layout
        View favoriteButton; // R.id.btn_favorite
        ImageView iconView; // R.id.btn_favorite_icon_imageview
        TextView countView; // R.id.btn_favorite_desc_textview

        public StatusHeaderHolder(View itemView, boolean showAction, ImageRequestManagerBuilder builder) {
            super(itemView, builder);
            this.showAction = showAction;
            actionLayout = itemView.findViewById(R.id.status_action_layout);
            favoriteButton = itemView.findViewById(R.id.btn_favorite);
            iconView = (ImageView) itemView.findViewById(R.id.btn_favorite_icon_imageview);
            countView = (TextView) itemView.findViewById(R.id.btn_favorite_desc_textview);
            nameView.setTypeface(Typeface.DEFAULT);
            nameView.setTextColor(ThemeManager.getInstance().getTextSecondaryColor());
            if (!showAction) {
                favoriteButton.setVisibility(View.GONE);
            }
        }


        /**
         * Overridden with an empty body; the avatar changes only in bindStatus.
         */
        @Override
        public void refreshAvatar() {

        }

        /**
         * Compact rows load the author's avatar; other rows set the placeholder on a view that
         * ItemHolder already hid.
         */
        public void bindStatus(Comment status, boolean compact) {
            contentView.setText(status.getSourceText());
            ChatUser userInfo = status.getUserInfo();

            if (userInfo != null) {
                ChatUser.bindNames(userInfo, nameView, subtitleView);

                if (compact) {
                    avatarView.setUrl(userInfo.getAvatarUrl());
                } else {
                    avatarView.setImageResource(R.drawable.ic_avatar_placeholder);
                }
                bindImages(userInfo);
            }

            if (showAction) {
                bindActions(status);
            }
        }

        /**
         * The like count stays INVISIBLE rather than GONE below one, so the layout keeps its
         * space; e.g. 0 likes hides the text, 1 shows it.
         */
        public void bindActions(Comment status) {
            favoriteButton.setContentDescription(ThemeResources.getSelectedText(status.isLiked()));
            iconView.setImageDrawable(ThemeResources.getSelectedIcon(status.isLiked()));
            countView.setText(status.getLikeCountText());
            countView.setVisibility(status.getLikeCounts() < 1 ? View.INVISIBLE : View.VISIBLE);
        }

    }

    /**
     * Body of a comment row: the text, a single image and a liked-by-author label, the latter two
     * inflated from stubs only when first needed. showDetails is the row's compact flag and
     * selects compact layouts and margins.
     */
    public static class ContentHolder {
        public TextLayoutWrapper textHelper;
        public DrawableTextView textView;
        public StatusSingleImageView imageView;
        View itemView;
        boolean showDetails;

        public ContentHolder(View itemView, boolean showDetails, ImageRequestManagerBuilder builder) {
            this.itemView = itemView;
            this.showDetails = showDetails;
            this.textStyle = builder;
            TextLayoutView tv = (TextLayoutView)itemView.findViewById(R.id.status_content_textview);
            // Wraps the existing TextLayoutView, with a factory for a plain TextView styled here
            // with the theme color, the text paint's size in pixels and extra line spacing;
            // isTextViewUsed decides which path the bind methods take.
            textHelper = new TextLayoutWrapper(new TextLayoutWrapper.TextLayoutSource() {
                @Override
                public TextView createTextView() {
                    TextView textView = new TextView(itemView.getContext());
                    textView.setTextColor(ThemeManager.getInstance().getHighlightColor());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewLayoutHelper.getInstance().getTextPaint(true).getTextSize());
                    textView.setLineSpacing(ViewLayoutHelper.getInstance().getSpacing(), 1.0f);
                    return textView;
                }

                @Override
                public TextLayoutView getTextLayoutView() {
                    return tv;
                }
            });

            ViewLayoutHelper.getInstance().applyMarginsWithStart(textHelper.getView(), showDetails);
        }

        public void inflateTextView() {
            textView = (DrawableTextView) ((ViewStub)itemView.findViewById(R.id.stub_liked_by_author)).inflate();
            ViewLayoutHelper.getInstance().applyMarginsWithStart(textView, showDetails);
            textView.setLeftDrawableSize((int) textView.getTextSize()); // 设置图标使用文本的尺寸
            textView.setCompoundDrawables(ThemeResources.getSelectedIcon(true), null, null, null);
        }

        ImageRequestManagerBuilder textStyle;

        private void inflateImage() {
            imageView = (StatusSingleImageView) ((ViewStub)itemView.findViewById(R.id.stub_single_image)).inflate();
            ViewLayoutHelper.getInstance().applyMarginsWithStart(imageView, showDetails);
            imageView.setImageBuilder(textStyle);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the image list that bindImages stored under tag key -1, so the gallery
                    // opens with the current comment's images.
                    ArrayList<ImageInfo> imageUrlList = (ArrayList<ImageInfo>) v.getTag(-1);
                    GalleryActivity.showImagesFrom(v.getContext(), imageView,imageUrlList);
                }
            });
        }

        /**
         * Folded comments show their folded text; otherwise the full content layout, or built
         * spans in text-view mode.
         */
        public void bindText(final Comment status) {
            if (!textHelper.isTextViewUsed()) {
                textHelper.getTextLayoutView().setTextLayout(status.hasFolded() ? status.getFolded().getLayout(false) : status.getContentLayout(showDetails));
            } else {
                textHelper.getTextView().setText(status.hasFolded() ? status.getFolded().getSpannableText() : status.buildSpanned(textHelper.getTextView().getTextSize(), false, true));
            }
        }

        /**
         * The liked-by-author label is inflated on first need and hidden again when a reused
         * holder binds a comment that does not qualify.
         */
        public void bindItem(final Comment item) {
            bindText(item);
            bindImages(item);

            if (item.isLikedByAuthor()) {
                if (textView == null) {
                    inflateTextView();
                }
                textView.setText(item.getTag());
                textView.setVisibility(View.VISIBLE);
            } else if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }

        /**
         * Fits the image view into the row's inner width. Bounds are reset only when the inner
         * width changed: max width is the inner width, max height 1.2 times it, and both minimums
         * half of it; e.g. width 1000 gives 1000 by 1200 max and 500 by 500 min. A calculated size
         * with a non-positive side falls back to wrap content.
         */
        private void bindImageSize(ImageInfo imageInfo) {
            int width = ViewLayoutHelper.getInstance().getInnerWidth();
            int min = (int) (0.5 * width);
            if (imageView.getMaxWidth() != width) {
                imageView.setMaxHeight((int) (1.2 * width));
                imageView.setMaxWidth(width);
                imageView.setMinimumWidth(min);
                imageView.setMinimumHeight(min);
            }

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int[] result = imageInfo.calculateSize(imageView.getMaxWidth(), imageView.getMaxHeight(), imageView.getMinimumWidth(), imageView.getMinimumHeight());
            if (result[0] > 0 && result[1] > 0) {
                params.width = result[0];
                params.height = result[1];
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            imageView.setLayoutParams(params);
        }

        /**
         * Shows only the first image of the list, and only for unfolded comments when settings
         * allow comment photos; otherwise an inflated image view is hidden.
         */
        public void bindImages(Comment status) {
            if (!status.hasFolded() && !EmptyUtils.isEmpty(status.getImageUrlList()) && AppSettings.canShowCommentPhoto()) {
                if (imageView == null) {
                    inflateImage();
                }

                bindImageSize(status.getImageUrlList().get(0));
                imageView.setTag(-1, status.getImageUrlList());
                imageView.setImageUrl(status.getImageUrlList().get(0));
                imageView.setVisibility(View.VISIBLE);
            } else if (imageView != null){
                imageView.setVisibility(View.GONE);
            }
        }

    }
}
