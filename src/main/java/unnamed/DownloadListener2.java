/*
 * Callback receiving bytes transferred so far for a request, the total, and whether the transfer
 * has finished.
 */
package unnamed;

import okhttp3.Request;

public interface DownloadListener2 {
    void onProgress(Request request, long done, long total, boolean hasFinish);
}
