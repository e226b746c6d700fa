/*
 * Handles connection results for a ReConnectThread, updating its retry fields and the shared
 * static PushEngine.connectState. On connect it resets the retry count. If a reconnect was in
 * progress it resends the pending data, otherwise it starts the post engine. It then marks the
 * state connected, queues the read thread and sends bind. On a failure or a disconnect it marks
 * the state disconnected once 10 retries are reached, and below that forwards the event to the
 * thread's own connectCallBack.
 */
package com.sina.weibo.netcore;

import com.sina.weibo.netcore.Utils.Constants;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.connection.ConnectCallback;
import com.sina.weibo.netcore.push.PushEngine;

class ReConnectCallback implements ConnectCallback {

    final ReConnectThread thread;

    ReConnectCallback(ReConnectThread thread) {

        this.thread = thread;
    }

    @Override
    public void onConnected() {
        thread.interruptRunner();
        thread.mRetryCount = 0;
        thread.isRetryFinished = true;
        NetLog.i("ReConnectThread", "ReConnectThread onConnected");
        Constants.LAST_ACTIVE_TIME = System.currentTimeMillis();
        // The state has to be read here, before it is overwritten with STATE_CONNECTED below. On
        // the resend branch the post engine is started by ResendDataTask after it finishes
        // resending.
        if (PushEngine.connectState == PushEngine.STATE_RECONNECTING) {//重连
            NetLog.i("ReConnectThread", "ReConnectThread connect branch");
            thread.mCore.getExcutor().execute(new ResendDataTask(this));
        } else {//建连
            thread.postEngine.start();
        }
        PushEngine.connectState = PushEngine.STATE_CONNECTED;
        if (thread.mCore.getStateCallBack() != null) {
            thread.mCore.getStateCallBack().onPushStateChange("DATA_STATE", "ReConnectThread onConnected");
        }
        if (thread.mCore.getExcutor() != null) {
            thread.mCore.getExcutor().execute(thread.mReadThread);
        }
        // Bind is sent after the read thread has been handed to the executor.
        thread.pushEngine.sendBind();
    }

    @Override
    public void onConnectFailed() {
        NetLog.i("ReConnectThread", "ReConnectThread connect failed");
        thread.isRetryFinished = true;
        // With mRetryCount at 10 or more the state becomes disconnected and the state callback is
        // told. With a lower count, for example 3, the failure is passed on to connectCallBack
        // instead.
        if (thread.mRetryCount >= 10) {
            PushEngine.connectState = PushEngine.STATE_DISCONNECTED;
            if (thread.mCore.getStateCallBack() != null) {
                thread.mCore.getStateCallBack()
                        .onPushStateChange("CONNECT_STATE", "ReConnectThread onConnectFailed");
            }
        } else {
            if (thread.connectCallBack != null) {
                thread.connectCallBack.onConnectFailed();
            }
        }
    }

    @Override
    public void onDisconnected() {
        NetLog.i("ReConnectThread", "ReConnectThread connect onDisconnected");
        thread.isRetryFinished = true;
        // Uses the same 10-retry threshold and split as onConnectFailed.
        if(thread.mRetryCount >= 10) {
            PushEngine.connectState = PushEngine.STATE_DISCONNECTED;
            if (thread.mCore.getStateCallBack() != null) {
                thread.mCore.getStateCallBack()
                        .onPushStateChange("CONNECT_STATE", "ReConnectThread onDisconnected");
            }
        } else {
            if (thread.connectCallBack != null) {
                thread.connectCallBack.onDisconnected();
            }
        }


    }
}
