/*
 * Holds an OAuth credential: uid, access and refresh tokens, and an absolute expiry in epoch
 * milliseconds. It can be built from a Bundle of string values. The relative expires_in value, in
 * seconds, is turned into an absolute time when it is set, and isValid compares that time with the
 * clock.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public class OAuthToken {
    private String uid = "";
    private String accessToken = "";
    private String refreshToken = "";
    /**
     * 0 means no expiry was ever set, which isValid treats as invalid.
     */
    private long expiresAt = 0;

    /**
     * create bean from bundle
     */
    public static OAuthToken fromBundle(Bundle bundle) {
        // A null bundle gives null rather than an empty token; missing keys become empty strings.
        if (bundle != null) {
            OAuthToken token = new OAuthToken();
            token.setUid(getStringOr(bundle, "uid", ""));
            token.setAccessToken(getStringOr(bundle, "access_token", ""));
            token.setExpiresIn(getStringOr(bundle, "expires_in", ""));
            token.setRefreshToken(getStringOr(bundle, "refresh_token", ""));
            return token;
        }
        return null;
    }

    public boolean isValid() {
        // Valid only with a non-empty access token and a set expiry that is still in the future.
        return !TextUtils.isEmpty(accessToken) &&
                expiresAt != 0 && System.currentTimeMillis() < expiresAt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setExpiresIn(String expiresIn) {
        // Example: "7200" at clock T stores T + 7,200,000 ms. Empty or "0" leaves expiresAt as it
        // was, and a non-numeric string throws NumberFormatException from Long.parseLong.
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            setExpiresAt(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
    }

    private static String getStringOr(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            String value = bundle.getString(key);
            return value == null ? defaultValue : value;
        }
        return defaultValue;
    }
}
