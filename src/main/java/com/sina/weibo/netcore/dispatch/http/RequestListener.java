package com.sina.weibo.netcore.dispatch.http;

public interface RequestListener {
    void onStart();

    void onComplete(HttpResult result);

    void onData(byte[] data, int offset, int length, int totalLength);
}
