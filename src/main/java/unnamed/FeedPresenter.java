/*
 * Loads feed pages for the container held in a PagingModel that is shared with the fragment. Each
 * load builds parameters from the model and fetches the container index. It then stores the
 * response's subtitle as the model's since id and converts the cards to statuses checked by
 * ApiClient.checkResult. A non-network failure triggers one more request, and results arrive on
 * the main thread via ListLoadCallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Listens to user actions from the UI ({@link FeedFragment}), retrieves the data and updates
 * the UI as required.
 */
public class FeedPresenter extends ListPresenter2<Status, FeedContract.View2> implements FeedContract.Presenter {

    PagingModel model;

    public FeedPresenter(FeedContract.View2 view, PagingModel model) {
        super(view);
        this.model = model;
    }

    @Override
    public void load(final boolean first) {
        ApiClient.start().flatMap(new Function<String, ObservableSource<ArrayList<Status>>>() {
            @Override
            public ObservableSource<ArrayList<Status>> apply(String home) {
                return ApiClients.getIpService().getContainerIndex(buildParams(first))
                        .doOnNext(new Consumer<CardList>() {
                            @Override
                            public void accept(CardList cardList) {
                                if(cardList.getCardlistInfo() != null){
                                    // PagingModel.setSinceId turns a null, empty or "0" value into
                                    // null, which makes the next request use page numbers again.
                                    model.setSinceId(cardList.getCardlistInfo().getSubtitle());
                                }else{
                                    model.setSinceId(null);
                                }
                            }
                        })
                        .flatMap(ApiClient.toStatusList())
                        .compose(ApiClient.checkResult());
            }
        })
        .onErrorResumeNext(retryOnError(first)) //请求失败时重新获取
        .subscribeOn(RxSchedulers.io())
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new ListLoadCallback(first));
    }

    /**
     * 请求失败(非网络错误)时,就重新获取
     */
    private Function<Throwable, ObservableSource<ArrayList<Status>>> retryOnError(final boolean first) {
        return new Function<Throwable, ObservableSource<ArrayList<Status>>>() {
            @Override
            public ObservableSource<ArrayList<Status>> apply(Throwable e) throws Exception {
                // Network errors are wrapped and rethrown, so they reach the callback as failures
                // with no retry.
                if(ErrorUtil.isNetworkError(e)){
                    throw new Exception(e);
                }

                // The retry rebuilds the parameters but skips the since id update done on the
                // first attempt.
                return ApiClients.getIpService().getContainerIndex(buildParams(first))
                        .flatMap(ApiClient.toStatusList())
                        .compose(ApiClient.checkResult());
            }
        };
    }


    private Map<String, String> buildParams(boolean first) {
        UrlBuilder builder = new UrlBuilder();
        // A null since id selects page numbering from the model; otherwise the stored cursor is
        // sent. For example, after a response subtitle of "abc" the next request carries
        // since_id=abc.
        if(model.isFirstPage()) {
            builder.put2("page", model.resolvePage(first));
        }else{
            builder.put2("since_id", model.getSinceId());
        }
        builder.putInt("count", model.getPageSize());
        builder.put2("containerid", model.getContainerId());
        WeiboUrls.putSignedCommonParams(builder.getParams());
        WeiboUrls.putVersionParams(builder.getParams());
        return builder.getParams();
    }
}
