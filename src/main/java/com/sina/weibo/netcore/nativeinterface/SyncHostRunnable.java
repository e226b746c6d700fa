/*
 * Runnable that performs C2Java.syncGetHost with the stored header map and URL; sendDispatch runs
 * it on a new thread.
 */
package com.sina.weibo.netcore.nativeinterface;

import android.util.Log;

import java.util.HashMap;

final class SyncHostRunnable implements Runnable {
    final HashMap params;
    final String url;

    SyncHostRunnable(HashMap params, String url) {
        this.params = params;
        this.url = url;
    }

    @Override
    public void run() {
        Log.i("cpp_netcore_", "java run");
        NetcoreLibHandler.C2Java.syncGetHost(params, url);
    }
}
