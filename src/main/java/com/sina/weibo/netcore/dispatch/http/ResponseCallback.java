package com.sina.weibo.netcore.dispatch.http;

import com.sina.weibo.netcore.request.Request;

public interface ResponseCallback {
    void onFailure(long tid, Request request);

    void onResponse(byte[] data, HttpResponse response);
}
