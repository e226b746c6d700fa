package com.dalsaza.share.module.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import unnamed.AnalyticsHelper;
import unnamed.AppSettings;
import unnamed.DbHelper;
import unnamed.Logger;
import unnamed.ScreenStateReceiver;
import unnamed.ThemeManager;

/**
 * The application: the one instance that helpers reach through getInstance().
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private boolean screenOff;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppSettings.initPrefs(this);
        updateLanguage();
        ThemeManager.getInstance().resetNightMode();
        initEventBus();
        // Opening the database runs its migrations before any screen reads it.
        DbHelper.getSession();
        // Crash reporting (the served reporter) and analytics (the kits of stubs/java) start here.
        AnalyticsHelper.init();
        registerScreenStateReceiver();
    }

    private void initEventBus() {
        try {
            EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            Logger.logInfo("event bus already installed");
        }
    }

    /**
     * SCREEN_ON and SCREEN_OFF reach only receivers registered at run time.
     */
    private void registerScreenStateReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new ScreenStateReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new ScreenStateReceiver(), filter);
        }
    }

    /**
     * Applies the language setting to the application's resources; activities wrap their own
     * context in attachBaseContext.
     */
    @SuppressWarnings("deprecation")
    public void updateLanguage() {
        Configuration configuration = getResources().getConfiguration();
        AppSettings.applyLocale(configuration, AppSettings.getLanguageLocale());
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public boolean isScreenOff() {
        return screenOff;
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    public void onFragmentDestroyed(Fragment fragment) {
        Logger.logInfo("fragment destroyed: %s", fragment.getClass().getSimpleName());
    }
}
