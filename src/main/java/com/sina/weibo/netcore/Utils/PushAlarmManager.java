/*
 * Schedules one-shot AlarmManager broadcasts per alarm type and turns the heartbeat broadcast into
 * a call on the net core's push engine. registerAlarm records the type's interval, creates and
 * caches one PendingIntent per type, and arms it for an elapsed-realtime trigger; the interval is
 * only stored here, not used to repeat the alarm, and is read back through getIntervalByType.
 * AlarmReceiver gets the broadcast only after registerAlarmReceiver has been called with the
 * matching heartbeat action; unRegisterAlarmReceiver undoes that. The PendingIntent map is the
 * lock guarding both it and the interval table.
 */
package com.sina.weibo.netcore.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.weibo.netcore.WeiboNetCore;

import java.util.HashMap;

public class PushAlarmManager {

    private final static String TAG = "PushAlarmManager";

    /**
     * The only type for which registerAlarm builds an intent.
     */
    public final static int ALARM_TYPE_HEARTBEAT = 1;

    private WeiboNetCore mNetCore;
    private Context mContext;
    private String mAppID;
    private AlarmManager mAlarmManager;
    private AlarmReceiver mAlarmReceiver;
    /**
     * Alarm type to its cached PendingIntent; a type is present only while its alarm is armed.
     */
    private HashMap<Integer, PendingIntent> mPendingIntents = new HashMap<Integer, PendingIntent>();
    private SparseArray<Long> alarmTypeIntervals = new SparseArray<Long>();
    /**
     * Tracks whether the receiver is registered, so unregistering happens at most once per
     * registration.
     */
    private boolean isRegister = false;

    public PushAlarmManager(WeiboNetCore netCore) {
        mNetCore = netCore;
        mContext = mNetCore.getContext();
        // The app key is appended to the heartbeat action, keeping the broadcast action distinct
        // per app key.
        mAppID = String.valueOf(mNetCore.getAppKey());
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mAlarmReceiver = new AlarmReceiver();
    }

    /**
     * 记录所有的alarm
     */
    private void logAllAlarm() {
        // Every caller already holds the lock on mPendingIntents. Output looks like
        // "Alarm:[all=1;type=1,PendingIntent{...}]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("Alarm:[all=" + mPendingIntents.size());
        buffer.append(";type=");
        Object[] array = mPendingIntents.keySet().toArray();
        for (int i = 0; i < mPendingIntents.size(); i++) {
            buffer.append(array[i] + ",");
            buffer.append(mPendingIntents.get(array[i]));
        }
        buffer.append("]");
        NetLog.i(TAG, buffer.toString());
    }


    /**
     * 取消Alarm
     */
    public void cancleAlarm(int alarmType) {
        // Drops both the interval and the PendingIntent and cancels the system alarm; an unknown
        // type only logs.
        synchronized (mPendingIntents) {
            if (alarmTypeIntervals.get(alarmType) != null) {
                alarmTypeIntervals.remove(alarmType);
            }
            PendingIntent pendingIntent = mPendingIntents.get(alarmType);
            if (pendingIntent != null) {
                mPendingIntents.remove(alarmType);
                mAlarmManager.cancel(pendingIntent);
            }
            logAllAlarm();
        }
    }

    /**
     * 取消所有的Alarm
     */
    public void cancleAllAlarm() {
        synchronized (mPendingIntents) {
            for (PendingIntent pendingIntent : mPendingIntents.values()) {
                mAlarmManager.cancel(pendingIntent);
            }
            // Logged before clearing, so the log lists the alarms being cancelled.
            logAllAlarm();
            mPendingIntents.clear();
            alarmTypeIntervals.clear();
        }
    }

    /**
     * 是否包含此类型的Alarm
     */
    public boolean containAlarm(int alarmType) {
        synchronized (mPendingIntents) {
            boolean isContain = false;
            logAllAlarm();
            isContain = mPendingIntents.containsKey(alarmType);
            NetLog.i(TAG, "containAlarm function is invoked! result:" + isContain);
            return isContain;
        }
    }

    public long getIntervalByType(int alarmType) {
        synchronized (mPendingIntents) {
        // Types with no stored interval report 0.
        if (alarmTypeIntervals != null && alarmTypeIntervals.get(alarmType) != null) {
            long interval = alarmTypeIntervals.get(alarmType).longValue();
            return interval;
        }
        return 0;
        }
    }

    public void registerAlarm(int type, long interval, long firstTime) {
        synchronized (mPendingIntents) {
            // The interval is recorded before the intent check, so for a type other than heartbeat
            // it stays stored even though nothing is armed.
            alarmTypeIntervals.put(type, interval);
            PendingIntent pendingIntent = mPendingIntents.get(type);
            // An existing PendingIntent is reused, so registering the same type again moves its
            // trigger time rather than adding a second alarm.
            if (pendingIntent == null) {
                Intent intent = null;
                if (type == ALARM_TYPE_HEARTBEAT) {
                    intent = new Intent("com.sina.weibo.netcore.heartbeat.action." + mAppID);
                }

                if (intent == null) {
                    return;
                }
                // Request code 0 and flags 0 for the per-app heartbeat intent.
                pendingIntent = PendingIntent.getBroadcast(mContext,
                        0, intent, 0);
                mPendingIntents.put(type, pendingIntent);
                NetLog.i(TAG, "regisiter alarm = " + type + ", inteval=" + interval + ", triggerAtTime=" + firstTime);
                logAllAlarm();
            }

            // In background keep-alive mode the alarm wakes the CPU; otherwise it fires only once
            // the device is awake.
            boolean isKeepAlive = mNetCore.isBackgroundKeepAlive();
            // From API 19 AlarmManager.set may defer and batch alarms, so setExact is used to keep
            // the trigger time.
            if (Build.VERSION.SDK_INT >= 19) {
                if (isKeepAlive) {
                    NetLog.i(TAG, "use wakeup exact alarm");
                    // firstTime is in the elapsed-since-boot clock, e.g.
                    // SystemClock.elapsedRealtime() plus the interval, not wall-clock time.
                    mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pendingIntent);//wake up cpu
                } else {
                    NetLog.i(TAG, "use no wakeup exact alarm");
                    mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME, firstTime, pendingIntent);//don't wake up cpu
                }

            } else {
                if (isKeepAlive) {
                    NetLog.i(TAG, "use wakeup alarm");
                    mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pendingIntent);
                } else {
                    NetLog.i(TAG, "use no wakeup alarm");
                    mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, firstTime, pendingIntent);
                }

            }
        }
    }


    /**
     * 注册监听Action的广播
     */
    public void registerAlarmReceiver(String action) {
        NetLog.i(TAG, "PushAlarmManager.register: action=" + action);
        // An empty action registers nothing and leaves isRegister unchanged.
        if (!TextUtils.isEmpty(action)) {
            isRegister = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            mContext.registerReceiver(mAlarmReceiver, intentFilter);
        }

    }

    @Override
    public String toString() {
        synchronized (mPendingIntents) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Alarm:[all=" + mPendingIntents.size());
            buffer.append(";type=");
            Object[] array = mPendingIntents.keySet().toArray();
            for (int i = 0; i < mPendingIntents.size(); i++) {
                buffer.append(array[i] + ",");
            }
            buffer.append("]");
            NetLog.i(TAG, buffer.toString());
            return buffer.toString();
        }
    }

    /**
     * 取消广播监听
     */
    public void unRegisterAlarmReceiver() {
        NetLog.i(TAG, "PushAlarmManager.unregister: isRegister=" + isRegister);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards this call.
        if (mAlarmReceiver != null && isRegister) {
            isRegister = false;
            mContext.unregisterReceiver(mAlarmReceiver);
        }
    }

    class AlarmReceiver extends BroadcastReceiver {

        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Only the heartbeat action for this app key is acted on; other actions are ignored.
            if (("com.sina.weibo.netcore.heartbeat.action." + mAppID).equals(action)) {
                mNetCore.getPushEngine().onHeartbeatAlarm();
            }
        }
    }
}
