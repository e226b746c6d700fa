/*
 * Binds one ChatUser row: avatar, name, verification badge, follow subtitle and icon, source and
 * description. The mode decides whether the follow button and the source line appear, and the
 * payload bind redraws only the follow subtitle and icon.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.List;

public class StatusViewHolder extends ClickViewHolder<ChatUser> {
    TextView nameView;
    TextView textView;
    View badgeView;
    TextView sourceView;
    TextView subtitleView;
    AvatarImageView avatarView;
    ImageView iconView;
    View followView;
    int mode;
    public View dividerView;

    /**
     * Three cases: mutual follow, one-way follow, or not following; isMutual is read only when the
     * user is followed.
     */
    public static int getIconRes(ChatUser user) {
        return user.isFollowing() ? (user.isMutual() ? R.drawable.chat_lib_ic_mutual_follow : R.drawable.chat_lib_ic_follow) : R.drawable.chat_lib_ic_unfollow;
    }

    public StatusViewHolder(View v, int mode, boolean showAvatar, ImageRequestManagerBuilder builder) {
        super(v);

        this.mode = mode;
        nameView = (TextView) findView(R.id.name_tv);
        textView = (TextView) findView(R.id.text_tv);
        badgeView = findView(R.id.badge_view);
        sourceView = (TextView) findView(R.id.source_tv);
        subtitleView = (TextView) findView(R.id.subtitle_tv);
        iconView = (ImageView) findView(R.id.icon_iv);
        followView = findView(R.id.follow_view);
        avatarView = (AvatarImageView) findView(R.id.avatar_iv);
        avatarView.setImageBuilder(builder);
        dividerView = findView(R.id.divider_view);
        dividerView.setBackgroundColor(ThemeManager.getInstance().getHeaderColor());
        // Mode 2 hides the follow button; modes 0 and 2 show the source line in bind.
        if (mode == 2) {
            followView.setVisibility(View.GONE);
        }

        // Without an avatar, the divider starts after the half margin plus the content margin;
        // with one, the avatar size is added as well.
        if(!showAvatar) {
            avatarView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams)dividerView.getLayoutParams()).setMarginStart(DisplayUtils.resDpToPx(R.dimen.chat_lib_global_common_margin_half) + DisplayUtils.resDpToPx(R.dimen.chat_lib_global_content_margin));
        }else{
            ((ViewGroup.MarginLayoutParams)dividerView.getLayoutParams()).setMarginStart(DisplayUtils.resDpToPx(R.dimen.chat_lib_global_common_margin_half)
                    + DisplayUtils.resDpToPx(R.dimen.chat_lib_global_avatar_size)
                    + DisplayUtils.resDpToPx(R.dimen.chat_lib_global_content_margin));
        }
        // Avatar and follow button are registered for clicks; ProfileFeedFragment tells them apart
        // by view id.
        bindClick(avatarView);
        bindClick(followView);
    }

    @Override
    public void bind(Context context, ChatUser item, int position) {
        // Only a visible avatar is given a URL.
        if (avatarView.getVisibility() == View.VISIBLE) {
            avatarView.setUrl(item.getAvatarUrl());
        }


        nameView.setText(item.getName());

        // Verified type 0 hides the badge; any other value picks its icon.
        if (item.getVerifiedType() != 0) {
            badgeView.setBackgroundResource(ChatUser.getVerifiedIcon(item.getVerifiedType()));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        bindTitleAndIcon(item);
        // The source is bound before the description because the description's line limit reads
        // the source view's visibility: one line when the source shows, two otherwise.
        if (mode == 0 || mode == 2) {
            sourceView.setText(item.getSource());
            sourceView.setVisibility(View.VISIBLE);
        } else {
            sourceView.setVisibility(View.GONE);
        }
        if(EmptyUtils.isEmpty(item.getDescription())) {
            textView.setText(null);
            textView.setVisibility(View.GONE);

        }else{
            textView.setText(item.buildDescriptionText(textView));
            textView.setMaxLines(sourceView.getVisibility() == View.VISIBLE?1:2);
            textView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Partial rebind for payload updates, leaving avatar, name and description as they are.
     */
    @Override
    public void bind(Context context, ChatUser item, int position, List payloads) {
        bindTitleAndIcon(item);
    }


    public void bindTitleAndIcon(ChatUser item) {
        int c;
        // Followed users get the primary text colour and others the app bar colour; the icon is
        // tinted with the same colour as the subtitle.
        if (item.isFollowing()) {
            c = ThemeManager.getInstance().getTextPrimaryColor();
        } else {
            c = ThemeManager.getInstance().getAppBarColor();
        }
        subtitleView.setText(item.getSubtitle());
        subtitleView.setTextColor(c);
        iconView.setImageDrawable(DrawableTints.getColorTintedDrawable(getIconRes(item), c));
    }
}
