package com.sina.weibo.netcore.interfaces;

public interface LongLinkStateCallBack {
    /**
     * type 1 is bind and 2 is heartbeat.
     */
    void onLongLinkStateChanged(int type, boolean success);
}
