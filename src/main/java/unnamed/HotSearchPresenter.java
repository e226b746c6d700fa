package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads hot searches from a local cache, the card list service, or a fallback service.
 */
public class HotSearchPresenter extends DetachPresenter<HotSearchContract.View2> implements HotSearchContract.Presenter{
    private HotSearchCache cache = new HotSearchCache();
    /**
     * Set while a request runs and cleared by HotSearchCallback. Repeated calls are ignored until
     * the result arrives.
     */
    boolean loading;
    cqz<CardList, cqf<ArrayList<HotSearchItem>>> statusMapper;
    cqz<ItemListResponse, cqf<ArrayList<HotSearchItem>>> userMapper;

    public HotSearchPresenter(HotSearchContract.View2 view) {
        super(view);
    }

    @Override
    public void loadHotSearches() {
        if(loading) return;

        loading = true;
        ApiProvider.getAccessToken().a(new cqz<String, cqf<ArrayList<HotSearchItem>>>() {
            @Override
            public cqf<ArrayList<HotSearchItem>> a(String token) {
                // A fresh, non-empty cache skips the network. An empty cached list falls through
                // to a request.
                if(!cache.isSearchCacheExpired()){
                    ArrayList<HotSearchItem> temp = cache.getHotSearches();
                    if(!CollectionUtils.isEmpty(temp)){
                        Logger.logInfo("getHotSearch cache");
                        return cqb.a(temp);
                    }
                }
                return ApiService.getIpService().getCardList(buildParams())
                        .a(HotSearchPresenter.this.statusMapperFactory()).a(new cqy<ArrayList<HotSearchItem>>() {
                            @Override
                            public void a(ArrayList<HotSearchItem> data) {
                                // Only non-empty results are saved, so an empty reply does not
                                // replace the cache.
                                if(!CollectionUtils.isEmpty(data)){
                                    cache.saveHotSearches(data);
                                }
                            }
                        });
            }
        }).d(errorHandler()).b(RxSchedulers.io()).a(RxSchedulers.mainThread()).a(new HotSearchCallback(this));
    }

    private Map<String, String> buildParams(){
        UrlBuilder urlBuilder = new UrlBuilder();
        // Uses the unsigned common params, unlike the user search, which uses the signed set.
        ParamsSigner.putCommonParams(urlBuilder.getParams());
        ParamsSigner.putVersionParams(urlBuilder.getParams());
        urlBuilder.put("containerid", "106003type=25&t=3&disable_hot=1&filter_type=realtimehot");
        return urlBuilder.getParams();
    }

    /**
     * Network errors are rethrown and reach onError. Any other failure switches to the fallback
     * service's hot search list.
     */
    private cqz<Throwable, cqf<ArrayList<HotSearchItem>>> errorHandler(){
        return new cqz<Throwable, cqf<ArrayList<HotSearchItem>>>() {
            @Override
            public cqf<ArrayList<HotSearchItem>> a(Throwable throwable) throws Exception {
                if(ErrorHandler.isNetworkError(throwable)){
                    throw new Exception(throwable);
                }
                return ApiService.getBmobService().getHotSearches().a(userMapperFactory());
            }
        };
    }

    private cqz<CardList, cqf<ArrayList<HotSearchItem>>> statusMapperFactory(){
        // Created once and reused on later loads.
        if(statusMapper == null){
            statusMapper = new cqz<CardList, cqf<ArrayList<HotSearchItem>>>() {
                @Override
                public cqf<ArrayList<HotSearchItem>> a(CardList wrapper) {
                    return RxObservableFactory.of(HotSearchItem.from(wrapper));
                }
            };
        }
        return statusMapper;
    }

    private cqz<ItemListResponse, cqf<ArrayList<HotSearchItem>>> userMapperFactory(){
        // Created once and reused on later loads.
        if(userMapper == null){
            userMapper = new cqz<ItemListResponse, cqf<ArrayList<HotSearchItem>>>() {
                @Override
                public cqf<ArrayList<HotSearchItem>> a(ItemListResponse wrapper) {
                    return RxObservableFactory.of(HotSearchItem.from(wrapper));
                }
            };
        }
        return userMapper;
    }
}
