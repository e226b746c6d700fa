package unnamed;

import java.util.Map;

public class ContainerPresenterImpl extends LoadPresenter2<ContainerContract.ContainerView> implements ContainerContract.ContainerPresenter {
    String containerId;
    int pageSize;

    public ContainerPresenterImpl(ContainerContract.ContainerView view, String containerId, int pageSize) {
        super(view);

        this.containerId = containerId;
        this.pageSize = pageSize;
    }

    @Override
    public void loadContainer(final String sinceId, boolean refreshing) {
        // The placeholder argument is ignored, and sinceId is captured instead. The request runs
        // on the io scheduler and its result is delivered on the main thread.
        ApiClient.prepare().a(new cqz<String, cqf<CardList>>() {
            @Override
            public cqf<CardList> a(String placeholder) {
                return ApiClients.getIpService().getCardList(buildRequestParams(sinceId));
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new ContainerLoadCallback(this, refreshing));
    }

    private Map<String, String> buildRequestParams(String sinceId) {
        UrlBuilder searchUrlBuilder = new UrlBuilder();
        // For example, sinceId "" and pageSize 20 send count=20 and containerid, but no since_id.
        // Common and version parameters are always added.
        if (!EmptyUtils.isEmpty(sinceId)) {
            searchUrlBuilder.put2("since_id", sinceId);
        }
        searchUrlBuilder.putInt("count", pageSize);
        searchUrlBuilder.put2("containerid", containerId);
        WeiboUrls.putCommonParams(searchUrlBuilder.getParams());
        WeiboUrls.putVersionParams(searchUrlBuilder.getParams());
        return searchUrlBuilder.getParams();
    }
}
