package com.sina.weibo.netcore.interfaces;

public interface GdidRegisterCallBack {
    void onSuccess(String gdid);

    void onFail();
}
