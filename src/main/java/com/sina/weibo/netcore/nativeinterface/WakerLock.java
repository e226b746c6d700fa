package com.sina.weibo.netcore.nativeinterface;

import android.content.Context;
import android.os.PowerManager;

/**
 * A partial wake lock held for the native engine while it works.
 */
public class WakerLock {
    private PowerManager.WakeLock wakeLock;

    public WakerLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "netcore:WakerLock");
            wakeLock.setReferenceCounted(false);
        }
    }

    public void lock() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    public void unLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
