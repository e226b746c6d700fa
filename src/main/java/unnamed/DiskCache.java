/*
 * Stores downloaded response bodies in a DiskLruCache directory named file_cache, capped at 20 MB
 * and opened through CacheFactory. Entries are keyed by CacheFactory.hashKey of the request url,
 * and both lookup and write resolve that key to a file with CacheFactory.fileFor. A write edits
 * the entry, copies the body into the editor's first file, then commits and flushes. On an
 * IOException the edit is aborted; a FileNotFoundException reopens the cache and retries once. A
 * separate voice folder under the app cache directory is also handed out.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Response;
import java.io.FileOutputStream;
import com.bumptech.glide.disklrucache.DiskLruCache;

public class DiskCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DiskCache instance;

    /**
     * 최대 캐시 용량
     */
    private static long MAX_SIZE = 20 * 1024 * 1024L;

    /**
     * 쓰기 버퍼 사이즈
     */
    private static int BUFFER_SIZE = 8 * 1024;

    private final Context context;

    /**
     * Not final because clear and resetCache replace it with a newly opened cache.
     */
    private DiskLruCache cache;

    private DiskCache(Context context) {
        this.context = context;
        this.cache = CacheFactory.open(context, "file_cache", MAX_SIZE);
    }

    public static DiskCache getInstance() {
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    // Built from the application context held by AppHolder.
                    instance = new DiskCache(AppHolder.getApplication());
                }
            }
        }

        return instance;
    }

    /**
     * 디스크 캐시 폴더 경로 반환
     */
    public File getDirectory() {
        return cache.getDirectory();
    }

    /**
     * Where voice messages are recorded, created on demand.
     */
    public File getVoiceDir() {
        // Created under the app cache directory on the first call and reused afterwards.
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 파일 캐시 정보
     */
    File getCachedFile(DownloadRequest request) {

        // Uses the same key derivation as tryCacheResponse, so a committed file is found here; a
        // null return makes DownloadManager2 fetch from the network.
        File file = CacheFactory.fileFor(CacheFactory.hashKey(request.url), cache.getDirectory());

        return file.exists() ? file : null;
    }

    /**
     * 파일 저장
     */
    File cacheResponse(DownloadRequest request, Response response) {

        return tryCacheResponse(request, response, true);
    }

    /**
     * needRetry limits the FileNotFoundException path to a single recursive retry.
     */
    private File tryCacheResponse(DownloadRequest request, Response response, boolean needRetry) {

        DiskLruCache.Editor editor = null;

        try {
            String key = CacheFactory.hashKey(request.url);

            editor = cache.edit(key);
            // edit returns null while another edit of the same key is in progress, and the body
            // may be absent; either way nothing is cached.
            if (editor == null || response.body() == null) {
                return null;
            }

            // Once the file is open, copyStream closes both the body stream and the editor's
            // stream, even when copying fails.
            copyStream(response.body().byteStream(), editor);

            // commit makes the entry visible and flush writes the journal before the file path is
            // returned.
            editor.commit();
            cache.flush();

            return CacheFactory.fileFor(key, cache.getDirectory());

        } catch (IOException e) {
            try {
                if (editor != null) {
                    // Discards the partially written entry so a later lookup does not find a
                    // truncated file.
                    editor.abort();
                    cache.flush();
                }

                // The retry can still read the body, since copyStream fails on opening the file
                // before it touches the stream; the second call passes false, so it cannot retry
                // again.
                if (e instanceof FileNotFoundException && needRetry) {
                    Logger.logInfo("File not found, try reset cache");

                    resetCache(context);

                    return tryCacheResponse(request, response, false);
                }

            } catch (IOException ignored) { }
            // Reached on any final failure, so the response body is closed here before returning
            // null.
            if (response.body() != null) {
                response.body().close();
            }
            return null;

        }
    }

    private void copyStream(InputStream in, DiskLruCache.Editor editor) throws IOException {

        // Writes go through an 8 KB buffer (8 * 1024 = 8192 bytes), while reads use 1 KB
        // chunks. If the file cannot be opened, the body stream is left open for another attempt.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(editor.getFile(0)), BUFFER_SIZE);

        try {
            byte[] buffer = new byte[1024];

            int i;
            while ((i = in.read(buffer)) != -1) {
                out.write(buffer, 0, i);
            }

        } finally {

            // Closes the output first so buffered bytes are flushed before the input stream is
            // released.
            if (out != null) {
                out.close();
            }

            if (in != null) {
                in.close();
            }

        }
    }

    /**
     * 캐시 전체 삭제
     */
    public void clear(Context context) {

        Logger.logInfo("disk cache CLEARED");

        try {
            // delete removes the whole cache directory, and the cache is then reopened empty.
            this.cache.delete();
            this.cache = CacheFactory.open(context, "file_cache", MAX_SIZE);

        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void resetCache(Context context) {
        Logger.logInfo("disk cache RESET");

        try {
            // Opens a fresh handle on the same directory without deleting existing entries.
            this.cache = CacheFactory.open(context, "file_cache", MAX_SIZE);

        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
