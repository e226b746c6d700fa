package com.sina.weibo.netcore.interfaces;

import com.sina.weibo.netcore.Utils.NetLogInfoCollect;

public interface NetLogCallBack {
    void getLog(NetLogInfoCollect.NetLogInfo logInfo);
}
