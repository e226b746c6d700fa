/*
 * Loads a list of Status items for one of four channel kinds and passes them to a keyword view
 * through the ListPresenter2 base class. Callers set the query and location first, then call
 * refresh or reload. Both build a per-channel request in buildRequest on the io scheduler and
 * deliver results on the main thread. For THEME, MY_LIKE and the default favorites path, a failure
 * that is not a network error falls back to requestPage on another API service. reload can also
 * replace a failed request with the cached list, which only FAVORITES ever reads back. The cache
 * key combines the current account uid with the owner, source tag and channel name.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class StatusLoader extends ListPresenter2<Status, KeywordContract.KeywordView> {

    /**
     * The declaration order matters: ListType parcels a constant by its ordinal, so reordering the
     * constants changes what an already written parcel reads back as.
     */
    public enum ChannelType {
        THEME, FAVORITES, MY_LIKE, NEARBY
    }

    /**
     * Carries a ChannelType through a Parcel as one int: the ordinal, or -1 for null.
     */
    public static class ListType implements Parcelable {
        private ChannelType type;

        public ListType(ChannelType type) {

            this.type = type;
        }

        public ChannelType getType() {

            return type;
        }

        /**
         * Its output becomes the last segment of the cache key, e.g. "FAVORITES". It throws if the
         * type is null.
         */
        @Override
        public String toString() {

            return type.toString();
        }

        public static final Creator<ListType> CREATOR = new Creator<ListType>() {
            @Override
            public ListType createFromParcel(Parcel parcel) {

                return readFrom(parcel);
            }

            @Override
            public ListType[] newArray(int size) {

                return createArray(size);
            }

            public ListType readFrom(Parcel in) {

                return new ListType(in);
            }

            public ListType[] createArray(int size) {

                return new ListType[size];
            }
        };

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(type == null ? -1 : type.ordinal());
        }

        /**
         * Must read exactly the single int that writeToParcel writes. -1 restores null, and any
         * other value indexes ChannelType.values().
         */
        protected ListType(Parcel in) {

            int tempType = in.readInt();
            this.type = tempType == -1 ? null : ChannelType.values()[tempType];
        }
    }

    private String query;

    private ListType loadType;
    private DefaultCountParams paging;
    private PoiInfo location;

    private String ownerId;
    private String sourceTag;

    private String cachedUid;
    private String cacheKey;

    /**
     * itemMapper and pageMapper are created lazily by their getters and then reused by this
     * instance.
     */
    Function<FavoritesResponse, ObservableSource<ArrayList<Status>>> itemMapper;
    Function<StatusTimeline, ObservableSource<ArrayList<Status>>> pageMapper;
    /**
     * Static, so the first getSharedMapper call creates it and every StatusLoader after that
     * reuses the same instance.
     */
    static Function<CardList, ObservableSource<ArrayList<Status>>> sharedMapper;

    /**
     * Stores the channel and the paging settings. Every request reads page and count from
     * countParams.
     */
    public StatusLoader(KeywordContract.KeywordView listView,
            ListType listType, DefaultCountParams countParams) {

        super(listView);
        this.loadType = listType;
        this.paging = countParams;
    }

    public void setQuery(String query) {

        this.query = query;
    }

    public void setLocation(PoiInfo location) {

        this.location = location;
    }

    /**
     * Waits for a token from ApiClient.tokenSource before building the request, so nothing is sent
     * without one. Unlike reload, it does not call onLoadStart and has no cache fallback.
     */
    public void refresh(boolean isSince) {

        ApiClient.tokenSource().flatMap(new Function<String, ObservableSource<ArrayList<Status>>>() {
            @Override
            public ObservableSource<ArrayList<Status>> apply(String s) {

                return buildRequest(isSince);
            }
        }).compose(ApiClient.listTransformer()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(createSubscriber(isSince));
    }

    /**
     * Only nested card groups are searched; top-level cards are never converted themselves. For
     * example, cards [A with group (type 9, type 11), B with no group] yield one Status. A null or
     * empty card list yields an empty list, not an error.
     */
    Function<CardList, ObservableSource<ArrayList<Status>>> responseMapper =
            new Function<CardList, ObservableSource<ArrayList<Status>>>() {

        @Override
        public ObservableSource<ArrayList<Status>> apply(CardList cardList) {

            ArrayList<Status> mList = new ArrayList<>();
            List<CardList.Card> cards = cardList.getCards();
            if (EmptyUtils.isEmpty(cards)) {
                return Observable.just(mList);
            }
            for (CardList.Card card : cards) {
                if (!EmptyUtils.isEmpty(card.getCardGroup())) {
                    for (CardList.Card group : card.getCardGroup()) {
                        if (group.getCardType() == 9) {
                            mList.add(Status.fromBean(CardList.convertStatus(group.getMblog(), false)));
                        }
                    }
                }
            }

            return Observable.just(mList);
        }
    };

    /**
     * Picks the primary endpoint by channel. isRefresh chooses the resolved page, or the since_id
     * parameters for NEARBY.
     */
    private Observable<ArrayList<Status>> buildRequest(boolean isRefresh) {

        switch (loadType.type) {
            case THEME:
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putSignedCommonParams(builder.getParams());
                WeiboUrls.putVersionParams(builder.getParams());
                builder.putObject("page", paging.getResolvedPage(isRefresh));
                builder.putObject("count", paging.getPageSize());
                // The query is appended encoded. For example, "cats" gives
                // "100303type=1&t=1&q=cats", and a null query becomes the text "null".
                builder.put2("containerid", "100303type=1&t=1&q=" + Uri.encode(query));
                // The endpoint's result is flattened by responseMapper. A non-network failure then
                // reruns the request through requestPage.
                return ApiClients.getIpService().getCards(builder.getParams()).flatMap(responseMapper)
                        .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                        .onErrorResumeNext(createErrorHandler(isRefresh));
            case MY_LIKE:
                Map<String, String> params = buildParams(paging.getResolvedPage(isRefresh));
                // The container id is the shown prefix followed by the current account uid, then
                // "_-_mix".
                params.put("containerid", String.format("230869%s_-_mix", AccountManager.getCurrentUid()));
                return ApiClients.getIpService().getCards(params).flatMap(getSharedMapper()).onErrorResumeNext(createErrorHandler(isRefresh));
            case NEARBY:
                // NEARBY sends two maps. builder2 carries the signed common and version params
                // plus refresh=pulldown, and builder3 carries the feed query.
                UrlBuilder builder2 = new UrlBuilder();
                WeiboUrls.putSignedCommonParams(builder2.getParams());
                WeiboUrls.putVersionParams(builder2.getParams());
                builder2.put2("refresh", "pulldown");

                UrlBuilder builder3 = new UrlBuilder();
                builder3.put2("extparam", "discover|new_feed");
                builder3.put2("refresh_sourceid", "10000001");
                builder3.put2("need_jump_scheme", "1");
                builder3.put2("group_id", "1028032222");
                builder3.put2("containerid", "102803_2222");
                builder3.putObject("count", paging.getPageSize());
                TimeZone timeZone = TimeZone.getDefault();
                builder3.put2("tz", timeZone.getID());
                // Coordinates are added only when a location was set. This path uses the key
                // "lon", while the page param builders use "long".
                if (location != null) {
                    builder3.put2("lon", location.getLongitude());
                    builder3.put2("lat", location.getLatitude());
                }
                builder3.put2("uid", AccountManager.getCurrentUid());
                builder3.put2("ignore_inturrpted_error", "true");
                builder3.put2("load_mode", "0");

                // On refresh, since_id and max_adid both take the view's since id, defaulting to
                // "0" when the view has none. Loading more always sends max_id "2".
                if (isRefresh) {
                    String sinceId = getView().getSinceId();
                    if (sinceId == null) {
                        sinceId = "0";
                    }
                    builder3.put2("since_id", sinceId);
                    builder3.put2("max_adid", sinceId);
                } else {
                    builder3.put2("max_id", "2");
                }

                // NEARBY has no onErrorResumeNext. Its errors reach the subscriber, or reload's
                // cache fallback, directly.
                return ApiClients.getIpService().getFeed(builder2.getParams(), builder3.getParams())
                        .flatMap(ApiClient.statusMapper()).compose(ApiClient.listTransformer());
            // Covers FAVORITES. Note that switching on a null type throws before any case is
            // reached.
            default:
                return ApiClients.getIpService()
                        .getFavorites(buildParams(paging.getResolvedPage(isRefresh))).flatMap(getItemMapper())
                .onErrorResumeNext(createErrorHandler(isRefresh));
        }
    }

    /**
     * Each card list is turned into statuses by converting what CardList.extractFirstStatuses
     * returns.
     */
    public static Function<CardList, ObservableSource<ArrayList<Status>>> getSharedMapper() {

        if (sharedMapper == null) {
            sharedMapper = new Function<CardList, ObservableSource<ArrayList<Status>>>() {
                @Override
                public ObservableSource<ArrayList<Status>> apply(CardList cardList) {

                    return Observable.just(Status.fromBeanList(CardList.extractFirstStatuses(cardList)));
                }
            };
        }
        return sharedMapper;
    }

    /**
     * Used only by the requestPage fallback. It differs from buildParams only in starting from the
     * base params instead of the signed common params. "q" is added only for a non-empty query.
     */
    private Map<String, String> buildPageParams(int page) {

        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putBaseParams(builder.getParams());
        builder.putInt("page", page);
        if (!TextUtils.isEmpty(query)) {
            builder.put2("q", query);
        }
        if (location != null) {
            builder.put2("long", location.getLongitude());
            builder.put2("lat", location.getLatitude());
        }
        builder.putObject("count", paging.getPageSize());
        return builder.getParams();
    }

    private Map<String, String> buildParams(int page) {

        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(builder.getParams());
        builder.putInt("page", page);
        if (!TextUtils.isEmpty(query)) {
            builder.put2("q", query);
        }
        if (location != null) {
            builder.put2("long", location.getLongitude());
            builder.put2("lat", location.getLatitude());
        }
        builder.putObject("count", paging.getPageSize());
        return builder.getParams();
    }

    /**
     * The isSince flag tells ListLoadCallback whether the result is a refresh or an appended page.
     */
    private Observer<List<Status>> createSubscriber(boolean isSince) {

        return new ListLoadCallback(isSince);
    }

    private Function<StatusTimeline, ObservableSource<ArrayList<Status>>> getPageMapper() {

        if (pageMapper == null) {
            pageMapper = new Function<StatusTimeline, ObservableSource<ArrayList<Status>>>() {
                @Override
                public ObservableSource<ArrayList<Status>> apply(StatusTimeline statusTimeline) {

                    return Observable.just(Status.fromTimeline(statusTimeline));
                }
            };
        }
        return pageMapper;
    }

    private Function<FavoritesResponse, ObservableSource<ArrayList<Status>>> getItemMapper() {

        if (itemMapper == null) {
            itemMapper = new Function<FavoritesResponse, ObservableSource<ArrayList<Status>>>() {
                @Override
                public ObservableSource<ArrayList<Status>> apply(FavoritesResponse statusTimeline) {

                    return Observable.just(StatusMapper.toStatusList(statusTimeline));
                }
            };
        }
        return itemMapper;
    }

    /**
     * Notifies the view first, then always requests the refresh page. On any error, a non-null
     * cached list is delivered as a success. Otherwise the error is rethrown wrapped, so channels
     * other than FAVORITES always surface the error.
     */
    public void reload() {

        getView().onLoadStart();
        buildRequest(true).compose(ApiClient.listTransformer())
                .onErrorReturn(new Function<Throwable, ArrayList<Status>>() {
                    @Override
                    public ArrayList<Status> apply(Throwable e) throws Exception {

                        ArrayList<Status> cachedList = getCachedList();
                        if (cachedList == null) {
                            throw new Exception(e);
                        }
                        return cachedList;
                    }
                })
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(createSubscriber(true));
    }

    /**
     * Network errors are rethrown wrapped, so they skip the fallback. Any other error is replaced
     * by requestPage with the same isSince flag.
     */
    private Function<Throwable, ObservableSource<ArrayList<Status>>> createErrorHandler(final boolean isSince) {

        return new Function<Throwable, ObservableSource<ArrayList<Status>>>() {
            @Override
            public ObservableSource<ArrayList<Status>> apply(Throwable e) throws Exception {

                if (ErrorUtil.isNetworkError(e)) {
                    throw new Exception(e);
                }
                return requestPage(isSince);
            }
        };
    }

    /**
     * Only FAVORITES reads the cache; every other channel returns null here.
     */
    public ArrayList<Status> getCachedList() {

        if (loadType.getType() == ChannelType.FAVORITES) {
            return StatusCache.loadValue(
                    getCacheKey(), new TypeToken<ArrayList<Status>>() {}.getType());
        }
        return null;
    }

    /**
     * Writes for every channel except THEME, though getCachedList reads back only FAVORITES.
     */
    public void saveCache(List<Status> statuses) {

        if (isCacheable()) {
            StatusCache.saveStatusList(getCacheKey(), statuses);
        }
    }

    public boolean isCacheable() {

        return loadType.type != ChannelType.THEME;
    }

    /**
     * The key is rebuilt when it is unset or the account uid has changed, so switching accounts
     * never reuses another account's key. For example, with uid "42" and owner and tag unset it is
     * "Status42/null/null/FAVORITES". A null current uid forces a rebuild on each call.
     */
    public String getCacheKey() {

        if (cacheKey == null || cachedUid == null || !cachedUid.equals(AccountManager.getCurrentUid())) {
            cachedUid = AccountManager.getCurrentUid();
            cacheKey = "Status" + cachedUid
                    + "/" + ownerId + "/" + sourceTag + "/" + loadType;
        }
        return cacheKey;
    }

    /**
     * This is the fallback path. MY_LIKE reaches the default case, so its fallback ends in the
     * "not support" exception.
     */
    private Observable<ArrayList<Status>> requestPage(final boolean isSince) {

        switch (loadType.type) {
            case NEARBY:
                // A location must have been set, because its coordinates are read without a null
                // check. The returned location id is appended to a fixed prefix and sent as both
                // containerid and fid.
                return LocationFetcher
                        .fetchLocationId(location.getLongitude(), location.getLatitude())
                        .flatMap(new Function<String, ObservableSource<CardList>>() {
                            @Override
                            public ObservableSource<CardList> apply(String s) {

                                Map<String, String> params = buildPageParams(paging.getResolvedPage(isSince));
                                String id = "2311460001" + s;
                                params.put("containerid", id);
                                params.put("fid", id);
                                return ApiClients.getIpService().getCards(params);
                            }
                        }).flatMap(ApiClient.cardMapper());
            case THEME:
                return ApiClients.getBmobService()
                        .getTopicTimeline(buildPageParams(paging.getResolvedPage(isSince)))
                        .flatMap(getPageMapper());
            case FAVORITES:
                return ApiClients.getBmobService()
                        .getFavorites(buildPageParams(paging.getResolvedPage(isSince)))
                        .flatMap(getItemMapper());
            default:
                throw new RuntimeException("not support");
        }
    }
}
