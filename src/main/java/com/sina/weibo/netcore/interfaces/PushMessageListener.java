package com.sina.weibo.netcore.interfaces;

public interface PushMessageListener {
    void receiveNewMsg(String msg);
}
