package com.sina.weibo.netcore;

import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.connection2.RealConnection;
import com.sina.weibo.netcore.request.Request;

/**
 * Sends a frame built by the native engine over the QUIC tunnel.
 */
public class QuicNativeSendThread implements Runnable {
    private final WeiboNetCore netCore;
    private final byte[] data;
    private final Request request;

    public QuicNativeSendThread(WeiboNetCore netCore, byte[] data, Request request) {
        this.netCore = netCore;
        this.data = data;
        this.request = request;
    }

    @Override
    public void run() {
        RecordLogUtil.recordHttpNativeSend(netCore.getContext(), request, netCore.getAuthProvider(), "QUIC", false, 0);
        RealConnection.getInstance(netCore.getContext(), netCore).sendQuicByNative(data, request);
    }
}
