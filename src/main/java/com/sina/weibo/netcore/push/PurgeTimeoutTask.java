/*
 * Runnable that runs RequestTimeOutController's timeout scan on the controller's executor. Any
 * exception from the scan is caught and only logged under the controller's tag.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.NetLog;

class PurgeTimeoutTask implements Runnable {
    final RequestTimeOutController controller;

    PurgeTimeoutTask(RequestTimeOutController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            this.controller.purgeTimeoutRequest();
        } catch (Exception e) {
            NetLog.e("RequestTimeOutController", "exception : purgeTimeoutRequest()");
        }

    }
}
