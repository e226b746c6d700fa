package unnamed;

import java.util.Map;

import unnamed.RemindCount.TimeRecord;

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
    public cqb<TimelineResult> loadTimeline(final String maxId, final boolean loadMore) {
        return ApiProvider.getApiClient().a(new cqz<String, cqf<TimelineResult>>() {
            @Override
            public cqf<TimelineResult> a(String s) {
                return fetchTimeline(loadMore, buildParams(maxId, loadMore));
            }
        });
    }

    private cqb<TimelineResult> fetchTimeline(final boolean loadMore, @dgl Map<String, String> params) {
        cqb<TimelineResult> timelineResult;
        // Without a userId the public timeline is fetched. On a refresh that returns messages, the
        // newest timestamp is saved and count 117 is cleared.
        if (userId == null) {
            timelineResult = ApiService.getBmobService().fetchBmobTimeline(params).a(new cqz<TimelineResult, cqf<TimelineResult>>() {
                @Override
                public cqf<TimelineResult> a(TimelineResult timelineResult) {
                    if (!loadMore && !CollectionUtils.isEmpty(timelineResult.getDirectMessages())) {
                        // The first direct message is taken as the newest.
                        long ts = TimeUtils.parseToMillis(timelineResult.getDirectMessages().get(0).getCreatedAt());
                        Storage.saveValue(TimeRecord.withPublicPrefix(AccountManager.getCurrentUid()), new TimeRecord(ts));
                        RemindManager.getInstance().clearCount(117);
                    }
                    return cqb.a(timelineResult);
                }
            });

        } else {
            timelineResult = ApiService.getIpService().fetchIpTimeline(params);
        }
        return timelineResult;
    }

    private Map<String, String> buildParams(String id, boolean loadMore) {
        ParamBuilder paramBuilder = new ParamBuilder();
        ParamsSigner.putCommonParams(paramBuilder.getParams());
        // The page size is fixed at 20.
        paramBuilder.putInt("count", 20);
        if (userId != null) {
            paramBuilder.put2("uid", userId);
        }

        if (loadMore) {
            // A numeric id is reduced by one so the boundary item is not returned again; for
            // example "1000" is sent as "999". Non-numeric ids are sent unchanged.
            Long mid = EmoticonParser.parseLongOrNull(id);
            String maxId = mid == null ? id : String.valueOf(mid - 1);
            paramBuilder.put2("max_id", maxId);
        } else {
            // A refresh sends since_id as given, even when it is null.
            paramBuilder.put2("since_id", id);
        }
        return paramBuilder.getParams();
    }

    /**
     * @param topic topic
     * @param uid uid
     */
    @Override
    public cqb<StatusResult> searchStatuses(final String topic, final String uid) {
        final ParamBuilder params = new ParamBuilder();
        params.put2("text", topic);
        if (userId != null) {
            params.put2("uid", userId);
        }
        if (uid != null) {
            params.put2("fids", uid);
        }
        return ApiProvider.getApiClient().a(new cqz<String, cqf<StatusResult>>() {
            @Override
            public cqf<StatusResult> a(String s) {
                // Base params are added at subscription time into the map built once above, so
                // every resubscription writes into the same map.
                ParamsSigner.putBaseParams(params.getParams());
                return ApiService.getIpService().searchStatuses(params.getParams());
            }
        });
    }
}
