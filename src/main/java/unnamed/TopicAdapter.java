/*
 * Binds CardList.Card topics to rows with a cover image, a title formatted from a string resource
 * and two description lines. Cover images load through one request builder tied to the fragment
 * passed in.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.ShareImageView;

import java.util.List;
import android.support.v4.app.Fragment;

public class TopicAdapter extends BaseListAdapter<CardList.Card> {
    private ImageRequestManagerBuilder imageBuilder;

    public TopicAdapter(Fragment fragment2, List<CardList.Card> groupList) {
        // The initial card list is handed to the base adapter at construction.
        super(fragment2.getContext(), groupList);
        imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment2);
    }

    @Override
    public TopicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(inflate(R.layout.item_topic, parent), imageBuilder);
    }

    /**
     * Static because binding needs no adapter state, unlike the keyword-reading HotPageViewHolder.
     */
    public static class TopicViewHolder extends ClickViewHolder<CardList.Card> {
        ShareImageView coverImage;
        TextView titleText;
        TextView subtitleText;
        TextView descriptionText;

        public TopicViewHolder(View itemView, ImageRequestManagerBuilder imageBuilder) {
            super(itemView);
            coverImage = findView(R.id.iv_cover);
            coverImage.setImageBuilder(imageBuilder);
            // Sets the topic drawable as the cover's default image.
            coverImage.setDefaultImageResId(R.drawable.ic_cover_topic);
            titleText = findView(R.id.tv_title);
            subtitleText = findView(R.id.tv_subtitle);
            descriptionText = findView(R.id.tv_description);

            bindClick(itemView);
        }

        @Override
        public void bind(Context context, CardList.Card hotTopic, int position) {
            coverImage.setUrl(hotTopic.getPicUrl());
            // The topic title is inserted into the format_topic_query string rather than shown as
            // it is.
            titleText.setText(ResourceUtils.formatString(R.string.format_topic_query, hotTopic.getTopicTitle()));

            subtitleText.setText(hotTopic.getDesc1());
            descriptionText.setText(hotTopic.getDesc2());
        }
    }
}
