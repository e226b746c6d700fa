/*
 * Posted by notifyStart to run the caller's onStart on the main handler, before any result
 * callback queued after it.
 */
package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.interfaces.CallBack;

class StartRunnable implements Runnable {

    final RealConnection connection;
    final CallBack callBack;

    StartRunnable(RealConnection connection, CallBack callBack) {
        this.connection = connection;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        callBack.onStart();
    }
}
