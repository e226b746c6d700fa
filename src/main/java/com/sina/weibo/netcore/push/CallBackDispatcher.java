/*
 * Runnable that replays a stored request outcome onto a callback, so the call can be posted to run
 * on another thread.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

class CallBackDispatcher implements Runnable {
    final PushEngine engine;
    final String status;
    final CallBack callBack;
    final Response response;
    final int errorCode;
    final String errorMessage;
    final Request request;

    CallBackDispatcher(PushEngine engine, String status, CallBack callBack, Response response, int errorCode, String errorMessage, Request request) {
        this.engine = engine;
        this.status = status;
        this.callBack = callBack;
        this.response = response;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.request = request;
    }

    @Override
    public void run() {
        // The status string picks the branch: "success" calls onSuccess with the response, "fail"
        // calls onFail with the error fields, and any other value does nothing. status must be
        // non-null, or equals throws a NullPointerException.
        if (this.status.equals("success")) {
            this.callBack.onSuccess(this.response);
        } else if (this.status.equals("fail")) {
            this.callBack.onFail(this.errorCode, this.errorMessage, this.request);
        }

    }
}
