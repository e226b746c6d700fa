package com.sina.weibo.netcore;

import com.sina.weibo.netcore.interfaces.CallBack;

/**
 * Posted by WeiboCall so that onStart runs on the main thread.
 */
class NotifyStartTask implements Runnable {
    final WeiboCall call;
    final CallBack callBack;

    NotifyStartTask(WeiboCall call, CallBack callBack) {
        this.call = call;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        callBack.onStart();
    }
}
