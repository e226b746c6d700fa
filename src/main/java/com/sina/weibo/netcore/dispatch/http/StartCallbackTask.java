package com.sina.weibo.netcore.dispatch.http;

class StartCallbackTask implements Runnable {
    final HttpExecutor.MainThreadCallback callback;

    StartCallbackTask(HttpExecutor.MainThreadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onStart();
    }
}
