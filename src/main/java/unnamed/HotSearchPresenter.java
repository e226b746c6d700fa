/*
 * Loads the hot-search list for a view. After obtaining an access token it serves the cached list
 * if that list is fresh and non-empty; otherwise it fetches a card list, maps it to items and
 * caches any non-empty result. A failure that is not a network error falls back to a second
 * service, while network errors reach HotSearchCallback's onError. The loading flag is set here
 * and cleared by HotSearchCallback, and it keeps overlapping requests from starting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class HotSearchPresenter extends DetachPresenter<HotSearchContract.View2> implements HotSearchContract.Presenter{
    private HotSearchCache cache = new HotSearchCache();
    /**
     * Package-visible so that HotSearchCallback can reset it when a request ends.
     */
    boolean loading;
    /**
     * Both mapper fields are created lazily by their factory methods below and then reused for
     * every load.
     */
    Function<CardList, ObservableSource<ArrayList<HotSearchItem>>> statusMapper;
    Function<ItemListResponse, ObservableSource<ArrayList<HotSearchItem>>> userMapper;

    public HotSearchPresenter(HotSearchContract.View2 view) {
        super(view);
    }

    @Override
    public void loadHotSearches() {
        // A call made while a request is still in flight returns without doing anything.
        if(loading) return;

        loading = true;
        // The chain is subscribed on the io scheduler and observed on the main thread, so
        // HotSearchCallback updates the view on the main thread.
        ApiClient.getAccessToken().flatMap(new Function<String, ObservableSource<ArrayList<HotSearchItem>>>() {
            @Override
            public ObservableSource<ArrayList<HotSearchItem>> apply(String token) {
                // The cache is used only when it is fresh and non-empty; a fresh but empty cached
                // list still leads to a network fetch.
                if(!cache.isSearchCacheExpired()){
                    ArrayList<HotSearchItem> temp = cache.getHotSearches();
                    if(!EmptyUtils.isEmpty(temp)){
                        Logger.logInfo("getHotSearch cache");
                        return Observable.just(temp);
                    }
                }
                return ApiClients.getIpService().getCardList(buildParams())
                        .flatMap(HotSearchPresenter.this.statusMapperFactory()).doOnNext(new Consumer<ArrayList<HotSearchItem>>() {
                            @Override
                            public void accept(ArrayList<HotSearchItem> data) {
                                // Empty results are not written, which leaves any earlier cached
                                // list in place.
                                if(!EmptyUtils.isEmpty(data)){
                                    cache.saveHotSearches(data);
                                }
                            }
                        });
            }
        }).onErrorResumeNext(errorHandler()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new HotSearchCallback(this));
    }

    /**
     * Combines the shared common and version parameters with a fixed containerid value.
     */
    private Map<String, String> buildParams(){
        UrlBuilder urlBuilder = new UrlBuilder();
        WeiboUrls.putCommonParams(urlBuilder.getParams());
        WeiboUrls.putVersionParams(urlBuilder.getParams());
        urlBuilder.put("containerid", "106003type=25&t=3&disable_hot=1&filter_type=realtimehot");
        return urlBuilder.getParams();
    }

    /**
     * A network error is wrapped in a new Exception and rethrown, so it skips the fallback and
     * reaches onError; the view then receives the wrapper, not the original throwable.
     */
    private Function<Throwable, ObservableSource<ArrayList<HotSearchItem>>> errorHandler(){
        return new Function<Throwable, ObservableSource<ArrayList<HotSearchItem>>>() {
            @Override
            public ObservableSource<ArrayList<HotSearchItem>> apply(Throwable throwable) throws Exception {
                if(ErrorUtil.isNetworkError(throwable)){
                    throw new Exception(throwable);
                }
                return ApiClients.getBmobService().getHotSearches().flatMap(userMapperFactory());
            }
        };
    }

    private Function<CardList, ObservableSource<ArrayList<HotSearchItem>>> statusMapperFactory(){
        if(statusMapper == null){
            statusMapper = new Function<CardList, ObservableSource<ArrayList<HotSearchItem>>>() {
                @Override
                public ObservableSource<ArrayList<HotSearchItem>> apply(CardList wrapper) {
                    return Observable.just(HotSearchItem.from(wrapper));
                }
            };
        }
        return statusMapper;
    }

    private Function<ItemListResponse, ObservableSource<ArrayList<HotSearchItem>>> userMapperFactory(){
        if(userMapper == null){
            userMapper = new Function<ItemListResponse, ObservableSource<ArrayList<HotSearchItem>>>() {
                @Override
                public ObservableSource<ArrayList<HotSearchItem>> apply(ItemListResponse wrapper) {
                    return Observable.just(HotSearchItem.from(wrapper));
                }
            };
        }
        return userMapper;
    }
}
