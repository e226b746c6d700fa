package com.sina.weibo.netcore.interfaces;

public interface TokenValidateCallBack {
    void onTokenRefresh();
}
