/*
 * Presenter that loads cards for users near a location. loadData first turns the stored
 * coordinates into a location id, then requests the user cards for that id with page and count
 * parameters, and uses the card group of the first card as the list. The work runs on the io
 * scheduler, and results reach ListLoadCallback on the main thread.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ProfilePresenterImpl extends ListPresenter2<CardList.Card, ProfileContract.ProfileView> implements ProfileContract.ProfilePresenter {
    private float longitude;

    private float latitude;

    /**
     * Starts with its own counter; setPager replaces it with the one the fragment shares.
     */
    private PageStrategy pager = new PageCounter();

    public ProfilePresenterImpl(ProfileContract.ProfileView view) {
        super(view);
    }

    @Override
    public void loadData(final boolean refresh) {
        getView().onLoadStart();

        ApiClient.start()
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String s) {
                        return LocationFetcher.fetchLocationId(longitude, latitude);
                    }
                })
                .flatMap(new Function<String, Observable<CardList>>() {
                    @Override
                    public Observable<CardList> apply(String id) {
                        return ApiClients.getIpService().getNearbyUsers(buildParams(id, refresh));
                    }
                })
                .flatMap(new Function<CardList, Observable<List<CardList.Card>>>() {
                    @Override
                    public Observable<List<CardList.Card>> apply(CardList mCards) {
                        // Only the first card's group is used. If the card list is empty, get(0)
                        // throws, and the chain passes that to the callback as an error.
                        return Observable.just(mCards.getCards().get(0).getCardGroup());
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(refresh));
    }

    private Map<String, String> buildParams(String id, boolean refresh) {
        UrlBuilder urlBuilder = UrlBuilder.create();
        WeiboUrls.putAccountParams(urlBuilder.getParams());
        WeiboUrls.putVersionParams(urlBuilder.getParams());
        // Each request asks for 20 items, and the pager chooses the page from the refresh flag.
        urlBuilder.putFloat("lon", longitude)
                .putFloat("lat", latitude)
                .putInt("count", 20)
                .put2("page", pager.resolvePage(refresh));
        // A fixed prefix is added to the location id, and the result is sent as both containerid
        // and fid.
        id = "2311460002" + id;
        urlBuilder.put2("containerid", id);
        urlBuilder.put2("fid", id);
        return urlBuilder.getParams();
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
