/*
 * Shows hot-search items as cover cards with an image, a title and a discussion count. The adapter
 * creates one image request builder tied to the given fragment, and TopicViewHolder is an inner
 * class so that every holder can read that builder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.ShareImageView;
import android.support.v4.app.Fragment;

public class TopicGridAdapter extends BaseListAdapter<HotSearchItem>{
    ImageRequestManagerBuilder imageBuilder;

    public TopicGridAdapter(Fragment fragment){
        super(fragment.getContext());
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
    }

    @Override
    public TopicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(inflate(R.layout.list_item_topic_cover, parent));
    }

    public class TopicViewHolder extends ClickViewHolder<HotSearchItem>{
        ShareImageView image;
        TextView title, count;

        public TopicViewHolder(View itemView){
            super(itemView);
            image = (ShareImageView) findView(R.id.image);
            image.setImageBuilder(imageBuilder);
            title = (TextView) findView(R.id.tv_title);
            count = (TextView) findView(R.id.tv_count);
        }

        @Override
        public void bind(Context context, HotSearchItem model, int position) {
            image.setUrl(model.getImageUrl());
            title.setText(model.getTitle());
            // A count of zero or less shows the literal N+; a positive count is formatted by
            // NumberUtils.formatCount before it goes into the format string.
            count.setText(ResourceUtils.formatString(R.string.format_topic_discuss_count, model.getDiscussCount() <= 0 ?
                    "N+" : NumberUtils.formatCount(model.getDiscussCount())));
        }
    }
}
