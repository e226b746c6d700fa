/*
 * Loads video details for a status id and answers from a small in-memory cache when a fresh entry
 * exists. On a cache miss it fetches the status through the API service and takes out its video
 * info. If that fails for a reason other than a network error, it falls back to a resolve call,
 * whose response is parsed into a VideoInfo that holds the raw data string. Results reach the
 * callback on the main thread, and usable results are stamped with a time and cached by id.
 */
package unnamed;

import android.util.LruCache;

import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import com.google.gson.JsonObject;

public class ContentCache {
    /**
     * Holds at most five entries keyed by status id, and all callers share it.
     */
    private static LruCache<String, Status.VideoInfo> statusCache = new LruCache(5);

    /**
     * Takes the long URL from the status when one is given.
     */
    public static void loadDetail(String id, Status.VideoInfo status, ResultCallback<Status.VideoInfo> callback) {
        String url = status != null ? status.getLongUrl() : null;
        loadAndCache(id, url, callback);
    }

    public static void loadAndCache(final String id, String url, ResultCallback<Status.VideoInfo> callback) {
        // A null id skips both the cache lookup and the cache write below, so every call without
        // an id goes to the network.
        if (id != null) {
            Status.VideoInfo stauts = statusCache.get(id);

            // An entry stays fresh for two minutes (2 * 60 * 1000 = 120000 ms). Cached at 10000 ms
            // and read at 130000 ms, it is still served; read at 130001 ms, it is fetched again.
            boolean cached = (stauts != null &&
                    (System.currentTimeMillis() - stauts.getCachedAt() <= 2 * 60 * 1000));
            if (cached) {
                callback.onNext(stauts);
                return;
            }
        }

        // The request runs on the io scheduler and the callback gets results on the main thread.
        // Errors from extractStatus, such as no video info or no media URL, go to fallbackOnError.
        ApiClient.start()
                .flatMap(new Function<String, Observable<Mblog>>() {
                    @Override
                    public Observable<Mblog> apply(String s) {
                        return ApiClients.getIpService().getStatus(buildParams(id));
                    }
                })
                .flatMap(ContentCache.extractStatus())
                .onErrorResumeNext(fallbackOnError(id))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnNext(new Consumer<Status.VideoInfo>() {
                    @Override
                    public void accept(Status.VideoInfo statusCard) {
                        // Entries with missing media are not cached, so the next call fetches
                        // again instead of serving them for two minutes.
                        if (id != null && !statusCard.isMediaMissing()) {
                            statusCard.setCachedAt(System.currentTimeMillis());
                            statusCache.put(id, statusCard);
                        }
                    }
                })
                .subscribe(callback);

    }

    private static Map<String, String> buildParams(String id) {
        UrlBuilder urlBuilder = new UrlBuilder();
        WeiboUrls.putBaseParams(urlBuilder.getParams());
        urlBuilder.put2("id", id);
        return urlBuilder.getParams();
    }

    private static Function<Throwable, Observable<Status.VideoInfo>> fallbackOnError(final String id) {
        return new Function<Throwable, Observable<Status.VideoInfo>>() {
            @Override
            public Observable<Status.VideoInfo> apply(Throwable throwable) throws Exception {
                // A network error is rethrown wrapped and ends at the callback as an error. Any
                // other failure tries the resolve endpoint instead.
                if (ErrorUtil.isNetworkError(throwable)) {
                    throw new Exception(throwable);
                }

                return ApiClients.getIpService().resolve(id).flatMap(parseResponse());
            }
        };
    }

    public static Function<Mblog, Observable<Status.VideoInfo>> extractStatus() {
        return new Function<Mblog, Observable<Status.VideoInfo>>() {
            @Override
            public Observable<Status.VideoInfo> apply(Mblog status) {
                Status.VideoInfo videoInfo = status.getVideoInfo();
                // Throwing here turns a status without playable media into an error, which
                // fallbackOnError then handles.
                if (videoInfo == null || videoInfo.getMediaUrl() == null) {
                    throw new IllegalStateException();
                }

                return Observable.just(videoInfo);
            }
        };
    }

    static Function<Object, Observable<Status.VideoInfo>> responseMapper;

    public static Function<Object, Observable<Status.VideoInfo>> parseResponse() {
        // The mapper is created on first use and reused after that; it keeps no state of its own.
        if (responseMapper == null) {
            responseMapper = new Function<Object, Observable<Status.VideoInfo>>() {
                @Override
                public Observable<Status.VideoInfo> apply(Object response) {
                    // If parsing fails or retcode is not 0, json keeps this initial value and a
                    // VideoInfo is still emitted instead of an error.
                    String json = "";
                    try {
                        JsonObject jsonObject = JsonUtils.toJsonObject(response);
                        // A missing retcode or data field throws here, and the catch below handles
                        // it.
                        if (jsonObject.get("retcode").getAsInt() == 0) {
                            json = jsonObject.get("data").getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Status.VideoInfo videoInfo = new Status.VideoInfo();
                    videoInfo.setData(json);
                    return Observable.just(videoInfo);
                }
            };
        }

        return responseMapper;
    }

}
