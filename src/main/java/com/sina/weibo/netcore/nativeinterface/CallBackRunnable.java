/*
 * Carries one task result to a CallBack as a Runnable that can be posted to a handler. A "success"
 * status calls onSuccess with the Response, and a "fail" status calls onFail with the code,
 * message and original Request.
 */
package com.sina.weibo.netcore.nativeinterface;

import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

final class CallBackRunnable implements Runnable {
    final String status;
    final Response response;
    final int code;
    final String message;
    final Request request;
    final CallBack callBack;

    CallBackRunnable(String status, CallBack callback, Response response, int code, String message,
                     Request request) {
        this.status = status;
        this.callBack = callback;
        this.response = response;
        this.code = code;
        this.message = message;
        this.request = request;
    }

    @Override
    public void run() {
        // Any other status does nothing, and a null status throws here; handleTaskEnd only ever
        // passes "success" or "fail".
        if (status.equals("success")) {
            callBack.onSuccess(response);
        } else if (status.equals("fail")) {
            callBack.onFail(code, message, request);
        }

    }

}
