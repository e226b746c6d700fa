package unnamed;

import android.util.LruCache;

import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import com.google.gson.JsonObject;

/**
 * Keeps video info by id for two minutes. Misses go to the main api, and some failures fall back
 * to the media api.
 */
public class ContentCache {
    /**
     * sizeOf is not overridden, so the capacity counts entries: at most five are kept.
     */
    private static LruCache<String, Media.VideoInfo> statusCache = new LruCache(5);

    public static void loadDetail(String id, Media.VideoInfo status, ResultCallback<Media.VideoInfo> callback) {
        String url = status != null ? status.getSourceUrl() : null;
        loadAndCache(id, url, callback);
    }

    public static void loadAndCache(final String id, String url, ResultCallback<Media.VideoInfo> callback) {
        // With a null id the cache is not consulted and the request always goes out.
        if (id != null) {
            Media.VideoInfo stauts = statusCache.get(id);

            // Example: an entry cached at t=0 ms is served up to t=120000 ms and refetched from
            // t=120001 ms.
            boolean cached = (stauts != null &&
                    (System.currentTimeMillis() - stauts.getCachedAt() <= 2 * 60 * 1000));
            if (cached) {
                // On a hit only onNext is called, synchronously on the caller's thread.
                callback.onNext(stauts);
                return;
            }
        }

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
                .doOnNext(new Consumer<Media.VideoInfo>() {
                    @Override
                    public void accept(Media.VideoInfo statusCard) {
                        if (!statusCard.isInvalid()) {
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

    private static Function<Throwable, Observable<Media.VideoInfo>> fallbackOnError(final String id) {
        return new Function<Throwable, Observable<Media.VideoInfo>>() {
            @Override
            public Observable<Media.VideoInfo> apply(Throwable throwable) throws Exception {
                // Network errors are rethrown wrapped and reach the callback. Any other error
                // tries resolving the id through the media api.
                if (ErrorUtil.isNetworkError(throwable)) {
                    throw new Exception(throwable);
                }

                return ApiClients.getIpService().resolve(id).flatMap(parseResponse());
            }
        };
    }

    public static Function<Mblog, Observable<Media.VideoInfo>> extractStatus() {
        return new Function<Mblog, Observable<Media.VideoInfo>>() {
            @Override
            public Observable<Media.VideoInfo> apply(Mblog status) {
                Media.VideoInfo videoInfo = status.getVideoInfo();
                // Missing video info or stream url becomes an error so that onErrorResumeNext can
                // take over.
                if (videoInfo == null || videoInfo.getStreamUrl() == null) {
                    throw new IllegalStateException();
                }

                return Observable.just(videoInfo);
            }
        };
    }

    static Function<Object, Observable<Media.VideoInfo>> responseMapper;

    /**
     * Created once and shared. A parse failure or a nonzero retcode yields a VideoInfo with empty
     * data, not an error.
     */
    public static Function<Object, Observable<Media.VideoInfo>> parseResponse() {
        if (responseMapper == null) {
            responseMapper = new Function<Object, Observable<Media.VideoInfo>>() {
                @Override
                public Observable<Media.VideoInfo> apply(Object response) {
                    String json = "";
                    try {
                        JsonObject jsonObject = JsonUtils.toJsonObject(response);
                        if (jsonObject.get("retcode").getAsInt() == 0) {
                            json = jsonObject.get("data").getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Media.VideoInfo videoInfo = new Media.VideoInfo();
                    videoInfo.setData(json);
                    return Observable.just(videoInfo);
                }
            };
        }

        return responseMapper;
    }

}
