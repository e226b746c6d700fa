/*
 * Binds comment items into a three-part row: a reply header (ReplyViewHolder), the comment body
 * text, and a card (CommentCardHolder) that shows either the replied-to comment over its status or
 * the status alone. The message type from the MessageListArg passed at construction decides how
 * the reply header looks, and MediaViewOptions supplies the image settings shared by the image
 * views. Clickable views are registered with bindClick, and a shared touch listener lets text
 * views handle touches before passing them to their enclosing container.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.ShareImageView;

import java.util.List;

import unnamed.CommentLoader.MessageListArg;
import unnamed.CommentLoader.MessageType;
import android.support.v4.app.Fragment;

public class CommentAdapter extends BaseListAdapter<Comment> {

    private CommentLoader listener;
    private MessageListArg listenerHolder;
    private MediaViewOptions imageLoader;

    /**
     * The fragment supplies both the context and the activity for MediaViewOptions; the type in
     * listenerHolder is read each time a holder is created.
     */
    public CommentAdapter(Fragment fragment, List<Comment> list, MessageListArg listenerHolder) {
        super(fragment.getContext(), list);
        this.listenerHolder = listenerHolder;
        imageLoader = MediaViewOptions.create(fragment.getActivity());
    }

    /**
     * Both creation paths build the same holder, so viewType has no effect on the layout.
     */
    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(CommentLoader listener) {
        this.listener = listener;
    }

    public CommentAdapter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CommentAdapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false), listenerHolder.getType(), imageLoader);
    }

    public static class ItemViewHolder extends ClickViewHolder<Comment> implements StatusItemHolder.HolderProvider {
        public ReplyViewHolder replyHolder;
        public CommentCardHolder cardHolder;
        public View itemView;
        public TextView contentText;

        public ItemViewHolder(View itemView, MessageType commentGroupType, MediaViewOptions viewConfig) {
            super(itemView);

            // The font size is read once per holder, so a changed setting reaches only holders
            // created later; the card title uses it minus 2.
            float fontSize = AppSettings.getStatusPrimaryFontSize(true);

            replyHolder = new ReplyViewHolder(itemView.findViewById(R.id.reply_layout), commentGroupType, viewConfig.getImageOptions());
            cardHolder = new CommentCardHolder(itemView, fontSize, viewConfig.getImageOptions());

            this.itemView = itemView;

            contentText = (TextView) findView(R.id.content_text_view);
            contentText.setTextSize(fontSize);

            // The ids of these views, such as from_comment_layout and comment_card_layout, are the
            // ones CommentFragment.onItemClick dispatches on.
            bindClick(replyHolder.avatarView);
            bindClick(replyHolder.nameView);
            bindClick(replyHolder.contentView);
            bindClick(replyHolder.contentArea);
            bindClick(replyHolder.container);
            bindClick(contentText);
            bindClick(cardHolder.primaryHolder.root);
            bindClick(cardHolder.secondaryHolder.root);
            bindClick(cardHolder.container);

            // The card title views are included so that touches on them reach the card they sit
            // in.
            replyHolder.avatarView.setOnTouchListener(touchListener);
            replyHolder.nameView.setOnTouchListener(touchListener);
            replyHolder.contentView.setOnTouchListener(touchListener);
            replyHolder.contentArea.setOnTouchListener(touchListener);
            contentText.setOnTouchListener(touchListener);
            cardHolder.titleText.setOnTouchListener(touchListener);
            cardHolder.primaryHolder.titleText.setOnTouchListener(touchListener);
            cardHolder.secondaryHolder.titleText.setOnTouchListener(touchListener);

            BackgroundHelper.getInstance().setThemeBackground(itemView);
        }

        @Override
        public void bind(final Context context, final Comment item, int position) {
            replyHolder.bind(context, item);
            contentText.setText(item.getSpannableFor(contentText));
            cardHolder.bind(context, item);
        }

        @Override
        public StatusItemHolder getHolder() {
            return replyHolder;
        }

        // Text views get the first chance to handle the touch; otherwise it is passed on to their container
        private View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Picks where to forward the touch: a primary title goes to the include layout
                // stored in its tag, the card title goes to the card container, and anything else
                // goes to the whole row.
                int id = v.getId();
                View referenceView;
                if (id == R.id.primary_title_text_view) {
                    referenceView = (View) v.getTag();

                } else if (id == R.id.title_text_view) {
                    referenceView = cardHolder.container;

                } else {
                    referenceView = itemView;
                }

                // Views other than the three text views always forward the event and return false,
                // so their own handling still runs.
                if (id != R.id.content_text_view && id != R.id.title_text_view && id != R.id.primary_title_text_view) {
                    referenceView.onTouchEvent(event);
                    return false;
                }

                // Text views first offer the event to TouchHelper; if it is not consumed, the
                // container gets it and false lets the view handle it too, while true stops it at
                // TouchHelper.
                if (!TouchHelper.getEnabledInstance().onTouch(v, event)) {
                    referenceView.onTouchEvent(event);
                    return false;
                }

                return true;
            }
        };
    }

    /**
     * Reply header row of an item; its constructor sets up the from line once per holder,
     * according to the message type.
     */
    public static class ReplyViewHolder extends StatusItemHolder {

        public View container;
        public TextView nameText;
        public ImageView avatarImage;

        public ReplyViewHolder(View view, MessageType commentGroupType, ImageRequestManagerBuilder builder) {
            super(view, builder);

            container = view.findViewById(R.id.from_comment_layout);
            nameText = (TextView) container.findViewById(R.id.from_name_text);
            avatarImage = (ImageView) container.findViewById(R.id.from_avatar_image_view);

            // LIKE_TO_ME hides the from line, COMMENT_BY_ME shows a fixed label and reply icon,
            // and every other type leaves it visible with the layout's own contents.
            switch (commentGroupType) {
                case LIKE_TO_ME:
                    container.setVisibility(View.GONE);
                    break;

                case COMMENT_BY_ME:
                    nameText.setText(R.string.my_comment);
                    avatarImage.setImageResource(R.drawable.ic_action_reply_white);
                    container.setVisibility(View.VISIBLE);
                    break;

                default:
                    container.setVisibility(View.VISIBLE);
            }
        }

        /**
         * When the item has no user, only the content text is updated; names, avatar and images
         * keep whatever the holder last showed.
         */
        public void bind(final Context context, final Comment item) {
            contentView.setText(item.getSourceText());
            final ChatUser user = item.getUserInfo();
            if (user != null) {
                ChatUser.bindNames(user, nameView, subtitleView);

                // The avatar setting is read on every bind, so toggling it takes effect on the
                // next bind without creating new holders.
                if (AppSettings.isShowCommentAvatar()) {
                    avatarView.setUrl(user.getAvatarUrl());
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setVisibility(View.GONE);
                }
                bindImages(user);
            }
        }
    }

    /**
     * Card below the comment: the container with primaryHolder shows a replied-to comment over its
     * status, and secondaryHolder shows the status alone; bind makes exactly one of them visible.
     */
    public static class CommentCardHolder {
        public View container;
        public StatusViewHolder primaryHolder;
        public StatusViewHolder secondaryHolder;
        public TextView titleText;

        public CommentCardHolder(View layout, float fontSize, ImageRequestManagerBuilder optionsBuilder ) {
            container = layout.findViewById(R.id.comment_card_layout);
            primaryHolder = new StatusViewHolder(container.findViewById(R.id.primary_include_layout), optionsBuilder);
            secondaryHolder = new StatusViewHolder(layout.findViewById(R.id.secondary_include_layout), optionsBuilder);
            titleText = (TextView) layout.findViewById(R.id.title_text_view);
            // The card title is 2 units smaller than the body; for example, 16 becomes 14.
            titleText.setTextSize(fontSize - 2);

            BackgroundHelper.getInstance().setAccentBackground(container);
            // Transparent mode uses the ink color, and any other mode uses the tab indicator
            // color.
            primaryHolder.root.setBackgroundColor(ThemeManager.getInstance().isTransparentMode() ? ThemeManager.getInstance().getInkColor() : ThemeManager.getInstance().getTabIndicatorColor());

            int spacing = DisplayUtils.resDpToPx(R.dimen.card_view_space);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) secondaryHolder.root.getLayoutParams();
            // Sets the left, right and bottom margins from card_view_space, with the bottom halved
            // by integer division: 9 px gives 9, 0, 9, 4.
            params.setMargins(spacing, 0, spacing, spacing / 2);
            BackgroundHelper.getInstance().setAccentBackground(secondaryHolder.root);
        }

        public void bind(final Context context, final Comment item) {
            // A reply comment selects the replied-to card, with its spanned text sized to the
            // title view; otherwise the plain status card is shown.
            if (item.getReplyComment() != null) {
                secondaryHolder.root.setVisibility(View.GONE);

                container.setVisibility(View.VISIBLE);
                titleText.setText(item.getReplyComment().getSpanned(titleText.getTextSize(), true));
                primaryHolder.bind(item);

            } else {
                secondaryHolder.root.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                secondaryHolder.bind(item);
            }
        }
    }

    /**
     * One status preview: a thumbnail, the title text and a secondary line.
     */
    public static class StatusViewHolder {

        public View root;
        public ShareImageView image;
        public TextView titleText;
        public TextView timeText;

        public StatusViewHolder(View layout, ImageRequestManagerBuilder optionsBuilder) {
            root = layout;

            image = (ShareImageView) layout.findViewById(R.id.card_image_view);
            image.setAutoSize(true);
            image.setImageBuilder(optionsBuilder);
            image.setDefaultImageResId(R.drawable.fallback);

            titleText = (TextView) layout.findViewById(R.id.primary_title_text_view);
            // The layout tag lets the touch listener forward touches on this title to its whole
            // preview.
            titleText.setTag(layout);

            timeText = (TextView) layout.findViewById(R.id.timestamp_text_view);
        }

        public void bind(final Comment item) {
            image.setUrl(item.getThumbnailUrl());

            // The status and its user must be non-null here, since neither is checked.
            final Status status = item.getStatus();
            // The timestamp view receives the author's name.
            timeText.setText(status.getUserInfo().getName());
            titleText.setText(status.buildSpanned(titleText.getTextSize(), false, false));
        }
    }
}
