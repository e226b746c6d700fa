/*
 * Opens a URL, then finishes at once. The URL comes from the "url" extra set by createIntent or,
 * when that is absent, from the intent's data URI. onCreate then sends it to an in-app web view
 * activity or to an outside app, depending on AppSettings.isInternalBrowser. handleUrl is only
 * forwarded to the web view activities.
 */
package com.dalsaza.share.module.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaza.share.module.util.web.WebViewActivity;
import com.dalsaza.share.module.util.web.X5WebViewActivity;

import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.IntentUtils;

public class HttpDispatchActivity extends BaseActivity {

    private String url;
    /**
     * Defaults to true when the extra is absent, as it is for intents not built by createIntent.
     */
    private boolean handleUrl;

    public static void open(Context context, String url) {
        open(context, url, true);
    }

    public static void open(Context context, String url, boolean handleUrl) {
        context.startActivity(createIntent(context, url, handleUrl));
    }

    public static Intent createIntent(Context context, String url) {
        return createIntent(context, url, true);
    }

    public static Intent createIntent(Context context, String url, boolean handleUrl) {
        Intent intent = new Intent(context, HttpDispatchActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("handleUrl", handleUrl);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        url = getIntent().getStringExtra("url");
        handleUrl = getIntent().getBooleanExtra("handleUrl", true);

        if (url == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Only the scheme-specific part of the data URI is kept, that is, the URI without
                // its scheme and fragment.
                url = uri.getSchemeSpecificPart();
            }
        }
    }

    @Override
    public boolean isActivityEventEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (url != null) {
            if (AppSettings.isInternalBrowser()) {
                openWebPage(url);
            } else {
                openExternally(url);
            }
        }

        // Finishes in every case, including when no URL was found.
        finish();
    }

    private void openExternally(String url) {
        IntentUtils.openUrl(this, url);
    }

    private void openWebPage(String url) {
        // When isSupported is true, X5WebViewActivity is used; otherwise the plain WebViewActivity
        // is. Both receive the current account uid.
        if (AppSettings.isSupported()) {
            startActivity(X5WebViewActivity.createIntent(this, AccountManager.getCurrentUid(), url, handleUrl));
        } else {
            startActivity(WebViewActivity.createIntent(this, AccountManager.getCurrentUid(), url, handleUrl));
        }
    }
}
