/*
 * Gson-mapped holder for a "cookie" object, giving its entries as a string map.
 */
package unnamed;

import java.util.Map;
import com.google.gson.annotations.SerializedName;

public class CookieHolder {
    @SerializedName(value = "cookie")
    Map<String, String> cookie;

    public Map<String, String> getCookie() {
        return cookie;
    }
}
