/*
 * Keeps progress listeners per URL string and delivers response progress to them on the main
 * thread. register stores weak references, so a listener held nowhere else can be collected and is
 * then pruned. ProgressInterceptorListener is the bridge: ProgressResponseBody calls it with the
 * request, and it finds listeners by the request's full URL. It then posts each update through the
 * main-thread Handler. The entry for a URL is removed once a transfer finishes, fails, or reaches
 * its declared length.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.Request;

public class ProgressManager {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys must match request.url().toString() exactly, query string included, or no listener is
     * found.
     */
    private static ConcurrentHashMap<String, List<WeakReference<ProgressListener>>> listeners = new ConcurrentHashMap<>();

    /**
     * 注册观察者
     */
    public static void register(String url, ProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        // putIfAbsent settles a race between two first registrations for one URL so both listeners
        // end up in the same list.
        List<WeakReference<ProgressListener>> listenerList = listeners.get(url);
        if (listenerList == null) {
            listenerList = new CopyOnWriteArrayList<>();
            List<WeakReference<ProgressListener>> existing = listeners.putIfAbsent(url, listenerList);
            if (existing != null) {
                listenerList = existing;
            }
        }
        listenerList.add(new WeakReference<>(listener));
    }

    /**
     * 取消注册观察者
     */
    public static void unregister(Request request) {
        // Drops every listener registered for the request's URL, not a single listener.
        remove(request.url().toString());
    }

    /**
     * 移除注册地址
     */
    public static void remove(String url) {
        listeners.remove(url);
    }

    private static void notifyListener(final ProgressListener listener, final long bytesRead, final long contentLength, final boolean done) {
        // Progress arrives on the thread reading the body; posting moves each callback to the main
        // thread in posting order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(bytesRead, contentLength, done);
            }
        });
    }

    public static class ProgressInterceptorListener implements DownloadListener2 {

        protected ProgressInterceptorListener() {
        }

        @Override
        public void onProgress(Request request, long bytesRead, long contentLength, boolean done) {
            Log.e("OKHttpProgressManager", "onProgress: total ---->" + contentLength + "done ---->" + bytesRead);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            String url = request.url().toString();
            List<WeakReference<ProgressListener>> listenerList = listeners.get(url);
            if (listenerList == null || listenerList.isEmpty()) {
                return;
            }
            // CopyOnWriteArrayList iterates over a snapshot, so removing collected references
            // during the loop is allowed.
            Iterator<WeakReference<ProgressListener>> i = listenerList.iterator();
            while (i.hasNext()) {
                WeakReference<ProgressListener> ref = i.next();
                ProgressListener listener = ref.get();
                if (listener == null) {
                    listenerList.remove(ref);
                    continue;
                }
                notifyListener(listener, bytesRead, contentLength, done);
            }
            // Example: with contentLength 5000, the read that brings bytesRead to 5000 removes the
            // URL, so the later end-of-stream call with done true finds no listeners.
            if (done || (contentLength != -1 && contentLength <= bytesRead)) {
                remove(url);
            }
        }

    }

}
