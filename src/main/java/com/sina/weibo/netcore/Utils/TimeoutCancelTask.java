/*
 * Runnable that reports a response timeout to the request's callback with code 12, or does nothing
 * if no callback is set.
 */
package com.sina.weibo.netcore.Utils;

import com.sina.weibo.netcore.request.Request;

final class TimeoutCancelTask implements Runnable {
    final Request request;
    TimeoutCancelTask(Request request){
        this.request = request;
    }
    @Override
    public void run() {
        NetLog.i("DST", "cancle4");
        if (request.getCallBack() != null) {
            request.getCallBack().onFail(12, "get response time out", request);
        }
    }
}
