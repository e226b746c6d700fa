/*
 * Handles the outcome of a plain HTTP send started by RealConnection.sendWithHttp. A failed
 * transfer is recorded with code 21 and reported as a fail. A reply body is split into messages by
 * RealConnection.readPushMessages, and each message's envelope and fields are decoded into a
 * result code, error text and payload. Those values fill the timing log and go to
 * dispatchCallback, and both the normal and exception paths of onResponse end in
 * RealConnection.onRequestDone, which queues the log upload.
 */
package com.sina.weibo.netcore.connection2;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.connection.ConnectionFailStats;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.dispatch.http.ResponseCallback;
import com.sina.weibo.netcore.protocol.codec.ByteStreamReader;
import com.sina.weibo.netcore.protocol.codec.ProtoDecoder;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.model.PushMsgBatch;
import com.sina.weibo.netcore.model.PushMsgModel;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.util.HashMap;

class HttpSendCallback implements ResponseCallback {

    final RealConnection connection;
    final CallBack callBack;
    /**
     * Set when the send came from the native path; a decoded response then records its total
     * duration through updateQuicRecord with true.
     */
    final boolean isFromNative;

    HttpSendCallback(RealConnection connection, CallBack callBack, boolean isFromNative) {
        this.connection = connection;
        this.callBack = callBack;
        this.isFromNative = isFromNative;
    }

    @Override
    public void onFailure(long tid, Request request) {
        NetLog.i("RealConnection", "send data with http failed");
        // The failure code is written to the per-request log before the callback and the log
        // upload are queued.
        RecordLogUtil.getCurrentData(request.getTid(), connection.context).setCode(21);
        connection.dispatchCallback(callBack, 21, "http request error", "fail", null, request);
        connection.onRequestDone(request, tid);
    }

    @Override
    public void onResponse(byte[] data, HttpResponse response) {
        NetLog.i("RealConnection", "send data with http, get response");
        try {
            final ByteStreamReader reader = ByteStreamReader.wrap(data);
            PushMsgBatch batch = new PushMsgBatch();
            // Collects only messages whose envelope names no user or the current user;
            // readPushMessages skips the others.
            connection.readPushMessages(reader, batch);
            for (PushMsgModel msg : batch.messages) {
                final ByteStreamReader streamReader = ByteStreamReader.wrap(msg.getData());
                final ResponseHeader header = ProtoDecoder.parseEnvelope(streamReader);
                HashMap<Integer, Object> kvs = ProtoDecoder.decodeFields(streamReader, header);

                // An envelope of type 11 with proto 1 is dropped, and no callback is issued for
                // that message.
                if (header.getType() == 11 && header.getProto() == 1) {
                    //proto error
                    continue;
                }

                Request request = response.getRequest();
                NetLogInfoCollect.NetLogData data1 = RecordLogUtil.getCurrentData(request.getTid(), connection.context);
                long responseTime = System.currentTimeMillis();
                long sendTime = data1.getStart_time();
                // First-packet time runs from the recorded start to the response time, while
                // request_duration uses the local clock at this point; for example, a start of
                // 1000 and a clock of 1350 give 350.
                data1.setFirst_packet_duration(response.getResponseTime() - data1.getStart_time());
                data1.setPacket_read_duration(response.getConnectDuration());
                data1.setRequest_duration(responseTime - sendTime);

                NetLogInfoCollect.NetLogInfo log = RecordLogUtil.getCurrentLog(request.getTid(), connection.context);
                // Total duration is measured from the task start time, which retryWithHttp fills
                // in when it is still unset.
                long request_all_duration = System.currentTimeMillis() - log.getTask_start_time();
                log.setRequest_all_duration(request_all_duration);

                if(isFromNative)
                    ConnectionFailStats.updateQuicRecord(true, request_all_duration);

                if (null == header || null == kvs) {
                    //error
                    data1.setCode(10);
                    data1.setError_msg("http response error");
                    connection.dispatchCallback(callBack, 10, "net error", "fail",null, request);
                } else {
                    // Field 0 is the result code and defaults to -1 when absent, field 1 is the
                    // error text and field 2 is the payload; only code 0 counts as success.
                    int code = (int)PacketUtils.getLongValue(kvs, 0, -1);
                    String errorMsg = PacketUtils.getStringValue(kvs, 1);
                    String resonse = PacketUtils.getStringValue(kvs, 2);

                    data1.setCode(code);
                    data1.setError_msg(errorMsg);

                    if (code == 0) {
                        // The success response takes the HTTP send time as its tid.
                        Response bs = new Response.Builder()
                                .message(resonse)
                                .tid(response.getSendTime())
                                .request(request)
                                .build();
                        connection.dispatchCallback(callBack, code, errorMsg, "success", bs, request);
                    } else {
                        connection.dispatchCallback(callBack, code, errorMsg,"fail", null, request);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode error becomes one net-error fail with code 10 for the request, queued
            // after whatever callbacks earlier messages already produced.
            connection.dispatchCallback(callBack, 10, "net error", "fail", null, response.getRequest());
        }
        // Resets the read-retry counter and queues the log upload for the request's tid.
        connection.onRequestDone(response.getRequest(), response.getRequest().getTid());
    }
}
