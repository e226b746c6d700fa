/*
 * Loads the hot-page list and runs page searches, each as an RxJava chain that requests on the io
 * scheduler and delivers on the main thread. A hot-list load puts the cached recent pages in front
 * of the server list and, on any error, falls back to the cached pages or an empty list. A search
 * adds an entry built from the keyword unless some result title already equals it. It then hands
 * the list or the error, tagged with that keyword, to view.showHotPages. The two response mappers
 * are built on first use and then reused.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class HotPagePresenter extends ListPresenter2<PageCardModel, HotPageContract.View2> implements HotPageContract.Presenter {
    HotPageCache cache;
    /**
     * Built lazily by the create methods below and reused across requests.
     */
    Function<CardList, ObservableSource<ArrayList<PageCardModel>>> hotPageMapper;
    Function<CardListResponse, ObservableSource<ArrayList<PageCardModel>>> searchMapper;

    public HotPagePresenter(HotPageContract.View2 view, HotPageCache cache) {
        super(view);
        this.cache = cache;
    }

    @Override
    public void loadHotPages() {
        ApiClient
                .prepare()
                .flatMap(new Function<String, ObservableSource<ArrayList<PageCardModel>>>() {
                    @Override
                    public ObservableSource<ArrayList<PageCardModel>> apply(String s) {
                        UrlBuilder urlBuilder = new UrlBuilder();
                        WeiboUrls.putCommonParams(urlBuilder.getParams());
                        urlBuilder.putString("containerid", "100803_-_page_hot_list");

                        return ApiClients.getIpService().getCardList(urlBuilder.getParams()).flatMap(createHotPageMapper());
                    }
                })
                .onErrorReturn(new Function<Throwable, ArrayList<PageCardModel>>() {
                    @Override
                    public ArrayList<PageCardModel> apply(Throwable throwable) {
                        // Any failure in preparing, requesting or mapping ends here, so the load
                        // callback gets the cached pages, or an empty list when none are saved,
                        // instead of an error.
                        ArrayList<PageCardModel> pageList = cache.getPages();

                        return pageList == null ? new ArrayList<PageCardModel>() : pageList;
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(true));
    }

    private Function<CardList, ObservableSource<ArrayList<PageCardModel>>> createHotPageMapper() {
        if (hotPageMapper == null) {
            hotPageMapper = new Function<CardList, ObservableSource<ArrayList<PageCardModel>>>() {
                @Override
                public ObservableSource<ArrayList<PageCardModel>> apply(CardList cardListResponse) {
                    ArrayList<PageCardModel> data = PageCardModel.fromCardList(cardListResponse);
                    ArrayList<PageCardModel> cacheData = cache.getPages();

                    // Cached pages lead the list: a cache of [A, B] and a server list of [C, D]
                    // give [A, B, C, D]. With nothing cached, the server list is emitted alone.
                    if (!EmptyUtils.isEmpty((Collection) cacheData)) {
                        cacheData.addAll(data);
                        return Observable.just(cacheData);
                    }

                    return Observable.just(data);
                }
            };
        }

        return hotPageMapper;
    }

    private Function<CardListResponse, ObservableSource<ArrayList<PageCardModel>>> createSearchMapper() {
        if (searchMapper == null) {
            searchMapper = new Function<CardListResponse, ObservableSource<ArrayList<PageCardModel>>>() {
                @Override
                public ObservableSource<ArrayList<PageCardModel>> apply(CardListResponse cardListResponse) {
                    // Search results are converted in one step, without merging cached pages.
                    return Observable.just(PageCardModel.fromSearchResult(cardListResponse));
                }
            };
        }

        return searchMapper;
    }

    @Override
    public void search(final String keyword) {
        ApiClient
                .prepare()
                .flatMap(new Function<String, ObservableSource<ArrayList<PageCardModel>>>() {
                    @Override
                    public ObservableSource<ArrayList<PageCardModel>> apply(String s) {
                        UrlBuilder urlBuilder = new UrlBuilder();
                        WeiboUrls.putCommonParams(urlBuilder.getParams());

                        urlBuilder.putString("keyword", keyword);
                        return ApiClients.getIpService().searchPages(urlBuilder.getParams()).flatMap(createSearchMapper());
                    }
                })
                .flatMap(new Function<ArrayList<PageCardModel>, ObservableSource<ArrayList<PageCardModel>>>() {
                    @Override
                    public ObservableSource<ArrayList<PageCardModel>> apply(ArrayList<PageCardModel> pageCardModels) {
                        // The match is exact and case-sensitive: for the keyword "news", a title
                        // "news" leaves the list as it is, while a list holding only "News Daily"
                        // becomes [keyword entry, News Daily].
                        boolean hasKeyword = false;

                        for (PageCardModel pageCardModel : pageCardModels) {
                            if (keyword.equals(pageCardModel.getTitle())) {
                                hasKeyword = true;
                            }
                        }

                        if (!hasKeyword) {
                            pageCardModels.add(0, PageCardModel.fromKeyword(keyword));
                        }

                        return Observable.just(pageCardModels);
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<ArrayList<PageCardModel>>() {
                    @Override
                    public void onSuccess(HotPageContract.View2 view, ArrayList<PageCardModel> data) {
                        // Passing the keyword back lets the view ignore results of superseded
                        // searches.
                        view.showHotPages(keyword, data, null);
                    }

                    @Override
                    public void onError(HotPageContract.View2 view, Throwable throwable) {
                        // On error the view gets null data together with the throwable.
                        view.showHotPages(keyword, null, throwable);
                    }
                });
    }
}
