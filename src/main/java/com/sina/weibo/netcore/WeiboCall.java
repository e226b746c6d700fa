/*
 * A one-shot call for a single Request: enQueue and execute both go through internalEnQueue, which
 * runs at most once per instance. The transport is chosen in order: native library on a new
 * thread; QUIC through the post engine; direct HTTP when the long connection is down and idle for
 * over a second; otherwise the post engine's TCP queue. Non-native requests get a
 * CallRetryCallBack so that retryable failures are resent. execute blocks on a latch fed by
 * SyncCallBack and turns failure into WeiboCallIOException.
 */
package com.sina.weibo.netcore;

import android.os.Bundle;

import com.sina.weibo.netcore.Utils.Constants;
import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.connection.ConnectionFailStats;
import com.sina.weibo.netcore.exception.WeiboCallIOException;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.nativeinterface.NetcoreLibLoader;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

public class WeiboCall implements Call, Cloneable {
    WeiboNetCore netCore;
    Request originRequest;
    private boolean executed;

    public WeiboCall(WeiboNetCore core, Request request) {
        netCore = core;
        originRequest = request;
    }

    /**
     * Keys are joined as is and values are URL-encoded as UTF-8, with null values becoming empty.
     * For example, {a=1, b=null, c="x y"} gives "a=1&b=&c=x+y", with the order taken from keySet.
     * If encoding throws, the raw value is used.
     */
    final String getMethodParameters(Bundle param) {

        StringBuilder result = new StringBuilder();

        boolean first = true;

        for (String key : param.keySet()) {
            Object parameter = param.get(key);
            if (parameter == null) {
                parameter = "";
            }
            if (first)
                first = false;
            else
                result.append("&");
            String parameterValue = String.valueOf(parameter);
            try {
                parameterValue = URLEncoder.encode(parameterValue, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.append(key).append("=").append(parameterValue);
        }

        return result.toString();
    }

    /**
     * needRetry is true from enQueue and false from execute, and becomes CallRetryCallBack's
     * removeLog flag.
     */
    private void internalEnQueue(final CallBack callBack, final boolean needRetry) {


        // The check and set share one lock, so any later call returns silently. execute already
        // holds this lock, which Java locks allow to be re-entered.
        synchronized (this) {
            if (executed) {
                return;
            } else {
                executed = true;
            }
        }

        // The native path skips log recording, the retry wrapper and the onStart notification; it
        // receives the caller's callback directly.
        if (netCore.isNativeNetcoreEnable()) {
            startNativeRequest(callBack);
            return;
        }

        RecordLogUtil
                .recordBasic(netCore.getContext(), originRequest, netCore.getAuthProvider());

        originRequest.setStart_time(System.currentTimeMillis());

        // The wrapper is set before every non-native send path, so the QUIC and TCP paths report
        // through it.
        originRequest.setCallBack(new CallRetryCallBack(this, callBack, needRetry));

        // Returning here on QUIC skips the connection-state checks and the LAST_ACTIVE_TIME update
        // below.
        if (NetCoreGrayUtil.quicEnable(netCore) && ConnectionFailStats.isQuicAllowed()) {
            netCore.getPostEngine().sendQuic(originRequest, 0);
            return;
        }

        long currTime = System.currentTimeMillis();
        long lastActiveTime = netCore.getPushEngine().getConnection().getLastActiveTime();

        if (PushEngine.connectState != PushEngine.STATE_CONNECTED && currTime - lastActiveTime > 1 * 1000) {//如果仍然没建立连接，并且超过1s不活跃，直接用http走
            // Example: the connection is not connected and was last active 1500 ms ago, so the
            // request goes over HTTP with the caller's callback and needRetry false.
            // checkConnection(true) then asks the push engine to check the connection.
            sendWithHttp(callBack, originRequest, false);
            netCore.getPushEngine().checkConnection(true);
            Constants.LAST_ACTIVE_TIME = System.currentTimeMillis();  //更新请求时间
            return;
        }
        if (Constants.LAST_ACTIVE_TIME > 0 && (System.currentTimeMillis() - Constants.LAST_ACTIVE_TIME >= 270 * 1000)) //超过4分钟半需要重连
        {
            NetLog.i("RealConnection", "active time out, need reconnect!");
            // The connection is not shut down when a reconnect is already under way. Either way
            // the request continues on to the queue.
            if(PushEngine.connectState != PushEngine.STATE_RECONNECTING){
                netCore.shutDownConnection();
            }
        }
        Constants.LAST_ACTIVE_TIME = System.currentTimeMillis();  //更新请求时间
        if (callBack != null) {
            // onStart is posted to the main handler and is only sent on this TCP-queue path.
            PushEngine.mainHandler.post(new NotifyStartTask(this, callBack));
        }
        netCore.getPostEngine().enqueue(originRequest);
    }

    /**
     * The HTTP send runs as a SingleHttpPostThread on the core's executor, with needRetry passed
     * through.
     */
    final void sendWithHttp(CallBack callBack, Request request, boolean needRetry){

        NetLog.i("httptest", "WeiboCall retryWithHttp start!");
        SingleHttpPostThread httpThread = new SingleHttpPostThread(request, netCore.getPostEngine(),
                callBack, netCore, needRetry, false);

        netCore.getExcutor().execute(httpThread);
    }



    private void startNativeRequest(CallBack callBack) {

        NetLog.i("TestCase", "startNativeRequest start");
        // Each native request gets its own new thread rather than the core's executor.
        Thread thread = new Thread(new NativeRequestTask(this, callBack));
        thread.start();

    }

    @Override
    public Request request() {
        return originRequest;
    }

    @Override
    public boolean isExecuted() {

        synchronized (this) {
            return executed;
        }
    }

    @Override
    public Call clone() {
        // The clone shares the core and the same Request but starts with executed false, so it can
        // be run again.
        return new WeiboCall(netCore, originRequest);
    }

    @Override
    public void enQueue(CallBack callBack) {

        // The native library is loaded before the first native request if it is not loaded yet.
        if(netCore.isNativeNetcoreEnable() && !NetcoreLibLoader.isLoad()){
            NetcoreLibLoader.ensureInitialized();
        }
        internalEnQueue(callBack, true);
    }


    @Override
    public Response execute() throws IOException {

        final CountDownLatch latch = new CountDownLatch(1);
        final Response[] responses = new Response[1];
        final int[] codes = new int[1];
        final String[] messages = new String[1];
        final Request[] requests = new Request[1];

        if(netCore.isNativeNetcoreEnable() && !NetcoreLibLoader.isLoad()){
            NetcoreLibLoader.ensureInitialized();
        }

        try {
            // The check and the enqueue happen under one lock. Because internalEnQueue returns
            // silently when already executed, this exception is what tells a synchronous caller
            // that the call was already used.
            synchronized (this) {
                if (executed) {
                    throw new IOException("Already Executed");
                }
                internalEnQueue(new SyncCallBack(this, codes, messages, requests, latch, responses), false);
            }
            // The wait has no timeout and lasts until SyncCallBack counts down on success or
            // failure.
            latch.await();
            if (responses[0] != null) {
                return responses[0];
            } else {
                throw new WeiboCallIOException(codes[0], messages[0], requests[0]);
            }
        } catch (InterruptedException e) {
            throw new IOException("CountDownLatch Interrupted");
        }
    }
}
