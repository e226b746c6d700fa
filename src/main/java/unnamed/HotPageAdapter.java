/*
 * Binds PageCardModel items to hot-page rows showing a cover, an avatar, a name, a title and an
 * optional description. One image request builder, tied to the hosting fragment, is shared by the
 * image views of every row. The keyword set through setKeyword is read at bind time to highlight
 * matches in each title.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.ShareImageView;
import android.support.v4.app.Fragment;

public class HotPageAdapter extends BaseListAdapter<PageCardModel> {
    private ImageRequestManagerBuilder imageBuilder;
    /**
     * Formatted search keyword, null until setKeyword is called; it must be set before items are
     * replaced for the new rows to bind with it, which HotPageFragment does.
     */
    private String keyword;

    public HotPageAdapter(Fragment fragment2) {
        super(fragment2.getContext());
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment2);
    }

    public void setKeyword(String keyword) {
        this.keyword = KeywordUtils.format(keyword);
    }

    @Override
    public HotPageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HotPageViewHolder(inflate(R.layout.item_hot_page, parent), imageBuilder);
    }

    /**
     * Left non-static so that bind can read the adapter's current keyword.
     */
    public class HotPageViewHolder extends ClickViewHolder<PageCardModel> {
        ShareImageView coverImage;
        ShareImageView avatarImage;
        TextView titleView;
        TextView descriptionView;
        TextView nameView;

        public HotPageViewHolder(View itemView, ImageRequestManagerBuilder imageBuilder) {
            super(itemView);
            coverImage = findView(R.id.iv_cover);
            coverImage.setImageBuilder(imageBuilder);

            avatarImage = findView(R.id.iv_avatar);
            avatarImage.setImageBuilder(imageBuilder);

            titleView = findView(R.id.tv_title);
            descriptionView = findView(R.id.tv_desc);
            nameView = findView(R.id.tv_name);

            coverImage.setDefaultImageColor(ThemeManager.getInstance().getInkColor());
            bindClick(itemView);
        }

        @Override
        public void bind(Context context, PageCardModel pageCardModel, int position) {
            coverImage.setUrl(pageCardModel.getCoverUrl());
            avatarImage.setUrl(pageCardModel.getAvatarUrl());
            nameView.setText(pageCardModel.getName());
            titleView.setText(DisplayUtils.highlightText(pageCardModel.getTitle(), pageCardModel.getTitleExtra(), keyword, ThemeManager.getInstance().getAppBarColor()));

            // Visibility is set in both branches because a recycled holder may still be hidden
            // from an earlier row with a blank description.
            if (EmptyUtils.isBlank(pageCardModel.getDescription())) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setText(pageCardModel.getDescription());
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }
}
