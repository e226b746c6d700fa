/*
 * Carries one request result from dispatchCallback onto the main handler and invokes the caller's
 * CallBack there: resultType "success" calls onSuccess with the built response, "fail" calls
 * onFail with code, message and request, and any other string does nothing.
 */
package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

class CallbackDispatcher implements Runnable {

    final RealConnection connection;
    final String resultType;
    final CallBack callBack;
    final Response response;
    final int code;
    final String message;
    final Request request;

    CallbackDispatcher(RealConnection connection, String resultType, CallBack callBack, Response response,
                       final int code, final String message, final Request request) {
        this.connection = connection;
        this.resultType = resultType;
        this.callBack = callBack;
        this.response = response;
        this.code = code;
        this.message = message;
        this.request = request;
    }

    @Override
    public void run() {
        // The strings are compared against literals, and the fail branch ignores the response,
        // which callers pass as null.
        if (resultType.equals("success")) {
            callBack.onSuccess(response);
        } else if (resultType.equals("fail")) {
            callBack.onFail(code, message, request);
        }
    }
}
