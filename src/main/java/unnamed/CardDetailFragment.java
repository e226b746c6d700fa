/*
 * Shows a card list for one channel and, when the channel has filter options, a header that opens
 * a single-choice dialog to switch the list to another option's container. Choosing an option
 * writes that option's container id into the model's title, then onRefresh sets first-page mode
 * from that id and reloads.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CardDetailFragment extends CardListFragment implements CardListContract.View2 {
  public PageInfo.ChannelInfo card;

  String[] options; // all options
  int selectedIndex; // selected option index
  TextView selectedText; // text for selected option title

  /**
   * The card travels in the arguments under "card" and is read back in onInitData, so it must be
   * serializable.
   */
  public static CardDetailFragment newInstance(final PageInfo.ChannelInfo card) {
    CardDetailFragment fragment = new CardDetailFragment();
    Bundle bundle = CardDetailFragment.createArguments(card.getContainerid());
    bundle.putSerializable("card", card);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void onInitData(Bundle outState) {
    super.onInitData(outState);

    card = (PageInfo.ChannelInfo) outState.getSerializable("card");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // add header view
    if (!EmptyUtils.isEmpty(card.getFilterGroup())) {
      // Runs only when the card has filter options; otherwise no header is added and options stays
      // null, so the dialog is never reachable.
      buildSelector();
    }
  }

  @Override
  public void onRefresh() {
    updateFeedState(model.getTitle());
    super.onRefresh();
  }

  private void buildSelector() {
    // extract option titles
    options = new String[card.getFilterGroup().size()];
    // options[i] lines up with getFilterGroup().get(i), which getExtras relies on when mapping the
    // chosen index back to a container id.
    for (int i = 0; i < card.getFilterGroup().size(); i++) {
      options[i] = card.getFilterGroup().get(i).getName();
    }

    // add header
    final View header = LayoutInflater.from(getContext()).inflate(R.layout.view_channel_selector, getRecyclerView(),
      false);
    adapter3.addHeader(header);
    selectedText = (TextView) header.findViewById(R.id.text);
    // The title may come from filterGroupInfo; then no option counts as selected yet.
    selectedText.setText(card.getFilterGroupInfo() != null
      ? card.getFilterGroupInfo().getTitle()
      : options[0]);
    // -1 leaves the dialog with no checked row, so picking any option, including the first, loads
    // it.
    selectedIndex = card.getFilterGroupInfo() != null ? -1 : 0;
    header.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showOptionsDialog();
      }
    });
  }

  private void showOptionsDialog() {
    DialogUtils.createThemedBuilder(getContext())
      .setTitle(R.string.group_name)
      .setSingleChoiceItems(options, selectedIndex, new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // Re-picking the current option only closes the dialog.
          if (selectedIndex != which) {
            selectedIndex = which;
            getExtras();
          }
        }
      })
      .show();
  }

  // load content for selected option
  public void getExtras() {
    String selected = options[selectedIndex];
    selectedText.setText(selected);
    // The model's title field holds the container id that the following refresh loads.
    model.setTitle(card.getFilterGroup().get(selectedIndex).getContainerid());

    showLoading();
    onRefresh();
  }

  // detect feed mode
  private void updateFeedState(String containerId) {
    // Example: an id containing "feed" turns first-page mode on; null or any other id turns it
    // off.
    if (containerId != null && containerId.contains("feed")) {
      presenter.setFirstPage(true);
    } else {
      presenter.setFirstPage(false);
    }
  }
}
