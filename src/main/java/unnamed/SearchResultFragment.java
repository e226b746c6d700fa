/*
 * Lists search results for a keyword that arrives through KeywordReceiver. The ParamMap from the
 * arguments becomes request extras on a CounterSettings paging model. Each new keyword is written
 * into that map and the extras are rebuilt before loading. Refresh loads the start page and
 * markVisible loads the next one through SearchResultPresenter, which also stores the result limit
 * that isLoadMoreAllowed reads.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * 搜索结果页
 */
public class SearchResultFragment extends StatusListFragment2 implements SearchContract.View2,KeywordReceiver {

    private String keyword;
    /**
     * The keyword of the last accepted submit; a keyword that is equal to it, or where both are
     * empty, is ignored.
     */
    private String lastKeyword;
    private SearchContract.Presenter presenter;
    private CounterSettings pageModel;
    private ParamMap params;

    public static Bundle createArguments(ParamMap params){
        Bundle bundle = new Bundle();
        ParamMap.saveToBundle(bundle, params);
        return bundle;
    }

    public static SearchResultFragment newInstance(ParamMap params){
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(createArguments(params));
        return fragment;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        params = ParamMap.fromBundle(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setPageStrategy(pageModel = new CounterSettings());
        setUpdater(new ListCountAdapter(adapter3, pageModel));

        presenter = new SearchResultPresenter(this);

        pageModel.setExtras(SearchParams.toRequestMap(params));

        // Cleared when the view is created, so the keyword kept from an earlier view is accepted
        // again by loadInitialData.
        lastKeyword = null;

        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        // Nothing loads until a non-empty keyword is known.
        if(!EmptyUtils.isEmpty(keyword)) {
            submitKeyword(keyword, true);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        presenter.load(pageModel, keyword,true);
    }

    @Override
    public void markVisible() {
        super.markVisible();

        presenter.load(pageModel, keyword,false);
    }

    @Override
    public void submitKeyword(String keyword, boolean force) {
        if(EmptyUtils.isEqualOrBothEmpty(keyword, lastKeyword)) {
            return;
        }

        lastKeyword = keyword;
        this.keyword = keyword;
        params.put(1003, this.keyword);
        pageModel.setExtras(SearchParams.toRequestMap(params));

        // Without force, the extras change but nothing is loaded yet.
        if(force){
            if(!useStateLayout()) {
                setRefreshing2(true);
            }else{
                showLoading();
                 onRefresh();
            }
        }
    }

    @Override
    public void onLoadError(boolean isRefresh, Throwable throwable) {
        super.onLoadError(isRefresh, throwable);

        // After a refresh that reports a null error, setLoadEnabled(false) is called. After a
        // refresh that failed, the last keyword is forgotten, so submitting the same keyword tries
        // again.
        if (isRefresh) {
            if(ErrorUtil.isErrorNull(throwable)) {
                setLoadEnabled(false);
            }else{
                lastKeyword = null;
            }
        }
    }

    @Override
    public boolean isLoadMoreAllowed(List<Status> list, int type) {
        //分页获取动态
        if (pageModel.getLimit() > 0) {
            // With a limit set, paging continues while the limit exceeds the items before the next
            // page. For example, with limit 45 and page size 20, next page 3 is allowed (45 > 40)
            // but page 4 is not (45 > 60 is false).
            int count = pageModel.getPageSize();
            int page = pageModel.getNextValue();
            return pageModel.getLimit() > count * (page - 1);
        }else{
            return super.isLoadMoreAllowed(list, type);
        }
    }
}
