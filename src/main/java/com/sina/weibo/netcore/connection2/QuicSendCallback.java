/*
 * Handles the outcome of a QUIC send started by RealConnection.sendWithQuic. A transport failure,
 * or any exception while decoding, falls back to retryWithHttp instead of reporting an error. A
 * reply body is split into messages by readPushMessages, and each decoded message fills the
 * request's timing log and yields one success or fail through dispatchCallback. The callback used
 * is the one stored on the request itself.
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

class QuicSendCallback implements ResponseCallback {

    final RealConnection connection;
    /**
     * The flag passed to sendWithQuic; only mode 0 feeds a successful duration into
     * updateQuicRecord, with false.
     */
    final int mode;

    QuicSendCallback(RealConnection connection, final int mode) {
        this.connection = connection;
        this.mode = mode;
    }

    @Override
    public void onFailure(long tid, Request request) {
        NetLog.i("RealConnection", "send data with quic, onRequestFailed");
        RecordLogUtil.getCurrentData(tid, connection.context).setCode(20);
        // A failed QUIC send is recorded as code 20 and handed to the HTTP retry, which reports
        // the failure instead when retry is switched off.
        connection.retryWithHttp(request, tid);
    }

    @Override
    public void onResponse(byte[] data, HttpResponse response) {
        NetLog.i("RealConnection", "send data with quic, get response");
        RecordLogUtil.recordQuicResponse(connection.context, response);
        try {
            final ByteStreamReader reader = ByteStreamReader.wrap(data);
            PushMsgBatch batch = new PushMsgBatch();
            connection.readPushMessages(reader, batch);
            for (PushMsgModel msg : batch.messages) {
                final ByteStreamReader streamReader = ByteStreamReader.wrap(msg.getData());
                final ResponseHeader header = ProtoDecoder.parseEnvelope(streamReader);
                final Request request = response.getRequest();
                final CallBack callBack = request.getCallBack();
                int code;
                String errorMsg;

                HashMap<Integer, Object> kvs = ProtoDecoder.decodeFields(streamReader, header);

                //proto error
                if (header.getType() == 11 && header.getProto() == 1) {
                    // Unlike the HTTP path, a proto error here reports a net-error fail with code
                    // 10 for the message before skipping it.
                    connection.dispatchCallback(callBack, 10, "net error", "fail", null, request);
                    continue;
                }

                NetLogInfoCollect.NetLogData data1 = RecordLogUtil.getCurrentData(request.getTid(), connection.context);
                // These timings come from fields the QUIC sender measured, not from the local
                // clock.
                data1.setFirst_packet_duration(response.waitTime);
                data1.setPacket_read_duration(response.getConnectDuration());
                data1.setRequest_duration(response.receiveTime);

                NetLogInfoCollect.NetLogInfo log = RecordLogUtil.getCurrentLog(request.getTid(), connection.context);
                long request_all_duration = System.currentTimeMillis() - log.getTask_start_time();
                log.setRequest_all_duration(request_all_duration);

                if (null == header || null == kvs) {
                    //error
                    data1.setCode(10);
                    data1.setError_msg("net error");
                    connection.dispatchCallback(callBack, 10, "net error","fail", null, request);
                } else {
                    // The field layout matches the HTTP path: 0 is the code, defaulting to -1, 1
                    // is the error text and 2 is the payload; for example, code 5 gives a fail
                    // whose message is field 1.
                    code = (int)PacketUtils.getLongValue(kvs, 0, -1);
                    errorMsg = PacketUtils.getStringValue(kvs, 1);
                    String resonse = PacketUtils.getStringValue(kvs, 2);

                    NetLog.i("httptest", "SingleHttpPostThread callback: " + "code = " + code + " resonse:" + resonse);

                            data1.setCode(code);
                            data1.setError_msg(errorMsg);

                    if (code == 0) {
                        Response bs = new Response.Builder()
                                .message(resonse)
                                .tid(response.getSendTime())
                                .request(request)
                                .build();
                        NetLog.i("httptest", "SingleHttpPostThread callback before onSuccess");
                        if(mode == 0)
                            ConnectionFailStats.updateQuicRecord(false, request_all_duration);
                        connection.dispatchCallback(callBack, code, errorMsg, "success", bs, request);
                    } else {
                        NetLog.i("httptest", "SingleHttpPostThread callback before onFailed");
                        connection.dispatchCallback(callBack, code, errorMsg,"fail", null, request);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Decode errors also fall back to HTTP, with the response's send time used as the tid;
            // retryWithHttp only logs when that tid is not positive.
            connection.retryWithHttp(response.getRequest(),response.getSendTime());
        }
    }
}
