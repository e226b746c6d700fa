package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    private cwz client;

    /**
     * 중복요청을 방지하여 큐에 들어온 callback 을 추후에 실행
     */
    private HashMap<String, List<DownloadCallback>> pendingCallbacks = new HashMap<>();

    /**
     * pendingCallbacks maps each request key to the callbacks waiting on that download. A key
     * stays in the map until the download succeeds or fails.
     */
    private DiskCache diskCache;

    private DownloadManager2() {

        diskCache = DiskCache.getInstance();

        czl loggingInterceptor = new czl(new ApiClients.LogLogger());
        loggingInterceptor.a(czl.a.BASIC);

        client = HttpClientFactory.builder()
                .a(loggingInterceptor)
                .a();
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
     * Runs every callback queued under the key, then removes the entry so a later download starts
     * a new request.
     */
    private void notifySuccess(DownloadRequest request, File file) {
        List<DownloadCallback> callbacks = pendingCallbacks.get(request.key);
        if (callbacks != null) {
            for (DownloadCallback callback : callbacks) {
                callback.onSuccess(file);
            }
        }

        pendingCallbacks.remove(request.key);
    }

    private void notifyFailure(DownloadRequest request, Exception e) {
        List<DownloadCallback> callbacks = pendingCallbacks.get(request.key);
        if (callbacks != null) {
            for (DownloadCallback callback : callbacks) {
                callback.onFailure(e);
            }
        }

        pendingCallbacks.remove(request.key);
    }

    /**
     * On a cache hit the callback runs right away on the caller's thread. If the same key is
     * already pending, the callback is queued. Otherwise a network request starts.
     */
    public void download(DownloadRequest request, DownloadCallback cb) {

        // 디스크 캐시 확인
        File cachedFile = diskCache.getCachedFile(request);
        if (cachedFile != null) {
            if (cb != null) {
                cb.onSuccess(cachedFile);
            }

            return;
        }

        // 중복요청 방지
        List<DownloadCallback> callbacks = pendingCallbacks.get(request.key);
        // A null callback still blocks a second request for the same key.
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

        // The entry is stored even when the list is empty, so later duplicates are still caught.
        pendingCallbacks.put(request.key, newCallbacks);

        // 네트워크 요청 후 응답을 디스크 캐시에 저장
        cxc httpRequest = new cxc.a().a(request.key)
                .a();
        client.a(httpRequest).a(new cwh() {
            @Override
            public void a(cwg call, IOException e) {
                Log.e("DownloadManager", e.toString());

                notifyFailure(request, e);
            }

            @Override
            public void a(cwg call, cxe response) {

                // If nothing is stored or the file is missing, all waiting callbacks get an
                // IllegalStateException.
                File file = diskCache.cacheResponse(request, response);
                if (file != null && file.exists()) {
                    notifySuccess(request, file);

                } else {
                    notifyFailure(request, new IllegalStateException());
                }
            }
        });
    }
}
