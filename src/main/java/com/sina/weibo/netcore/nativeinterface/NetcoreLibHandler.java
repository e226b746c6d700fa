/*
 * Static bridge for the network core. initNetCore stores the WeiboNetCore and its PreferenceUtil
 * in static fields that the C2Java methods read, so it must run before any of them. C2Java fetches
 * host dispatch lists over HTTP, turns finished tasks into CallBack results, registers the device
 * gdid and rebinds the user when the stored bind relation no longer matches, collects per-task
 * network logs, and resends task URLs through HTTP or QUIC threads. Results and logs are posted to
 * the front of PushEngine.mainHandler's queue, while host syncing and resends run on new threads.
 */
package com.sina.weibo.netcore.nativeinterface;

import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.netcore.NativeHttpThread;
import com.sina.weibo.netcore.QuicNativeSendThread;
import com.sina.weibo.netcore.Utils.BindUserOperator;
import com.sina.weibo.netcore.Utils.Dispatcher;
import com.sina.weibo.netcore.Utils.GdidRegister;
import com.sina.weibo.netcore.Utils.NetCoreGrayUtil;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.PreferenceUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.dispatch.http.HttpExecutor;
import com.sina.weibo.netcore.dispatch.http.HttpMethod;
import com.sina.weibo.netcore.dispatch.http.HttpRequest;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.interfaces.BindUserCallback;
import com.sina.weibo.netcore.interfaces.CallBack;
import com.sina.weibo.netcore.interfaces.GdidRegisterCallBack;
import com.sina.weibo.netcore.push.PushEngine;
import com.sina.weibo.netcore.push.RequestMap;
import com.sina.weibo.netcore.request.Request;
import com.sina.weibo.netcore.response.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class NetcoreLibHandler {

    public static C2Java instance;
    /**
     * Read by the C2Java methods and null until initNetCore runs; only handlePushMsg checks for
     * null.
     */
    static WeiboNetCore mNetcore ;
    static PreferenceUtil mPref ;

    /**
     * Must be called before any C2Java method; calling it again replaces both the core and its
     * preferences.
     */
    public static void initNetCore(WeiboNetCore netcore) {
        mNetcore=netcore;
        mPref = PreferenceUtil.getInstance(mNetcore.getContext());
    }

    public static class C2Java {

        private static final String TAG = "NetcoreLibHandler.C2Java";
        private static final int[] sRetryDelay = new int[]{1, 10, 40, 160, 300};
        /**
         * One listener instance serves every gdid registration started by registerGdidIfNeeded.
         */
        private static GdidRegisterCallBack mGdidCallback = new GdidRegisterListener();

        public static void reportConnectStatus(final int status,final int port) {
        }

        /**
         * Returns at once because the host request runs on a fresh thread for each call, so two
         * quick calls fetch at the same time.
         */
        public static void sendDispatch(HashMap<String, String> header, String host) {
            Log.i("cpp_netcore_","java sendDispatch");
            new Thread(new SyncHostRunnable(header, host)).start();
        }

        /**
         * Makes up to 10 GET attempts against host, each with a new request and caching enabled,
         * and does not wait between attempts. A response with code 0 installs the parsed hosts and
         * stops. An error, an empty body or a non-zero code moves on to the next attempt. If all
         * 10 fail this way, setDispatch is never called.
         */
        static void syncGetHost(HashMap<String, String> header, String host) {
            for (int n = 0; n < 10; n++) {

                HttpRequest req = new HttpRequest(host);
                req.setMethod(HttpMethod.GET);
                req.setHeaders(header);
                req.setCacheEnabled(true);
                // Stays empty when the response reports an error, so the empty check below treats
                // an error like a missing body.
                String httpResponse= "";
                HttpExecutor httpExecutor = new HttpExecutor(mNetcore);
                HttpResponse response =  new HttpResponse( httpExecutor.execute(req));
                if (response.getError()==null){
                    httpResponse= response.getBody();
                }

                if (TextUtils.isEmpty(httpResponse)) {
                    Log.i("cpp_netcore_","http response == null");
                } else {
                    Log.i("cpp_netcore_","httpResponse ==" + httpResponse);
                    try {
                        JSONObject json = new JSONObject(httpResponse);
                        // optInt gives 0 when "code" is absent or not a number, so a body such as
                        // {} is treated as success.
                        int respCode = json.optInt("code");
                        if (respCode != 0) {
                            Log.i("cpp_netcore_","respCode=" + respCode);
                        } else {
                            // The three flags are read fresh on each success from the gray
                            // settings and passed in order: QUIC enabled, QUIC retry enabled,
                            // upload-act enabled.
                            NetcoreAdapterUtils.setDispatch(Dispatcher.instance(mNetcore).parseNativeHosts(json),
                                    NetCoreGrayUtil.quicEnable(mNetcore),
                                    NetCoreGrayUtil.quicRetryEnable(mNetcore.getContext()),
                                    NetCoreGrayUtil.uploadActEnable(mNetcore.getContext()));
                            return;
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON, or any exception from parsing hosts or
                        // from setDispatch, installs an empty host list with the first two flags
                        // false and the third true. It then ends the attempts.
                        NetcoreAdapterUtils.setDispatch(new ArrayList<>(), false, false, true);
                        break;
                    }
                }
            }
        }

        /**
         * Turns the end of a task into a callback for the Request registered under taskid.
         */
        public static void handleTaskEnd(long taskid, int code, String msg, String body) {
            Log.i("cpp_netcore_","java handleTaskEnd");
            NetLog.i("TestCase","handleTaskEnd start!");
            Request request = mNetcore.getPushEngine().getRequestMap().remove2(taskid);
            // With no request registered for this task id, the result is dropped and no callback
            // runs.
            if (request == null) {
                Log.i("cpp_netcore_","request return");
                NetLog.i("TestCase","no such request!");
                return;
            }
            CallBack callback = request.getCallBack();
            Response response = null;
            String successfailname = "";
            // Only code 0 means success: body becomes the Response message, tagged with the task
            // id and request. Any other code reports failure with msg and a null Response.
            if (code == 0) {
                response = new Response.Builder()
                        .message(body)
                        .tid(taskid)
                        .request(request)
                        .build();
                successfailname = "success";
                NetLog.i("TestCase","handleTaskEnd before onSuccess!");
            } else {
                successfailname = "fail";
                NetLog.i("TestCase","handleTaskEnd before onFail!");
            }
            pushLogOnMainThread(callback, code, msg, successfailname, response, request);

        }

        public static String getUUID() {
            return UUID.randomUUID().toString();
        }

        /**
         * getExternalCacheDir returns null when shared storage is unavailable, and the internal
         * cache dir is used instead.
         */
        public static String getAppFilePath() {
            java.io.File dir = mNetcore.getContext().getExternalCacheDir();
            if (dir == null) {
                dir = mNetcore.getContext().getCacheDir();
            }
            return dir.toString();
        }


        public static void handlePushMsg(long needAckTs, String pushBody) {
            // Push messages that arrive before initNetCore are dropped without error.
            if (mNetcore != null)
                mNetcore.getPushMsgListener().receiveNewMsg(pushBody);
        }

        public static void handleTokenError(int code) {
            // Every token error asks the registered validate callback to refresh, whatever its
            // code. With no callback set, nothing happens.
            if (mNetcore.getTokenValidateCallBack() != null) {
                mNetcore.getTokenValidateCallBack().onTokenRefresh();
            }
        }

        public static void registerGdidIfNeeded(String did) {
            // In both branches the new did is saved: here before registering, and inside
            // isGdidNeedRegister otherwise.
            if (isGdidNeedRegister(did)) {
                mPref.setDid(did);
                long uid = mNetcore.getAuthProvider().getUid();
                mPref.saveCurrentDid(String.valueOf(uid), did);
                // The result goes to GdidRegisterListener, which starts any user bind itself, so
                // this branch issues no bind directly.
                new GdidRegister(mNetcore, did, mNetcore.getAppId(),
                        mPref.getDid(), mPref.getGdid(), mGdidCallback).request();
            }else {
                // With a usable gdid, a bind is sent only when the stored bind relation differs
                // from the one built for the current uid. This path passes the app key and
                // mNetcore.getUid(), while GdidRegisterListener passes the app id and the
                // auth-provider uid.
                if(isNeedSwitchUser()){
                    new BindUserOperator(mNetcore,
                            mPref.getGdid(),
                            String.valueOf(mNetcore.getAppKey()),
                            String.valueOf(mNetcore.getUid()),
                            mPref.getOldUid(),
                            mNetcore.getDeviceId(),
                            mBindCallback).request();
                }
            }
        }

        /**
         * Registration is needed when no gdid is stored, when the stored old uid (which
         * BindUserListener sets after a bind) differs from the current auth uid, or when the last
         * registration was not marked successful. Returning false also saves did as the current
         * did for that uid, so the check has side effects.
         */
        private static boolean isGdidNeedRegister(String did) {
            String preDid = mPref.getDid();
            String gdid = mPref.getGdid();
            String oldUid = mPref.getOldUid();
            String uid = String.valueOf(mNetcore.getAuthProvider().getUid());
            if (TextUtils.isEmpty(gdid) ||
                    !oldUid.equals(uid) ||
                    !mPref.isGdidRegisterSuccess()) {
                return true;
            }else {
                mPref.setDid(did);
                mPref.saveCurrentDid(uid, did);
                return false;
            }
        }

        static boolean isNeedSwitchUser() {
            // Builds the expected relation from the stored gdid and mNetcore.getUid() and compares
            // it with the stored relation. Any difference, such as a new gdid or another uid,
            // means a bind is due.
            String preBindRelation = mPref.getBindRelation();
            String gdid = mPref.getGdid();
            String bindRelation = mPref.buildBindRelationStr(gdid, String.valueOf(mNetcore.getUid()));
            return !preBindRelation.equals(bindRelation);
        }

        /**
         * Shared by binds started here and by GdidRegisterListener. A success stores the uid and
         * relation, so the next isNeedSwitchUser check compares against them; a failure resets the
         * push connection.
         */
        static BindUserCallback mBindCallback=new BindUserListener();


        /**
         * Delivers a task result on PushEngine.mainHandler, placed ahead of messages already
         * queued.
         */
        private static void pushLogOnMainThread(final CallBack callBack,
                                                final int code,
                                                final String msg,
                                                final String successfailname,
                                                final Response response,
                                                final Request request) {
            // The null-callback check comes first, so request is read only when a callback exists.
            // A cancelled request gets no callback at all.
            if(callBack==null)
                return;
            if (!request.isCancel()) {
                PushEngine.mainHandler.postAtFrontOfQueue(
                        new CallBackRunnable(successfailname, callBack, response, code, msg, request));
            }
        }

        /**
         * Fills the NetLogInfo stored for the note's task id from the task map, adds one
         * NetLogData per sub-log, and uploads it when a log callback exists. Null maps or an empty
         * task_id skip the whole note.
         */
        public static void getTaskNote(HashMap<String, String> datas, ArrayList<HashMap<String, String>> sublogs) {
            Log.i("cpp_netcore_","java getTaskNote");
            if (datas == null)
                return;
            if (sublogs == null)
                return;
            Log.i("cpp_netcore_","java getTaskNote1");
            String tid = datas.get("task_id");
            Log.i("cpp_netcore_","java getTaskNote task_id:" +tid);
            // Each field is copied only when its key holds a non-empty string. A malformed number
            // throws into the outer catch, which drops the rest of the note so nothing is
            // uploaded.
            try {
                if (!TextUtils.isEmpty(tid)) {
                    NetLogInfoCollect.NetLogInfo logid = NetLogInfoCollect
                            .getInstance(mNetcore.getContext())
                            .getLogInfoByTid(Long.parseLong(tid));
                    logid.setTid(Long.parseLong(tid));
                    if (!TextUtils.isEmpty(datas.get("uid")))
                        logid.setUid(Long.parseLong(datas.get("uid")));
                    if (!TextUtils.isEmpty(datas.get("ua")))
                        logid.setUa(datas.get("ua"));
                    if (!TextUtils.isEmpty(datas.get("from")))
                        logid.setFrom(datas.get("from"));
                    if (!TextUtils.isEmpty(datas.get("hostcode")))
                        logid.setHostcode(Integer.valueOf(datas.get("hostcode")));
                    if (!TextUtils.isEmpty(datas.get("task_start_time")))
                        logid.setTask_start_time(Long.parseLong(datas.get("task_start_time")));
                    if (!TextUtils.isEmpty(datas.get("retry_times")))
                        logid.setRetry_times(Integer.valueOf(datas.get("retry_times")));
                    if (!TextUtils.isEmpty(datas.get("path")))
                        logid.setPath(datas.get("path"));
                    if (!TextUtils.isEmpty(datas.get("request_all_duration")))
                        logid.setRequest_all_duration(Long.parseLong(datas.get("request_all_duration")));
                    // send_type is upper-cased here, and the QUIC test below compares without
                    // regard to case.
                    if (!TextUtils.isEmpty(datas.get("send_type")))
                        logid.setSend_type(datas.get("send_type").toUpperCase());
                    if (!TextUtils.isEmpty(datas.get("code"))) {
                        logid.setCode(Integer.parseInt(datas.get("code")));
                    }
                    if (!TextUtils.isEmpty(datas.get("result_code"))) {
                        logid.setResult_code(datas.get("result_code"));
                    }

                    if (!TextUtils.isEmpty(datas.get("quic_retry_by_http"))) {
                        logid.setQuic_retry_by_http(datas.get("quic_retry_by_http"));
                    }

                    if (!TextUtils.isEmpty(datas.get("net_type"))) {
                        logid.setNet_type(datas.get("net_type"));
                    }
                    if (!TextUtils.isEmpty(datas.get("connect_duration"))) {
                        logid.setConnect_duration(Long.parseLong(datas.get("connect_duration")));
                    }

                    if (!TextUtils.isEmpty(datas.get("connect_start_time"))) {
                        logid.setConnectStartTime(Long.parseLong(datas.get("connect_start_time")));
                    }

                    if (!TextUtils.isEmpty(datas.get("dns_parse_duration"))) {
                        logid.setDns_parse_duration(Long.parseLong(datas.get("dns_parse_duration")));
                    }
                    // Each sub-log map becomes one NetLogData appended to the task log in list
                    // order.
                    for (int i = 0; i < sublogs.size(); i++) {
                        HashMap<String, String> astask_datas = sublogs.get(i);
                        NetLogInfoCollect.NetLogData data = new NetLogInfoCollect.NetLogData();

                        if (!TextUtils.isEmpty(astask_datas.get("start_time"))) {
                            data.setStart_time(Long.parseLong(astask_datas.get("start_time")));
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("request_id"))) {
                            data.setRequest_id(astask_datas.get("request_id"));
                        }
                        String connect_id = "";
                        if (!TextUtils.isEmpty(astask_datas.get("connect_id"))) {
                            connect_id = astask_datas.get("connect_id");
                        }

                        if (!TextUtils.isEmpty(astask_datas.get("connect_duration"))) {
                            data.setConnect_duration(Long.parseLong(astask_datas.get("connect_duration")));
                        }

                        if (!TextUtils.isEmpty(astask_datas.get("connect_start_time"))) {
                            logid.setConnectStartTime(Long.parseLong(astask_datas.get("connect_start_time")));
                        }

                        if (!TextUtils.isEmpty(astask_datas.get("net_type"))) {
                            data.setNet_type(astask_datas.get("net_type"));
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("dns_parse_duration"))) {
                            data.setDns_parse_duration(Long.parseLong(astask_datas.get("dns_parse_duration")));
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("ip"))) {
                            data.setIp(astask_datas.get("ip"));
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("port"))) {
                            data.setPort(Integer.parseInt(astask_datas.get("port")));
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("request_duration"))) {
                            data.setRequest_duration(Long.parseLong(astask_datas.get("request_duration")));
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("first_packet_duration"))) {
                            Log.i("cpp_netcore_",astask_datas.get("first_packet_duration"));
                            // This is the only field with its own catch: a bad value is logged and
                            // skipped instead of dropping the note.
                            try {
                                data.setFirst_packet_duration(Long.parseLong(astask_datas.get("first_packet_duration")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("code"))) {
                            data.setCode(Integer.parseInt(astask_datas.get("code")));
                        }
                        if (!TextUtils.isEmpty(astask_datas.get("send_type"))) {
                            data.setSendType(astask_datas.get("send_type").toUpperCase());
                        }

                        //qucic的日志结构
                        if ("quic".equalsIgnoreCase(logid.getSend_type())) {
                            // In the QUIC branch, dl, sc and ssc overwrite task-level values, so
                            // with several sub-logs the last one wins. The request duration
                            // becomes sr plus ws (for example, sr=20 and ws=35 give 55), and ws
                            // alone becomes the first-packet duration, replacing the values set
                            // above.
                            if (!TextUtils.isEmpty(astask_datas.get("dl"))) {
                                logid.setDns_parse_duration(Long.parseLong(astask_datas.get("dl")));
                            }
                            if (!TextUtils.isEmpty(astask_datas.get("sc"))) {
                                logid.setConnect_duration(Long.parseLong(astask_datas.get("sc")));
                            }
                            if (!TextUtils.isEmpty(astask_datas.get("ssc"))) {
                                logid.setQuic_ssl_duration(Long.parseLong(astask_datas.get("ssc")));
                            }
                            if (!TextUtils.isEmpty(astask_datas.get("sr")) && !TextUtils.isEmpty(astask_datas.get("ws"))) {
                                data.setRequest_duration(Long.parseLong(astask_datas.get("sr")) + Long.parseLong(astask_datas.get("ws")));
                            }
                            if (!TextUtils.isEmpty(astask_datas.get("ws"))) {
                                data.setFirst_packet_duration(Long.parseLong(astask_datas.get("ws")));
                            }
                            if (!TextUtils.isEmpty(astask_datas.get("ne"))) {
                                // ne is stored on both the sub-log and the task log, so the task
                                // log keeps the value from the last sub-log that has one.
                                data.setQuic_net_code(astask_datas.get("ne"));
                                logid.setQuic_net_code(astask_datas.get("ne"));
                            }
                            if (!TextUtils.isEmpty(astask_datas.get("sch"))) {
                                logid.setQuic_reuse_connect_pool(astask_datas.get("sch"));
                            }

                            if (!TextUtils.isEmpty(astask_datas.get("quic_retry_by_http"))) {
                                data.setQuic_retry_by_http(astask_datas.get("quic_retry_by_http"));
                            }

                        }
                        logid.getDatas().add(data);
                    }
                    // The note is posted for upload only when a log callback is registered, and
                    // the upload-act flag is set just before.
                    if (mNetcore.getLogCallBack() != null) {
                        logid.setUpload_act_enable(NetCoreGrayUtil.uploadActEnable(mNetcore.getContext()));
                        handleLogResult(logid);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void handleLogResult(final NetLogInfoCollect.NetLogInfo logInfo) {
            // LogUploadRunnable hands the log to the callback and then removes its record; placing
            // it at the front of the queue puts it ahead of messages already waiting.
            PushEngine.mainHandler.postAtFrontOfQueue(new LogUploadRunnable(logInfo));

        }

        /**
         * Resends a task URL with the given raw header bytes on a new thread: QuicNativeSendThread
         * when isQuic is true, NativeHttpThread otherwise. Both branches build a new Request
         * carrying the task id. When a request is registered under taskid, each branch takes it
         * from the map and copies its callback over, so the original caller still gets the result.
         * Exceptions during setup are only printed.
         */
        public static void requestToHttp(boolean isQuic, byte[] header, String url, long taskid) {
            try {
                if (isQuic) {
                    Log.i("cpp_netcore_","isQuic");
                    Request request=new Request.Builder().url(url).build();
                    request.setNativeTaskid(taskid);
                    RequestMap requestMap = mNetcore
                            .getPushEngine().getRequestMap();
                    // The lookup is skipped when the map is missing or empty, and the new request
                    // then has no callback from here.
                    if(requestMap!=null&&requestMap.size()!=0){
                        Request afterFailRequest = requestMap.remove2(taskid);
                        if(afterFailRequest!=null){
                            request.setCallBack(afterFailRequest.getCallBack());
                        }
                    }

                    Thread thread=new Thread(new QuicNativeSendThread(
                            mNetcore,
                            header,
                            request));
                    thread.start();
                } else {
                    Log.i("cpp_netcore_", "isNotQuic:"+isQuic+","+url+","+taskid);
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    request.setNativeTaskid(taskid);
                    RequestMap requestMap = mNetcore
                            .getPushEngine().getRequestMap();
                    if(requestMap!=null&&requestMap.size()!=0){
                        Request afterFailRequest = requestMap.remove2(taskid);
                        if(afterFailRequest!=null){
                            request.setCallBack(afterFailRequest.getCallBack());
                        }
                    }
                    Thread thread =new Thread(new NativeHttpThread(
                            mNetcore,
                            header,
                            request));
                    thread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
