package com.sina.weibo.netcore.interfaces;

public interface PushStateCallBack {
    void onPushStateChange(String state, String reason);
}
