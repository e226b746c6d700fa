/*
 * Extends the Tencent X5 WebView so that every instance, whichever constructor is used, runs the
 * same settings setup once from the three-argument constructor. The one- and two-argument
 * constructors chain into it with a null attribute set and a zero default style.
 */
package com.dalsaza.share.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        setHapticFeedbackEnabled(true);

        // The constructor calls this, so these settings are in place before any page can be
        // loaded. The database path points at an app-private directory, which getDir creates if it
        // is absent.
        final WebSettings webSetting = getSettings();
        webSetting.setSupportMultipleWindows(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(0);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabasePath(getContext().getDir("web_databases", 0).getPath());
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The cookie call runs only on Lollipop and above. On older releases only the settings
        // above apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }
}
