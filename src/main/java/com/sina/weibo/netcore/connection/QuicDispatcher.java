/*
 * Posts a byte payload to a host through HttpExecutor and passes the reply bytes, or a failure, to
 * a ResponseCallback. The dispatcher keeps one current target. The constructor and resetAddress
 * take the first host from HostProvider's quic list, setAddress pins a host that chooseAddress
 * then leaves alone, and a non-empty customUrl overrides both. send and sendRaw each build a
 * QuicSendTask and call its execute on the calling thread. The task prepares and sends the
 * request, reads either a length-prefixed body or the whole stream, copies timing values from the
 * QUIC log into the response and the log record, and reports the outcome.
 */
package com.sina.weibo.netcore.connection;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.netcore.Utils.HostProvider;
import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetLogInfoCollect;
import com.sina.weibo.netcore.Utils.RecordLogUtil;
import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.dispatch.http.HttpExecutor;
import com.sina.weibo.netcore.dispatch.http.HttpMethod;
import com.sina.weibo.netcore.dispatch.http.HttpRequest;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.dispatch.http.ProgressCallback;
import com.sina.weibo.netcore.dispatch.http.ResponseCallback;
import com.sina.weibo.netcore.model.AddressInfo;
import com.sina.weibo.netcore.request.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuicDispatcher {
    private final String TAG = "QuicManager";

    private final int maxRetries = 10;

    private final int timeoutMillis = 10 * 1000;

    /**
     * Supplies the context for logging, the executor, and the optional QUIC log callback that is
     * read after each successful reply.
     */
    private WeiboNetCore netCore;

    private String testHost = "http://10.13.112.143";

    /**
     * When non-empty, prepareRequest posts to this URL instead of the address host and records it
     * as the request URL.
     */
    private String customUrl;

    /**
     * Target used by the next prepareRequest; resetAddress, setAddress and chooseAddress replace
     * it.
     */
    private AddressInfo address;

    /**
     * Non-null after setAddress; while it is set, chooseAddress returns early so the pinned host
     * is kept. Only resetAddress clears it.
     */
    private AddressInfo fixedAddress;

    private List<AddressInfo> hosts;

    private int port = 6080;

    private ConnectCallback listener = null;

    /**
     * Starts with the first configured host; an empty host list makes hosts.get(0) throw
     * IndexOutOfBoundsException.
     */
    public QuicDispatcher(WeiboNetCore manager) {
        this.netCore = manager;
        hosts = HostProvider.instance().quic().hosts();
        address = hosts.get(0);
    }

    /**
     * Drops any pinned host and reloads the host list, so later chooseAddress calls take effect
     * again.
     */
    public void resetAddress() {
        fixedAddress = null;
        hosts = HostProvider.instance().quic().hosts();
        address = hosts.get(0);
    }

    /**
     * A null or empty host is ignored, and the current target and any pin stay as they were.
     */
    public void setAddress(String host) {
        if (TextUtils.isEmpty(host)) return;
        address = new AddressInfo(host);
        fixedAddress = address;
    }

    /**
     * Takes the first entry of addresses unless a host is pinned; an empty list throws
     * IndexOutOfBoundsException from get(0).
     */
    public void chooseAddress(final List<AddressInfo> addresses) {
        if (fixedAddress != null) {
            Log.i("DST", "setQuicAddress return");
            return;
        }
        address = addresses.get(0);
        NetLog.i("Dispatcher", "HttpManager: host = " + address.getHost() + ", type = " + address.getHostType());
    }

    /**
     * Exceptions that escape execute are printed and not rethrown, so the caller never sees them.
     * Whether the callback was already called depends on where the throw happened.
     */
    public void send(byte[] data, long id, Request request, ResponseCallback callback) {
        QuicSendTask task = new QuicSendTask(data, id, request, callback);
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stable becomes the task's raw flag, so the reply is read to end of stream with no length
     * prefix.
     */
    public void sendRaw(byte[] data, long id, Request request, boolean stable, ResponseCallback callback) {
        QuicSendTask task = new QuicSendTask(data, id, request, callback, stable);
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One send attempt. If onResponse throws, the exception is caught in execute and onFailure is
     * then called for the same request.
     */
    class QuicSendTask {
        /**
         * Request body; execute stores it in the request bundle under BYTE_ENTITY.
         */
        private byte[] payload;

        /**
         * Also used as the response's send time and as the key for this request's log data and
         * callbacks.
         */
        private long requestId;

        private ResponseCallback callback;

        private Request request;

        private HttpExecutor connection;

        private HttpResponse response;

        private HttpRequest httpRequest;

        /**
         * When false, the reply is read as a 4-byte length prefix plus that many bytes; when true,
         * the whole stream is read as is.
         */
        private boolean raw = false;

        /**
         * prepareRequest builds this bundle fresh, so it must run before execute adds the payload.
         */
        private Bundle requestBundle;

        public QuicSendTask(byte[] data, long id, Request request, ResponseCallback callback) {
            this.payload = data;
            this.requestId = id;
            this.callback = callback;
            this.request = request;
        }

        public QuicSendTask(byte[] data, long id, Request request, ResponseCallback callback, boolean stable) {
            this(data, id, request, callback);
            this.raw = stable;
        }

        /**
         * Wraps the first non-null byte[] found while walking params.keySet() and returns null if
         * the bundle holds no byte array. execute puts exactly one byte array into the bundle, so
         * that array is the one found.
         */
        private HttpRequest.ProgressInputStream createBodyStream(Bundle params, ProgressCallback listener) {
            HttpRequest.ProgressInputStream result = null;
            for (String key : params.keySet()) {
                Object object = params.get(key);
                if (object == null) continue;
                if (object instanceof byte[]) {
                    result = new HttpRequest.ProgressInputStream(new ByteArrayInputStream((byte[]) object));
                    result.setCallback(listener);
                    break;
                }
            }
            return result;
        }

        /**
         * Sets an octet-stream Content-Type on the caller's header map and builds the body stream.
         * Returns null if either argument is null or no byte array is found. entity-key is added
         * after the stream is built, and the whole bundle is attached to the stream as its post
         * params.
         */
        private HttpRequest.ProgressInputStream prepareBody(Bundle params, Map<String, String> extraHeaders) {
            HttpRequest.ProgressInputStream result = null;
            if (params != null && extraHeaders != null) {
                extraHeaders.put("Content-Type", "application/octet-stream");
                result = this.createBodyStream(params, null);

                params.putShort("entity-key", (short) 5);
                if (result != null) {
                    result.setPostParams(params);
                }
            }
            return result;
        }

        /**
         * Reads the length prefix, then exactly that many bytes; prefix bytes 0x10 0x00 0x00 0x00
         * give a length of 16. A zero length, or a fourth byte with its top bit set (which makes
         * the int negative), throws IOException. An OutOfMemoryError while buffering is also
         * turned into an IOException.
         */
        private byte[] readPayload(final InputStream is) throws IOException {
            if (is == null) throw new IOException("readPayload stream is null.Mybe it's wap problem");

            byte[] data;
            int lengthLength = 4;
            byte[] lenBuf = readFully(is, lengthLength);

            // 4-byte little-endian length prefix
            int dataLength = 0;
            for (int i = 0; i < 4; i++) {
                // Java bytes are signed, so 0xFF reads as -1; adding 256 brings it back to 255
                // before the shift.
                int next = lenBuf[i];
                if (next < 0)
                    next += 256;
                dataLength |= next << (i * 8);
            }
            if (dataLength > 0) {
            } else {
                throw new IOException(this + " reported invalid total length " + dataLength);
            }
            NetLog.i(TAG, "datalength:" + dataLength);
            try {
                data = readFully(is, dataLength);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                throw new IOException(this + " response size too large, OOM " + dataLength);
            }
            return data;
        }

        /**
         * Loops until length bytes are gathered, because one read may return fewer bytes than
         * asked. For a length of 2500 the reads ask for 1024, 1024 and 452. End of stream before
         * that throws IOException, and a length of 0 returns an empty array without reading.
         */
        private byte[] readFully(final InputStream is, int length) throws IOException {
            byte[] chunkBuf = new byte[Math.min(length, 1024)];
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunkBuf.length);
            int size = 0;
            while (size < length) {
                int chunk = Math.min(length - size, chunkBuf.length);
                int wait = is.read(chunkBuf, 0, chunk);
                if (wait == -1) throw new IOException(this + " read -1 bytes. maybe closed.");
                out.write(chunkBuf, 0, wait);
                size += wait;
            }
            return out.toByteArray();
        }

        /**
         * Picks the URL (customUrl if set, else the current address host) and records it and the
         * port in this request's log data. Then configures a POST with a new HttpExecutor using a
         * 15 s connect timeout and a 20 s read timeout.
         */
        private void prepareRequest() {
            requestBundle = new Bundle();
            requestBundle.putShort("entity_type", (short) 5);
            NetLogInfoCollect.NetLogData data = RecordLogUtil.getCurrentData(requestId, netCore.getContext());
            if (!TextUtils.isEmpty(customUrl)) {
                httpRequest = new HttpRequest(customUrl);
                data.setRequest_url(customUrl);
            } else {
                data.setPort(address.getPort());
                data.setRequest_url(address.getHost());
                httpRequest = new HttpRequest(address.getHost());
            }
            httpRequest.setMethod(HttpMethod.POST);
            httpRequest.setAsync(true);
            httpRequest.setRetryOnFail(true);
            connection = new HttpExecutor(netCore);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
        }


        /**
         * prepareRequest must run first, because the following steps use the requestBundle,
         * httpRequest and connection it creates. The error check comes before the status check, so
         * a transport exception is reported with code 20 whatever status the result holds.
         */
        public void execute() {
            prepareRequest();
            requestBundle.putByteArray("BYTE_ENTITY", payload);
            Map<String, String> headers = new HashMap<String, String>();
            // prepareBody fills headers before setHeaders stores the map, so the request carries
            // the Content-Type.
            httpRequest.setCacheMap(prepareBody(requestBundle, headers));
            httpRequest.setHeaders(headers);
            // HttpResponse replaces a null executor result with an empty HttpResult, so response
            // is never null here and its status then defaults to -100.
            response = new HttpResponse(connection.execute(httpRequest));
            response.setSendTime(requestId);
            response.setRequest(request);
            if (response != null && response.getError() != null) {
                RecordLogUtil.recordHttpResult(netCore.getContext(), response,  requestId, 20,
                        response.getError().getMessage(), response.netType);
                callback.onFailure(requestId, request);
                return;
            }
            if (response != null && 200 == response.getStatusCode()) {
                try {
                    byte[] payload;
                    if (raw) {
                        // Raw mode reads the stream in 16 KiB chunks until end of stream.
                        byte[] buf = new byte[16384];
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int bytesRead;

                        InputStream inputStream = response.getInputStream();

                        while ((bytesRead = inputStream.read(buf)) != -1) {
                            buffer.write(buf, 0, bytesRead);
                        }
                        payload = buffer.toByteArray();
                        buffer.close();
                    } else {
                        payload = readPayload(response.getInputStream());
                    }

                    // Parsing below can throw NumberFormatException on a non-numeric value, or
                    // ClassCastException if the log map is not a HashMap. Either is caught below
                    // and reported through onFailure instead of onResponse.
                    if (netCore.getQuicConnectCallBack() != null) {
                        Map<String, String> logMap = netCore.getQuicConnectCallBack().getQuicLog(response.connection);
                        if (logMap != null) {
                            String dns_big = logMap.get("dl");
                            String sc = logMap.get("sc");
                            String ssc = logMap.get("ssc");
                            String sr = logMap.get("sr");
                            String ws = logMap.get("ws");
                            String rb = logMap.get("rb");
                            String ws_rb = logMap.get("ws_rb");
                            String cronet_dl = logMap.get("cronet_dl");
                            String ne = logMap.get("ne");
                            String sch = logMap.get("sch");

                            response.quicLog = (HashMap<String, String>) logMap;

                            // These timing values go to the log record under a fixed id, not under
                            // requestId.
                            NetLogInfoCollect.NetLogInfo netLogInfo = RecordLogUtil.getCurrentLog(10000001L, netCore.getContext());
                            if (!TextUtils.isEmpty(sc)) {
                                netLogInfo.setConnect_duration(Long.parseLong(sc));
                            }
                            if (!TextUtils.isEmpty(rb)) {
                                netLogInfo.setQuic_rb(rb);
                            }
                            if (!TextUtils.isEmpty(ws_rb)) {
                                netLogInfo.setQuic_ws_rb(ws_rb);
                            }
                            if (!TextUtils.isEmpty(cronet_dl)) {
                                netLogInfo.setQuic_cronet_dl(cronet_dl);
                            }
                            if (!TextUtils.isEmpty(dns_big)) {
                                netLogInfo.setDns_parse_duration(Long.parseLong(dns_big));
                            }
                            // Receive time is sr plus ws; for example, sr 30 and ws 12 give 42. It
                            // is set only when both are present.
                            if (!TextUtils.isEmpty(sr) && !TextUtils.isEmpty(ws)) {
                                response.receiveTime = Long.parseLong(sr) + Long.parseLong(ws);
                            }
                            if (!TextUtils.isEmpty(ws)) {
                                response.waitTime = Long.parseLong(ws);
                            }
                            if (!TextUtils.isEmpty(ssc)) {
                                response.sslConnectTime = Long.parseLong(ssc);
                            }
                            if (!TextUtils.isEmpty(sch)) {
                                response.scheme = sch;
                            }
                            if (!TextUtils.isEmpty(ne)) {
                                response.netType = ne;
                            }
                        }
                    }
                    callback.onResponse(payload, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Logs the actual status code, which is 200 on this path, with the exception
                    // message.
                    RecordLogUtil.recordHttpResult(netCore.getContext(), response, requestId , response.getStatusCode(), e.getMessage(), response.netType);
                    callback.onFailure(requestId, request);
                }
            } else {
                // Reached for any status other than 200; the status code is logged with a fixed
                // message.
                RecordLogUtil.recordHttpResult(netCore.getContext(), response != null ? response : null, requestId,
                        response != null ? response.getStatusCode() : 22,
                        response != null ? "result code not 200" : "Quic httpResult is null", response != null ? response.netType : "");
                callback.onFailure(requestId, request);
            }
            try {
                // Runs after both the 200 and non-200 paths; the early return for a transport
                // error skips it.
                response.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
