/*
 * Drains the post engine's request queue on a dedicated thread for as long as this thread is still
 * the base thread's mCurrentThread. Each request taken is marked TCP and passed through a two-step
 * handler chain, retry handler first and connect handler second; the Response is not used.
 * Cancelled requests are logged and skipped. Each take is normally followed by a release in
 * finally. An interrupt or IOException records a send error and ends the thread without that
 * release.
 */
package com.sina.weibo.netcore;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.handler.ConnectPostHandler;
import com.sina.weibo.netcore.handler.RetryPostHandler;
import com.sina.weibo.netcore.post.PostEngine;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.queue.BlockingQueue2;
import com.sina.weibo.netcore.interfaces.PostBaseHandler;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WeiboPostThread extends WeiboBaseThread {

    private BlockingQueue2<Request> requestQueue;
    private WeiboNetCore netCore;
    private volatile boolean mIsWaitingCaptcha = false;
    private RetryPostHandler retryPostHandler;
    private static final String TAG = "WeiboPostThread";

    public WeiboPostThread(BlockingQueue2<Request> requestQueue, PostEngine engine, WeiboNetCore core) {
        super(engine);
        this.requestQueue = requestQueue;
        this.netCore = core;
    }

    /**
     * setRetryPostHandler has to be called before requests arrive, because its value is placed
     * first in the chain as it is. ConnectPostHandler comes last.
     */
    private Response getResponseWithHandlers(Request request) throws IOException {
        List<PostBaseHandler> interceptors = new ArrayList<>();
        interceptors.add(retryPostHandler);
        interceptors.add(new ConnectPostHandler(netCore));
        RealHandlerLinkHelper chain = new RealHandlerLinkHelper(null,
                interceptors, 0, request);
        return chain.proceed(request);
    }

    @Override
    public void run() {
        super.run();
        NetLog.i("WeiboNetCore", "WeiboPostThread start");
        // super.run is expected to set mCurrentThread; if it is null the thread exits at once.
        // Assigning mCurrentThread to another thread elsewhere stops the loop after the current
        // item.
        if (mCurrentThread == null)
            return;
        mCurrentThread.setName("WeiboPostThread");
        Thread thisThread = Thread.currentThread();
        while (mCurrentThread == thisThread) {
            Request request = null;
            boolean shouldRelease = true;
            try {
                request = requestQueue.take();
                // When the push connection is not in STATE_CONNECTED, the taken request is not
                // sent, and finally still releases the queue slot.
                if (PushEngine.connectState == PushEngine.STATE_CONNECTED) {
                    if (request != null) {
                        // Cancelled requests are recorded as cancelled with the source "netcore"
                        // and are not sent.
                        if (request.isCancel()) {
                            NetLog.i("DST", "cancle1");
                            RecordLogUtil
                                    .recordCancel(netCore.getContext(), request, netCore.getAuthProvider(), "netcore");
                            requestQueue.release();
                            continue;
                        }
                        request.setProtocol(Protocol.TCP);
                        getResponseWithHandlers(request);
                    }
                }

            } catch (InterruptedException e) {
                // shouldRelease is cleared so finally skips the release, and the return then ends
                // the thread.
                shouldRelease = false;
                NetLog.e("WeiboNetCore", "InterruptedException：" + e.getMessage());
                RecordLogUtil.recordSendError(netCore.getContext(), request, e, true);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                // As with an interrupt, an IOException from the handler chain ends the thread
                // without releasing the queue slot.
                shouldRelease = false;
                NetLog.e("WeiboNetCore", "IOException：" + e.getMessage());
                RecordLogUtil.recordSendError(netCore.getContext(), request, e, true);
                return;
            } finally {
                if (shouldRelease) {
                    try {
                        requestQueue.release();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setRetryPostHandler(RetryPostHandler handler) {

        this.retryPostHandler = handler;
    }
}
