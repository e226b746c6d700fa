package com.sina.weibo.netcore.dispatch.http;

class CompleteCallbackTask implements Runnable {
    final HttpExecutor.MainThreadCallback callback;
    final HttpResult result;

    CompleteCallbackTask(HttpExecutor.MainThreadCallback callback, HttpResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.listener.onComplete(result);
    }
}
