/*
 * Pairs url, hashed for the cache, with key, used for merging and fetching.
 */
package unnamed;

public class DownloadRequest {

    String url;

    String key;

    public DownloadRequest(String url, String key) {
        this.url = url;
        this.key = key;
    }
}
