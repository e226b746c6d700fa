package com.sina.weibo.netcore.interfaces;

public interface BindUserCallback {
    void onSuccess(String uid, String bindRelation);

    void onFail();
}
