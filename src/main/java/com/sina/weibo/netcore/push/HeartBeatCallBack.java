/*
 * Handles the outcome of a heartbeat request. Both paths report long-link state 2 with the result,
 * then pass the request's collected log record to the log callback before removing it. Only
 * success goes on to schedule the next heartbeat alarm, so a failed heartbeat leaves no alarm set
 * by this class.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

class HeartBeatCallBack implements CallBack {
    final PushEngine engine;

    HeartBeatCallBack(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Response response) {
        NetLog.i("WeiboPushEngine", "HeartBeatMessage onSuccess");
        if (this.engine.netCore.getLongLinkStateCallBack() != null) {
            this.engine.netCore.getLongLinkStateCallBack().onLongLinkStateChanged(2, true);
        }

        if (this.engine.netCore.getLogCallBack() != null) {
            NetLogInfoCollect.NetLogInfo info = this.getLogInfo(response.tid());
            info.setUpload_act_enable(NetCoreGrayUtil.uploadActEnable(this.engine.netCore.getContext()));
            this.engine.netCore.getLogCallBack().getLog(info);
            RecordLogUtil.removeLog(response.tid(), this.engine.netCore.getContext());
        }

        // Every success re-arms the alarm, and this happens after log handling. This is what keeps
        // heartbeats periodic: each successful beat schedules the next one.
        this.engine.scheduleHeartbeatAlarm();
    }

    @Override
    public void onFail(int errorCode, String errorMessage, Request request) {
        NetLog.i("WeiboPushEngine", "HeartBeatMessage onFail");
        if (this.engine.netCore.getLongLinkStateCallBack() != null) {
            this.engine.netCore.getLongLinkStateCallBack().onLongLinkStateChanged(2, false);
        }

        if (this.engine.netCore.getLogCallBack() != null) {
            // The failure path keys the log by the request's tid because there is no response.
            // Nothing is rescheduled here.
            NetLogInfoCollect.NetLogInfo info = this.getLogInfo(request.getTid());
            info.setUpload_act_enable(NetCoreGrayUtil.uploadActEnable(this.engine.netCore.getContext()));
            this.engine.netCore.getLogCallBack().getLog(info);
            RecordLogUtil.removeLog(request.getTid(), this.engine.netCore.getContext());
        }

    }

    private NetLogInfoCollect.NetLogInfo getLogInfo(long tid) {
        return RecordLogUtil.getCurrentLog(tid, this.engine.netCore.getContext());
    }
}
