package com.dalsaza.share.module.base;

import android.app.Application;
import android.support.v4.app.Fragment;
import unnamed.Logger;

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
