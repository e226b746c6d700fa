package unnamed;

import java.util.Map;

public class HotRepostPresenterImpl extends BasePresenter<HotRepostContract.HotRepostView> implements HotRepostContract.HotRepostPresenter {

    /**
     * Chooses the source in fetchRepostPage: the token-backed service with a Bmob fallback, or the
     * Bmob service alone.
     */
    private boolean hotMode;

    public HotRepostPresenterImpl(HotRepostContract.HotRepostView view, boolean hotMode) {
        super(view);
        this.hotMode = hotMode;
    }

    @Override
    public void loadRepostPage(final RepostPageRequest request, final boolean refresh) {
        // Only a refresh signals onLoadStart. Loading more does not.
        if (refresh) {
            getView().onLoadStart();
        }
        fetchRepostPage(request, refresh)
                .b(RxSchedulers.background()).a(RxSchedulers.mainThread())
                .a(createSubscriber(refresh));
    }

    @Override
    public void loadHotRepostPage(final RepostPageRequest request, final boolean refresh) {
        if (refresh) {
            getView().onLoadStart();
        }
        ApiProvider.obtainToken().a(new cqz<String, cqf<RepostResponse>>() {
            @Override
            public cqf<RepostResponse> a(final String s) {
                Map<String, String> map = buildParams(request, refresh);
                ParamsSigner.putBaseParams(map);
                return ApiService.getIpService().getHotReposts(map);
            }
        }).a(createRepostMapper(false)).b(RxSchedulers.background()).a(RxSchedulers.mainThread()).a(createSubscriber(refresh));
    }

    /**
     * removeStartUser is passed through to parseRepostPage. Hot pages pass false, and
     * fetchRepostPage passes the refresh flag.
     */
    private cqz<RepostResponse, cqf<RepostPage>> createRepostMapper(final boolean removeStartUser) {
        return new cqz<RepostResponse, cqf<RepostPage>>() {
            @Override
            public cqf<RepostPage> a(RepostResponse r) {
                RepostPage page = RepostPage.parseRepostPage(r, removeStartUser);
                return cqb.a(page);
            }
        };
    }

    private cqd<RepostPage> createSubscriber(boolean refresh) {
        return new HotRepostLoadCallback(this, refresh);
    }

    /**
     * In hotMode a network error is rethrown wrapped. Any other failure falls back to Bmob with
     * the same params, without base params.
     */
    public cqb<RepostPage> fetchRepostPage(final RepostPageRequest request, final boolean refresh) {
        if (hotMode) {
            return ApiProvider.obtainToken().a(new cqz<String, cqf<RepostResponse>>() {
                @Override
                public cqf<RepostResponse> a(final String s) {
                    Map<String, String> map = buildParams(request, refresh);
                    ParamsSigner.putBaseParams(map);
                    return ApiService.getIpService().getReposts(map);
                }
            }).d(new cqz<Throwable, cqf<? extends RepostResponse>>() {
                @Override
                public cqf<? extends RepostResponse> a(Throwable throwable) throws Exception {
                    if(ErrorHandler.isNetworkError(throwable)){
                        throw new Exception(throwable);
                    }else{
                        return ApiService.getBmobService().getReposts(buildParams(request, refresh));
                    }
                }
            }).a(createRepostMapper(refresh));
        } else {
            return ApiService.getBmobService().getReposts(buildParams(request, refresh))
                    .a(createRepostMapper(refresh));
        }
    }

    /**
     * Sends the initial page on a refresh and peekNextPage otherwise. A new builder per call keeps
     * the base params added by callers out of the fallback request.
     */
    private Map<String, String> buildParams(RepostPageRequest request, boolean refresh) {
        ParamBuilder params = new ParamBuilder();
        params.put2("id", request.getStatusId());
        params.putInt("page", refresh ? request.getInitialPage() : request.peekNextPage());
        params.putInt("count", request.getPageSize());
        return params.getParams();
    }
}
