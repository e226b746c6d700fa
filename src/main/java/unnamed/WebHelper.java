package unnamed;

import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.util.Map;

public class WebHelper {

    public static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36";

    /**
     * Desktop mode sends a desktop browser's user agent and lays pages out at full width; otherwise
     * the WebView's own user agent is used.
     */
    public static void setUserAgent(WebSettings settings, boolean desktopMode) {
        settings.setUserAgentString(desktopMode ? DESKTOP_USER_AGENT : null);
        settings.setUseWideViewPort(desktopMode);
        settings.setLoadWithOverviewMode(desktopMode);
    }

    /**
     * Replaces the WebView cookies with the account's: each key is a cookie domain, each value a
     * "name=value; name2=value2" list. Null only clears them.
     */
    public static void applyCookies(Map<String, String> cookies) {
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        if (cookies != null) {
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                String domain = entry.getKey().startsWith(".") ? entry.getKey().substring(1) : entry.getKey();
                for (String cookie : entry.getValue().split(";")) {
                    if (!cookie.trim().isEmpty()) {
                        manager.setCookie("https://" + domain, cookie.trim() + "; domain=" + entry.getKey());
                    }
                }
            }
        }
        manager.flush();
    }
}
