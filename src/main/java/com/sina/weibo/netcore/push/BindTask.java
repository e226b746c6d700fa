/*
 * Runnable that sends a push bind through the listener's engine when run on an executor.
 */
package com.sina.weibo.netcore.push;

class BindTask implements Runnable {

    final PushConnectListener listener;

    BindTask(PushConnectListener connectCallback) {
        this.listener = connectCallback;
    }

    @Override
    public void run() {
        listener.engine.sendBind();
    }
}
