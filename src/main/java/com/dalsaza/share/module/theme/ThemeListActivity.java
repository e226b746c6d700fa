/*
 * Hosts a ThemeStyleFragment and restyles itself whenever a ThemeManager is posted on the default
 * EventBus. On such an event it reapplies the toolbar theme, task description, status bar color,
 * navigation bar style, light status bar and content background. Color chooser selections are
 * posted back out as ThemeSelectEvent objects carrying the chosen position. The subscription is
 * made in onCreate and dropped in onDestroy, so theme events only reach this activity between
 * those two calls.
 */
package com.dalsaza.share.module.theme;

import android.os.Bundle;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppSettings;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.app.Fragment;
import unnamed.SingleFragmentActivity;
import unnamed.StatusBarTinter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;
import unnamed.ThemeStyleFragment;

public class ThemeListActivity extends SingleFragmentActivity implements ColorChooserDialog.ColorCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Fragment createFragment() {
        return new ThemeStyleFragment();
    }

    /**
     * Runs on the main thread because every step touches views. The posted ThemeManager instance
     * is used for the navigation bar, light status bar and background, while applyThemeStyle reads
     * the singleton instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeManager themeManager) {
        getToolBar().applyTheme();

        applyTaskDescription();
        applyThemeStyle();

        themeManager.applyNavigationBarStyle(this);
        themeManager.setLightStatusBar(this);
        themeManager.applyBackground(getContentView());
    }

    /**
     * Chooses flat or regular status bar tinting from the AppSettings flag. Both branches use the
     * singleton's current primary color.
     */
    private void applyThemeStyle() {
        if (AppSettings.isFlatStatusBar()) {
            StatusBarTinter.applyFlatStatusBarColor(this, ThemeManager.getInstance().getPrimaryColor());
        } else {
            StatusBarTinter.applyStatusBarColor(this, ThemeManager.getInstance().getPrimaryColor());
        }
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int position) {
        EventBus.getDefault().post(new ThemeListActivity.ThemeSelectEvent(position));
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    /**
     * Payload that both color-chooser activities post. Its index is the position reported by
     * ColorChooserDialog.
     */
    public static class ThemeSelectEvent {

        private int index;

        public ThemeSelectEvent(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
