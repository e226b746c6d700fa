package com.sina.weibo.netcore.dispatch.http;

public interface ProgressCallback {
    void onProgress(int progress);
}
