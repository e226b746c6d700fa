package unnamed;

import java.util.Map;

/**
 * Holds the map under the "cookie" key. The getter hands out the stored map itself.
 */
public class CookieHolder {
    @JsonField(value = "cookie")
    Map<String, String> cookie;

    public Map<String, String> getCookie() {
        return cookie;
    }
}
