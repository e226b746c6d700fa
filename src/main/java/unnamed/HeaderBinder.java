/*
 * Adapter for a list of statuses drawn as comment-style rows, with three row kinds chosen per
 * item: a section title row, a zero-height spacer row for folded items, and a full status row.
 * getItemType returns a layout id that also serves as the view type, and createItemViewHolder
 * builds the matching holder. bindItem then sets each status row's repost bar and divider from its
 * position and the type of the next row. StatusViewHolder uses StatusTextHolder to show either a
 * prebuilt text Layout or a fallback TextView. The avatar and spacer flags are read from
 * AppSettings once, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.TextLayoutView;

import java.util.List;

public class HeaderBinder extends BaseListAdapter<Status> {

    /**
     * Picks the label of title rows. It is read only when a title holder is created, so title rows
     * that already exist keep their old label after it changes.
     */
    private boolean showLabel;
    private ImageRequestManagerBuilder displayConfig;
    /**
     * Passed to every status holder, where it controls the avatar, the text margins and the repost
     * bar indent.
     */
    private boolean showAvatars;
    /**
     * When true, folded statuses become spacer rows instead of status rows.
     */
    private boolean showRepostBadges;

    public HeaderBinder(Context context, ImageRequestManagerBuilder displayConfig, List<Status> items) {
        super(context, items);
        this.displayConfig = displayConfig;
        this.showAvatars = AppSettings.isShowCommentAvatar();
        this.showRepostBadges = AppSettings.isBlackHideType2();
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    @Override
    public int getItemViewType2(int position) {
        return getItemType(getItem(position));
    }

    /**
     * Layout resource ids double as view types. The trends check comes first, so a folded trends
     * item is still a title row. Example: a folded status gives item_timeline_comment when
     * showRepostBadges is false and the spacer layout when it is true. A null item falls back to
     * the status row.
     */
    public int getItemType(Status status) {
        if (status == null) {
            return R.layout.item_timeline_comment;
        } else {
            if (Status.TYPE_TRENDS == status.getDataType()) {
                return R.layout.item_status_detail_comment_title;
            } else if (status.hasFolded() && showRepostBadges) {
                return R.layout.item_timeline_repost_spacer;
            }
            return R.layout.item_timeline_comment;
        }
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup root, int type) {
        if (type == R.layout.item_status_detail_comment_title) {
            ClickViewHolder<Status> simple = new ClickViewHolder<>(inflate(R.layout.item_status_detail_comment_title, root));
            BackgroundHelper.getInstance().setPressedRipple(simple.itemView);
            TextView textView = (TextView) simple.findView(R.id.tv_item_status_detail_like);
            // The label is chosen from showLabel at creation time: status_detail_reply when it is
            // true, status_detail_repost otherwise.
            textView.setText(showLabel ? R.string.status_detail_reply : R.string.status_detail_repost);
            return simple;
        } else if (type == R.layout.item_timeline_repost_spacer) {
            return new SpacerViewHolder(inflate(R.layout.item_timeline_repost_spacer, root));
        } else {
            return new StatusViewHolder(inflate(R.layout.item_timeline_comment, root), showAvatars, displayConfig);
        }
    }

    @Override
    public void bindItem(ClickViewHolder holder, int position) {
        super.bindItem(holder, position);
        // Only status rows have a repost bar and a divider, and this check guarantees the cast to
        // StatusViewHolder below.
        if (getItemViewType2(position) == R.layout.item_timeline_comment) {
            StatusViewHolder item = (StatusViewHolder) holder;
            // The last row hides the bar and shows the divider, a row followed by a title hides
            // both, and any other row shows only the bar. Example: for rows [status, title,
            // status], row 0 hides both and row 2 shows only the divider.
            if (getLastItemPosition() == position) {
                item.repostBar.setVisibility(View.GONE);
                item.repostDivider.setVisibility(View.VISIBLE);
            } else if (getItemViewType2(position + 1) == R.layout.item_status_detail_comment_title) {
                item.repostBar.setVisibility(View.GONE);
                item.repostDivider.setVisibility(View.GONE);
            } else {
                item.repostBar.setVisibility(View.VISIBLE);
                item.repostDivider.setVisibility(View.GONE);
            }
        }
    }

    public static class SpacerViewHolder extends ClickViewHolder<Object> {

        public SpacerViewHolder(View rootView) {
            super(rootView);
            // The height is forced to zero so folded items stay in the data but take no space on
            // screen.
            rootView.getLayoutParams().height = 0;
        }

        @Override
        public void bind(Context context, Object bean, int position) {

        }
    }


    /**
     * Holds the content text wrapper and the separate count line. Both receive start margins from
     * ViewLayoutHelper according to compact, which is the avatar flag.
     */
    public static class StatusTextHolder {
        private boolean compact;
        public TextView textView;
        public TextLayoutWrapper textLayout;

        public StatusTextHolder(final View root, boolean compact) {
            this.compact = compact;
            final TextLayoutView layout = (TextLayoutView) root.findViewById(R.id.layout_text);
            this.textView = (TextView) root.findViewById(R.id.tv_item_timeline_comment_content);
            // Text views created on demand take the highlight color, plus the size (in pixels) and
            // line spacing of ViewLayoutHelper' text paint.
            this.textLayout = new TextLayoutWrapper(new TextLayoutWrapper.TextLayoutSource() {
                @Override
                public TextView createTextView() {
                    TextView tv = new TextView(root.getContext());
                    tv.setTextColor(ThemeManager.getInstance().getHighlightColor());
                    tv.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            ViewLayoutHelper.getInstance().getTextPaint(true).getTextSize()
                    );
                    tv.setLineSpacing(ViewLayoutHelper.getInstance().getSpacing(), 1.0f);
                    return tv;
                }

                @Override
                public TextLayoutView getTextLayoutView() {
                    return layout;
                }
            });

            // The same compact flag that chose the text layout also sets both margins, so the text
            // and the count line stay aligned.
            ViewLayoutHelper.getInstance().applyMarginsWithStart(this.textLayout.getView(), compact);
            ViewLayoutHelper.getInstance().applyMarginsWithStart(this.textView, compact);
        }
    }

    public static class StatusViewHolder extends ClickViewHolder<Status> implements StatusItemHolder.HolderProvider {

        /**
         * Chooses between the loaded avatar and the placeholder, selects the matching static text
         * layout, and sets how far the repost bar is indented.
         */
        private boolean showAvatar;

        public StatusItemHolder toolbar;
        public StatusTextHolder textHolder;
        public View repostBar;
        public View repostDivider;
        public View rootView;

        public StatusViewHolder(View root, boolean showAvatar, ImageRequestManagerBuilder displayConfig) {
            super(root);
            this.showAvatar = showAvatar;
            // toolbar wraps the name, subtitle, avatar and content views found inside the activity
            // body view.
            toolbar = new StatusItemHolder(findView(R.id.tv_item_timeline_comment_activity_body), displayConfig);
            textHolder = new StatusTextHolder(root, showAvatar);
            repostBar = findView(R.id.ll_item_timeline_comment_repost_bar);
            repostDivider = findView(2131296486);
            rootView = root;
            toolbar.nameView.setTypeface(Typeface.DEFAULT);
            toolbar.nameView.setTextColor(ThemeManager.getInstance().getTextSecondaryColor());

            if (!showAvatar) {
                toolbar.avatarView.setVisibility(View.GONE);
            }
            ViewLayoutHelper layout = ViewLayoutHelper.getInstance();
            // The bar's start margin is padding alone without avatars and padding plus indent with
            // them. Example: padding 16 and indent 40 give 56 with avatars and 16 without.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) repostBar.getLayoutParams();
            p.setMarginStart(showAvatar
                    ? layout.getPadding() + layout.getIndent() : layout.getPadding());

            // All of these route through ClickViewHolder's click handling. The fragment then tells
            // them apart by view id.
            bindClick(toolbar.avatarView);
            bindClick(toolbar.nameView);
            bindClick(toolbar.contentView);
            bindClick(toolbar.contentArea);
            bindClick(rootView);

            BackgroundHelper.getInstance().setThemeBackground(rootView);

            // touchListener is a field initializer, so it is already set when this constructor
            // body runs.
            toolbar.contentArea.setOnTouchListener(touchListener);
            textHolder.textLayout.attachTouchListener(this, itemView);
        }

        // forwards touches on the content area to the item root so its pressed state follows
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootView.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the content area still handles
                // it after the root has seen it.
                return false;
            }
        };

        @Override
        public StatusItemHolder getHolder() {
            return toolbar;
        }

        @Override
        public void bind(Context context, Status status, int position) {
            toolbar.contentView.setText(status.getSummarySpanned());

            ChatUser user = status.getUserInfo();
            // Without a user, the name, avatar and image views keep whatever was last bound to
            // this holder.
            if(user != null) {
                ChatUser.bindNames(user, toolbar.nameView, toolbar.subtitleView);
                if (showAvatar) {
                    toolbar.avatarView.setUrl(user.getAvatarUrl());
                } else {
                    // With avatars off, a fixed placeholder drawable is shown and no URL is
                    // loaded.
                    toolbar.avatarView.setImageResource(R.drawable.ic_head_48px);
                }
                toolbar.bindImages(user);
            }

            bindText(context, this, status);
        }

        /**
         * Uses the static Layout path unless the wrapper has switched to its real TextView. In
         * either path a folded status shows its folded text instead of its own.
         */
        public void bindText(Context context, StatusViewHolder holder, final Status status) {
            TextLayoutWrapper tl = holder.textHolder.textLayout;
            if (!tl.isTextViewUsed()) {
                Layout layout = status.hasFolded() ? status.getFolded().getLayout(false) :
                        status.getStaticLayoutForFlag(showAvatar, true);
                holder.textHolder.textLayout.getTextLayoutView().setTextLayout(layout);
            } else {
                CharSequence spanned = status.hasFolded() ? status.getFolded().getSpannableText() :
                        status.buildSpanned(holder.textHolder.textLayout.getTextView().getTextSize(), false, true);
                holder.textHolder.textLayout.getTextView().setText(spanned);
            }

            // The count line appears only when the repost count is above zero, and its text is
            // formatted from getCommentsText().
            if (status.getRepostsCount() > 0) {
                holder.textHolder.textView.setText(ResourceUtils.formatString(
                        R.string.status_detail_activity_like, new Object[]{status.getCommentsText()}));
                holder.textHolder.textView.setVisibility(View.VISIBLE);
            } else {
                holder.textHolder.textView.setVisibility(View.GONE);
            }
        }
    }
}
