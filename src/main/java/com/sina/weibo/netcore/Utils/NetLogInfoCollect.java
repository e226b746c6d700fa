package com.sina.weibo.netcore.Utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the telemetry of each request, keyed by its tid. A few fixed keys hold shared figures:
 * 10000001 the socket DNS and connect durations, 100000002 the connect statistics and 1100001
 * errors that carry no tid.
 */
public class NetLogInfoCollect {
    private static volatile NetLogInfoCollect instance;

    private final ConcurrentHashMap<Long, NetLogInfo> logs = new ConcurrentHashMap<Long, NetLogInfo>();

    private NetLogInfoCollect() {
    }

    public static NetLogInfoCollect getInstance(Context context) {
        if (instance == null) {
            synchronized (NetLogInfoCollect.class) {
                if (instance == null) {
                    instance = new NetLogInfoCollect();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the entry when there is none.
     */
    public NetLogInfo getLogInfoByTid(long tid) {
        NetLogInfo info = logs.get(tid);
        if (info == null) {
            info = new NetLogInfo();
            info.setTid(tid);
            NetLogInfo old = logs.putIfAbsent(tid, info);
            if (old != null) {
                info = old;
            }
        }
        return info;
    }

    /**
     * The last data of the entry; while the entry has none, one data that is not yet in its list.
     */
    public NetLogData getCurrentLogData(long tid) {
        return getLogInfoByTid(tid).currentData();
    }

    public void removeMsgLogInfoByTid(long tid) {
        logs.remove(tid);
    }

    public static class NetLogInfo {
        private final List<NetLogData> datas = new CopyOnWriteArrayList<NetLogData>();
        private NetLogData pendingData;
        private long tid;
        private long task_start_time;
        private String action_type = "";
        private int code;
        private String error_msg = "";
        private String result_code = "";
        private String from = "";
        private String ua = "";
        private long uid;
        private int hostcode;
        private String path = "";
        private String operation_name = "";
        private String net_type = "";
        private String send_type = "";
        private int retry_times;
        private int record_quic;
        private long request_all_duration;
        private boolean upload_act_enable;
        private long connect_time;
        private long connect_duration;
        private long dns_parse_duration;
        private long connectStartTime;
        private long connectEndTime;
        private long connectTotalDuration;
        private int connectRetryCount;
        private long connectSequenceId;
        private long failTime;
        private long failConnectDuration;
        private String lastFailMessage = "";
        private boolean addressEmptyAfterFilter;
        private long first_pkg_timeout;
        private int frist_pkg_retryCount;
        private long last_receive_pkg_time;
        private long read_write_timeout;
        private int read_write_retryCount;
        private String quic_cronet_dl = "";
        private String quic_net_code = "";
        private String quic_rb = "";
        private String quic_retry_by_http = "";
        private String quic_reuse_connect_pool = "";
        private long quic_ssl_duration;
        private String quic_ws_rb = "";

        public long getTid() {
            return tid;
        }

        public void setTid(long tid) {
            this.tid = tid;
        }

        public long getTask_start_time() {
            return task_start_time;
        }

        public void setTask_start_time(long task_start_time) {
            this.task_start_time = task_start_time;
        }

        public void setAction_type(String action_type) {
            this.action_type = action_type;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setError_msg(String error_msg) {
            this.error_msg = error_msg;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setHostcode(int hostcode) {
            this.hostcode = hostcode;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setOperation_name(String operation_name) {
            this.operation_name = operation_name;
        }

        public void setNet_type(String net_type) {
            this.net_type = net_type;
        }

        public String getSend_type() {
            return send_type;
        }

        public void setSend_type(String send_type) {
            this.send_type = send_type;
        }

        public void setRetry_times(int retry_times) {
            this.retry_times = retry_times;
        }

        public void setRecord_quic(int record_quic) {
            this.record_quic = record_quic;
        }

        public void setRequest_all_duration(long request_all_duration) {
            this.request_all_duration = request_all_duration;
        }

        public void setUpload_act_enable(boolean upload_act_enable) {
            this.upload_act_enable = upload_act_enable;
        }

        public void setConnect_time(long connect_time) {
            this.connect_time = connect_time;
        }

        public long getConnect_duration() {
            return connect_duration;
        }

        public void setConnect_duration(long connect_duration) {
            this.connect_duration = connect_duration;
        }

        public long getDns_parse_duration() {
            return dns_parse_duration;
        }

        public void setDns_parse_duration(long dns_parse_duration) {
            this.dns_parse_duration = dns_parse_duration;
        }

        public long getConnectStartTime() {
            return connectStartTime;
        }

        public void setConnectStartTime(long connectStartTime) {
            this.connectStartTime = connectStartTime;
        }

        public long getConnectEndTime() {
            return connectEndTime;
        }

        public void setConnectEndTime(long connectEndTime) {
            this.connectEndTime = connectEndTime;
        }

        public long getConnectTotalDuration() {
            return connectTotalDuration;
        }

        public void setConnectTotalDuration(long connectTotalDuration) {
            this.connectTotalDuration = connectTotalDuration;
        }

        public int getConnectRetryCount() {
            return connectRetryCount;
        }

        public void setConnectRetryCount(int connectRetryCount) {
            this.connectRetryCount = connectRetryCount;
        }

        public long getConnectSequenceId() {
            return connectSequenceId;
        }

        public void setConnectSequenceId(long connectSequenceId) {
            this.connectSequenceId = connectSequenceId;
        }

        public long getFailTime() {
            return failTime;
        }

        public void setFailTime(long failTime) {
            this.failTime = failTime;
        }

        public long getFailConnectDuration() {
            return failConnectDuration;
        }

        public void setFailConnectDuration(long failConnectDuration) {
            this.failConnectDuration = failConnectDuration;
        }

        public String getLastFailMessage() {
            return lastFailMessage;
        }

        public void setLastFailMessage(String lastFailMessage) {
            this.lastFailMessage = lastFailMessage;
        }

        public boolean isAddressEmptyAfterFilter() {
            return addressEmptyAfterFilter;
        }

        public void setAddressEmptyAfterFilter(boolean addressEmptyAfterFilter) {
            this.addressEmptyAfterFilter = addressEmptyAfterFilter;
        }

        public long getFirst_pkg_timeout() {
            return first_pkg_timeout;
        }

        public void setFirst_pkg_timeout(long first_pkg_timeout) {
            this.first_pkg_timeout = first_pkg_timeout;
        }

        public int getFrist_pkg_retryCount() {
            return frist_pkg_retryCount;
        }

        public void setFrist_pkg_retryCount(int frist_pkg_retryCount) {
            this.frist_pkg_retryCount = frist_pkg_retryCount;
        }

        public long getLast_receive_pkg_time() {
            return last_receive_pkg_time;
        }

        public void setLast_receive_pkg_time(long last_receive_pkg_time) {
            this.last_receive_pkg_time = last_receive_pkg_time;
        }

        public long getRead_write_timeout() {
            return read_write_timeout;
        }

        public void setRead_write_timeout(long read_write_timeout) {
            this.read_write_timeout = read_write_timeout;
        }

        public int getRead_write_retryCount() {
            return read_write_retryCount;
        }

        public void setRead_write_retryCount(int read_write_retryCount) {
            this.read_write_retryCount = read_write_retryCount;
        }

        public void setQuic_cronet_dl(String quic_cronet_dl) {
            this.quic_cronet_dl = quic_cronet_dl;
        }

        public void setQuic_net_code(String quic_net_code) {
            this.quic_net_code = quic_net_code;
        }

        public void setQuic_rb(String quic_rb) {
            this.quic_rb = quic_rb;
        }

        public void setQuic_retry_by_http(String quic_retry_by_http) {
            this.quic_retry_by_http = quic_retry_by_http;
        }

        public void setQuic_reuse_connect_pool(String quic_reuse_connect_pool) {
            this.quic_reuse_connect_pool = quic_reuse_connect_pool;
        }

        public void setQuic_ssl_duration(long quic_ssl_duration) {
            this.quic_ssl_duration = quic_ssl_duration;
        }

        public void setQuic_ws_rb(String quic_ws_rb) {
            this.quic_ws_rb = quic_ws_rb;
        }

        public List<NetLogData> getDatas() {
            return datas;
        }

        synchronized NetLogData currentData() {
            if (!datas.isEmpty()) {
                return datas.get(datas.size() - 1);
            }
            if (pendingData == null) {
                pendingData = new NetLogData();
            }
            return pendingData;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("tid", tid);
                json.put("task_start_time", task_start_time);
                json.put("action_type", action_type);
                json.put("code", code);
                json.put("error_msg", error_msg);
                json.put("result_code", result_code);
                json.put("from", from);
                json.put("ua", ua);
                json.put("uid", uid);
                json.put("hostcode", hostcode);
                json.put("path", path);
                json.put("operation_name", operation_name);
                json.put("net_type", net_type);
                json.put("send_type", send_type);
                json.put("retry_times", retry_times);
                json.put("record_quic", record_quic);
                json.put("request_all_duration", request_all_duration);
                json.put("upload_act_enable", upload_act_enable);
                json.put("connect_time", connect_time);
                json.put("connect_duration", connect_duration);
                json.put("dns_parse_duration", dns_parse_duration);
                json.put("connectStartTime", connectStartTime);
                json.put("connectEndTime", connectEndTime);
                json.put("connectTotalDuration", connectTotalDuration);
                json.put("connectRetryCount", connectRetryCount);
                json.put("connectSequenceId", connectSequenceId);
                json.put("failTime", failTime);
                json.put("failConnectDuration", failConnectDuration);
                json.put("lastFailMessage", lastFailMessage);
                json.put("addressEmptyAfterFilter", addressEmptyAfterFilter);
                json.put("first_pkg_timeout", first_pkg_timeout);
                json.put("frist_pkg_retryCount", frist_pkg_retryCount);
                json.put("last_receive_pkg_time", last_receive_pkg_time);
                json.put("read_write_timeout", read_write_timeout);
                json.put("read_write_retryCount", read_write_retryCount);
                json.put("quic_cronet_dl", quic_cronet_dl);
                json.put("quic_net_code", quic_net_code);
                json.put("quic_rb", quic_rb);
                json.put("quic_retry_by_http", quic_retry_by_http);
                json.put("quic_reuse_connect_pool", quic_reuse_connect_pool);
                json.put("quic_ssl_duration", quic_ssl_duration);
                json.put("quic_ws_rb", quic_ws_rb);
                JSONArray array = new JSONArray();
                for (NetLogData data : datas) {
                    array.put(data.toJson());
                }
                json.put("datas", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public String toJsonString() {
            return toJson().toString();
        }
    }

    public static class NetLogData {
        private long start_time;
        private int code;
        private String error_msg = "";
        private String net_type = "";
        private String ip = "";
        private int port;
        private String request_id = "";
        private String request_url = "";
        private String sendType = "";
        private int retryType;
        private String tcp_reuse_connect = "";
        private long connect_duration;
        private long dns_parse_duration;
        private long first_packet_duration;
        private long packet_read_duration;
        private long request_duration;
        private String quic_net_code = "";
        private String quic_retry_by_http = "";

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setError_msg(String error_msg) {
            this.error_msg = error_msg;
        }

        public void setNet_type(String net_type) {
            this.net_type = net_type;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public void setRequest_url(String request_url) {
            this.request_url = request_url;
        }

        public void setSendType(String sendType) {
            this.sendType = sendType;
        }

        public void setRetryType(int retryType) {
            this.retryType = retryType;
        }

        public void setTcp_reuse_connect(String tcp_reuse_connect) {
            this.tcp_reuse_connect = tcp_reuse_connect;
        }

        public void setConnect_duration(long connect_duration) {
            this.connect_duration = connect_duration;
        }

        public void setDns_parse_duration(long dns_parse_duration) {
            this.dns_parse_duration = dns_parse_duration;
        }

        public void setFirst_packet_duration(long first_packet_duration) {
            this.first_packet_duration = first_packet_duration;
        }

        public void setPacket_read_duration(long packet_read_duration) {
            this.packet_read_duration = packet_read_duration;
        }

        public void setRequest_duration(long request_duration) {
            this.request_duration = request_duration;
        }

        public void setQuic_net_code(String quic_net_code) {
            this.quic_net_code = quic_net_code;
        }

        public void setQuic_retry_by_http(String quic_retry_by_http) {
            this.quic_retry_by_http = quic_retry_by_http;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("start_time", start_time);
                json.put("code", code);
                json.put("error_msg", error_msg);
                json.put("net_type", net_type);
                json.put("ip", ip);
                json.put("port", port);
                json.put("request_id", request_id);
                json.put("request_url", request_url);
                json.put("sendType", sendType);
                json.put("retryType", retryType);
                json.put("tcp_reuse_connect", tcp_reuse_connect);
                json.put("connect_duration", connect_duration);
                json.put("dns_parse_duration", dns_parse_duration);
                json.put("first_packet_duration", first_packet_duration);
                json.put("packet_read_duration", packet_read_duration);
                json.put("request_duration", request_duration);
                json.put("quic_net_code", quic_net_code);
                json.put("quic_retry_by_http", quic_retry_by_http);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public String toJsonString() {
            return toJson().toString();
        }
    }
}
