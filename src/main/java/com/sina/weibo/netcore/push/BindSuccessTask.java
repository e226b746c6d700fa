/*
 * Runnable, queued after a successful bind, that sends a heartbeat through the engine held by the
 * given bind callback.
 */
package com.sina.weibo.netcore.push;

class BindSuccessTask implements Runnable {
    final BindCallBack bindCallBack;

    BindSuccessTask(BindCallBack bindCallBack) {
        this.bindCallBack = bindCallBack;
    }

    @Override
    public void run() {
        this.bindCallBack.engine.sendHeartbeat();
    }
}
