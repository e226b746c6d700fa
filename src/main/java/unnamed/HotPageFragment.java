/*
 * Shows the hot-page list and filters it by the keyword typed in the host activity's search box.
 * Loaded pages are kept in pages, so clearing the keyword restores them without a request.
 * Searches are posted through the main handler, and results for any keyword other than the current
 * one are dropped. Tapping a row records it in the recent-page cache and returns it to the caller
 * as an activity result before finishing the host.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalsaza.share.ui.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

public class HotPageFragment extends BaseListFragment<PageCardModel> implements HotPageContract.View2 {
    HotPageCache cache = new HotPageCache();
    List<PageCardModel> pages;
    HotPageAdapter adapter;
    HotPageContract.Presenter presenter;
    String keyword;
    private boolean firstSearch = true;

    /**
     * Reads the keyword field when it runs, not when it is posted, so it always searches the
     * latest text.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.search(keyword);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));
        setRefreshEnabled(false);

        setAdapter2(adapter = new HotPageAdapter(this));
        setUpdater(new ListDataUpdater(adapter, 50));

        presenter = new HotPagePresenter(this, cache);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PageCardModel pageCardModel = adapter.getItem(position);
                // Storing the tapped page puts it first in the cache, which the presenter prepends
                // on the next hot-list load.
                cache.addPage(pageCardModel);

                Intent intent = new Intent();
                intent.putExtra("hotPage", pageCardModel);
                setResultWithIntent(Activity.RESULT_OK, intent);

                finishHost();
            }
        });

        // The host activity must implement SearchView.Host, or this cast throws.
        View searchView = ((SearchView.Host) getActivity()).getInputView();
        DisplayUtils.hideKeyboardOnScroll(getRecyclerView(), searchView);
        setLoadEnabled(false);

        showLoading();
        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadHotPages();
    }

    public void search(String keyword) {
        this.keyword = keyword;

        // Cancelling the pending search gives a debounce: after the first search, typing "ab" then
        // "abc" within 300 ms sends only "abc".
        getMainHandler().removeCallbacks(searchRunnable);

        if (EmptyUtils.isEmpty(keyword)) {
            adapter.replaceItems(pages);
        } else {
            // The first search runs right away, later ones are delayed by 300 ms
            getMainHandler().postDelayed(searchRunnable, firstSearch ? 0 : 300);
            firstSearch = false;
        }

    }

    @Override
    public void onItemsLoaded(boolean first, List<PageCardModel> items) {
        // While a keyword is active, freshly loaded items are kept but not shown, so search
        // results stay on screen.
        if (EmptyUtils.isEmpty(keyword)) {
            super.onItemsLoaded(first, items);
        }

        this.pages = items;
    }

    @Override
    public void showHotPages(String keyword, ArrayList<PageCardModel> data, Throwable throwable) {
        // Drops responses for a keyword the user has since changed.
        if (!TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        adapter.setKeyword(keyword);
        adapter.replaceItems(data);
        ErrorUtil.showError(throwable);
    }

    @Override
    public boolean isLoadMoreAllowed(List<PageCardModel> collection, int adapterItemCount) {
        return false;
    }

    @Override
    public int getLoadingLayoutRes() {
        return R.layout.loading_gif;
    }
}
