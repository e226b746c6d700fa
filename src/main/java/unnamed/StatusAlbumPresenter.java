/*
 * Loads statuses for a profile album through RxJava chains. loadCache and loadFirstPage only store
 * uid and lfid for later requests. loadPageOrCache picks one of two requests. In non-page mode it
 * builds a card-list request, filters the items, may drop the first one and falls back on error.
 * In page mode it builds a container request. For the signed-in user's first feed it also writes
 * the results to StatusCache. loadPage runs a keyword search limited to the uid, and
 * refreshCurrent serves cached items or fetches the first feed when none are cached. Each chain
 * works on the io scheduler and delivers to a ListLoadCallback on the main thread.
 */
package unnamed;

import android.net.Uri;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class StatusAlbumPresenter extends ListPresenter2<Status, StatusPageContract.StatusPageView> implements StatusPageContract.StatusPagePresenter {

    /**
     * Sent as the lfid parameter of card requests when it is not null.
     */
    String lfid;
    private String cacheKey;
    private String uid;

    public StatusAlbumPresenter(StatusPageContract.StatusPageView view) {
        super(view);
    }

    /**
     * Only records uid. It must be set before a non-page request reaches the recommendation
     * filter, which calls uid.equals.
     */
    @Override
    public void loadCache(String uid) {
        this.uid = uid;
    }

    @Override
    public void loadFirstPage(String lfid) {
        this.lfid = lfid;
    }

    @Override
    public void loadPageOrCache(final boolean refresh, final PagingState state, final boolean readCache) {
        if (getView() != null) {
            getView().onLoadStart();
        }
        Observable<ArrayList<Status>> pageObservable = loadObservable(refresh, state, readCache).compose(ApiClient.commonTransformer());
        // Results are cached only when readCache is set, uid is the signed-in user and the offset
        // (the selected feed) is 0. readCache also becomes the loader's refresh flag.
        if (readCache) {
            if (hasUid()) {
                if (state.getOffset() == 0) {
                    pageObservable = pageObservable.flatMap(cacheResults());
                }
            }
        }
        pageObservable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(createPageLoader(readCache));
    }

    @Override
    public void loadPage(final String keyword, final PagingState state, final boolean refresh) {
        getView().onLoadStart();
        ApiClient.prepare().flatMap(new Function<String, Observable<CardList>>() {
                    @Override
                    public Observable<CardList> apply(String token) {

                        Object pageValue = state.resolvePage(refresh);
                        // A refresh, or a missing stored page, requests page 1; a load-more with a
                        // stored page of 3 requests page 3.
                        int offset = !refresh && pageValue != null ? (Integer) pageValue : 1;

                        UrlBuilder builder = new UrlBuilder();
                        WeiboUrls.putSignedCommonParams(builder.getParams());
                        WeiboUrls.putVersionParams(builder.getParams());

                        String containerId;
                        // The container id embeds the encoded keyword after a fixed prefix.
                        // container_ext limits results to uid.
                        containerId = "100303type=401&t=0&q=" + Uri.encode(keyword);

                        builder.put2("containerid", containerId);
                        builder.put2("container_ext", "profile_uid:" + uid);
                        builder.putInt("page", offset);
                        builder.putInt("count", state.getPageSize());

                        return ApiClients.getIpService().getCardList(builder.getParams());
                    }
                }).compose(ApiClient.searchStatusTransformer())
                .compose(ApiClient.commonTransformer())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(createPageLoader(refresh));
    }

    /**
     * Reads the paging values once so the request builder works from a snapshot. For card requests
     * the lastId serves as the container id.
     */
    private Observable<ArrayList<Status>> loadObservable(boolean refresh, PagingState state, boolean readCache) {
        final boolean isPageMode = state.isPageMode();
        final Object pageValue = state.resolvePage(readCache);
        final int offset = state.getOffset();
        final String lastId = state.getLastId();

        return buildRequest(refresh, isPageMode, pageValue, offset, lastId, readCache);
    }

    /**
     * Non-page mode uses the card-list service with lastId as the container id. Page mode uses the
     * container service with an id built from offset and uid.
     */
    private Observable<ArrayList<Status>> buildRequest(boolean refresh, boolean isPageMode, final Object pageValue, final int offset, final String lastId, final boolean readCache) {
        if (!isPageMode) {
            return ApiClient.prepare().flatMap(new Function<String, Observable<ArrayList<Status>>>() {
                        @Override
                        public Observable<ArrayList<Status>> apply(String t) {
                            return ApiClients.getIpService().getCardList(buildCardParams(pageValue, lastId, readCache))
                                    .compose(ApiClient.cardStatusTransformer())
                                    .compose(ApiClient.commonTransformer());
                        }
                    }
            ).flatMap(new Function<ArrayList<Status>, Observable<ArrayList<Status>>>() {
                @Override
                public Observable<ArrayList<Status>> apply(ArrayList<Status> statuses) {
                    // When recommended statuses are hidden, items from users other than uid are
                    // removed. When readCache is false, items whose title type is 1 are removed as
                    // well.
                    boolean filterRecommend = !AppSettings.isShowRecommendStatus();

                    Iterator<Status> iterator = statuses.iterator();
                    while (iterator.hasNext()) {
                        Status next = iterator.next();
                        if (filterRecommend && next.getUserInfo() != null && (!uid.equals(next.getUserInfo().getUid()))) {
                            iterator.remove();
                            // an element may only be removed once
                            continue;
                        }
                        if (!readCache) {
                            if (next.getTitleInfo() != null && next.getTitleInfo().getType() == 1) {
                                iterator.remove();
                            }
                        }
                    }
                    return Observable.just(statuses);
                }
            }).flatMap(dropOlderFirst(readCache)).onErrorResumeNext(buildErrorFallback(refresh, offset, readCache));
        } else {
            return ApiClients.getBmobService().getStatuses(buildContainerParams(pageValue, offset, readCache))
                    .compose(ApiClient.bmobStatusTransformer());
        }
    }

    /**
     * Cached items are emitted as they are. An empty or missing cache falls back to the first feed
     * in non-page mode with readCache true. That request asks for page 1 and skips the title-type
     * filter and dropOlderFirst.
     */
    @Override
    public void refreshCurrent() {
        getView().onLoadStart();
        ArrayList<Status> cached = readCache();
        Observable.just(cached != null ? cached : new ArrayList<Status>())
                .flatMap(new Function<ArrayList<Status>, Observable<ArrayList<Status>>>() {
                           @Override
                           public Observable<ArrayList<Status>> apply(ArrayList<Status> statuses) {
                               if (statuses == null || statuses.isEmpty()) {
                                   // The String "0" is never cast, because readCache true makes
                                   // buildCardParams use page 1.
                                   return buildRequest(false, false, "0", 0, String.format(WeiboUrls.getProfileStatFormat(0), uid), true);
                               } else {
                                   return Observable.just(statuses);
                               }
                           }
                       }
                )
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(createPageLoader(true));
    }

    /**
     * The page is the stored Integer unless readCache is set or the value is null, in which case
     * it is 1. uid and containerid are sent only together, and only when uid is set.
     */
    private Map<String, String> buildCardParams(Object pageValue, String containerId, boolean readCache) {
        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(builder.getParams());
        builder.putInt("page", !readCache && (pageValue != null) ? (Integer) pageValue : 1);
        if (uid != null) {
            builder.put2("uid", uid);
            builder.put2("containerid", containerId);
        }
        if (lfid != null) {
            builder.put2("lfid", lfid);
        }
        builder.putInt("v_p", 49);
        builder.putInt("count", WeiboUrls.getPageSize());

        return builder.getParams();
    }

    /**
     * Uses the same page rule as buildCardParams. The container id is derived from the feed offset
     * and uid, not from lastId.
     */
    private Map<String, String> buildContainerParams(Object pageValue, int offset, boolean readCache) {
        int intPageOffset = !readCache && (pageValue != null) ? (Integer) pageValue : 1;

        UrlBuilder builder = new UrlBuilder();
        builder.put2("containerid", WeiboUrls.buildProfileStatCode(offset, uid));
        builder.putInt("page", intPageOffset);
        return builder.getParams();
    }

    /**
     * A network error, or any error when readCache is false, rethrows unless refresh and readCache
     * are both set and the cache is non-empty; for example, a refresh that finds ten cached items
     * emits those ten. When readCache is set and the error is not network-related, the error is
     * logged and page 1 of the container service is requested instead.
     */
    private Function<Throwable, Observable<ArrayList<Status>>> buildErrorFallback(final boolean refresh, final int offset, final boolean readCache) {
        return new Function<Throwable, Observable<ArrayList<Status>>>() {
            @Override
            public Observable<ArrayList<Status>> apply(Throwable e) throws Exception {
                if (!readCache || ErrorUtil.isNetworkError(e)) {
                    if (refresh && readCache) {
                        ArrayList<Status> cards = readCache();

                        if (!EmptyUtils.isEmpty(cards)) {
                            return Observable.just(cards);
                        }
                    }
                } else {
                    Logger.logException(e);
                    return ApiClients.getBmobService().getStatuses(buildContainerParams(null, offset, true))
                            .compose(ApiClient.bmobStatusTransformer());
                }

                // The error reaches the subscriber wrapped in a new Exception.
                throw new Exception(e);
            }
        };
    }

    /**
     * When readCache is false and there are at least two items, their labels are compared as
     * longs. For labels "5" then "9" the first item is removed; for "9" then "5" both stay.
     */
    private Function<ArrayList<Status>, Observable<ArrayList<Status>>> dropOlderFirst(final boolean readCache) {
        return new Function<ArrayList<Status>, Observable<ArrayList<Status>>>() {
            @Override
            public Observable<ArrayList<Status>> apply(ArrayList<Status> statuses) {

                if (!readCache && statuses.size() >= 2) {
                    Status itme0 = statuses.get(0);
                    Status item1 = statuses.get(1);
                    if (NumberUtils.parseLong(itme0.getLabel()) < NumberUtils.parseLong(item1.getLabel())) {
                        statuses.remove(0);
                    }
                }
                return Observable.just(statuses);
            }
        };
    }

    /**
     * Writes the list to the cache and passes it on unchanged.
     */
    private Function<ArrayList<Status>, Observable<ArrayList<Status>>> cacheResults() {
        return new Function<ArrayList<Status>, Observable<ArrayList<Status>>>() {
            @Override
            public Observable<ArrayList<Status>> apply(ArrayList<Status> statuses) {
                writeCache(statuses);
                return Observable.just(statuses);
            }
        };
    }

    private ListLoadCallback createPageLoader(boolean refresh) {
        return new ListLoadCallback(refresh);
    }

    /**
     * Returns null for anyone but the signed-in user, whose list is read under the key from
     * getCacheKey.
     */
    private ArrayList<Status> readCache() {
        if (hasUid()) {
            return StatusCache.loadValue(getCacheKey(), (new TypeToken<ArrayList<Status>>() {
            }).getType());
        }

        return null;
    }

    private void writeCache(List<Status> statusList) {
        if (hasUid()) {
            StatusCache.saveStatusList(getCacheKey(), statusList);
        }
    }

    /**
     * True only when uid is the signed-in account, so caching is limited to one's own profile.
     */
    private boolean hasUid() {
        return AccountManager.isCurrentUser(uid);
    }

    /**
     * Built on first use and not rebuilt if uid changes later.
     */
    private String getCacheKey() {
        if (cacheKey == null) {
            cacheKey = "StatusAlbum-" + uid;
        }

        return cacheKey;
    }
}
