/*
 * Downloads files over HTTP with OkHttp, serving cached files first and merging concurrent
 * requests for the same key. download checks DiskCache, then registers its callback in
 * pendingCallbacks; only the first caller for a key enqueues a network call. The response is saved
 * through DiskCache.cacheResponse, and every queued callback then receives either the file or a
 * failure. Callbacks for network results run on OkHttp's callback thread, while cache hits are
 * answered on the caller's thread.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 파일 다운로드
 */
public class DownloadManager2 {

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    /**
     * 스레드 안전한 싱글턴 인스턴스
     */
    private static volatile DownloadManager2 instance;

    /**
     * Built with a BASIC logging interceptor, which logs request and response lines.
     */
    private OkHttpClient client;

    /**
     * 중복요청을 방지하여 큐에 들어온 callback 을 추후에 실행
     */
    private HashMap<String, List<DownloadCallback>> pendingCallbacks = new HashMap<>();

    private DiskCache diskCache;

    private DownloadManager2() {

        diskCache = DiskCache.getInstance();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new ApiClients.LogLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        client = HttpClientFactory.builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the entry so a later download starts a new request, then runs every callback that
     * was queued under the key.
     */
    private void notifySuccess(DownloadRequest request, File file) {
        List<DownloadCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = pendingCallbacks.remove(request.key);
        }
        if (callbacks != null) {
            for (DownloadCallback callback : callbacks) {
                callback.onSuccess(file);
            }
        }
    }

    /**
     * Mirrors notifySuccess: the entry is removed under the lock, then the callbacks are run
     * outside it.
     */
    private void notifyFailure(DownloadRequest request, Exception e) {
        List<DownloadCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = pendingCallbacks.remove(request.key);
        }
        if (callbacks != null) {
            for (DownloadCallback callback : callbacks) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * cb may be null; the download still runs and its result is cached.
     */
    public void download(DownloadRequest request, DownloadCallback cb) {

        // 디스크 캐시 확인
        File cachedFile = diskCache.getCachedFile(request);
        // A cache hit answers immediately and leaves no pending entry.
        if (cachedFile != null) {
            if (cb != null) {
                cb.onSuccess(cachedFile);
            }

            return;
        }

        // 중복요청 방지
        synchronized (pendingCallbacks) {
            List<DownloadCallback> callbacks = pendingCallbacks.get(request.key);
            // An existing list means a download is in flight, so cb is appended and fires when
            // that download finishes.
            if (callbacks != null) {
                if (cb != null) {
                    callbacks.add(cb);
                }

                return;
            }

            // first time download
            List<DownloadCallback> newCallbacks = new ArrayList<>();
            if (cb != null) {
                newCallbacks.add(cb);
            }

            // The list is registered even when empty, so later duplicates still attach to this
            // request instead of starting another.
            pendingCallbacks.put(request.key, newCallbacks);
        }

        // 네트워크 요청 후 응답을 디스크 캐시에 저장
        Request httpRequest = new Request.Builder().url(request.key)
                .build();
        // request.key is the address fetched here, while the cache lookup and write hash
        // request.url.
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DownloadManager", e.toString());

                notifyFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {

                File file = diskCache.cacheResponse(request, response);
                // cacheResponse returns null on any failure; callers then receive an
                // IllegalStateException with no message.
                if (file != null && file.exists()) {
                    notifySuccess(request, file);

                } else {
                    notifyFailure(request, new IllegalStateException());
                }
            }
        });
    }
}
