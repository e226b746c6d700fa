/*
 * Posted by retryWithHttp when HTTP retry is switched off; on the main handler it reports code 20
 * directly to the request's own callback.
 */
package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.request.Request;

class QuicFailRunnable implements Runnable {

    final RealConnection connection;
    final Request request;

    QuicFailRunnable(RealConnection connection, Request request) {
        this.connection = connection;
        this.request = request;
    }

    @Override
    public void run() {
        request.getCallBack().onFail(20, "send by quic error", request);
    }
}
