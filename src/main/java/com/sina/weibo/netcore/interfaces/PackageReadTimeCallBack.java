package com.sina.weibo.netcore.interfaces;

public interface PackageReadTimeCallBack {
    /**
     * start is the time the frame length arrived, duration the time its body took to read.
     */
    void onPackgeReadTime(long start, long duration);
}
