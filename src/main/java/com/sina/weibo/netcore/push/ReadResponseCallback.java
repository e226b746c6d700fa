package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.interfaces.PackageReadTimeCallBack;

/**
 * Stores the read times of the last frame on the read thread.
 */
class ReadResponseCallback implements PackageReadTimeCallBack {
    final ReadResponseThread thread;

    ReadResponseCallback(ReadResponseThread thread) {
        this.thread = thread;
    }

    @Override
    public void onPackgeReadTime(long start, long duration) {
        thread.recvStart = start;
        thread.recvEnd = duration;
    }
}
