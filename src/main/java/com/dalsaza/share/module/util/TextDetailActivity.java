/*
 * Shows a single string, passed in the "content" extra by start, on a full page. onHandleIntent
 * stores the string, and onCreate puts it into R.id.tv_content over a background chosen by theme.
 * In the light theme the base status bar and navigation bar handling is replaced by white bars, so
 * the bars match the white page.
 */
package com.dalsaza.share.module.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.ResourceUtils;
import unnamed.StatusBarTinter;
import unnamed.ThemeManager;

public class TextDetailActivity extends BaseActivity {

    /**
     * Null when the extra is absent; TextView.setText treats null as empty text.
     */
    String content;

    public static void start(Context context, String content) {
        Intent intent = new Intent(context, TextDetailActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        content = intent.getStringExtra("content");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置背景色
        findViewById(R.id.content_layout).setBackgroundColor(
                ThemeManager.getInstance().isDarkTheme() ? ThemeManager.getInstance().getPrimaryColor() : Color.WHITE);
        TextView textView = (TextView) findViewById(R.id.tv_content);
        textView.setText(content);
        // In transparent mode the text color is replaced with menu_item_text.
        if (ThemeManager.getInstance().isTransparentMode()) {
            textView.setTextColor(ResourceUtils.getColor(R.color.menu_item_text));
        }
    }

    @Override
    protected void registerActivityEvents() {
        // The dark theme keeps the base behavior. The light theme skips it and makes the status
        // bar white with light-status-bar styling, so its icons stay readable on white.
        if (ThemeManager.getInstance().isDarkTheme()) {
            super.registerActivityEvents();
        } else {
            StatusBarTinter.getInstance().setLightStatusBar(this, true);
            ThemeManager.getInstance().setStatusBarColor(this, Color.WHITE);
        }
    }

    @Override
    protected void registerActivityTracker() {
        // The same split applies to the navigation bar: the base tracker runs only in the dark
        // theme, and a white navigation bar is applied otherwise.
        if (ThemeManager.getInstance().isDarkTheme()) {
            super.registerActivityTracker();
        } else {
            ThemeManager.getInstance().applyNavigationBarWhite(this);
        }
    }

    @Override
    protected boolean isViewTrackingEnabled() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_text_detail;
    }

    @Override
    public boolean isActivityEventEnabled() {
        return true;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }
}
