/*
 * Gson-mapped account record holding a uid, a gsid, a nested cookie object and an OAuth token read
 * from the "oauth2.0" key. getCookieString turns the cookie object back into JSON text when asked.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    @SerializedName(value = "uid")
    private String uid;
    @SerializedName(value = "gsid")
    private String gsid;
    @SerializedName(value = "cookie")
    private CookieHolder cookie;
    @SerializedName(value = "oauth2.0")
    private OAuthToken oauth2;

    /**
     * Returns null when the source JSON had no cookie object; otherwise the result is JsonUtils
     * output, not the original text.
     */
    public String getCookieString() {
        if (cookie == null) {
            return null;
        }
        return JsonUtils.toJson(cookie);
    }

    public String getUid() {
        return uid;
    }

    public String getGsid() {
        return gsid;
    }

    public OAuthToken getOauth2() {
        return oauth2;
    }

    public static class OAuthToken {
        @SerializedName(value = "access_token")
        private String accessToken;
        @SerializedName(value = "expires")
        private long expires;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpires() {
            return expires;
        }
    }
}
