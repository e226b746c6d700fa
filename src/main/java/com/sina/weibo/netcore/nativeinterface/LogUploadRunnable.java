/*
 * Hands a collected network log to the core's log callback, then removes the recorded log for its
 * task id through RecordLogUtil, in that order.
 */
package com.sina.weibo.netcore.nativeinterface;

import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;

final class LogUploadRunnable implements Runnable {
    final NetLogInfoCollect.NetLogInfo logInfo;

    LogUploadRunnable(NetLogInfoCollect.NetLogInfo logInfo) {
        this.logInfo = logInfo;
    }

    @Override
    public void run() {
        NetcoreLibHandler.mNetcore.getLogCallBack().getLog(logInfo);
        RecordLogUtil.removeLog(logInfo.getTid(), NetcoreLibHandler.mNetcore.getContext());
    }
}
