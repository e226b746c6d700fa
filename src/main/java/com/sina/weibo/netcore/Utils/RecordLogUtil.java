/*
 * Records per-request network metrics into the NetLogInfoCollect store that getInstance(context)
 * returns. Entries are keyed by a long tid, and each NetLogInfo holds task-level fields plus a
 * getDatas() list of NetLogData attempts. The send methods create a NetLogData stamped with the
 * send time and append it. The result, response, cancel, timeout and error methods then fill
 * durations, a code and a message into the data the store reports as current. Entries under the
 * fixed keys 10000001L and 100000002L carry connection values that are copied into the request's
 * entry and then zeroed. recordNoNet and recordNoTid hand the finished info to a callback and then
 * remove it.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.connection2.AuthProvider;
import com.sina.weibo.netcore.connection2.PostData;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.interfaces.NetLogCallBack;
import com.sina.weibo.netcore.message.GraphqlMessage;
import com.sina.weibo.netcore.request.Request;

/**
 * 网络埋点工具类
 */

public class RecordLogUtil {
    /**
     * 获取LogInfo
     */
    public static NetLogInfoCollect.NetLogInfo getCurrentLog(long tid,Context context){
        // Plain lookup with no extra handling; the result is whatever the store's getLogInfoByTid
        // yields for tid.
        NetLogInfoCollect.NetLogInfo logInfo=NetLogInfoCollect.getInstance(context).getLogInfoByTid(tid);
        return logInfo;
    }
    /**
     * 获取LogData
     */
    public static NetLogInfoCollect.NetLogData getCurrentData(long tid,Context context){
        // Plain lookup of the NetLogData the store reports as current for tid; the record methods
        // below write into this same object.
        NetLogInfoCollect.NetLogData netLogData= NetLogInfoCollect.getInstance(context).getCurrentLogData(tid);
        return netLogData;
    }
    /**
     * 初始化LogInfo
     */
    public static void recordBasic(Context context, Request request, AuthProvider authProvider){
        NetLogInfoCollect.NetLogInfo logInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
        // Stamps the wall-clock task start. recordResponse later subtracts it to get
        // request_all_duration. The cancel, timeout and send-detail paths fall back to
        // request.getStart_time() only while this is still <= 0, so a value set here wins.
        logInfo.setTask_start_time(System.currentTimeMillis());
        logInfo.setHostcode(request.getHostcode());
        logInfo.setPath(request.url());
        // from and ua come from authProvider.getClientInfo(), and uid from authProvider itself;
        // most methods below set this same trio.
        logInfo.setFrom(authProvider.getClientInfo().getFrom());
        logInfo.setUid(authProvider.getUid());
        logInfo.setUa(authProvider.getClientInfo().getUa());
    }
    /**
     * logInfo记录NativeTask发送
     */
    public static void recordHttpNativeSend(Context context , Request request
            , AuthProvider authProvider , String sendType , boolean reTryWithHttp ,
            int retryType ){
        // Keyed by getNativetaskId() rather than getTid(). request_id holds that id as a decimal
        // string, so id 42 becomes "42". Each call appends a fresh NetLogData, so every send
        // attempt gets its own entry in getDatas().
        long sendTime=System.currentTimeMillis();
        NetLogInfoCollect.NetLogInfo httpInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getNativetaskId());
        NetLogInfoCollect.NetLogData netLogData=new NetLogInfoCollect.NetLogData();
        netLogData.setStart_time(sendTime);
        netLogData.setNet_type(NetStateUtils.getNetworkTypeName(context));
        netLogData.setRequest_id(String.valueOf(request.getNativetaskId()));
        netLogData.setSendType(sendType);
        // The retry flag is stored as the string "1" or "0", not as a boolean.
        netLogData.setQuic_retry_by_http(reTryWithHttp ? "1" : "0");
        netLogData.setRetryType(retryType);
        // retry_times is overwritten on every attempt, so the info keeps the retry count of the
        // latest send.
        httpInfo.setRetry_times(request.getRetryCount());
        // This is a case-sensitive match against "QUIC", and a null sendType would throw here.
        // record_quic is only ever set by this method, never cleared.
        if(sendType.equals("QUIC")){
            httpInfo.setRecord_quic(Constants.RECORD_QUIC);
        }
        httpInfo.setPath(request.url());
        httpInfo.setHostcode(request.getHostcode());
        httpInfo.setFrom(authProvider.getClientInfo().getFrom());
        httpInfo.setUid(authProvider.getUid());
        httpInfo.setSend_type(sendType);
        httpInfo.setUa(authProvider.getClientInfo().getUa());
        // The attempt is appended last, after all of its fields and the info fields are set.
        httpInfo.getDatas().add(netLogData);
    }
    /**
     * logInfo记录HTTP任务发送
     */
    public static void recordHttpSend(Context context , Request request
            , AuthProvider authProvider , String sendType , boolean reTryWithHttp ,
            int retryType ){
        // Performs the same steps as recordHttpNativeSend, including keying the entry by
        // getNativetaskId() and appending one new attempt per call.
        long sendTime=System.currentTimeMillis();
        NetLogInfoCollect.NetLogInfo httpInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getNativetaskId());
        NetLogInfoCollect.NetLogData netLogData=new NetLogInfoCollect.NetLogData();
        netLogData.setStart_time(sendTime);
        netLogData.setNet_type(NetStateUtils.getNetworkTypeName(context));
        netLogData.setRequest_id(String.valueOf(request.getNativetaskId()));
        netLogData.setSendType(sendType);
        netLogData.setQuic_retry_by_http(reTryWithHttp ? "1" : "0");
        netLogData.setRetryType(retryType);
        httpInfo.setRetry_times(request.getRetryCount());
        if(sendType.equals("QUIC")){
            httpInfo.setRecord_quic(Constants.RECORD_QUIC);
        }
        httpInfo.setPath(request.url());
        httpInfo.setHostcode(request.getHostcode());
        httpInfo.setFrom(authProvider.getClientInfo().getFrom());
        httpInfo.setUid(authProvider.getUid());
        httpInfo.setSend_type(sendType);
        httpInfo.setUa(authProvider.getClientInfo().getUa());
        httpInfo.getDatas().add(netLogData);
    }
    /**
     * 记录任务发送
     */
    public static void recordHttpSend(Context context , Request request
            , PostData postData , AuthProvider authProvider, String sendType ,
            boolean reTryWithHttp , int retryType ){
        long sendTime=System.currentTimeMillis();
        // This overload keys by getTid(), takes request_id from the PostData header, and records
        // the GraphQL operation name when the body carries one.
        NetLogInfoCollect.NetLogInfo httpInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
        NetLogInfoCollect.NetLogData netLogData=new NetLogInfoCollect.NetLogData();
        netLogData.setStart_time(sendTime);
        netLogData.setNet_type(NetStateUtils.getNetworkTypeName(context));
        netLogData.setRequest_id(postData.getHeader().getRequestId());
        netLogData.setSendType(sendType);
        netLogData.setQuic_retry_by_http(reTryWithHttp ? "1" : "0");
        netLogData.setRetryType(retryType);
        httpInfo.setRetry_times(request.getRetryCount());
        // instanceof is false for a null body, so operation_name is then left as it was.
        if(postData.getBody() instanceof GraphqlMessage){
            GraphqlMessage msg= (GraphqlMessage) postData.getBody();
            httpInfo.setOperation_name(msg.getOperationName());
        }
        if(sendType.equals("QUIC")){
            httpInfo.setRecord_quic(Constants.RECORD_QUIC);
        }
        httpInfo.setPath(request.url());
        httpInfo.setHostcode(request.getHostcode());
        httpInfo.setFrom(authProvider.getClientInfo().getFrom());
        httpInfo.setUid(authProvider.getUid());
        httpInfo.setSend_type(sendType);
        httpInfo.setUa(authProvider.getClientInfo().getUa());
        httpInfo.getDatas().add(netLogData);
    }
    /**
     * logData记录HTTP结果
     */
    public static void recordHttpResult(Context context , HttpResponse response , long tid ,
            int code , String errorMessage , String quicNetCode ){
        // Fills in the attempt the store reports as current for tid. The duration is now minus
        // that attempt's start_time, so a start of 1000 and a current time of 1350 store 350.
        NetLogInfoCollect.NetLogData netLogData= NetLogInfoCollect.getInstance(context).getCurrentLogData(tid);
        netLogData.setCode(code);
        netLogData.setRequest_duration(System.currentTimeMillis()- netLogData.getStart_time());
        // TextUtils.isEmpty treats null and "" alike, so quic_net_code is overwritten only by a
        // non-empty value.
        if(!TextUtils.isEmpty(quicNetCode)){
            netLogData.setQuic_net_code(quicNetCode);
        }
        // An explicit errorMessage takes priority. Only when it is empty and a response exists
        // does the message come from response.getError().
        if(!TextUtils.isEmpty(errorMessage)){
            netLogData.setError_msg(errorMessage);
        }else if(response!=null){
            netLogData.setError_msg(response.getError().getMessage());
        }
        NetLogInfoCollect.NetLogInfo netLogInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(tid);
        // The attempt is appended only when the list is empty, so an info that already holds
        // attempts from a send method gains no extra entry.
        if(netLogInfo.getDatas().size()<=0){
            netLogInfo.getDatas().add(netLogData);
        }
    }
    /**
     * logInfo记录QuicResponse
     */
    public static NetLogInfoCollect.NetLogData recordQuicResponse(Context context , HttpResponse response){
        // Reads the entry under the fixed key 10000001L and copies its connect and DNS durations
        // into the current attempt. It then zeroes them so a later response does not report the
        // same values again. Both lookups use response.getSendTime() as the tid key.
        NetLogInfoCollect.NetLogInfo info= NetLogInfoCollect.getInstance(context).getLogInfoByTid(10000001L);
        NetLogInfoCollect.NetLogData netLogData= NetLogInfoCollect.getInstance(context).getCurrentLogData(response.getSendTime());
        netLogData.setConnect_duration(info.getConnect_duration());
        netLogData.setDns_parse_duration(info.getDns_parse_duration());
        netLogData.setQuic_net_code(response.netType);
        info.setConnect_duration(0);
        info.setDns_parse_duration(0);
        // The same getSendTime() key selects the info that receives the connection-pool flag from
        // response.scheme and the SSL duration from sslConnectTime.
        NetLogInfoCollect.NetLogInfo httpInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(response.getSendTime());
        httpInfo.setQuic_reuse_connect_pool(response.scheme);
        httpInfo.setQuic_ssl_duration(response.sslConnectTime);
        return netLogData;
    }

    /**
     * logInfo记录普通response
     */
    public static NetLogInfoCollect.NetLogData recordResponse(
            Context context , Request request , long responseTime , long packetReadTime ){
        // Worked example: with start_time 1000, responseTime 1120 and the current time 1400,
        // first_packet_duration is 120 and request_duration is 400. packetReadTime is stored
        // exactly as passed.
        NetLogInfoCollect.NetLogData netLogData= NetLogInfoCollect.getInstance(context)
                .getCurrentLogData(request.getTid());
        long endTime=System.currentTimeMillis();
        long start_time=netLogData.getStart_time();
        netLogData.setFirst_packet_duration(responseTime- netLogData.getStart_time());
        netLogData.setPacket_read_duration(packetReadTime);
        netLogData.setRequest_duration(endTime-start_time);
        NetLogInfoCollect.NetLogInfo netLogInfo= NetLogInfoCollect.getInstance(context)
                .getLogInfoByTid(request.getTid());
        // Measured from task_start_time rather than from the attempt's start, so it spans every
        // attempt recorded for this tid.
        netLogInfo.setRequest_all_duration(System.currentTimeMillis()- netLogInfo.getTask_start_time());
        return netLogData;
    }
    /**
     * logInfo记录无网信息
     */
    public static void recordNoNet(WeiboNetCore core,Context context , Request request,
                                   AuthProvider authProvider ,NetLogCallBack callBack ){
        // Builds one failed attempt with net type "No Connection" and code 13 on both the info and
        // the data. The task start is stamped here because no send method runs on this path.
        NetLogInfoCollect.NetLogInfo info=NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
        info.setTask_start_time(System.currentTimeMillis());
        NetLogInfoCollect.NetLogData netLogData=new NetLogInfoCollect.NetLogData();
        info.setPath(request.url());
        info.setFrom(authProvider.getClientInfo().getFrom());
        info.setUid(authProvider.getUid());
        info.setUa(authProvider.getClientInfo().getUa());
        netLogData.setNet_type("No Connection");
        info.setHostcode(request.getHostcode());
        info.setCode(13);
        info.setError_msg("no net connection");
        netLogData.setCode(13);
        netLogData.setError_msg("no net connection");
        info.getDatas().add(netLogData);
        // send_type depends on whether NetCoreGrayUtil.quicEnable(core) reports QUIC as enabled
        // for this core.
        info.setSend_type(NetCoreGrayUtil.quicEnable(core) ? "QUIC" : "netcore");
        // The info is delivered and removed only when a callback exists; with a null callback the
        // entry stays in the store.
        if(callBack!=null){
            callBack.getLog(
                    NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid()));
            // Removal follows the callback, so getLog receives the entry while the store still
            // holds it.
            NetLogInfoCollect.getInstance(context).removeMsgLogInfoByTid(request.getTid());
        }
    }

    /**
     * Marks the current attempt as cancelled with code 11 and copies the connection snapshot under
     * 100000002L into the request's info. It then zeroes the snapshot's numeric timing and retry
     * fields, and appends the attempt at the end.
     */
    public static void recordCancel(
            Context context , Request request,
            AuthProvider authProvider , String sendType ){
        NetLogInfoCollect.NetLogInfo info=NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
        NetLogInfoCollect.NetLogData netLogData=NetLogInfoCollect.getInstance(context).getCurrentLogData(request.getTid());
        info.setPath(request.url());
        // Falls back to the request's own start time only if no earlier call set task_start_time.
        if(info.getTask_start_time()<=0){
            info.setTask_start_time(request.getStart_time());
        }
        info.setFrom(authProvider.getClientInfo().getFrom());
        info.setUid(authProvider.getUid());
        info.setUa(authProvider.getClientInfo().getUa());
        netLogData.setNet_type(NetStateUtils.getNetworkTypeName(context));
        netLogData.setCode(11);
        netLogData.setSendType(sendType);
        netLogData.setError_msg("cancel");
        info.setHostcode(request.getHostcode());

        // Sequence id, addressEmptyAfterFilter and lastFailMessage are copied but not reset here.
        // Only the numeric fields below are zeroed.
        NetLogInfoCollect.NetLogInfo connectInfo=NetLogInfoCollect.getInstance(context).getLogInfoByTid(100000002L);
        info.setAddressEmptyAfterFilter(connectInfo.isAddressEmptyAfterFilter());
        info.setLastFailMessage(connectInfo.getLastFailMessage());
        info.setFailConnectDuration(connectInfo.getFailConnectDuration());
        info.setFailTime(connectInfo.getFailTime());
        info.setConnectSequenceId(connectInfo.getConnectSequenceId());
        info.setConnectStartTime(connectInfo.getConnectStartTime());
        info.setConnectEndTime(connectInfo.getConnectEndTime());
        info.setConnectTotalDuration(connectInfo.getConnectTotalDuration());
        info.setConnectRetryCount(connectInfo.getConnectRetryCount());
        // Each reset is guarded by > 0, so only positive values are set back to 0 and zero or
        // negative values stay untouched.
        if(connectInfo.getFailConnectDuration()>0){
            connectInfo.setFailConnectDuration(0);
        }
        if(connectInfo.getFailTime()>0){
            connectInfo.setFailTime(0);
        }
        if(connectInfo.getConnectEndTime()>0){
            connectInfo.setConnectEndTime(0);
        }
        if(connectInfo.getConnectStartTime()>0){
            connectInfo.setConnectStartTime(0);
        }
        if(connectInfo.getConnectRetryCount()>0){
            connectInfo.setConnectRetryCount(0);
        }
        if(connectInfo.getConnectTotalDuration()>0){
            connectInfo.setConnectTotalDuration(0);
        }

        // The append is unconditional here, unlike the timeout and error paths, which append only
        // when the list is empty.
        info.getDatas().add(netLogData);
    }

    /**
     * Records a response timeout with code 12 using the same connection snapshot copy and reset as
     * recordCancel. It then posts a TimeoutCancelTask.
     */
    public static void recordTimeOut(Context context , Request request){
        NetLogInfoCollect.NetLogInfo netLogInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
        if(netLogInfo.getTask_start_time()<=0){
            netLogInfo.setTask_start_time(request.getStart_time());
        }
        NetLogInfoCollect.NetLogInfo connectInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(100000002L);
        netLogInfo.setAddressEmptyAfterFilter(connectInfo.isAddressEmptyAfterFilter());
        netLogInfo.setLastFailMessage(connectInfo.getLastFailMessage());
        netLogInfo.setFailConnectDuration(connectInfo.getFailConnectDuration());
        netLogInfo.setFailTime(connectInfo.getFailTime());
        netLogInfo.setConnectSequenceId(connectInfo.getConnectSequenceId());
        netLogInfo.setConnectStartTime(connectInfo.getConnectStartTime());
        netLogInfo.setConnectEndTime(connectInfo.getConnectEndTime());
        netLogInfo.setConnectTotalDuration(connectInfo.getConnectTotalDuration());
        netLogInfo.setConnectRetryCount(connectInfo.getConnectRetryCount());
        NetLogInfoCollect.NetLogData netLogData= NetLogInfoCollect.getInstance(context).getCurrentLogData(request.getTid());
        netLogData.setCode(12);
        netLogData.setError_msg("get response time out");
        // The attempt is appended only when no attempt exists yet, so a timeout after a recorded
        // send keeps a single entry list.
        if(netLogInfo.getDatas().size()==0){
            netLogInfo.getDatas().add(netLogData);
        }
        if(connectInfo.getFailConnectDuration()>0){
            connectInfo.setFailConnectDuration(0);
        }
        if(connectInfo.getFailTime()>0){
            connectInfo.setFailTime(0);
        }
        if(connectInfo.getConnectEndTime()>0){
            connectInfo.setConnectEndTime(0);
        }
        if(connectInfo.getConnectStartTime()>0){
            connectInfo.setConnectStartTime(0);
        }
        if(connectInfo.getConnectRetryCount()>0){
            connectInfo.setConnectRetryCount(0);
        }
        if(connectInfo.getConnectTotalDuration()>0){
            connectInfo.setConnectTotalDuration(0);
        }
        // Posted to PushEngine.mainHandler as the last step, so the task runs later on that
        // handler's thread, after the log fields are filled.
        PushEngine.mainHandler.post(new TimeoutCancelTask(request));
    }

    /**
     * Records code 16 and moves both the connection snapshot (100000002L) and the socket durations
     * (10000001L) into this request's log. It then reports the failure to the request's callback.
     */
    public static void recordQueueTimeout(Context context , Request request
            , AuthProvider authProvider){
        NetLogInfoCollect.NetLogInfo netLogInfo=NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
        NetLogInfoCollect.NetLogData netLogData=NetLogInfoCollect.getInstance(context).getCurrentLogData(request.getTid());
        netLogInfo.setPath(request.url());
        if(netLogInfo.getTask_start_time()<=0){
            netLogInfo.setTask_start_time(request.getStart_time());
        }
        netLogInfo.setFrom(authProvider.getClientInfo().getFrom());
        netLogInfo.setUid(authProvider.getUid());
        netLogInfo.setHostcode(request.getHostcode());
        // Net type is set on the info here and on the attempt at a later step, both read from the
        // same NetStateUtils call.
        netLogInfo.setNet_type(NetStateUtils.getNetworkTypeName(context));
        netLogInfo.setUa(authProvider.getClientInfo().getUa());
        NetLogInfoCollect.NetLogInfo connectInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(100000002L);
        netLogInfo.setAddressEmptyAfterFilter(connectInfo.isAddressEmptyAfterFilter());
        netLogInfo.setLastFailMessage(connectInfo.getLastFailMessage());
        netLogInfo.setFailConnectDuration(connectInfo.getFailConnectDuration());
        netLogInfo.setFailTime(connectInfo.getFailTime());
        netLogInfo.setConnectSequenceId(connectInfo.getConnectSequenceId());
        netLogInfo.setConnectStartTime(connectInfo.getConnectStartTime());
        netLogInfo.setConnectEndTime(connectInfo.getConnectEndTime());
        netLogInfo.setConnectTotalDuration(connectInfo.getConnectTotalDuration());
        netLogInfo.setConnectRetryCount(connectInfo.getConnectRetryCount());
        if(connectInfo.getFailConnectDuration()>0){
            connectInfo.setFailConnectDuration(0);
        }
        if(connectInfo.getFailTime()>0){
            connectInfo.setFailTime(0);
        }
        if(connectInfo.getConnectEndTime()>0){
            connectInfo.setConnectEndTime(0);
        }
        if(connectInfo.getConnectStartTime()>0){
            connectInfo.setConnectStartTime(0);
        }
        if(connectInfo.getConnectRetryCount()>0){
            connectInfo.setConnectRetryCount(0);
        }
        if(connectInfo.getConnectTotalDuration()>0){
            connectInfo.setConnectTotalDuration(0);
        }
        // The socket entry's DNS and connect durations go into the attempt and are then zeroed, in
        // the same way recordQuicResponse handles them.
        NetLogInfoCollect.NetLogInfo socketInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(10000001L);
        netLogData.setNet_type(NetStateUtils.getNetworkTypeName(context));
        netLogData.setCode(16);
        netLogData.setDns_parse_duration(socketInfo.getDns_parse_duration());
        netLogData.setConnect_duration(socketInfo.getConnect_duration());
        socketInfo.setConnect_duration(0);
        socketInfo.setDns_parse_duration(0);
        netLogData.setError_msg("request in reuque timeout");
        if(netLogInfo.getDatas().size() <=0){
            netLogInfo.getDatas().add(netLogData);
        }
        // onFail is called directly on the caller's thread, not posted to the main handler as in
        // recordTimeOut and recordSendError.
        request.getCallBack().onFail(16,"get response time out",request);
    }
    /**
     * logInfo记录noTid
     */
    public static void recordNoTid(Context context, int errorCode, String errorMessage,
                                   AuthProvider authProvider,NetLogCallBack callBack){
        // With no request available, the record lives under the fixed key 1100001L. It is tagged
        // with action_type "request_error" and the given code and message.
        NetLogInfoCollect.NetLogInfo netLogInfo=NetLogInfoCollect.getInstance(context).getLogInfoByTid(1100001L);
        netLogInfo.setCode(errorCode);
        netLogInfo.setError_msg(errorMessage);
        netLogInfo.setAction_type("request_error");
        netLogInfo.setFrom(authProvider.getClientInfo().getFrom());
        netLogInfo.setUid(authProvider.getUid());
        netLogInfo.setUa(authProvider.getClientInfo().getUa());
        // As in recordNoNet, the entry is delivered and removed only when a callback is supplied.
        if(callBack!=null){
            callBack.getLog(netLogInfo);
            NetLogInfoCollect.getInstance(context).removeMsgLogInfoByTid(1100001L);
        }
    }
    /**
     * 删除LogInfo
     */
    public static void removeLog(long tid,Context context){
        // Delegates straight to the store; the other record methods call removeMsgLogInfoByTid in
        // the same way.
        NetLogInfoCollect.getInstance(context).removeMsgLogInfoByTid(tid);
    }
    /**
     * logInfo记录PostMsgSend
     */
    public static void recordSendDetail(Context context,Request request,PostData postData
            ,AuthProvider authProvider,byte[] needSendData){
        // Records a TCP send. It snapshots the socket (10000001L) and connect (100000002L) entries
        // into a new attempt and into the request info, resets those shared entries, appends the
        // attempt, and stores the computed timeouts.
        long sendTime=System.currentTimeMillis();
        NetLogInfoCollect.NetLogInfo httpInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
        NetLogInfoCollect.NetLogInfo socketInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(10000001L);
        NetLogInfoCollect.NetLogInfo connectInfo= NetLogInfoCollect.getInstance(context).getLogInfoByTid(100000002L);
        NetLogInfoCollect.NetLogData netLogData=new NetLogInfoCollect.NetLogData();
        // As in the cancel path, the request's own start time is used only if nothing set
        // task_start_time earlier.
        if(httpInfo.getTask_start_time()<=0){
            httpInfo.setTask_start_time(request.getStart_time());
        }
        // The durations move into this attempt and are zeroed, so the next attempt reports them
        // only if they are set again.
        netLogData.setDns_parse_duration(socketInfo.getDns_parse_duration());
        netLogData.setConnect_duration(socketInfo.getConnect_duration());
        socketInfo.setConnect_duration(0);
        socketInfo.setDns_parse_duration(0);
        netLogData.setStart_time(sendTime);
        netLogData.setNet_type(NetStateUtils.getNetworkTypeName(context));
        netLogData.setRequest_id(postData.getHeader().getRequestId());
        netLogData.setSendType("TCP");
        httpInfo.setRetry_times(request.getRetryCount());
        httpInfo.setPath(request.url());
        httpInfo.setHostcode(request.getHostcode());
        httpInfo.setFrom(authProvider.getClientInfo().getFrom());
        httpInfo.setUid(authProvider.getUid());
        httpInfo.setUa(authProvider.getClientInfo().getUa());
        httpInfo.setAddressEmptyAfterFilter(connectInfo.isAddressEmptyAfterFilter());
        httpInfo.setLastFailMessage(connectInfo.getLastFailMessage());
        httpInfo.setSend_type("TCP");
        httpInfo.setFailConnectDuration(connectInfo.getFailConnectDuration());
        httpInfo.setFailTime(connectInfo.getFailTime());
        httpInfo.setConnectSequenceId(connectInfo.getConnectSequenceId());
        httpInfo.setConnectStartTime(connectInfo.getConnectStartTime());
        httpInfo.setConnectEndTime(connectInfo.getConnectEndTime());
        httpInfo.setConnectTotalDuration(connectInfo.getConnectTotalDuration());
        httpInfo.setConnectRetryCount(connectInfo.getConnectRetryCount());
        // The operation name is taken only from a GraphqlMessage body; any other body leaves it
        // unchanged.
        if(postData.getBody() instanceof GraphqlMessage){
            GraphqlMessage msg= (GraphqlMessage) postData.getBody();
            httpInfo.setOperation_name(msg.getOperationName());
        }
        // Unlike the cancel and timeout paths, this path also clears addressEmptyAfterFilter and
        // lastFailMessage on the shared connect entry.
        connectInfo.setAddressEmptyAfterFilter(false);
        connectInfo.setLastFailMessage("");
        if(connectInfo.getFailConnectDuration()>0){
            connectInfo.setFailConnectDuration(0);
        }
        if(connectInfo.getFailTime()>0){
            connectInfo.setFailTime(0);
        }
        if(connectInfo.getConnectEndTime()>0){
            connectInfo.setConnectEndTime(0);
        }
        if(connectInfo.getConnectStartTime()>0){
            connectInfo.setConnectStartTime(0);
        }
        if(connectInfo.getConnectRetryCount()>0){
            connectInfo.setConnectRetryCount(0);
        }
        if(connectInfo.getConnectTotalDuration()>0){
            connectInfo.setConnectTotalDuration(0);
        }
        httpInfo.getDatas().add(netLogData);
        // A connect time of 0 is passed. The first-packet timeout is derived from the payload byte
        // length and the retry count, and the read/write timeout is derived from it, so
        // needSendData must be non-null.
        long connetTime = 0;
        long firstPkgTimeOut=TimeOutUtil.getFirstPkgTimeOut(context,connetTime,needSendData.length,request.getRetryCount());
        long readWriteTimeOut=TimeOutUtil.getReadWriteTimeOut(context,firstPkgTimeOut);
        httpInfo.setFirst_pkg_timeout(firstPkgTimeOut);
        httpInfo.setRead_write_timeout(readWriteTimeOut);
    }

    /**
     * logData记录异常
     */
    public static void recordSendError(Context context,Request request,Exception e,boolean needResponse){
        // With a null request, nothing is recorded and no failure callback is posted.
        if(request!=null) {
            NetLogInfoCollect.NetLogData netLogData = NetLogInfoCollect.getInstance(context).getCurrentLogData(request.getTid());
            // The attempt gets code 14 and the exception message, which may be null, along with a
            // duration measured from its own start_time.
            netLogData.setRequest_duration(System.currentTimeMillis() - netLogData.getStart_time());
            netLogData.setError_msg(e.getMessage());
            netLogData.setCode(14);
            NetLogInfoCollect.NetLogInfo info = NetLogInfoCollect.getInstance(context).getLogInfoByTid(request.getTid());
            // The attempt is appended only when the info holds no attempts yet, matching the
            // timeout and result paths.
            if (info.getDatas().size() <= 0) {
                info.getDatas().add(netLogData);
            }
            // FailCallbackTask is posted to the main handler only when needResponse is true, so
            // the failure callback runs asynchronously after the log is updated.
            if (needResponse) {
                PushEngine.mainHandler.post(new FailCallbackTask(
                        request, e));
            }
        }
   }
}
