/*
 * Loads group details, caches up to five groups, and switches a group's push setting.
 * setPushSwitch sends a GraphQL mutation whose variables are built from a small map serialized to
 * JSON. loadGroup serves a cached group at once when one exists and starts a background refetch.
 * Otherwise it waits for the API client and requests the group with fixed sort and member options.
 * Callers store groups with cacheGroup and read them back with getCachedGroup.
 */
package unnamed;

import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class GroupRepository {
    private final String bulletinMutation = "\n" +
            "        mutation sendBulletion($bulletin: SendBulletin) {\n" +
            "  sendbulletion(bulletin:$bulletin) {\n" +
            "    error_code\n" +
            "    keep_time\n" +
            "    content\n" +
            "    error\n" +
            "    time\n" +
            "    bulletin_id\n" +
            "    result\n" +
            "    scheme\n" +
            "    group_id\n" +
            "  }\n" +
            "}\n" +
            "    ";
    /**
     * The $setgrouppushsetting variable in this mutation must match the JSON key that
     * setPushSwitch wraps its map in.
     */
    private final String pushSettingMutation = "\n" +
            "        mutation setgrouppushsetting($setgrouppushsetting: GroupSetpushSet) {\n" +
            "  setgrouppushsetting(setgrouppushsetting: $setgrouppushsetting) {\n" +
            "    result\n" +
            "    error_code\n" +
            "    error\n" +
            "  }\n" +
            "}\n" +
            "    ";

    /**
     * Static, so every repository instance shares one cache keyed by group id; when a sixth group
     * is added, LruCache drops the least recently used entry.
     */
    private static LruCache<String, GroupInfo> groupCache = new LruCache<>(5);

    public Observable<Boolean> setPushSwitch(boolean enable, String did) {
        Map<String, String> map = new HashMap<>();
        map.put("dgid", did);
        // enable true sends switch "1" and false sends "2"; values are strings because the map is
        // String to String.
        map.put("switch", String.valueOf(enable ? 1 : 2));
        String setgrouppushsetting = JsonUtils.toJson(map);
        // The variables string looks like {"setgrouppushsetting": {"dgid":"42","switch":"1"}}. The
        // boolean is then read from the result field of the same name.
        return Analytics.requestGraphql(String.class, pushSettingMutation, "setgrouppushsetting", "{\"setgrouppushsetting\": " + setgrouppushsetting + "}")
                .flatMap(DirectMessageApi.parseBooleanResult("setgrouppushsetting"));
    }

    /**
     * Load GroupInfo
     *
     * @param groupId            groupId
     * @param pageSize           pageSize
     */
    public Observable<GroupInfo> loadGroup(String groupId, int pageSize) {
        // The public path always allows the cache.
        return loadGroup(groupId, pageSize, true);
    }

    /**
     * Load GroupInfo
     *
     * @param groupId            groupId
     * @param pageSize           pageSize
     * @param needCache          needCache
     */
    private Observable<GroupInfo> loadGroup(final String groupId, final int pageSize, boolean needCache) {
        if (needCache) {
            // This local variable shadows the static field, so the field is reached through
            // this.groupCache.
            GroupInfo groupCache = this.groupCache.get(groupId);
            if (groupCache != null) {
                // On a cache hit, a refetch with caching off runs on the io scheduler. Turning
                // caching off keeps it from recursing into this branch. Its result goes to a
                // silent subscriber, and this method never writes to the cache.
                loadGroup(groupId, pageSize, false).subscribeOn(RxSchedulers.io()).subscribe(SilentSubscriber.<GroupInfo>create());
                return Observable.just(groupCache);
            }
        }

        // On a miss, or when caching is off, the request is built only after the API client
        // observable emits.
        return ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<GroupInfo>>() {
            @Override
            public ObservableSource<GroupInfo> apply(String s) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putSignedCommonParams(builder.getParams());
                WeiboUrls.putVersionParams(builder.getParams());
                builder.put2("id", groupId);
                builder.putInt("sort_type", 1);
                builder.putInt("only_admin_member", 0);
                builder.putInt("admin_top", 2);
                // A pageSize of zero or less leaves count out of the request.
                if (pageSize > 0) {
                    builder.putInt("count", pageSize);
                }
                builder.putInt("with_owner_relation", 1);
                builder.putInt("with_exit_flags", 1);
                return ApiClients.getIpService().fetchGroup(builder.getParams())
                        .doOnNext(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo group) {
                                // Each fetched group rebuilds its member lists before subscribers
                                // receive it.
                                group.refreshMemberLists();
                            }
                        });
            }
        });
    }

    public void cacheGroup(GroupInfo groupInfo) {
        // Null groups and groups without an id are skipped, because LruCache.put throws on a null
        // key or value.
        if (groupInfo != null && groupInfo.getGroupId() != null) {
            groupCache.put(groupInfo.getGroupId(), groupInfo);
        }
    }

    /**
     * Returns the cached group for the id, or null
     */
    public GroupInfo getCachedGroup(String groupId) {
        // LruCache.get throws on a null groupId, so callers must pass a non-null id.
        return groupCache.get(groupId);
    }
}
