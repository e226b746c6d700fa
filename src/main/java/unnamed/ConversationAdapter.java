/*
 * Binds each StatusItem of the conversation list into a row. The adapter reads the avatar corner
 * style once and builds one image request builder tied to the fragment, then hands both to every
 * ViewHolder it creates. The holder's bind fills the avatar, name, time, preview text and unread
 * badge from the item's detail and message. Both holder-creation overrides go through
 * createItemHolder, so every row uses the same layout. pauseLoading and release pause and resume
 * the builder's request manager when it exists.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.image.AvatarImageView;
import com.dalsaza.share.ui.widget.image.ShareImageView;
import android.support.v4.app.Fragment;

public class ConversationAdapter extends BaseListAdapter<StatusItem> {

    /**
     * Shared by every holder, so pausing or resuming its manager affects the avatar loads of all
     * rows at once.
     */
    private ImageRequestManagerBuilder imageBuilder;

    /**
     * Read from settings only in the constructor, so rows built later keep this style until a new
     * adapter is created.
     */
    private ThemeManager.CornerStyle cornerStyle;

    public ConversationAdapter(Fragment fragment) {
        super(fragment.getContext());
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
        cornerStyle = AppSettings.getAvatarStyle();
    }

    /**
     * Pauses the avatar loads while the list is not shown.
     */
    public void pauseLoading() {
        // getManager can return null, so the call is skipped in that case instead of failing.
        if (imageBuilder.getManager() != null) {
            imageBuilder.getManager().pauseRequests();
        }
    }

    /**
     * Lets paused avatar loads go on.
     */
    public void release() {
        if (imageBuilder.getManager() != null) {
            imageBuilder.getManager().resumeRequests();
        }
    }

    /**
     * Both holder factory overrides below delegate here, so a layout or constructor change only
     * needs to be made once.
     */
    public ConversationAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ConversationAdapter.ViewHolder(inflate(R.layout.item_conversation, parent), cornerStyle, imageBuilder);
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class ViewHolder extends ClickViewHolder<StatusItem> {

        ThemeManager.CornerStyle cornerStyle;
        View rootView;
        ShareImageView userAvatar;
        ShareImageView groupAvatar;
        TextView nameView;
        View nameIcon;
        TextView timeView;
        TextView contentView;
        TextView countView;
        View quietView;

        public ViewHolder(View itemView, ThemeManager.CornerStyle cornerStyle, ImageRequestManagerBuilder builder) {
            super(itemView);

            this.cornerStyle = cornerStyle;
            rootView = itemView;

            userAvatar = (ShareImageView) findView(R.id.user_icon);
            userAvatar.setImageBuilder(builder);
            groupAvatar = (ShareImageView) findView(R.id.group_icon);
            // The group avatar's default image is chosen from the avatar style read from
            // AppSettings at this point, not from the cornerStyle passed in.
            groupAvatar.setDefaultImageResId(AvatarImageView.getDefaultImageResId(AppSettings.getAvatarStyle()));
            groupAvatar.setImageBuilder(builder);
            nameView = (TextView) findView(R.id.message_nickname);
            nameIcon = findView(R.id.message_nickname_ic);
            timeView = (TextView) findView(R.id.message_time);
            contentView = (TextView) findView(R.id.message_content);
            countView = (TextView) findView(R.id.message_count);
            quietView = findView(R.id.message_quiet);
            // Both badges use the theme badge color. The count badge is rounded with the image
            // corner size and the quiet marker with the circle size.
            countView.setBackground(ShapeDrawables.getInstance().createRoundedDrawable(ThemeManager.getInstance().getBadgeColor(), ResourceUtils.getDimension(R.dimen.default_img_corner_size)));
            countView.setTextColor(ThemeManager.getInstance().getBadgeTextColor());
            quietView.setBackground(ShapeDrawables.getInstance().createRoundedDrawable(ThemeManager.getInstance().getBadgeColor(), ResourceUtils.getDimension(R.dimen.default_circle_size)));

            // Clicks on these views reach the item click listener with the clicked view, whose id
            // lets the fragment tell the avatar apart from the rest of the row.
            bindClick(userAvatar);
            bindClick(nameView);
            bindClick(timeView);
            bindClick(contentView);

            bindClick(rootView);
            // Name, content and time also forward their touches to the row view, so the row reacts
            // as if it had been touched directly.
            nameView.setOnTouchListener(touchListener);
            contentView.setOnTouchListener(touchListener);
            timeView.setOnTouchListener(touchListener);

            BackgroundHelper.getInstance().setSolidBackground(rootView);
        }

        // passes touches on to the item view; the content view may consume them for highlighted text
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch that TouchHelper consumes on the content view returns true and
                // stops there; it is not forwarded to the row. Every other touch is forwarded and
                // returns false, so the touched view still runs its own click handling.
                final int id = v.getId();
                if (id == R.id.message_content) {
                    if (!TouchHelper.getEnabledInstance().onTouch(v, event)) {
                        rootView.onTouchEvent(event);
                    } else {
                        return true;
                    }
                } else {
                    rootView.onTouchEvent(event);
                }

                return false;
            }
        };

        @Override
        public void bind(Context context, StatusItem model, int position) {
            // The detail carries the contact or group data, and the message carries the sender
            // member and the text used for the time view.
            final DirectMessageUser dm = model.getDetail();
            final ChatMessage rdm = model.getMessage();

            boolean isGroup = dm.isGroup();  // isGroup message

            // Groups use the group avatar view. With a non-square style it shows the group avatar
            // URL, with the square style the plain avatar URL. The verified icon is always cleared
            // for groups.
            if (isGroup) {
                groupAvatar.setUrl((cornerStyle != ThemeManager.CornerStyle.SQUARE ? dm.getGroupAvatar() : dm.getAvatarUrl()));
                groupAvatar.setVisibility(View.VISIBLE);
                userAvatar.setVisibility(View.GONE);

                nameView.setCompoundDrawablesRelative(null, null, null, null);
            } else {
                // Uses the sender member's avatar only when the detail says so and the message
                // actually has a sender member; otherwise it falls back to the detail's own
                // avatar.
                if (dm.hasSenderAvatar() && rdm.getSenderMember() != null) {
                    userAvatar.setUrl(rdm.getSenderMember().getAvatarUrl());
                } else {
                    userAvatar.setUrl(dm.getAvatarUrl());
                }

                userAvatar.setVisibility(View.VISIBLE);
                groupAvatar.setVisibility(View.GONE);

                // setCompoundDrawablesRelative draws the drawable with its current bounds, so the
                // bounds are set to its minimum size first; without them the icon would not show.
                if (dm.getVerifiedType() != 0) {
                    Drawable drawable = ResourceUtils.getDrawable(ChatUser.getVerifiedIcon(dm.getVerifiedType()));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawablesRelative(null, null, drawable, null);
                } else {
                    nameView.setCompoundDrawablesRelative(null, null, null, null);
                }
            }

            nameIcon.setVisibility(dm.showNameIcon() ? View.VISIBLE : View.GONE);
            // A non-empty remark name takes priority over the contact's own name.
            if (!EmptyUtils.isEmpty(dm.getRemarkName())) {
                nameView.setText(dm.getRemarkName());
            } else {
                nameView.setText(dm.getName());
            }
            timeView.setText(rdm.getPlainText(false));
            contentView.setText(model.getDisplaySpannable());

            // The item's type is used as the unread count. Groups never show the number: the count
            // badge stays INVISIBLE so it keeps its space, and the quiet marker shows only when
            // the remind setting is 1. For a single chat with type 3, the badge reads "3". Zero or
            // below hides both badges.
            if (model.getType() > 0) {
                if (dm.isGroup()) {
                    countView.setVisibility(View.INVISIBLE);
                    quietView.setVisibility(dm.getRemindSetting() == 1 ? View.VISIBLE : View.GONE);
                } else {
                    countView.setText(String.valueOf(model.getType()));
                    countView.setVisibility(View.VISIBLE);
                    quietView.setVisibility(View.GONE);
                }
            } else {
                countView.setVisibility(View.INVISIBLE);
                quietView.setVisibility(View.GONE);
            }
        }
    }
}
