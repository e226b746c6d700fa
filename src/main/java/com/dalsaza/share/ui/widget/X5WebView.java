package com.dalsaza.share.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import unnamed.cfk;
import unnamed.cfy;
import unnamed.cga;

/**
 * Every constructor ends in the three-argument one, so the settings below are applied once for
 * each instance, whichever constructor is used.
 */
public class X5WebView extends cga {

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

        final cfy webSetting = getSettings();
        webSetting.g(true);
        webSetting.l(true);
        webSetting.d(true);
        webSetting.j(true);
        webSetting.a(true);
        webSetting.f(true);
        webSetting.e(true);
        webSetting.b(0);
        webSetting.h(true);
        webSetting.k(true);
        webSetting.i(true);
        // Web databases go in the app-private "web_databases" directory, which getDir creates if
        // it is missing.
        webSetting.b(getContext().getDir("web_databases", 0).getPath());
        webSetting.a(0);

        // This call is made only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cfk.a().a(this, true);
        }
    }
}
