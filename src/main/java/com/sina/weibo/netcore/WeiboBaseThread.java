package com.sina.weibo.netcore;

import com.sina.weibo.netcore.post.PostEngine;

/**
 * A loop run on the core's pool. The loop goes on while mCurrentThread is the thread running it.
 */
public abstract class WeiboBaseThread implements Runnable {
    protected final PostEngine mPostEngine;
    protected volatile Thread mCurrentThread;

    public WeiboBaseThread(PostEngine engine) {
        this.mPostEngine = engine;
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
