package com.sina.weibo.netcore;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.connection.ConnectCallback;
import com.sina.weibo.netcore.exception.ConnectBusyException;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.post.PostEngine;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.push.PushRequestMap;
import com.sina.weibo.netcore.push.ReadResponseThread;
import com.sina.weibo.netcore.request.Request;

import java.io.IOException;

/**
 * One reconnect attempt: marks the link as reconnecting, waits a delay that grows with the number
 * of attempts, then connects. The outcome arrives in ReConnectCallback, which ends the attempt.
 */
public class ReConnectThread implements Runnable {
    private static final long[] RETRY_DELAY_MS = {1000, 2000, 4000, 8000, 16000, 32000, 60000};

    final PostEngine postEngine;
    final PushEngine pushEngine;
    final ReadResponseThread mReadThread;
    final WeiboNetCore mCore;
    final PushRequestMap requestMap;
    final ConnectCallback connectCallBack;
    volatile int mRetryCount = 0;
    volatile boolean isRetryFinished = true;
    private volatile boolean sleeping = false;
    private volatile Thread mRunner;

    public ReConnectThread(PostEngine postEngine, PushEngine pushEngine, ReadResponseThread readThread, WeiboNetCore core,
                           PushRequestMap requestMap, ConnectCallback connectCallBack) {
        this.postEngine = postEngine;
        this.pushEngine = pushEngine;
        this.mReadThread = readThread;
        this.mCore = core;
        this.requestMap = requestMap;
        this.connectCallBack = connectCallBack;
    }

    @Override
    public void run() {
        isRetryFinished = false;
        mRunner = Thread.currentThread();
        if (PushEngine.connectState == PushEngine.STATE_CONNECTED) {
            isRetryFinished = true;
            mRunner = null;
            return;
        }
        PushEngine.connectState = PushEngine.STATE_RECONNECTING;
        long delay = RETRY_DELAY_MS[Math.min(mRetryCount, RETRY_DELAY_MS.length - 1)];
        NetLog.i("ReConnectThread", "reconnect " + mRetryCount + " after " + delay + " ms");
        synchronized (this) {
            sleeping = true;
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            NetLog.i("ReConnectThread", "reconnect wait interrupted");
        }
        synchronized (this) {
            sleeping = false;
            Thread.interrupted();
        }
        mRetryCount++;
        mRunner = null;
        try {
            pushEngine.getConnection().send(new ReConnectCallback(this));
        } catch (ConnectBusyException e) {
            NetLog.i("ReConnectThread", "connect busy");
            isRetryFinished = true;
        } catch (IOException e) {
            NetLog.i("ReConnectThread", "connect failed: " + e.getMessage());
            PushEngine.connectState = PushEngine.STATE_DISCONNECTED;
            isRetryFinished = true;
        }
    }

    /**
     * Cuts the wait short, so the attempt connects at once.
     */
    public synchronized void interruptRunner() {
        Thread runner = mRunner;
        if (sleeping && runner != null) {
            runner.interrupt();
        }
    }

    public boolean isRetryFinished() {
        return isRetryFinished;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void resetRetryCount() {
        mRetryCount = 0;
    }

    /**
     * Fails a request that could not be sent again after the reconnect, with code 14, on the main
     * thread.
     */
    public void handleCallBack(final CallBack callBack, final Request request) {
        if (callBack == null || request == null) {
            return;
        }
        PushEngine.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(14, "resend after reconnect failed", request);
            }
        });
    }
}
