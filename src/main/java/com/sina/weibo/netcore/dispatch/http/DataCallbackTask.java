package com.sina.weibo.netcore.dispatch.http;

class DataCallbackTask implements Runnable {
    final HttpExecutor.MainThreadCallback callback;
    final byte[] data;
    final int offset;
    final int length;
    final int totalLength;

    DataCallbackTask(HttpExecutor.MainThreadCallback callback, byte[] data, int offset, int length, int totalLength) {
        this.callback = callback;
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.totalLength = totalLength;
    }

    @Override
    public void run() {
        callback.listener.onData(data, offset, length, totalLength);
    }
}
