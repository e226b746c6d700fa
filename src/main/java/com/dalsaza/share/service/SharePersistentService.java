package com.dalsaza.share.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.AppHolder;
import unnamed.AppSettings;
import unnamed.NetCoreManager;
import unnamed.RemindManager;
import unnamed.RxSchedulers;

/**
 * Keeps the reminders going while the app is in the background: keeps the long link up and
 * polls the unread counts.
 */
public class SharePersistentService extends Service {

    static final long INTERVAL_SECONDS = 60;

    private Disposable disposable;

    public static void start() {
        Context context = AppHolder.getApplication();
        context.startService(new Intent(context, SharePersistentService.class));
    }

    public static void stop() {
        Context context = AppHolder.getApplication();
        context.stopService(new Intent(context, SharePersistentService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disposable = Observable.interval(0, INTERVAL_SECONDS, TimeUnit.SECONDS, RxSchedulers.computation())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        if (AppSettings.isNotifyOpen()) {
                            NetCoreManager.initOrRefresh();
                            RemindManager.getInstance().refresh();
                        }
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
