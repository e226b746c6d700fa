/*
 * Loads one timeline kind (home, unread, mutual, group list, mentions, comments or a user's posts)
 * and reports it to a LoadListener through ListPresenter2. refresh asks buildRequest for the
 * primary endpoint of the feed kind. pageType 1 means a refresh, and pageType 3 sends even
 * successes to onLoadError. On failure, createErrorHandler serves the cache for network errors
 * during a refresh, or otherwise reruns the request through fetchTimeline on another service with
 * a simpler parameter set. UNREAD responses also update the cursors held in the shared
 * PagedCursorParams. The cache is keyed by current account, uid, screen name and feed type, and
 * reload only reads that cache.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class TimelineLoader2 extends ListPresenter2<Status, StatusLoadCallbacks.LoadListener> {

    /**
     * Supplies the timeline kind that selects every endpoint, plus an optional account whose id
     * becomes list_id.
     */
    private StatusGroup feedType;
    private int count;
    /**
     * Used only for STATUS_AT_ME: 1 adds filter_by_type and 2 adds filter_by_author; any other
     * value adds neither.
     */
    private int filterType;

    private String uid;
    private String screenName;

    private String cacheKey;
    /**
     * Shared cursor holder passed in by the caller and written after each UNREAD response.
     */
    private PagedCursorParams badge;
    private String cachedUid;

    public TimelineLoader2(StatusLoadCallbacks.LoadListener listView,
                           PagedCursorParams p, StatusGroup feedType, int count) {

        super(listView);
        this.feedType = feedType;
        this.count = count;
        badge = p;
    }

    public void setFilterType(int filterType) {

        this.filterType = filterType;
    }

    /**
     * Loads with isSince false and checkNew true for the given pageType.
     */
    public void refreshFirst(String status, int pageType) {

        refresh(false, status, pageType, true);
    }

    /**
     * Notifies the listener before the request starts. The callback chosen by pageType decides
     * where the results go.
     */
    public void refresh(boolean isSince, String statusId, int pageType, boolean checkNew) {

        getView().onLoadStart();
        buildRequest(isSince, statusId, pageType, checkNew)
                .compose(ApiClient.listTransformer())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(createCallback(pageType));
    }

    /**
     * Defers the timeline request until ApiClient.tokenSource emits a token.
     */
    private Observable<StatusTimeline> fetchPage(
            final String statusId, final boolean isSince) {
        return ApiClient.tokenSource().flatMap(new Function<String, ObservableSource<StatusTimeline>>() {
            @Override
            public ObservableSource<StatusTimeline> apply(String s) {
                return fetchUnread(statusId, isSince);
            }
        });
    }

    /**
     * Selects the primary timeline endpoint. UNREAD builds params with statuses2 false, and the
     * other kinds use true.
     */
    private Observable<StatusTimeline> fetchUnread(String statusId, boolean isSince) {
        switch (feedType.getKind()) {
            case UNREAD:
                return ApiClients.getIpService().getUnreadTimeline(buildParams(statusId, isSince, false))
                        .compose(ApiClient.timelineTransformer())
                        .doOnNext(new Consumer<StatusTimeline>() {
                            @Override
                            public void accept(StatusTimeline statusTimeline) {
                                // Cursors are stored as text, so a next cursor of 0 becomes "0".
                                badge.setPageCursor(String.valueOf(statusTimeline.getNextCursor()));
                                badge.setPrevCursor(String.valueOf(statusTimeline.getSinceId()));
                            }
                        });
            case BILATERAL:
                // The list id is the shown prefix plus the current uid. Passing it explicitly
                // takes precedence over the account id and omits "feature". This branch does not
                // apply timelineTransformer.
                String topic = String.format("10009%s", AccountManager.getCurrentUid());
                Map<String, String> params1 = buildFullParams(statusId, topic, isSince, true);

                return ApiClients.getIpService().getListTimeline(params1);
            case GROUP_LIST:
                return ApiClients.getIpService().getListTimeline(buildParams(statusId, isSince, true))
                        .compose(ApiClient.timelineTransformer());
            default:
                return ApiClients.getIpService().getFriendsTimeline(buildParams(statusId, isSince, true))
                        .compose(ApiClient.timelineTransformer());
        }
    }

    /**
     * isRefresh comes from pageType == 1, not from isSince. topId keeps the caller's status id
     * because the default branch may overwrite statusId.
     */
    private Observable<ArrayList<Status>> buildRequest(boolean isSince, String statusId, int pageType, boolean checkNew) {

        boolean isRefresh = pageType == 1;
        final String topId = statusId;
        switch (feedType.getKind()) {
            case STATUS_AT_ME:
                if (isRefresh) {
                    // A refresh of mentions first marks that reminder type as read.
                    RemindManager.getInstance().markTypeRead(114);
                }
                // buildPageParams passes statuses2 false. So for this kind a refresh sends
                // since_id 0 and max_id 0, not the given id.
                Map<String, String> params = buildPageParams(statusId, isRefresh);

                if (filterType == 1) {
                    params.put("filter_by_type", "1");
                } else if (filterType == 2) {
                    params.put("filter_by_author", "1");
                }

                return ApiClients.getIpService().getMentions(params)
                        .flatMap(ApiClient.statusMapper()).onErrorResumeNext(createErrorHandler(isSince, statusId, isRefresh, checkNew));
            // The comment kinds have no error handler and use the other service directly.
            case COMMENT_TO_ME:
                return ApiClients.getBmobService().getCommentsToMe(
                        buildPageParams(statusId, isRefresh))
                        .flatMap(ApiClient.commentMapper());
            case COMMENT_BY_ME:
                return ApiClients.getBmobService().getCommentsByMe(
                        buildPageParams(statusId, isRefresh))
                        .flatMap(ApiClient.commentMapper());
            case COMMENT_AT_ME:
                return ApiClients.getBmobService().getCommentMentions(
                        buildPageParams(statusId, isRefresh))
                        .flatMap(ApiClient.commentMapper());
            case HOMEPAGE:
            case STATUS_BY_ME:
                // A refresh sends "0". Loading more sends WeiboUrls.decrementId(statusId) as
                // max_id with since_id 0.
                Map<String, String> statusByMeParam = buildPageParams(isRefresh ? "0" : WeiboUrls.decrementId(statusId), isRefresh);
                final boolean refresh = isRefresh;
                return ApiClients.getIpService().getUserTimeline(statusByMeParam)

                        .flatMap(ApiClient.statusMapper()).flatMap(new Function<ArrayList<Status>, ObservableSource<ArrayList<Status>>>() {
                            @Override
                            public ObservableSource<ArrayList<Status>> apply(ArrayList<Status> list) {

                                // On a page load with at least two items, the first is dropped
                                // when its label parses to a smaller number than the second's. For
                                // example, labels "5" and "9" drop the first item, and "9" and "5"
                                // keep both.
                                if (!refresh && list.size() >= 2) {
                                    Status first = list.get(0);
                                    Status second = list.get(1);
                                    boolean firstNew = NumberUtils.parseLong(first.getLabel()) < NumberUtils.parseLong(second.getLabel());
                                    if (firstNew) {
                                        list.remove(0);
                                    }
                                }
                                return Observable.just(list);
                            }
                        }).onErrorResumeNext(createErrorHandler(isSince, statusId, isRefresh, checkNew))
                        .onErrorReturn(new Function<Throwable, ArrayList<Status>>() {
                            @Override
                            public ArrayList<Status> apply(Throwable e) throws Exception {
                                throw new Exception(e);
                            }
                        });
            case NONE:
            default:
                // A status id of "0" means reading from the start, and reverse-order reading
                // applies only when the setting is on and the id is not "0".
                boolean isFromBegin = "0".equals(statusId);
                boolean isVerseOrder = AppSettings.isReadVerseOrder() // 逆序浏览
                        && !isFromBegin; // 不是从头开始

                // A refresh outside reverse order ignores the given id and starts from "1" for
                // GROUP_LIST or "0" for any other kind.
                if (isRefresh && !isVerseOrder) {
                    if (feedType.getKind() == TimelineType.GROUP_LIST) {
                        statusId = "1";
                    } else {
                        statusId = "0";
                    }
                }

                // The special mapper is used only for a reverse-order refresh. The error handler
                // gets the original topId, not the rewritten one.
                return fetchPage(statusId, isRefresh)
                        .flatMap(createOrderedMapper(isRefresh && isVerseOrder, topId))
                        .onErrorResumeNext(createErrorHandler(isSince, topId, isRefresh, checkNew));
        }
    }

    /**
     * When pages are read in reverse order, the mapper checks whether the new page's max id equals
     * the previous top id. If they match, the last status is marked TYPE_FAVORITE. If not, it gets
     * TYPE_FAVORITE for UNREAD and TYPE_MY otherwise. For example, topId "100" and max id 100
     * count as joined. A null topId never matches.
     */
    private Function<StatusTimeline, ObservableSource<ArrayList<Status>>> createOrderedMapper(
            boolean isSinceAndUnVerse, final String topId) {

        if (!isSinceAndUnVerse) {
            return ApiClient.statusMapper();
        }

        return new Function<StatusTimeline, ObservableSource<ArrayList<Status>>>() {
            @Override
            public ObservableSource<ArrayList<Status>> apply(StatusTimeline statusTimeline) {

                ArrayList<Status> statuses = Status.fromTimeline(statusTimeline);
                if (topId == null || !topId.equals(String.valueOf(statusTimeline.getMaxId()))) {
                    Logger.logInfo("逆序浏览不可以连续");
                    Logger.logInfo("上次微博顶部id : %s， 当前微博尾部id : %s", topId, statusTimeline.getMaxId());
                    if (!EmptyUtils.isEmpty(statuses)) {
                        EmptyUtils.last(statuses).setDataType(feedType.getKind() == TimelineType.UNREAD ?
                                Status.TYPE_FAVORITE : Status.TYPE_MY);
                    }
                } else {
                    Logger.logInfo("逆序浏览可以连续");
                    if (!EmptyUtils.isEmpty(statuses)) {
                        EmptyUtils.last(statuses).setDataType(Status.TYPE_FAVORITE);
                    }
                }
                return Observable.just(statuses);
            }
        };
    }

    /**
     * Fixes statuses2 to false, so a since request outside UNREAD sends since_id 0.
     */
    private Map<String, String> buildPageParams(String statusId, boolean isSince) {

        return buildParams(statusId, isSince, false);
    }

    private Map<String, String> buildParams(String statusId, boolean isSince, boolean statuses2) {

        return buildFullParams(statusId, null, isSince, statuses2);
    }

    /**
     * UNREAD sends only one of since_id and max_id. Other kinds send both, with 0 in the unused
     * one, and since_id carries statusId only when statuses2 is true. For example, ALL with
     * isSince and statuses2 true and id "500" gives since_id=500 and max_id=0. page is always 1,
     * and uid wins over screen_name.
     */
    private Map<String, String> buildFullParams(String statusId, String listId, boolean isSince, boolean statuses2) {

        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putVersionParams(builder.getParams());
        WeiboUrls.putSignedCommonParams(builder.getParams());

        if (feedType.getKind() == TimelineType.UNREAD) {
            if (isSince) {
                builder.put2("since_id", statusId);
            } else {
                builder.put2("max_id", statusId);
            }
        } else {
            if (isSince) {
                builder.putObject("since_id", statuses2 ? statusId : 0);
                builder.putInt("max_id", 0);
            } else {
                builder.putInt("since_id", 0);
                builder.put2("max_id", statusId);
            }
        }
        builder.putInt("base_app", 0);
        builder.putInt("page", 1);
        builder.putInt("trim_user", 0);
        if (!TextUtils.isEmpty(uid)) {
            builder.put2("uid", uid);
        } else {
            if (!TextUtils.isEmpty(screenName)) {
                builder.put2("screen_name", screenName);
            }
        }

        // List id precedence: an explicit listId first, then the account's id. Only when neither
        // exists is "feature" sent, set to 1 for ORIGINAL and 0 otherwise.
        if (listId == null && feedType.getAccount() != null && feedType.getAccount().getIdStr() != null) {
            listId = feedType.getAccount().getIdStr();
        }
        if (listId != null) {
            builder.put2("list_id", listId);
        } else {
            builder.putInt("feature", feedType.getKind() != TimelineType.ORIGINAL ? 0 : 1);
        }

        builder.putInt("count", count);
        return builder.getParams();
    }

    /**
     * The observer's refresh flag is pageType == 1. For pageType 3, a success is reported as
     * onLoadError(data, null) and an error as onLoadError(null, t), bypassing the base error
     * handling.
     */
    private Observer<List<Status>> createCallback(final int pageType) {

        return new LoadObserver<List<Status>>(pageType == 1) {
            @Override
            public void onSuccess(StatusLoadCallbacks.LoadListener linstener, List<Status> data) {

                super.onSuccess(linstener, data);
                if (pageType == 3) {
                    linstener.onLoadError(data, null);
                } else {
                    linstener.onItemsLoaded(refresh, data);
                }
            }

            @Override
            public void onError(StatusLoadCallbacks.LoadListener load, Throwable t) {

                if (pageType == 3) {
                    load.onLoadError(null, t);
                } else {
                    super.onError(load, t);
                }
            }
        };
    }

    /**
     * For network errors, a non-empty cache is returned only when both isSince and refresh are
     * true; otherwise the error is rethrown wrapped. Other errors rerun the load through
     * fetchTimeline, with refresh as its isSince and fromCache as its refresh.
     */
    private Function<Throwable, ObservableSource<ArrayList<Status>>> createErrorHandler(
            final boolean isSince, final String statusId, final boolean refresh, final boolean fromCache) {

        return new Function<Throwable, ObservableSource<ArrayList<Status>>>() {
            @Override
            public ObservableSource<ArrayList<Status>> apply(Throwable e) throws Exception {
                if (ErrorUtil.isNetworkError(e)) {
                    if (isSince && refresh) {
                        ArrayList<Status> cachedList = getCachedList();
                        if (!EmptyUtils.isEmpty(cachedList)) {
                            return Observable.just(cachedList);
                        }
                    }
                    throw new Exception(e);
                }
                return fetchTimeline(statusId, refresh, fromCache);
            }
        };
    }

    /**
     * Only reads the cache, on the io thread. In RxJava 2 a null from fromCallable is an error, so
     * a non-cacheable feed or a missing cache reaches onLoadComplete as (null, error).
     */
    public void reload() {

        Observable.fromCallable(new Callable<ArrayList<Status>>() {
            @Override
            public ArrayList<Status> call() throws Exception {
                return loadCached();
            }

            public ArrayList<Status> loadCached() {

                return getCachedList();
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<ArrayList<Status>>() {
                    @Override
                    public void onSuccess(StatusLoadCallbacks.LoadListener a1, ArrayList<Status> arrayList) {
                        a1.onLoadComplete(arrayList, null);
                    }

                    @Override
                    public void onError(StatusLoadCallbacks.LoadListener a1, Throwable e) {
                        a1.onLoadComplete(null, e);
                    }
        });
    }

    public void setUid(String uid) {

        this.uid = uid;
    }

    public void setScreenName(String screenName) {

        this.screenName = screenName;
    }

    /**
     * Each loaded status gets prepareDisplay before it is returned, so cached items can be shown
     * directly.
     */
    private ArrayList<Status> getCachedList() {

        if (!isCacheable()) {
            return null;
        }

        ArrayList<Status> statuses = StatusCache.loadStatusList(getCacheKey());
        if (statuses != null) {
            for (Status status : statuses) {
                status.prepareDisplay();
            }
        }

        return statuses;
    }

    public void saveCache(List<Status> statuses) {

        if (isCacheable()) {
            StatusCache.saveStatusPages(getCacheKey(), statuses);
        }
    }

    /**
     * Mentions are never cached, and a HOMEPAGE is cached only when uid belongs to the current
     * account.
     */
    public boolean isCacheable() {

        if (feedType.getKind() == TimelineType.STATUS_AT_ME) {
            return false;
        }
        // 不是当前用户的主页不缓存
        if (feedType.getKind() == TimelineType.HOMEPAGE && !AccountManager.isCurrentUser(uid)) {
            return false;
        }
        return true;
    }

    /**
     * The key is rebuilt when it is unset or the account changed. It uses uid, screenName and the
     * feed type's string form, so with uid "42" and both fields unset it starts with
     * "Status42/null/null/".
     */
    public String getCacheKey() {

        if (cacheKey == null || cachedUid == null || !cachedUid.equals(AccountManager.getCurrentUid())) {
            cachedUid = AccountManager.getCurrentUid();
            cacheKey = "Status" + cachedUid + "/" + uid + "/" + screenName + "/" + feedType;
        }

        return cacheKey;
    }

    /**
     * Fallback parameter set: the access token, exactly one of since_id or max_id, uid or
     * screen_name, then list_id whenever an account is present, else feature. It has no version,
     * common or page params.
     */
    private Map<String, String> buildSimpleParams(String statusId, boolean since) {

        UrlBuilder builder = new UrlBuilder();
        builder.put2("access_token", AccountManager.getCurrentAccessToken());
        if (since) {
            builder.put2("since_id", statusId);
        } else {
            builder.put2("max_id", statusId);
        }
        if (!TextUtils.isEmpty(uid)) {
            builder.put2("uid", uid);
        } else {
            if (!TextUtils.isEmpty(screenName)) {
                builder.put2("screen_name", screenName);
            }
        }
        if (feedType.getAccount() != null) {
            builder.put2("list_id", feedType.getAccount().getIdStr());
        } else {
            builder.putInt("feature", feedType.getKind() == TimelineType.ORIGINAL ? 1 : 0);
        }
        builder.putInt("count", count);
        return builder.getParams();
    }

    /**
     * ALL and any other kind without its own case use the friends timeline.
     */
    private Observable<StatusTimeline> fetchRaw(String statusId, boolean isSince) {

        switch (feedType.getKind()) {
            case BILATERAL:
                return ApiClients.getBmobService().getBilateralTimeline(buildSimpleParams(statusId, isSince));
            case GROUP_LIST:
                return ApiClients.getBmobService().getGroupTimeline(buildSimpleParams(statusId, isSince));
            default:
                return ApiClients.getBmobService().getFriendsTimeline(buildSimpleParams(statusId, isSince));
        }
    }

    /**
     * The fallback for createErrorHandler. The ALL, BILATERAL and GROUP_LIST branch uses the same
     * start rewriting as buildRequest's default branch.
     */
    private Observable<ArrayList<Status>> fetchTimeline(String statusId, boolean isSince, boolean refresh) {

        switch (feedType.getKind()) {
            case ALL:
            case BILATERAL:
            case GROUP_LIST:
                boolean isFromBegin = "0".equals(statusId);
                boolean isVerseOrder = AppSettings.isReadVerseOrder() // 逆序浏览
                        && !isFromBegin; // 不是从头开始

                if (isSince && !isVerseOrder) {
                    if (feedType.getKind() == TimelineType.GROUP_LIST) {
                        statusId = "1";
                    } else {
                        statusId = "0";
                    }
                }

                return fetchRaw(statusId, isSince)
                        .flatMap(createOrderedMapper(isSince && isVerseOrder, statusId));
            case STATUS_AT_ME:
                return ApiClients.getBmobService().getMentions(buildSimpleParams(statusId, isSince))
                        .flatMap(ApiClient.statusMapper());
            case COMMENT_TO_ME:
                return ApiClients.getBmobService().getCommentsToMe(buildSimpleParams(statusId, isSince))
                        .flatMap(ApiClient.commentMapper());
            case COMMENT_BY_ME:
                return ApiClients.getBmobService().getCommentsByMe(buildSimpleParams(statusId, isSince))
                        .flatMap(ApiClient.commentMapper());
            case COMMENT_AT_ME:
                return ApiClients.getBmobService().getCommentMentions(buildSimpleParams(statusId, isSince))
                        .flatMap(ApiClient.commentMapper());
            case HOMEPAGE:
            case STATUS_BY_ME:
                // The since path always sends "0". Loading more decrements the id, as in
                // buildRequest.
                Map<String, String> statusByMeParam = buildSimpleParams(isSince ? "0" : WeiboUrls.decrementId(statusId), isSince);
                statusByMeParam.put("access_token", AccountManager.getCurrentDisplayName());
                return ApiClients.getBmobService().getUserTimeline(statusByMeParam)
                        .flatMap(ApiClient.statusMapper()).flatMap(new Function<ArrayList<Status>, ObservableSource<ArrayList<Status>>>() {
                            @Override
                            public ObservableSource<ArrayList<Status>> apply(ArrayList<Status> list) {

                                // Applies the same first-item label check as buildRequest, here
                                // only when isSince is false.
                                if (!isSince && list.size() >= 2) {
                                    Status first = list.get(0);
                                    Status second = list.get(1);
                                    boolean firstNew = NumberUtils.parseLong(first.getLabel()) < NumberUtils.parseLong(second.getLabel());
                                    if (firstNew) {
                                        list.remove(0);
                                    }
                                }
                                return Observable.just(list);
                            }
                        });
            // UNREAD, ORIGINAL and NONE have no fallback here, so their non-network errors end
            // with this exception.
            case NONE:
            default:
                throw new RuntimeException("not support");
        }
    }

}
