/*
 * Shows ChatUser items as rows with a name and an avatar. Both view holder factory methods build
 * the same UserViewHolder from one layout. Every holder shares the image request builder made from
 * the fragment passed to the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.AvatarImageView;
import android.support.v4.app.Fragment;

public class UserListAdapter5 extends BaseListAdapter<ChatUser> {

    /**
     * Built once in the constructor and shared by every holder.
     */
    private ImageRequestManagerBuilder imageBuilder;

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public UserListAdapter5(Fragment fragment) {
        super(fragment.getContext());
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
    }

    public UserViewHolder createHolder(ViewGroup parent, int itemType) {
        return new UserViewHolder(inflate(R.layout.item_user_2, parent), imageBuilder);
    }

    public static class UserViewHolder extends ClickViewHolder<ChatUser> {
        TextView nameText;
        AvatarImageView avatar;

        public UserViewHolder(View itemView, ImageRequestManagerBuilder imageBuilder) {
            super(itemView);
            avatar = (AvatarImageView) findView(R.id.user_imageView);
            // The avatar gets the shared builder before any bind, so setUrl in bind can load
            // through it.
            avatar.setImageBuilder(imageBuilder);
            nameText = (TextView) findView(R.id.username_textView);
        }

        @Override
        public void bind(Context context, ChatUser item, int position) {
            // Runs on every bind, so a recycled row shows the name and avatar of its new item.
            nameText.setText(item.getName());
            avatar.setUrl(item.getAvatarUrl());
        }
    }
}
