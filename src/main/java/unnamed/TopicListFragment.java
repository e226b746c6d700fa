/*
 * Shows topics loaded through a container model as a divided list with an image, a title and an
 * optional flag picture per row. Loaded container cards are flattened: topic entries are taken
 * from each card's group, and only those are passed on as list items. Tapping a row opens the
 * topic home page, by its scheme when present and by its title otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.topic.TopicHomePageActivity;
import com.dalsaza.share.ui.widget.image.ShareImageView;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.Fragment;

public class TopicListFragment extends ContainerListFragment<CardList.Card> {
  TopicAdapter topicAdapter;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));
    setAdapterAndListen(topicAdapter = new TopicAdapter(this), true);
    // Updates go through ListCountAdapter, which receives both the adapter and containerModel.
    setUpdater(new ListCountAdapter(topicAdapter, containerModel));
  }

  @Override
  public void onContainerLoaded(CardList info, boolean read, Throwable e) {
    super.onContainerLoaded(info, read, e);

    // Returns after the base handling when nothing was loaded, so onItemsLoaded is not called for
    // an empty or failed result.
    if (info == null || EmptyUtils.isEmpty(info.getCards())) {
      return;
    }

    List<CardList.Card> cards = new ArrayList<>();
    // Outer cards are never added themselves; only group members of type 4 or 8 are. Example: a
    // group of types 4, 9 and 8 yields two items, and a card with no group yields none.
    for (CardList.Card card : info.getCards()) {
      if (EmptyUtils.isEmpty(card.getCardGroup())) {
        continue;
      }
      for (CardList.Card card1 : card.getCardGroup()) {
        if (card1.getCardType() == 4 || card1.getCardType() == 8) {
          cards.add(card1);
        }
      }
    }
    onItemsLoaded(read, cards);
  }

  @Override
  public void onItemClick(View v, int position) {
    CardList.Card card = topicAdapter.getItem(position);
    if (card == null) {
      return;
    }

    // open topic page
    if (!EmptyUtils.isEmpty(card.getScheme())) {
      Intent intent = new Intent(getContext(), TopicHomePageActivity.class);
      // The scheme string is passed as the intent data for the topic page to read.
      intent.setData(Uri.parse(card.getScheme()));
      startActivity(intent);
    } else {
      String title;
      // The title fallback matches the row text: desc, or titleSub when desc is empty.
      if (EmptyUtils.isEmpty(card.getDesc())) {
        title = card.getTitleSub();
      } else {
        title = card.getDesc();
      }
      startActivity(TopicHomePageActivity.createIntent(getContext(), title));
    }
  }

  public static class TopicAdapter extends BaseListAdapter<CardList.Card> {
    /**
     * Created once from the fragment and handed to the image views of every holder.
     */
    private ImageRequestManagerBuilder imageBuilder;

    public TopicAdapter(Fragment fragment) {
      super(fragment.getContext());
      imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
    }

    @Override
    public ClickViewHolder<CardList.Card> createItemViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    public TopicViewHolder createHolder(ViewGroup parent, int viewType) {
      return new TopicViewHolder(inflate(R.layout.item_topic, parent), imageBuilder);
    }

    public static class TopicViewHolder extends ClickViewHolder<CardList.Card> {
      ShareImageView imageView = (ShareImageView) findView(R.id.image);
      ShareImageView secondImageView;
      TextView titleText;

      public TopicViewHolder(View itemView, ImageRequestManagerBuilder builder) {
        super(itemView);

        // Rows show the ink color until the image arrives.
        imageView.setDefaultImageDrawable(new ColorDrawable(ThemeManager.getInstance().getInkColor()));
        imageView.setImageBuilder(builder);
        secondImageView = (ShareImageView) findView(R.id.image1);
        secondImageView.setImageBuilder(builder);
        titleText = (TextView) findView(R.id.title);

        bindClick(itemView);
      }

      @Override
      public void bind(Context context, CardList.Card item, int position) {
        imageView.setUrl(item.getPicUrl());
        titleText.setText(EmptyUtils.isEmpty(item.getDesc()) ? item.getTitleSub() : item.getDesc());
        // The flag image is hidden only when the flag picture is null; otherwise it is passed
        // through toDefaultImageName before loading.
        if (item.getTitleFlagPic() != null) {
          secondImageView.setUrl(WeiboUrls.toDefaultImageName(item.getTitleFlagPic()));
          secondImageView.setVisibility(View.VISIBLE);
        } else {
          secondImageView.setVisibility(View.GONE);
        }
      }
    }
  }
}
