/*
 * Runnable that reports a failed request to its callback with code 14 and the exception's message.
 */
package com.sina.weibo.netcore.Utils;

import com.sina.weibo.netcore.request.Request;

final class FailCallbackTask implements Runnable {
    final Request request;
    final Exception error;

    FailCallbackTask(Request request,Exception error){
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.getCallBack().onFail(14, error.getMessage(), request);
    }
}
