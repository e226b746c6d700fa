/*
 * Process-wide in-memory string map behind a lazily created singleton. get returns null for a
 * missing key, and this class never removes entries.
 */
package unnamed;

import java.util.HashMap;

public class StringCache {

    private static StringCache instance;

    private HashMap<String, String> cache = new HashMap<>();

    public static StringCache getInstance() {
        if (instance == null) {
            instance = new StringCache();
        }
        return instance;
    }

    public String get(String key) {
        return cache.get(key);
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }
}
