package com.sina.weibo.netcore;

import com.sina.weibo.netcore.Utils.NetStateUtils;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RealConnection;
import com.sina.weibo.netcore.handler.ConnectPostHandler;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.message.BaseMessage;
import com.sina.weibo.netcore.post.PostEngine;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.request.Request;

/**
 * Sends one request over the HTTP tunnel. retry marks a resend; afterQuic marks a resend after a
 * failed QUIC attempt.
 */
public class SingleHttpPostThread implements Runnable {
    private final Request request;
    private final PostEngine postEngine;
    private final CallBack callBack;
    private final WeiboNetCore netCore;
    private final boolean retry;
    private final boolean afterQuic;

    public SingleHttpPostThread(Request request, PostEngine postEngine, CallBack callBack, WeiboNetCore netCore,
                                boolean retry, boolean afterQuic) {
        this.request = request;
        this.postEngine = postEngine;
        this.callBack = callBack;
        this.netCore = netCore;
        this.retry = retry;
        this.afterQuic = afterQuic;
    }

    @Override
    public void run() {
        if (request.isCancel()) {
            RecordLogUtil.recordCancel(netCore.getContext(), request, netCore.getAuthProvider(), "HTTP");
            return;
        }
        if (!NetStateUtils.isNetworkConnected(netCore.getContext())) {
            RecordLogUtil.recordNoNet(netCore, netCore.getContext(), request, netCore.getAuthProvider(), netCore.getLogCallBack());
            if (callBack != null) {
                PushEngine.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(13, "no net connection", request);
                    }
                });
            }
            return;
        }
        request.setProtocol(Protocol.HTTP_1_1);
        BaseMessage message = new ConnectPostHandler(netCore).createMessage(request.body(), request);
        if (retry) {
            message.setRetry(true);
        }
        PostData postData = message.buildFrame(true);
        RealConnection.getInstance(netCore.getContext(), netCore).sendWithHttp(postData, callBack, retry, afterQuic);
    }
}
