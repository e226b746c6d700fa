/*
 * Settings screen that hosts a SettingFragment, shows a one-time update notice for each notice
 * version, and closes when a SettingBackEvent arrives on the event bus. Registration with the bus
 * in onCreate is paired with unregistration in onDestroy, so the screen hears the event only while
 * it is alive.
 */
package com.dalsaza.share.module.setting;

import android.os.Bundle;

import com.dalsaza.share.R;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.NumberUtils;
import unnamed.SettingFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onDestroy() {
        AppSettings.clearMemoryCache();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_fragment_child);
        findViewById(R.id.fragment).setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        getFragmentManager().beginTransaction().replace(R.id.fragment, new SettingFragment()).commit();
        showUpdateNotice();
    }

    public void showUpdateNotice(){
        // The stored version decides whether the notice shows: each value shows once. Raising this
        // number, for example from 6 to 7, makes the notice appear again on the next visit.
        int showNoticeVersion = 6;
        if(AppPrefs.getInt("showSettingUpdateVersion", 0) == showNoticeVersion){
            return;
        }
        // The version is saved before the dialog is shown, so a notice that is interrupted still
        // counts as seen.
        AppPrefs.putInt("showSettingUpdateVersion", showNoticeVersion);
        DialogUtils.createAlertBuilder(this).setCancelable(false).setTitle(R.string.update).setMessage(NumberUtils.formatText("新增 设置-阅读习惯-私信回车发送；\n" +
                "新增 设置-通知设置-红点提醒类型；\n" +
                "新增 设置-通知设置-私信刷新标记已读；")).setPositiveButton(R.string.ok, null).setCancelable(false).show();
    }

    @Override
    public void backPressSafely() {
        // Back first pops a pushed child fragment. Only when the back stack is empty does it
        // finish the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            exitActivity2();
        }
    }

    public void exitActivity2(){
        finish();
    }

    /**
     * Runs on the main thread whatever thread posts the event. SettingChildActivity posts it from
     * closeAndNotify, so both screens close together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingBackEvent(final SettingBackEvent event) {
        finishWithoutAnimation();
    }

    public static class SettingBackEvent {

    }


}
