/*
 * Holds the views of one status list row and fills them from a Status and its ChatUser. The
 * constructor looks up the child views, gives the image views the shared request builder and
 * applies size, colour and typeface from the helper, theme and settings singletons. setMode can
 * then swap the media area for a read-count card. bindStatus fills the text, the optional count
 * and, when there is a user, the names, avatar, badge and up to two pictures, while the static
 * helpers route taps to a profile.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.image.AvatarImageView;
import com.dalsaza.share.ui.widget.image.ShareImageView;

public class StatusItemHolder {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_BROWSE = 1;

    public View itemView;
    public View contentArea;
    public AvatarImageView avatarView;
    public TextView nameView;
    public TextView subtitleView;
    public TextView contentView;
    public ImageView badgeView;
    public ShareImageView firstImageView;
    public ShareImageView secondImageView;
    /**
     * Starts at 0, which is MODE_DEFAULT, so the constructor's setMode(MODE_DEFAULT) returns at
     * once and leaves the layout's own media area.
     */
    private int mode;

    /**
     * Set only once browse mode has been entered; bindStatus tests it for null to decide whether a
     * read count is shown.
     */
    public View extraView;
    public TextView extraCountText;
    public TextView extraLabelText;

    public StatusItemHolder(View itemView, ImageRequestManagerBuilder imageRequestManagerBuilder) {
        this(itemView, MODE_DEFAULT, imageRequestManagerBuilder);
    }

    public StatusItemHolder(View itemView, int mode, ImageRequestManagerBuilder imageRequestManagerBuilder) {
        this.itemView = itemView;
        contentArea = itemView.findViewById(R.id.content_area);
        avatarView = (AvatarImageView) itemView.findViewById(R.id.avatar_view);
        avatarView.setImageBuilder(imageRequestManagerBuilder);
        nameView = (TextView) itemView.findViewById(R.id.name_view);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle_view);
        contentView = (TextView) itemView.findViewById(R.id.content_view);
        badgeView = (ImageView) itemView.findViewById(R.id.badge_view);
        firstImageView = (ShareImageView) itemView.findViewById(R.id.first_image_view);
        firstImageView.setImageBuilder(imageRequestManagerBuilder);
        secondImageView = (ShareImageView) itemView.findViewById(R.id.second_image_view);
        secondImageView.setImageBuilder(imageRequestManagerBuilder);
        // Sizes are passed as raw pixels, the unit in which the helper's clamped dimension is
        // applied.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewLayoutHelper.getInstance().getClampedSize(R.dimen.status_item_name));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewLayoutHelper.getInstance().getClampedSize(R.dimen.status_item_subtitle));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewLayoutHelper.getInstance().getClampedSize(R.dimen.status_item_content));
        nameView.setTextColor(ThemeManager.getInstance().getTextColor());
        nameView.setTypeface(AppSettings.isStatusNameBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        setMode(mode);
    }

    public void setMode(int mode) {
        // An equal mode returns early, so the browse card is never inflated twice into the same
        // container.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (mode == MODE_BROWSE) {
            FrameLayout mediaContainer = (FrameLayout) itemView.findViewById(R.id.media_container);
            // The container is emptied first so the browse card replaces the media views the row
            // layout put there; inflate does not attach it, and addView adds it once.
            mediaContainer.removeAllViews();
            extraView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.browse_card_right, mediaContainer, false);
            extraCountText = (TextView) extraView.findViewById(R.id.reads_count_text);
            extraLabelText = (TextView) extraView.findViewById(R.id.reads_label_text);
            mediaContainer.addView(extraView);
        }
    }

    public void bindStatus(Context context, Status status, boolean loadUserImage) {
        contentView.setText(status.getSummarySpanned());
        if (extraView != null) {
            updateExtraCount(status.getReadsCount());
        }
        // Without user info only the text and count change; names, avatar, badge and pictures keep
        // what the previous binding left.
        ChatUser userConverter = status.getUserInfo();
        if (userConverter != null) {
            ChatUser.bindNames(userConverter, nameView, subtitleView);
            // The avatar has three outcomes: the user's picture, an empty avatar that still takes
            // its space, or no avatar at all.
            if (AppSettings.isShowStatusAvatar()) {
                avatarView.setPreload(loadUserImage);
                avatarView.setUrl(userConverter.getAvatarUrl());
                avatarView.setVisibility(View.VISIBLE);
            } else if (AppSettings.isShowStatusSpace()) {
                avatarView.setUrl(null);
                avatarView.setVisibility(View.VISIBLE);
            } else {
                avatarView.setVisibility(View.GONE);
            }

            bindImages(userConverter);
        }
    }

    public void updateExtraCount(int count) {
        extraCountText.setText(NumberUtils.formatCount(count));
        extraLabelText.setText(R.string.cluster_reads_label);
    }

    public void bindImages(ChatUser userConverter) {
        // Any nonzero verified type shows its icon; zero hides the badge.
        if (userConverter.getVerifiedType() != 0) {
            badgeView.setImageResource(ChatUser.getVerifiedIcon(userConverter.getVerifiedType()));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        // A picture list that is empty hides both images, one URL shows only the first, and two or
        // more show the first two and ignore the rest.
        if (!EmptyUtils.isEmpty(userConverter.getPicUrls())) {
            firstImageView.setUrl(userConverter.getPicUrls().get(0));
            firstImageView.setVisibility(View.VISIBLE);
            if (userConverter.getPicUrls().size() >= 2) {
                secondImageView.setUrl(userConverter.getPicUrls().get(1));
                secondImageView.setVisibility(View.VISIBLE);
            } else {
                secondImageView.setVisibility(View.GONE);
            }
        } else {
            firstImageView.setVisibility(View.GONE);
            secondImageView.setVisibility(View.GONE);
        }
    }

    public void refreshAvatar() {
        if (AppSettings.isShowStatusAvatar()) {
            avatarView.setPreload(false);
            // Reassigns the current URL after turning preload off, so the avatar loads again under
            // the non-preload setting.
            avatarView.setUrl(avatarView.getUrl());
        }
    }

    /**
     * Only taps on the avatar or the name count as profile clicks.
     */
    public static boolean isClickableId(int id) {
        return id == R.id.avatar_view || id == R.id.name_view;
    }

    public static boolean openProfile(Context context,
                                      BaseListAdapter baseRecyclerAdapter,
                                      View view,
                                      int position,
                                      ChatUser userConverter) {
        // A tapped ImageView is used as the transition view as is; for other taps the avatar of
        // the row at position is looked up through the adapter, and null is passed when there is
        // no adapter or the row is not a HolderProvider.
        final boolean hasAvatarView = view instanceof ImageView;
        if (!hasAvatarView) {
            if (baseRecyclerAdapter != null) {
                RecyclerView.ViewHolder viewHolder = baseRecyclerAdapter.getViewHolder(position);
                if (viewHolder != null && viewHolder instanceof HolderProvider) {
                    view = ((HolderProvider) viewHolder).getHolder().avatarView;
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
        }

        PersonalHomepageActivity.startWithTransition(context, view, userConverter);
        // The click is always reported as handled.
        return true;
    }

    /**
     * Implemented by RecyclerView holders that wrap a StatusItemHolder, so openProfile can reach
     * the row's avatar.
     */
    public interface HolderProvider {
        StatusItemHolder getHolder();
    }
}
