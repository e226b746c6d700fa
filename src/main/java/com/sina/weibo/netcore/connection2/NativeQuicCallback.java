/*
 * Reports QUIC results for native-layer requests sent through sendQuicByNative to
 * NetcoreAdapterUtils, keyed by the request's native task id. Unlike QuicSendCallback, it never
 * falls back to HTTP: a failure is logged with code 20 and returned as unsuccessful with null
 * data, and a response is recorded by recordQuicResponse and forwarded undecoded.
 */
package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.dispatch.http.ResponseCallback;
import com.sina.weibo.netcore.nativeinterface.NetcoreAdapterUtils;
import com.sina.weibo.netcore.request.Request;

class NativeQuicCallback implements ResponseCallback {

    final RealConnection connection;

    NativeQuicCallback(RealConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onFailure(long tid, Request request) {
        NetLog.i("RealConnection", "sendQuicByNative data with quic, onRequestFailed");
        // The data record is marked before the native layer is told of the failure.
        RecordLogUtil.getCurrentData(tid, connection.context).setCode(20);
        NetcoreAdapterUtils.handleHttpTaskRequestResult(null, request.getNativetaskId(), false, "quic request error", 10000010, null);
    }

    @Override
    public void onResponse(byte[] data, HttpResponse response) {
        NetLog.i("RealConnection", "sendQuicByNative data with quic, get response");
        RecordLogUtil.recordQuicResponse(connection.context, response);
        NetLog.i("RealConnection", "sendQuicByNative data with quic, get response1");
        NetcoreAdapterUtils.handleHttpTaskRequestResult(data, response.getRequest().getNativetaskId(),
                true, "", 0, response.quicLog);
    }
}
