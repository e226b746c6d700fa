/*
 * Stores lists of statuses as JSON strings in the ShareJson table, keyed by name, and reads them
 * back. saveStatusList keeps a capped copy of one list under a single key. saveStatusPages spreads
 * a long list over up to four keys (key, then key[2] to key[4]), which loadStatusList joins again
 * in order. saveValue and loadValue are the row write and row read the other methods build on.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.google.gson.reflect.TypeToken;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 微博缓存
 */
public class StatusCache {

    public static void saveStatusList(final String key, final List statuses) {
        saveStatusListAsync(key, statuses, true);
    }

    public static void saveStatusListAsync(final String key, final List statuses, boolean async) {
        // The copy is taken at call time, so later changes to the caller's list don't change what
        // is written; a null list is stored as an empty one.
        Observable.just(statuses != null ? new ArrayList(statuses) : Collections.emptyList())
                .flatMap(new Function<List, ObservableSource<List>>() {
                    @Override
                    public ObservableSource<List> apply(List s) {
                        // Keeps at most two pages: with a page size of 20 the list is cut to its
                        // first 40 items, and shorter lists pass unchanged.
                        final int maxCachedStatus = WeiboUrls.getPageSize() * 2;
                        return Observable.just(!s.isEmpty() && s.size() > maxCachedStatus ? s.subList(0, maxCachedStatus) : s);
                    }
                })
                .doOnNext(new Consumer<List>() {
                    @Override
                    public void accept(List s) {
                        DbHelper.getSession().getShareJsonDao().insertOrReplace(new ShareJson(key, JsonUtils.toJson(s)));
                    }
                })
                .subscribeOn(async ? RxSchedulers.database() : Schedulers.trampoline()).subscribe(SilentSubscriber.create());
    }

    public static void saveStatusPages(final String key, final List<Status> statuses) {
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                List innerStatuses = statuses != null ? statuses : Collections.emptyList();
                // A list of at most 300 goes whole under key. Longer lists are cut into 300-item
                // chunks: 750 items give key 0..299, key[2] 300..599, key[3] 600..749, and key[4]
                // cleared. Items past 1200 are dropped, and exactly 600 items write an empty list
                // to key[3].
                if (!innerStatuses.isEmpty() && innerStatuses.size() > 300) {
                    List status1 = innerStatuses.subList(0, 300);
                    // saveValue stores a String unchanged, so the JSON built here is not encoded a
                    // second time.
                    saveValue(key, JsonUtils.toJson(status1));
                    if (innerStatuses.size() < 600) {
                        List status2 = innerStatuses.subList(300, innerStatuses.size());
                        saveValue(key + "[2]", JsonUtils.toJson(status2));
                        // Clearing the unused chunks keeps a shorter save from being joined with
                        // chunks left by an earlier, longer one.
                        saveValue(key + "[3]", null);
                        saveValue(key + "[4]", null);
                    } else if (innerStatuses.size() < 900) {
                        List status2 = innerStatuses.subList(300, 600);
                        saveValue(key + "[2]", JsonUtils.toJson(status2));
                        List status3 = innerStatuses.subList(600, innerStatuses.size());
                        saveValue(key + "[3]", JsonUtils.toJson(status3));
                        saveValue(key + "[4]", null);
                    } else {
                        List status2 = innerStatuses.subList(300, 600);
                        saveValue(key + "[2]", JsonUtils.toJson(status2));
                        List status3 = innerStatuses.subList(600, 900);
                        saveValue(key + "[3]", JsonUtils.toJson(status3));
                        int size = innerStatuses.size() > 1200 ? 1200 : innerStatuses.size();
                        List status4 = innerStatuses.subList(900, size);
                        saveValue(key + "[4]", JsonUtils.toJson(status4));
                    }
                } else {
                    saveValue(key, JsonUtils.toJson(innerStatuses));
                    saveValue(key + "[2]", null);
                    saveValue(key + "[3]", null);
                    saveValue(key + "[4]", null);
                }
            }
        }).subscribeOn(RxSchedulers.io()).subscribe();
    }

    public static ArrayList<Status> loadStatusList(String key) {
        Type type = new TypeToken<ArrayList<Status>>() {
        }.getType();
        boolean addAll;
        // Returns null when key has no row. Each later chunk is read only if the one before it was
        // non-empty, so an empty key[2] ends the read even if key[3] holds data.
        ArrayList<Status> result = (ArrayList) loadValue(key, type);

        if (result != null) {
            ArrayList<Status> result2 = (ArrayList) loadValue(key + "[2]", type);
            addAll = false;
            if (!EmptyUtils.isEmpty(result2)) {
                addAll = true;
                result.addAll(result2);
            }

            if (addAll) {
                ArrayList<Status> result3 = (ArrayList) loadValue(key + "[3]", type);
                addAll = false;
                if (!EmptyUtils.isEmpty(result3)) {
                    addAll = true;
                    result.addAll(result3);
                }
            }

            if (addAll) {
                ArrayList<Status> result4 = (ArrayList) loadValue(key + "[4]", type);
                if (!EmptyUtils.isEmpty(result4)) {
                    result.addAll(result4);
                }
            }
        }

        return result;
    }

    public static void saveValue(final String key, final Object obj) {
        // Null is stored as an empty string, a String is taken as ready JSON, and anything else is
        // serialized. insertOrReplace overwrites an existing row with the same key.
        String json = obj != null ? obj instanceof String ? (String) obj : JsonUtils.toJson(obj) : "";
        DbHelper.getSession().getShareJsonDao().insertOrReplace(new ShareJson(key, json));
    }

    public static <T> T loadValue(String key, Type type) {
        ShareJson json = null;
        try {
            // A failed lookup is logged and treated like a missing row; JSON parse errors are not
            // caught here.
            json = (ShareJson) DbHelper.getSession().getShareJsonDao().load(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json == null ? null : JsonUtils.fromJson(json.getJson(), type);
    }
}
