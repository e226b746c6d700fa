/*
 * Lists statuses from local history for a keyword, 30 per page. Outside search mode it loads at
 * once; in search mode nothing loads until setKeyword is called. Results from the presenter arrive
 * in showStatuses.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class SearchResultFragment2 extends StatusListFragment2 implements StatusListContract.StatusListView {

    public static SearchResultFragment2 newInstance(boolean searchMode) {
        SearchResultFragment2 fragment = new SearchResultFragment2();
        Bundle args = new Bundle();
        args.putBoolean("searchMode", searchMode);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean searchMode;
    private String keyword;

    private PageCounter pager;
    private StatusListContract.StatusListPresenter presenter;

    @Override
    protected void onInitData(Bundle bundle) {
        super.onInitData(bundle);
        searchMode = bundle.getBoolean("searchMode", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 30 is the page size, used as the count of every request.
        setPageStrategy(pager = new PageCounter(0, 30));
        setUpdater(new ListDataUpdater(adapter3, pager));

        presenter = new StatusListPresenterImpl(this);
        if(!searchMode){
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadStatuses(keyword, true, 0, pager.getPageSize());
    }

    @Override
    public void markVisible() {
        // Loads more starting at the current item count, so 30 items shown gives offset 30 and
        // count 30.
        presenter.loadStatuses(keyword, false, adapter3.getItemCount(), pager.getPageSize());
    }

    @Override
    public void onLoadError(boolean refresh, Throwable e) {
        super.onLoadError(refresh, e);
        // Stops the refresh spinner after a refresh when ErrorUtil.isErrorNull(e) holds.
        if (refresh && ErrorUtil.isErrorNull(e)) {
            setRefreshing2(false);
        }
    }

    @Override
    public void showStatuses(boolean refresh, List<Status> data, Throwable error) {
        if(ErrorUtil.isErrorNull(error)){
            onItemsLoaded(refresh, data);
        }
        // Also called on success, which is what stops the spinner after a refresh.
        onLoadError(refresh, error);
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
        // Each new keyword reloads from offset 0.
        onRefresh();
    }

}
