package com.sina.weibo.netcore.connection;

public interface ConnectCallback {
    void onConnected();

    void onConnectFailed();

    void onDisconnected();
}
