/*
 * List adapter for user cards. Each row shows an avatar, a name, a background chosen by gender and
 * two optional description lines. Avatar images load through a request builder made from the
 * owning fragment. The adapter registers itself as click listener, and a click opens the user's
 * homepage with a shared-element transition from the avatar, passing a minimal chat user built
 * from the card's subtitle and picture URL.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.image.AvatarImageView;
import android.support.v4.app.Fragment;

public class UserListAdapter extends BaseListAdapter<CardList.Card> implements OnItemClickListener {
    private boolean loadingMore;
    private ImageRequestManagerBuilder imageBuilder;

    public UserListAdapter(Fragment fragment) {
        super(fragment.getContext());
        // Built once from the fragment and shared by every view holder created below.
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        CardList.Card item = getItem(position);
        // A null item ends the click without any action.
        if (item == null) {
            return;
        }
        ChatUser user = new ChatUser();
        user.setScreenName(item.getTitleSub());
        user.setAvatarUrl(item.getPicUrl());
        // findViewById also matches the view it is called on, so this finds the avatar whether the
        // clicked view is the row or the avatar itself.
        PersonalHomepageActivity.startWithTransition(getContext(), view.findViewById(R.id.avatar), user);
    }

    @Override
    public UserViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflate(R.layout.vw_listitem_user, parent), imageBuilder);
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    class UserViewHolder extends ClickViewHolder<CardList.Card> {
        TextView nameView = (TextView) findView(R.id.name);
        TextView descView = (TextView) findView(R.id.desc);
        TextView extraView = (TextView) findView(R.id.extra);
        View backgroundView = findView(R.id.background);
        AvatarImageView avatarView = (AvatarImageView) findView(R.id.avatar);
        View dividerView;

        UserViewHolder(View itemView, ImageRequestManagerBuilder builder) {
            super(itemView);
            avatarView.setImageBuilder(builder);
            dividerView = findView(R.id.card_btn_divider);
            // The header colour is read once when the holder is created.
            dividerView.setBackgroundColor(ThemeManager.getInstance().getHeaderColor());
            // The start margin is the edge margin plus the small avatar size plus the separator,
            // each converted from dp to pixels.
            int padding = DisplayUtils.resDpToPx(R.dimen.EdgeMargin) + DisplayUtils.resDpToPx(R.dimen.AvatarS) + DisplayUtils.resDpToPx(R.dimen.EdgeSep);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dividerView.getLayoutParams();
            lp.setMarginStart(padding);
            bindClick(avatarView);
        }

        @Override
        public void bind(Context context, CardList.Card entity, int position) {
            avatarView.setUrl(entity.getPicUrl());
            nameView.setText(entity.getTitleSub());
            boolean isFemale = false;
            // A flag picture URL that contains "woman" selects the female background; a null or
            // any other URL selects the male one.
            if (entity.getTitleFlagPic() != null && entity.getTitleFlagPic().contains("woman")) {
                isFemale = true;
            }
            backgroundView.setBackgroundResource(isFemale ? R.drawable.retangle_female : R.drawable.retangle_male);

            String content = entity.getDesc1();
            // An empty description is cleared as well as hidden, so a recycled row never shows the
            // previous item's text.
            if (EmptyUtils.isEmpty(content)) {
                descView.setText(null);
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(entity.getDesc1());
                descView.setVisibility(View.VISIBLE);
            }

            content = entity.getDesc2();
            // The second line follows the same rule: it is cleared and hidden when empty, and
            // shown otherwise.
            if (EmptyUtils.isEmpty(content)) {
                extraView.setText(null);
                extraView.setVisibility(View.GONE);
            } else {
                extraView.setText(entity.getDesc2());
                extraView.setVisibility(View.VISIBLE);
            }
        }
    }
}
