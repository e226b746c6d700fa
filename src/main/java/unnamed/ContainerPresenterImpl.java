/*
 * Loads one page of cards for a container. A preparation step runs first; then the request is
 * built from the since id, the page size and the container id, runs on the io scheduler, and
 * delivers on the main thread to a ContainerLoadCallback.
 */
package unnamed;

import java.util.Map;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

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
        ApiClient.prepare().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String placeholder) {
                // The value emitted by prepare is ignored; it only delays the request until
                // preparation emits.
                return ApiClients.getIpService().getCardList(buildRequestParams(sinceId));
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ContainerLoadCallback(this, refreshing));
    }

    private Map<String, String> buildRequestParams(String sinceId) {
        UrlBuilder searchUrlBuilder = new UrlBuilder();
        // since_id is left out when the cursor is null or empty, which asks for the first page.
        // Example: sinceId "" with pageSize 20 sends count=20 and containerid plus the shared
        // parameters.
        if (!EmptyUtils.isEmpty(sinceId)) {
            searchUrlBuilder.put2("since_id", sinceId);
        }
        searchUrlBuilder.putInt("count", pageSize);
        searchUrlBuilder.put2("containerid", containerId);
        // Common and version parameters are added to the same map after the request's own keys.
        WeiboUrls.putCommonParams(searchUrlBuilder.getParams());
        WeiboUrls.putVersionParams(searchUrlBuilder.getParams());
        return searchUrlBuilder.getParams();
    }
}
