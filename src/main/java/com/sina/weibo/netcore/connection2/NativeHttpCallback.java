/*
 * Reports HTTP results for requests that the native layer issued through sendHttpByNative back to
 * NetcoreAdapterUtils.handleHttpTaskRequestResult, passing the raw body without decoding it. A
 * failure carries a null body, false and a fixed error code; a success passes the body, true and
 * the response's quic log.
 */
package com.sina.weibo.netcore.connection2;

import android.util.Log;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.dispatch.http.ResponseCallback;
import com.sina.weibo.netcore.nativeinterface.NetcoreAdapterUtils;
import com.sina.weibo.netcore.request.Request;

class NativeHttpCallback implements ResponseCallback {

    final RealConnection connection;

    NativeHttpCallback(RealConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onFailure(long tid, Request request) {
        NetLog.i("RealConnection", "send data with http failed");
        NetcoreAdapterUtils.handleHttpTaskRequestResult(null, tid, false, "http request error", 10000011, null);
    }

    @Override
    public void onResponse(byte[] data, HttpResponse response) {
        NetLog.i("RealConnection", "send data with http, get response");
        NetLogInfoCollect.NetLogInfo log = RecordLogUtil.getCurrentLog(10000001L, connection.context);
        NetLogInfoCollect.NetLogData data1 = RecordLogUtil.getCurrentData(response.getSendTime(), connection.context);
        // Connect and DNS durations build up on the log kept under a fixed id; they are copied to
        // this send's data record and then zeroed, so the next response does not count them again.
        data1.setConnect_duration(log.getConnect_duration());
        data1.setDns_parse_duration(log.getDns_parse_duration());
        log.setConnect_duration(0);
        log.setDns_parse_duration(0);
        NetLog.i("RealConnection", "handleHttpTaskRequestResult");
        Log.i("cpp_netcore_", "length:" + data.length);
        NetcoreAdapterUtils.handleHttpTaskRequestResult(data, response.getRequest().getNativetaskId(),
                true, "", 0, response.quicLog);
    }
}
