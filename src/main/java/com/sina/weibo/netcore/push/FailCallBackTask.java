/*
 * Runnable that reports a request failure to the request's own callback with error code 14 and the
 * exception's message.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.request.Request;

class FailCallBackTask implements Runnable {
    final PushEngine engine;
    final Request request;
    final Exception exception;

    FailCallBackTask(PushEngine engine, Request request, Exception exception) {
        this.engine = engine;
        this.request = request;
        this.exception = exception;
    }

    @Override
    public void run() {
        // getMessage can return null, and that null is passed through as the error text.
        this.request.getCallBack().onFail(14, this.exception.getMessage(), this.request);
    }
}
