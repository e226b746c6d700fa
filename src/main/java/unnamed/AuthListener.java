package unnamed;

import android.os.Bundle;

/**
 * Receives the result of a sign-in: the extras of the authorization page, parsed into token.
 */
public abstract class AuthListener {

    protected OAuthToken token;

    public void onComplete(Bundle values) {
        token = OAuthToken.fromBundle(values);
    }
}
