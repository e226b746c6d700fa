/*
 * Runs on the main handler after onRequestDone and hands the finished log for one tid to the
 * core's log callback, first stamping it with the current upload gray setting.
 */
package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;

class LogUploadRunnable implements Runnable {

    final RealConnection connection;
    final long tid;

    LogUploadRunnable(RealConnection connection, long tid) {
        this.connection = connection;
        this.tid = tid;
    }

    @Override
    public void run() {
        NetLogInfoCollect.NetLogInfo log = RecordLogUtil.getCurrentLog(tid, connection.netCore.getContext());
        log.setUpload_act_enable(NetCoreGrayUtil.uploadActEnable(connection.netCore.getContext()));
        connection.netCore.getLogCallBack().getLog(log);
        // The record is dropped only after the callback has received it.
        RecordLogUtil.removeLog(tid, connection.netCore.getContext());
    }
}
