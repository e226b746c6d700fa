/*
 * Loads paged timelines and searches statuses. userId chooses the data source: null means a public
 * timeline from the Bmob service, and an id means that user's timeline from the Ip service. Both
 * wait for the API client before building parameters. A fresh load of the public timeline also
 * records the first message's time and clears reminder type 117.
 */
package unnamed;

import java.util.Map;

import unnamed.Remind.TimeRecord;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import retrofit2.http.QueryMap;

public class UserTimelineSource implements TimelineSource {
    private String userId;

    public UserTimelineSource(String userId) {
        this.userId = userId;
    }

    /**
     * load UserTimeline
     *
     * @param maxId             maxId
     * @param loadMore          loadMore
     */
    @Override
    public Observable<DirectMessageList> loadTimeline(final String maxId, final boolean loadMore) {
        return ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<DirectMessageList>>() {
            @Override
            public ObservableSource<DirectMessageList> apply(String s) {
                // Parameters are built only when the API client emits, not when loadTimeline is
                // called.
                return fetchTimeline(loadMore, buildParams(maxId, loadMore));
            }
        });
    }

    private Observable<DirectMessageList> fetchTimeline(final boolean loadMore, @QueryMap Map<String, String> params) {
        Observable<DirectMessageList> timelineResult;
        if (userId == null) {
            timelineResult = ApiClients.getBmobService().fetchBmobTimeline(params).flatMap(new Function<DirectMessageList, ObservableSource<DirectMessageList>>() {
                @Override
                public ObservableSource<DirectMessageList> apply(DirectMessageList timelineResult) {
                    // Only a fresh load with at least one message records a time; load-more pages
                    // and empty results leave the stored time and the reminder count alone.
                    if (!loadMore && !EmptyUtils.isEmpty(timelineResult.getDirectMessages())) {
                        // The first message's createdAt is parsed to milliseconds and stored under
                        // a public-prefixed key for the current account.
                        long ts = TimeUtils.parseToMillis(timelineResult.getDirectMessages().get(0).getCreatedAt());
                        StatusCache.saveValue(TimeRecord.withPublicPrefix(AccountManager.getCurrentUid()), new TimeRecord(ts));
                        RemindManager.getInstance().clearCount(117);
                    }
                    return Observable.just(timelineResult);
                }
            });

        } else {
            timelineResult = ApiClients.getIpService().fetchIpTimeline(params);
        }
        return timelineResult;
    }

    private Map<String, String> buildParams(String id, boolean loadMore) {
        UrlBuilder paramBuilder = new UrlBuilder();
        WeiboUrls.putCommonParams(paramBuilder.getParams());
        // Every page asks for 20 items.
        paramBuilder.putInt("count", 20);
        if (userId != null) {
            paramBuilder.put2("uid", userId);
        }

        if (loadMore) {
            Long mid = NumberUtils.parseLongOrNull(id);
            // A numeric id is sent as max_id minus one, so "1005" becomes "1004". An id that does
            // not parse as a long is sent unchanged.
            String maxId = mid == null ? id : String.valueOf(mid - 1);
            paramBuilder.put2("max_id", maxId);
        } else {
            // A fresh load sends the id as since_id instead.
            paramBuilder.put2("since_id", id);
        }
        return paramBuilder.getParams();
    }

    /**
     * @param topic topic
     * @param uid uid
     */
    @Override
    public Observable<DirectMessage> searchStatuses(final String topic, final String uid) {
        // Text, uid and fids are added at call time; uid comes from this source and fids from the
        // argument.
        final UrlBuilder params = new UrlBuilder();
        params.put2("text", topic);
        if (userId != null) {
            params.put2("uid", userId);
        }
        if (uid != null) {
            params.put2("fids", uid);
        }
        return ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<DirectMessage>>() {
            @Override
            public ObservableSource<DirectMessage> apply(String s) {
                // Base params are added to the same builder on each subscription, just before the
                // search request.
                WeiboUrls.putBaseParams(params.getParams());
                return ApiClients.getIpService().searchStatuses(params.getParams());
            }
        });
    }
}
