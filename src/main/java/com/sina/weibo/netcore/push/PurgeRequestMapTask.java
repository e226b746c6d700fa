/*
 * Runnable that runs PushRequestMap's timeout loop on that map's executor. Any exception thrown by
 * the loop is caught and only logged.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.NetLog;

class PurgeRequestMapTask implements Runnable {
    final PushRequestMap map;

    PurgeRequestMapTask(PushRequestMap map) {
        this.map = map;
    }

    @Override
    public void run() {
        try {
            this.map.purgeTimeoutRequest2();
        } catch (Exception e) {
            NetLog.e("PushRequestMap", "exception : purgeTimeoutRequest()");
        }

    }
}
