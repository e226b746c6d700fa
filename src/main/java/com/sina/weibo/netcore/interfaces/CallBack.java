package com.sina.weibo.netcore.interfaces;

import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

/**
 * Result of a request, called on the main thread.
 */
public interface CallBack {
    void onStart();

    void onSuccess(Response response);

    void onFail(int code, String msg, Request request);
}
