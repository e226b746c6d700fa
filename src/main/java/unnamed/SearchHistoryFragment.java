/*
 * Shows the page seen before searching: a two-column grid of at most eight hot-search titles under
 * a header that holds the saved search history and a button opening the full hot list. markVisible
 * builds the history rows from historyList, and removals are applied to historyList and
 * SearchHistory at the same index. Hot searches arrive from HotSearchPresenter through
 * showHotSearches. New keywords arrive as EventBus events of type
 * UserSearchFragment.SearchKeyword.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.module.search.SearchActivity;
import com.dalsaza.share.module.status.StatusTopicActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, HotSearchContract.View2{
    RecyclerView recyclerView;
    View moreButton;
    View historyContainer;
    TextView expandButton;
    LinearLayout historyLayout;
    TextTopicAdapter adapter;
    /**
     * Gives the grid two columns; showHotSearches also uses it to cap the grid at spanCount * 4 =
     * 8 items.
     */
    final int spanCount = 2;
    List<String> historyList;
    /**
     * While this is false, only the first two history rows are visible, because markVisible hides
     * the rows at index 2 and above.
     */
    boolean expanded = false;
    HotSearchContract.Presenter presenter;
    /**
     * Stays null until the first response arrives; tryLoadData skips loading once it is set, and
     * the more button needs it to be non-empty.
     */
    ArrayList<HotSearchItem> hotSearches;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check in onViewCreated keeps a recreated view from registering twice,
        // and this is the matching unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findViewInContent(R.id.recycler_view);

        // Casts the host to SearchActivity, so this fragment must be shown inside that activity.
        EditText editText = ((SearchActivity)getActivity()).getSearchEditText();
        DisplayUtils.hideKeyboardOnScroll(recyclerView, editText);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TextTopicAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HotSearchItem searchItem = adapter.getItem(position);
                startActivity(StatusTopicActivity.newIntent(getContext(), searchItem.getTitle()));
            }
        });

        // The header is inflated against the RecyclerView without being attached; the adapter adds
        // it as a full-span row so that it covers both columns.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.list_header_search, recyclerView, false);
        adapter.setHeaderFullSpan(true);
        adapter.addHeader(headerView);

        moreButton = headerView.findViewById(R.id.bt_hot_more);
        moreButton.setOnClickListener(this);
        historyContainer = headerView.findViewById(R.id.cv_history);
        historyLayout = (LinearLayout) headerView.findViewById(R.id.ll_history);
        expandButton = (TextView) headerView.findViewById(R.id.tv_expand);
        expandButton.setOnClickListener(this);

        historyList = SearchHistory.getInstance().getHistory();
        markVisible();

        presenter = new HotSearchPresenter(this);

        // When hot searches are hidden in settings, the more button is removed and no request is
        // made, so the grid stays empty.
        if(AppSettings.isHideHotSearch()){
            moreButton.setVisibility(View.GONE);
        }else{
            tryLoadData();
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void showHotSearches(ArrayList<HotSearchItem> data, Throwable t) {
        hotSearches = data;
        // Example: a list of 12 items is shown as subList(0, 8), a view of its first eight; a list
        // of 5 items or null is passed on unchanged. The full list stays in hotSearches for the
        // more button.
        List<HotSearchItem> displayItems = (hotSearches != null && hotSearches.size() > spanCount * 4) ?
                hotSearches.subList(0, spanCount * 4) : hotSearches;
        adapter.replaceItems(displayItems);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_search_user;
    }

    private void tryLoadData(){
        // Once any result has arrived, even an empty one, no reload happens; an error delivers
        // null and so leaves the field unset.
        if(hotSearches != null){
            return;
        }
        presenter.loadHotSearches();
    }

    private void markVisible() {
        if (EmptyUtils.isEmpty(historyList)) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            // The rows are rebuilt from scratch each time, so a child's index in historyLayout
            // equals its historyList index, which onClick relies on.
            historyLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < historyList.size(); i++) {
                String key = historyList.get(i);
                View view = inflater.inflate(R.layout.textview_search_history, historyLayout, false);
                view.setOnClickListener(this);
                TextView textView = (TextView) view.findViewById(R.id.textview);
                textView.setText(key);
                View closeButton = view.findViewById(R.id.bt_close);
                // The close button carries its row as a tag so that onClick can find the row's
                // index in historyLayout.
                closeButton.setTag(view);
                closeButton.setOnClickListener(this);
                // Example: with five entries and the list collapsed, rows 0 and 1 show and rows 2
                // to 4 are GONE.
                if (!expanded && i >= 2) {
                    view.setVisibility(View.GONE);
                }
                historyLayout.addView(view);
            }
            // When the list is expanded, the expand button keeps its current text and visibility.
            if (!expanded) {
                updateExpandButton();
            }
        }
    }

    private void hideHistory() {
        expanded = false;
        historyContainer.setVisibility(View.GONE);
    }

    private void updateExpandButton(){
        // More than two entries means some rows are hidden, so the button is shown; otherwise the
        // button is hidden and the state goes back to collapsed.
        if (historyList.size() > 2) {
            expandButton.setText(R.string.menu_expand_more);
            expandButton.setVisibility(View.VISIBLE);
        } else {
            expandButton.setVisibility(View.GONE);
            expanded = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_close) {
            // The tagged row's index in historyLayout is used as the list index for both
            // historyList and SearchHistory.
            int index = historyLayout.indexOfChild((View) v.getTag());
            historyLayout.removeViewAt(index);
            historyList.remove(index);
            SearchHistory.getInstance().removeHistoryAt(index);
            if (historyList.isEmpty()) {
                hideHistory();
            } else {
                if (historyList.size() >= 2) {
                    // the second slot may now hold an item that was hidden while collapsed
                    View dView = historyLayout.getChildAt(1);
                    if (dView != null) {
                        dView.setVisibility(View.VISIBLE);
                    }
                }
                // Example: removing one of three entries leaves two, both of them visible, so the
                // expand button is no longer needed.
                if (historyList.size() <= 2) {
                    expandButton.setVisibility(View.GONE);
                    expanded = false;
                }
            }
        } else if (id == R.id.tv_expand) {
            // The first press shows the rows from index 2 onward and switches the text to
            // menu_expand_less; a press while expanded removes every row and clears both
            // historyList and SearchHistory, then hides the section.
            if (!expanded) {
                expanded = true;
                for (int i = 2; i < historyLayout.getChildCount(); i++) {
                    View dView = historyLayout.getChildAt(i);
                    dView.setVisibility(View.VISIBLE);
                }
                expandButton.setText(R.string.menu_expand_less);
            } else {
                historyLayout.removeAllViews();
                expandButton.setVisibility(View.GONE);
                historyList.clear();
                SearchHistory.getInstance().clearHistory();
                hideHistory();
            }
        } else if(id == R.id.item_search_history){
            // The entry at the tapped row's index is removed from both lists, and its text goes to
            // the hosting SearchActivity as the new keyword.
            int index = historyLayout.indexOfChild(v);
            String historyText = historyList.get(index);
            historyList.remove(index);
            SearchHistory.getInstance().removeHistoryAt(index);
            if(getActivity() != null){
                if(getActivity() instanceof SearchActivity){
                    ((SearchActivity)getActivity()).setKeyword(historyText);
                }
            }
        }else if(id == R.id.bt_hot_more){
            // Opens the full list only after a non-empty hot-search result has arrived.
            if(!EmptyUtils.isEmpty(hotSearches)){
                startActivity(FragmentActivity.createIntent(getContext(), HotSearchFragment.class, HotSearchFragment.newInstance(hotSearches)));
            }
        }
    }

    /**
     * Delivered on the main thread because markVisible rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSearchHistory(UserSearchFragment.SearchKeyword searchKeyword){
        // Removing the keyword first moves an existing entry to the front instead of duplicating
        // it, and the last entry is dropped once the list grows past eight. Example: searching for
        // b with the list [a, b, c] gives [b, a, c].
        historyList.remove(searchKeyword.getKeyword());
        historyList.add(0, searchKeyword.getKeyword());
        if(historyList.size() > 8){
            historyList.remove(historyList.size() - 1);
        }
        markVisible();
    }
}
