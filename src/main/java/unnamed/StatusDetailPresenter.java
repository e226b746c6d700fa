/*
 * Loads an article detail for the fragment's view. The service observable is chained into an
 * article request carrying the base parameters, moduleID "article" and the object id, and the
 * response is mapped to a DetailInfo through toCard. The work runs on the io scheduler, and
 * results come back on the main thread. Both success and error go to onDetailResult, with a null
 * result on error.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class StatusDetailPresenter extends DetachPresenter<StatusDetailContract.View>
    implements StatusDetailContract.ArticlePresenter {

    /**
     * Set by markForceRefresh and cleared when the next load starts, so only that load marks the
     * status as liked.
     */
    private boolean refreshRequested = false;

    public StatusDetailPresenter(StatusDetailContract.View view) {
        super(view);
    }

    @Override
    public void markForceRefresh() {
        refreshRequested = true;
    }


    @Override
    public void loadArticle(final String objectId){
        // Copied into a final local before the field is cleared, because the mapping function runs
        // later on the io thread. For example, markForceRefresh followed by two loads marks the
        // status as liked only on the first load.
        final boolean forceRefresh = refreshRequested;
        refreshRequested = false;
        ApiClient.getService().flatMap(new Function<String, ObservableSource<ArticleInfo>>() {
            @Override
            public ObservableSource<ArticleInfo> apply(String ticket) {
                final UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putBaseParams(builder.getParams());
                builder.put2("moduleID", "article");
                builder.put2("object_id", objectId);
                return ApiClients.getIpService().fetchArticle(builder.getParams());
            }
        }).flatMap(new Function<ArticleInfo, ObservableSource<DetailInfo>>() {
            @Override
            public ObservableSource<DetailInfo> apply(ArticleInfo articleInfo) {
                // The status is marked liked only when the article carries a non-null mblog.
                if (forceRefresh && articleInfo.getMblog() != null) {
                    articleInfo.getMblog().setLiked(true);
                }
                return Observable.just(articleInfo.toCard());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
            .subscribe(new RequestObserver<DetailInfo>() {
                @Override
                public void onSuccess(StatusDetailContract.View view, DetailInfo result) {
                    // The view receives a null error on success, and a null result on failure
                    // together with the throwable.
                    view.onDetailResult(result, null);
                }

                @Override
                public void onError(StatusDetailContract.View view, Throwable throwable) {
                    view.onDetailResult(null, throwable);
                }
            });
    }
}
