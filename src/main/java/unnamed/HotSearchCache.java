/*
 * Caches the hot search list as JSON in the cache_hot_search store, together with its save time,
 * so callers can check its age before reusing it.
 */
package unnamed;

import java.util.ArrayList;

public class HotSearchCache extends PrefsStore {
    public HotSearchCache() {
        super("cache_hot_search");
    }

    public boolean isSearchCacheExpired() {
        // 300000 ms is five minutes. Math.abs also treats a save time in the future, after the
        // clock was set back, as aged. With nothing saved the time defaults to 0, the difference
        // is the whole current time, and the cache reads as expired.
        return Math.abs(System.currentTimeMillis() - getLong("HS%saved^time", 0)) > 300000L;
    }

    public ArrayList<HotSearchItem> getHotSearches() {
        // Returns null when nothing was ever saved, which is distinct from a saved empty list.
        final String string = getString("HS%search", null);
        if (string != null) {
            return JsonUtils.fromJsonList(string, HotSearchItem.class);
        }
        return null;
    }

    public void saveHotSearches(ArrayList<HotSearchItem> items) {
        putString("HS%search", JsonUtils.toJson(items));
        putLong("HS%saved^time", System.currentTimeMillis());
    }
}
