/*
 * Lists Topic entries either as a user row or as a plain text row, chosen for each item by whether
 * it carries a user, and highlights the current keyword in the shown text. setKeyword stores the
 * keyword after KeywordUtils.format, and both holder types read it while binding, so it must be
 * set before binding for the highlight to apply. Avatar images load through a builder tied to the
 * fragment passed to the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.AvatarImageView;
import android.support.v4.app.Fragment;

public class UserListAdapter4 extends BaseListAdapter<Topic> {
    private String keyword; //关键词
    private ImageRequestManagerBuilder imageBuilder;

    public UserListAdapter4(Fragment fragment){
        super(fragment.getContext());
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
    }

    public void setKeyword(String keyword){
        this.keyword = KeywordUtils.format(keyword);
    }

    /**
     * The layout resource id doubles as the view type, so createItemViewHolder can compare the
     * view type with R.layout.list_item_simple_text directly.
     */
    @Override
    public int getItemViewType2(int position) {
        return getItem(position).getUser() != null ? R.layout.list_item_user_search : R.layout.list_item_simple_text;
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if(viewType == R.layout.list_item_simple_text){
            return new SimpleTextViewHolder(inflate(R.layout.list_item_simple_text, parent));
        }else {
            return new UserViewHolder(inflate(R.layout.list_item_user_search, parent), imageBuilder);
        }
    }

    class SimpleTextViewHolder extends ClickViewHolder<Topic>{
        TextView text;

        public SimpleTextViewHolder(View itemView) {
            super(itemView);
            text = (TextView) findView(R.id.text);
        }

        @Override
        public void bind(Context context, Topic model, int position) {
            // The highlight uses the item's spell value together with the keyword, in the current
            // app bar colour.
            text.setText(DisplayUtils.highlightText(model.getDesc(), model.getSpell(), keyword, ThemeManager.getInstance().getAppBarColor()));
        }
    }

    class UserViewHolder extends ClickViewHolder<Topic>{
        TextView name, description, followerCount;
        View verifiedBadge;
        AvatarImageView avatar;

        UserViewHolder(View itemView, ImageRequestManagerBuilder builderx) {
            super(itemView);
            name = (TextView)findView(R.id.tv_name);
            description = (TextView)findView(R.id.tv_description);
            verifiedBadge = findView(R.id.iv_verified);
            followerCount = (TextView)findView(R.id.tv_followers_count);
            avatar = (AvatarImageView)findView(R.id.iv_avatar);
            avatar.setImageBuilder(builderx);
            // The avatar is registered as a separate click target through bindClick.
            bindClick(avatar);
        }

        @Override
        public void bind(Context context, Topic model, int position) {
            // bind runs only for items whose getUser() is non-null, because getItemViewType2 sends
            // all other items to the simple text holder.
            final ChatUser userInfo = model.getUser();
            avatar.setUrl(userInfo.getAvatarUrl());
            name.setText(DisplayUtils.highlightText(userInfo.getName(), model.getSpell(), keyword, ThemeManager.getInstance().getAppBarColor()));
            // A verified type of 0 hides the badge; any other value picks its icon through
            // ChatUser.getVerifiedIcon.
            if(userInfo.getVerifiedType() != 0){
                verifiedBadge.setBackgroundResource(ChatUser.getVerifiedIcon(userInfo.getVerifiedType()));
                verifiedBadge.setVisibility(View.VISIBLE);
            }else{
                verifiedBadge.setVisibility(View.GONE);
            }
            followerCount.setText(ResourceUtils.formatString(R.string.format_followers_count, userInfo.getFollowersCount()));

            // For an empty description the text is cleared and the view set to GONE, so a recycled
            // row does not keep an earlier user's description.
            if(EmptyUtils.isEmpty((CharSequence) userInfo.getDescription())){
                description.setText(null);
                description.setVisibility(View.GONE);
            }else{
                description.setText(userInfo.getDescription());
                description.setVisibility(View.VISIBLE);
            }
        }
    }
}
