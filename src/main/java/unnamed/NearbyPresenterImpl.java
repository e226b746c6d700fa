/*
 * Presenter that loads nearby places for a list view. setLocation, setKeyword and setPager store
 * the query state that buildParams reads on every request, so setPager must be called before
 * loadData. loadData notifies the view, runs the request on the io scheduler, maps the response to
 * a list of places and passes it to ListLoadCallback on the main thread along with the refresh
 * flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class NearbyPresenterImpl extends ListPresenter2<PoiInfo, PlaceContract.PlaceView> implements PlaceContract.PlacePresenter {

    /**
     * Both coordinates stay 0 until setLocation is called.
     */
    private float longitude;

    private float latitude;

    private String keyword;

    private PageStrategy pager;

    public NearbyPresenterImpl(PlaceContract.PlaceView view) {
        super(view);
    }

    @Override
    public void loadData(final boolean refresh) {
        // The view is told a load is starting before the request is sent.
        getView().onLoadStart();

        ApiClient.start()
                .flatMap(new Function<String, Observable<PoiList>>() {
                    @Override
                    public Observable<PoiList> apply(String s) {
                        return ApiClients.getIpService().getNearbyPlaces(buildParams(refresh));
                    }
                })
                .flatMap(getResultMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(refresh));
    }

    private Map<String, String> buildParams(boolean refresh) {
        // Each request asks for 30 items. The pager chooses the page number from the refresh flag.
        UrlBuilder urlBuilder = UrlBuilder.create()
                .putFloat("long", longitude)
                .putFloat("lat", latitude)
                .putInt("count", 30)
                .put2("page", pager.resolvePage(refresh))
                .putInt("offset", 1);
        WeiboUrls.putBaseParams(urlBuilder.getParams());

        // The query parameter is sent only when a keyword is set, so a null or empty keyword
        // searches by location alone.
        if (!EmptyUtils.isEmpty(keyword)) {
            urlBuilder.put2("q", keyword);
        }

        return urlBuilder.getParams();
    }

    /**
     * Created on first use and reused for later loads.
     */
    Function<PoiList, Observable<ArrayList<PoiInfo>>> resultMapper;

    private Function<PoiList, Observable<ArrayList<PoiInfo>>> getResultMapper() {
        if (resultMapper == null) {
            resultMapper = new Function<PoiList, Observable<ArrayList<PoiInfo>>>() {
                @Override
                public Observable<ArrayList<PoiInfo>> apply(PoiList poiList) {
                    if (poiList != null) {
                        return Observable.just(poiList.toLocationList());
                    } else {
                        return Observable.just(null);
                    }
                }
            };
        }

        return resultMapper;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void setLocation(float longitude, float latitude) {
        setLongitude(longitude);
        setLatitude(latitude);
    }

    @Override
    public void setPager(PageStrategy pager) {
        this.pager = pager;
    }

    private void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    private void setLatitude(float latitude) {
        this.latitude = latitude;
    }
}
