/*
 * Loads repost pages for the repost list with RxJava. Work runs on the io scheduler, and results
 * reach a HotRepostLoadCallback on the main thread, which passes them on to the view. Normal pages
 * come after ApiClient.obtainToken() when hotMode is set and fall back to a second service on
 * errors that are not network errors; without hotMode they come from that second service directly.
 * Hot pages always take the token path. Each response becomes a RepostPage through
 * createRepostMapper, and the page and count values come from the shared RepostPageRequest.
 */
package unnamed;

import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class HotRepostPresenterImpl extends LoadPresenter2<HotRepostContract.HotRepostView> implements HotRepostContract.HotRepostPresenter {

    private boolean hotMode;

    public HotRepostPresenterImpl(HotRepostContract.HotRepostView view, boolean hotMode) {
        super(view);
        this.hotMode = hotMode;
    }

    @Override
    public void loadRepostPage(final RepostPageRequest request, final boolean refresh) {
        // Only a refresh tells the view that a load is starting; next-page loads skip it.
        if (refresh) {
            getView().onLoadStart();
        }
        fetchRepostPage(request, refresh)
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(createSubscriber(refresh));
    }

    @Override
    public void loadHotRepostPage(final RepostPageRequest request, final boolean refresh) {
        if (refresh) {
            getView().onLoadStart();
        }
        ApiClient.obtainToken().flatMap(new Function<String, ObservableSource<RepostResponse>>() {
            @Override
            public ObservableSource<RepostResponse> apply(final String s) {
                // The parameters are rebuilt for each token emission from the request's current
                // paging state.
                Map<String, String> map = buildParams(request, refresh);
                WeiboUrls.putBaseParams(map);
                return ApiClients.getIpService().getHotReposts(map);
            }
        }).flatMap(createRepostMapper(false)).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(createSubscriber(refresh));
    }

    /**
     * removeStartUser is forwarded to RepostPage.parseRepostPage. Hot pages pass false and normal
     * pages pass the refresh flag, so only a normal first page gets true.
     */
    private Function<RepostResponse, ObservableSource<RepostPage>> createRepostMapper(final boolean removeStartUser) {
        return new Function<RepostResponse, ObservableSource<RepostPage>>() {
            @Override
            public ObservableSource<RepostPage> apply(RepostResponse r) {
                RepostPage page = RepostPage.parseRepostPage(r, removeStartUser);
                return Observable.just(page);
            }
        };
    }

    private Observer<RepostPage> createSubscriber(boolean refresh) {
        return new HotRepostLoadCallback(this, refresh);
    }

    public Observable<RepostPage> fetchRepostPage(final RepostPageRequest request, final boolean refresh) {
        if (hotMode) {
            return ApiClient.obtainToken().flatMap(new Function<String, ObservableSource<RepostResponse>>() {
                @Override
                public ObservableSource<RepostResponse> apply(final String s) {
                    Map<String, String> map = buildParams(request, refresh);
                    WeiboUrls.putBaseParams(map);
                    return ApiClients.getIpService().getReposts(map);
                }
            }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends RepostResponse>>() {
                @Override
                public ObservableSource<? extends RepostResponse> apply(Throwable throwable) throws Exception {
                    // Network errors are rethrown wrapped, so the subscriber sees a failure. Any
                    // other error retries the same request on the second service with freshly
                    // built parameters.
                    if(ErrorUtil.isNetworkError(throwable)){
                        throw new Exception(throwable);
                    }else{
                        return ApiClients.getBmobService().getReposts(buildParams(request, refresh));
                    }
                }
            }).flatMap(createRepostMapper(refresh));
        } else {
            return ApiClients.getBmobService().getReposts(buildParams(request, refresh))
                    .flatMap(createRepostMapper(refresh));
        }
    }

    /**
     * On refresh the page number is getInitialPage(); otherwise it is peekNextPage(). count is
     * always the request's page size.
     */
    private Map<String, String> buildParams(RepostPageRequest request, boolean refresh) {
        UrlBuilder params = new UrlBuilder();
        params.put2("id", request.getStatusId());
        params.putInt("page", refresh ? request.getInitialPage() : request.peekNextPage());
        params.putInt("count", request.getPageSize());
        return params.getParams();
    }
}
