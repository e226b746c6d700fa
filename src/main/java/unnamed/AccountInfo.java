package unnamed;

/**
 * Account data read from the login response. The key "oauth2.0" maps to the oauth2 field.
 */
public class AccountInfo {
    @ajk(a = "uid")
    private String uid;
    @ajk(a = "gsid")
    private String gsid;
    @ajk(a = "cookie")
    private CookieHolder cookie;
    @ajk(a = "oauth2.0")
    private OAuthToken oauth2;

    /**
     * Returns null when there is no cookie. Otherwise the cookie object is serialized back to a
     * JSON string.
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
        @ajk(a = "access_token")
        private String accessToken;
        @ajk(a = "expires")
        private long expires;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpires() {
            return expires;
        }
    }
}
