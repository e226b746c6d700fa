package com.sina.weibo.netcore;

import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.connection2.RealConnection;
import com.sina.weibo.netcore.handler.ConnectPostHandler;
import com.sina.weibo.netcore.message.BaseMessage;
import com.sina.weibo.netcore.request.Request;

/**
 * Sends one request over the QUIC tunnel. sequence is passed on as the send mode: 0 for a first
 * send, other values for resends.
 */
public class QuicSendThread implements Runnable {
    private final WeiboNetCore netCore;
    private final Request request;
    private final int sequence;

    public QuicSendThread(WeiboNetCore netCore, Request request, int sequence) {
        this.netCore = netCore;
        this.request = request;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        if (request.isCancel()) {
            return;
        }
        request.setProtocol(Protocol.QUIC);
        BaseMessage message = new ConnectPostHandler(netCore).createMessage(request.body(), request);
        if (sequence != 0) {
            message.setRetry(true);
        }
        PostData postData = message.buildFrame(true);
        RealConnection.getInstance(netCore.getContext(), netCore).sendWithQuic(postData, sequence);
    }
}
