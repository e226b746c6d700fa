/*
 * Wraps the caller's callback for a request sent over the long connection. On success, or on a
 * failure code outside the retry set, it forwards to the caller and then reports the recorded log.
 * On a retryable code it removes every queued and pending copy of the request by tid and resends
 * it over QUIC or HTTP. reportLog resets the socket-read retry counter and passes the tid's log to
 * the core's log callback, if one is set; when removeLog is true it then deletes that log.
 */
package com.sina.weibo.netcore;

import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.Utils.RetryReadSocketUtil;
import com.sina.weibo.netcore.callback.BaseCallBack;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.util.Iterator;

class CallRetryCallBack extends BaseCallBack {

    final WeiboCall call;
    final CallBack back;
    /**
     * WeiboCall passes its needRetry value here: true from enQueue and false from execute.
     */
    final boolean removeLog;

    CallRetryCallBack(WeiboCall call, CallBack back, boolean removeLog) {

        this.call = call;
        this.back = back;
        this.removeLog = removeLog;
    }

    private boolean shouldRetry(int code) {

        // Only these seven codes (10, 12, 14, 16, 17, 18, 19) trigger a resend. Any other code,
        // for example 11, goes straight to the caller's onFail.
        return code == 10 || code == 12
                || code == 14 || code == 16
                || code == 17 || code == 18
                || code == 19;
    }

    private void reportLog(long tid) {

        RetryReadSocketUtil.getInstance(call.netCore.getPushEngine()).clearCount();
        if (call.netCore.getLogCallBack() != null) {
            NetLogInfoCollect.NetLogInfo logInfo = getLogInfo(tid);
            if (logInfo != null) {
                logInfo
                        .setUpload_act_enable(NetCoreGrayUtil.uploadActEnable(call.netCore.getContext()));
                call.netCore.getLogCallBack().getLog(logInfo);
            }
            // The stored log is only removed inside the log-callback branch, so with no log
            // callback it is kept even when removeLog is true.
            if (removeLog) {
                RecordLogUtil
                        .removeLog(tid,
                                call.netCore.getContext());
            }
        }
    }

    public NetLogInfoCollect.NetLogInfo getLogInfo(long tid) {

        return RecordLogUtil.getCurrentLog(tid, call.netCore.getContext());
    }

    @Override
    public void onFail(int code, String msg, Request request) {

        NetLog.i("httptest", "WeiboCall callback onFail start! code = " + code);
        if (shouldRetry(code)) {
            // The failing code is stored on the tid's log data before the resend, so the retry's
            // log still carries why the first attempt failed.
            RecordLogUtil.getCurrentData(request.getTid(), call.netCore.getContext()).setCode(code);
            // Removal goes through the iterator, and every queued request with the same tid is
            // dropped, so the post thread does not send a duplicate alongside the retry.
            Iterator<Request> it = call.netCore.getPostEngine().getRequestQueue().iterator();
            while (it.hasNext()) {
                Request tmpReq = it.next();
                if (tmpReq.getTid() == request.getTid()) {
                    it.remove();
                }
            }
            call.netCore.getPushEngine().removePendingRequest(request.getTid());
            NetLogInfoCollect.NetLogInfo logInfo = getLogInfo(request.getTid());
            // A start time is only filled in when none was recorded, which keeps an earlier start
            // time across retries.
            if (logInfo.getTask_start_time() <= 0) {
                logInfo.setTask_start_time(System.currentTimeMillis());
            }
            // The gray switch picks the retry transport. The HTTP path gets the caller's callback
            // rather than this wrapper, so the result of that retry goes straight to the caller.
            if (NetCoreGrayUtil.tcpRetryByQuic(call.netCore.getContext())) {
                call.netCore.getPostEngine().sendQuic(request, 2);
            } else {
                call.sendWithHttp(back, request, true);
            }
        } else {
            if (back != null) {
                back.onFail(code, msg, request);
            }
            // The caller is told about the failure before the log is reported and possibly
            // removed.
            reportLog(request.getTid());
        }

    }

    @Override
    public void onStart() {

        if (back != null) {
            back.onStart();
        }
    }

    @Override
    public void onSuccess(Response response) {

        if (back != null) {
            back.onSuccess(response);
        }
        reportLog(response.tid());
    }
}
