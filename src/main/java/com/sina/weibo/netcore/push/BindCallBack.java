/*
 * Handles the outcome of a bind request sent through the push engine. On success it reports
 * long-link state 1 as true, passes the request's collected log record to the log callback and
 * then discards it, registers the returned did when MPS push is enabled, and queues a heartbeat on
 * the engine's executor. On failure it reports state 1 as false, asks for a token refresh or
 * clears the stored did for certain error codes, and handles the log record the same way.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

class BindCallBack implements CallBack {
    final PushEngine engine;

    BindCallBack(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Response response) {
        NetLog.i("WeiboPushEngine", "BindMessage onSuccess");
        if (this.engine.netCore.getLongLinkStateCallBack() != null) {
            this.engine.netCore.getLongLinkStateCallBack().onLongLinkStateChanged(1, true);
        }

        if (this.engine.netCore.getLogCallBack() != null) {
            // The log record is looked up by the response tid, stamped with the upload flag and
            // handed to the log callback. Only then is it removed, so the removal has to stay
            // after getLog.
            NetLogInfoCollect.NetLogInfo info = this.getLogInfo(response.tid());
            info.setUpload_act_enable(NetCoreGrayUtil.uploadActEnable(this.engine.netCore.getContext()));
            this.engine.netCore.getLogCallBack().getLog(info);
            RecordLogUtil.removeLog(response.tid(), this.engine.netCore.getContext());
        }

        if (this.engine.netCore.isUseMpsPush()) {
            // The did is taken from the bind response itself, not from stored preferences.
            String deviceId = response.did();
            NetLog.i("BindTest", "bind onSuccess, did = " + deviceId);
            this.engine.registerDeviceId(this.engine.netCore, deviceId);
        }

        // The heartbeat runs on the engine's executor instead of this callback's thread. If the
        // executor is null, no heartbeat follows the bind.
        if (this.engine.executor != null) {
            this.engine.executor.execute(new BindSuccessTask(this));
        }

    }

    @Override
    public void onFail(int errorCode, String errorMessage, Request request) {
        NetLog.i("WeiboPushEngine", "BindMessage onFail");
        if (this.engine.netCore.getLongLinkStateCallBack() != null) {
            this.engine.netCore.getLongLinkStateCallBack().onLongLinkStateChanged(1, false);
        }

        // A token refresh is asked for only on error codes 1, 16 and 21327, and only when a token
        // callback is registered.
        if ((errorCode == 1 || errorCode == 16 || errorCode == 21327) && this.engine.netCore.getTokenValidateCallBack() != null) {
            this.engine.netCore.getTokenValidateCallBack().onTokenRefresh();
        }

        // Error 1018 clears the stored did by setting it to an empty string. This is skipped when
        // preferenceUtil is null.
        if (errorCode == 1018 && this.engine.preferenceUtil != null) {
            this.engine.preferenceUtil.setDid("");
        }

        if (this.engine.netCore.getLogCallBack() != null) {
            // With no response on this path, the failure log is keyed by the request's own tid.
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
