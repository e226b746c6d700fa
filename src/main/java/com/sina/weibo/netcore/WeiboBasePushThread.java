package com.sina.weibo.netcore;

import com.sina.weibo.netcore.push.PushEngine;

/**
 * A push engine loop run on the core's pool. The loop goes on while mCurrentThread is the thread
 * running it.
 */
public abstract class WeiboBasePushThread implements Runnable {
    protected final PushEngine mPushEngine;
    protected volatile Thread mCurrentThread;

    public WeiboBasePushThread(PushEngine engine) {
        this.mPushEngine = engine;
    }

    @Override
    public void run() {
        mCurrentThread = Thread.currentThread();
    }

    public void stopRun() {
        Thread thread = mCurrentThread;
        mCurrentThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
