/*
 * Fetches the gateway host list from a dispatch endpoint, loads it into HostProvider's tcp, ssl,
 * http and quic lists, and stores feature flags from the same response in a SharedPreferences
 * file. syncGetHost blocks while it waits for a uid and retries the request with growing delays;
 * getHostList starts a HostFetchTask thread and records when. parseKylinHosts also switches
 * between the native and Java netcore through the static Constants.CPP_SDK_INIT flag, while the
 * public parseNativeHosts does the same host and flag update but returns per-host maps and leaves
 * that switch alone. One instance is shared through instance().
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.dispatch.http.HttpExecutor;
import com.sina.weibo.netcore.dispatch.http.HttpMethod;
import com.sina.weibo.netcore.dispatch.http.HttpRequest;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.model.AddressInfo;
import com.sina.weibo.netcore.nativeinterface.NetcoreLibHandler;
import com.sina.weibo.netcore.nativeinterface.NetcoreLibLoader;
import com.sina.weibo.netcore.nativeinterface.PlatformComm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dispatcher {

    private static final String TAG = "Dispatcher";

    /**
     * Read once at class load: the system property share.push.entrance if set, otherwise the
     * default entrance URL.
     */
    public static final String URL = System.getProperty("share.push.entrance", "https://dp2.im.weibo.cn/entrance");
    /**
     * These keys name entries in the preferences file; KEY_QUIC_ENBALE also names the file itself.
     */
    public static final String KEY_QUIC_ENBALE = "quic_enable";
    public static final String kEY_QUIC_RETRY_ENABLE = "quic_retry_enable";
    public static final String KEY_UPLOAD_ACT_ENABLE = "upload_act_enable";
    public static final String KEY_TCP_SSL_ENABLE = "tcp_ssl_enable";
    public static final String KEY_CPP_SDK_ENABLE = "cpp_sdk_enable";
    public static final String KEY_QUIC_BY_HTTPDNS = "quic_by_http_dns";
    public static final String KEY_TCP_RETRY_BY_QUIC = "tcp_retry_by_quic";
    /**
     * Seconds to wait before each dispatch attempt; attempts after the fifth reuse the last value,
     * 300.
     */
    private static final int[] sRetryDelay = {1, 10, 40, 160, 300};

    /**
     * Set by getHostList and read by getLastTimestamp; stays 0 until the first call.
     */
    private long mTimestamp = 0;

    private static volatile Dispatcher instance = null;
    WeiboNetCore mNetCore;

    private Dispatcher(WeiboNetCore coreEngine){
        mNetCore = coreEngine;
    }

    /**
     * Identifies the client through X-Uid, client type, client version, from and wm headers. Any
     * response error maps to "", which syncGetHost treats like an empty body and retries.
     */
    private String executeHttpGet(String url, long uid, String clientType, String clientVersion) {
        Map<String, String> headers1 = new HashMap<String, String>();
        headers1.put("X-Uid", String.valueOf(uid));
        headers1.put("X-Client-Type",clientType);
        headers1.put("X-Client-Version",clientVersion);
        headers1.put("from", mNetCore.getFrom());
        headers1.put("wm", mNetCore.getWm());
        HttpRequest request = new HttpRequest(url);
        request.setMethod(HttpMethod.GET);
        request.setHeaders(headers1);
        request.setCacheEnabled(true);
        HttpExecutor client = new HttpExecutor(mNetCore);
        HttpResponse response = new HttpResponse(client.execute(request));
        if (response.getError() != null) {
            return "";
        }
        return response.getBody();
    }

    private String getDispatchHost(){
        return Dispatcher.URL;
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; only the first
     * call's coreEngine is kept and later arguments are ignored.
     */
    public static Dispatcher instance(WeiboNetCore coreEngine){
        if(instance == null){
            synchronized (Dispatcher.class){
                if(instance == null){
                    instance = new Dispatcher(coreEngine);
                }
            }
        }
        return instance;
    }

    private void parseHosts(JSONArray hostArray, List<AddressInfo> tcpHosts, List<AddressInfo> sslHosts,
                            List<AddressInfo> httpHosts, List<AddressInfo> quicHosts) {
        // A null array is treated as empty.
        int length = hostArray == null ? 0 : hostArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject hostObj = hostArray.optJSONObject(i);
            String host = hostObj.optString("host");
            int tcpPort = hostObj.optInt("tcp_port");
            int sslPort = hostObj.optInt("ssl_port");
            String http = hostObj.optString("http", "");
            String quicURL = hostObj.optString("quic_url", "");
            NetLog.i(TAG, "host = " + host + ", tcpPort = " + tcpPort
                    + ", sslPort = " + sslPort+ ", http = " + http + ", quic url= " + quicURL);
            // A port of 0 or below, which optInt also returns for an absent key, leaves that list
            // out; one JSON entry can land in up to four lists.
            if (tcpPort > 0) {
                tcpHosts.add(new AddressInfo(host, tcpPort, 1));
            }
            if (sslPort > 0) {
                sslHosts.add(new AddressInfo(host, sslPort, 2));
            }
            if(http.length() > 0) {
                httpHosts.add(new AddressInfo(http));
            }
            if(quicURL.length()>0){
                quicHosts.add(new AddressInfo(quicURL,4));
            }
        }
    }

    private void parseKylinHosts(JSONObject response) throws JSONException {
        // Without "gw" nothing changes: hosts, preferences and the native/Java switch keep their
        // previous state.
        if(!response.has("gw")){
            return;
        }
        NetLog.i("ABT", response.toString());
        // getJSONArray throws JSONException when "gw" is not an array; syncGetHost catches it.
        JSONArray gw = response.getJSONArray("gw");
        if(gw != null) {
            List<AddressInfo> tcpHosts = new ArrayList();
            List<AddressInfo> sslHosts = new ArrayList();
            List<AddressInfo> httpHosts = new ArrayList<AddressInfo>();
            List<AddressInfo> quicHosts = new ArrayList<AddressInfo>();

            this.parseHosts(gw, tcpHosts, sslHosts, httpHosts, quicHosts);

            // Each provider list is initialised from the parsed hosts before any flag is written.
            HostProvider.instance().tcp().init(false,tcpHosts);
            HostProvider.instance().ssl().init(false,sslHosts);
            HostProvider.instance().http().init(false,httpHosts);
            HostProvider.instance().quic().init(false,quicHosts);


            // Defaults apply when a key is missing: QUIC, quic-by-httpdns, tcp-retry-by-quic and
            // the cpp sdk are off, while QUIC retry and activity log upload are on.
            boolean quicEnabled = response.optBoolean("enable_quic", false);
            boolean quicRetryEnabled = response.optBoolean(kEY_QUIC_RETRY_ENABLE, true);
            boolean uploadActEnabled = response.optBoolean("upload_act_log_enable", true);
            boolean quicByHttpDns = response.optBoolean(KEY_QUIC_BY_HTTPDNS, false);
            boolean tcpRetryByQuic = response.optBoolean(KEY_TCP_RETRY_BY_QUIC, false);

            boolean cpp_sdk_enable = response.optBoolean("enable_cppsdk", false);
            Log.i("DST","mycpp_sdk_enable:"+cpp_sdk_enable);


            Context ctx = mNetCore.getContext();
            // commit writes synchronously, so the flags are stored before the engine switch below
            // runs.
            SharedPreferences sp = ctx.getSharedPreferences(KEY_QUIC_ENBALE, 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_QUIC_ENBALE, quicEnabled);
            editor.putBoolean(kEY_QUIC_RETRY_ENABLE, quicRetryEnabled);
            editor.putBoolean(KEY_UPLOAD_ACT_ENABLE, uploadActEnabled);
            // True exactly when at least one host had a positive ssl_port.
            editor.putBoolean(KEY_TCP_SSL_ENABLE, sslHosts.size() == 0 ? false: true);
            editor.putBoolean(KEY_QUIC_BY_HTTPDNS, quicByHttpDns);
            editor.putBoolean(KEY_TCP_RETRY_BY_QUIC, tcpRetryByQuic);
            editor.putBoolean(KEY_CPP_SDK_ENABLE, cpp_sdk_enable);
            editor.commit();

            // Switches to the native netcore only once: CPP_SDK_INIT goes true before initNetCore,
            // so a later response with cpp enabled skips this block. The library is loaded first,
            // a RegisterBundleTask thread is started, then the Java connection, post engine and
            // push engine are stopped.
            if(cpp_sdk_enable&&!Constants.CPP_SDK_INIT){
                NetLog.i("WeiboNetCore","dispatcher native netcore start");
                NetcoreLibLoader.ensureInitialized();
                NetLog.i("WeiboNetCore","dispatcher native netcore start1");
                Constants.CPP_SDK_INIT = true;
                NetLog.i("WeiboNetCore","dispatcher native netcore start2");
                NetcoreLibHandler.initNetCore(mNetCore);
                PlatformComm.init(mNetCore.getContext(),null);
                RegisterBundleTask registerTask = new RegisterBundleTask(this);
                new Thread(registerTask).start();
                mNetCore.shutDownConnection();
                if(mNetCore.getPostEngine() != null){
                    mNetCore.getPostEngine().stop();
                }
                if (mNetCore.getPushEngine() != null){
                    mNetCore.getPushEngine().stopEngine();
                }
            }else if(!cpp_sdk_enable&&Constants.CPP_SDK_INIT){
                Constants.CPP_SDK_INIT = false;
                NetLog.i("WeiboNetCore","origin netcore start");
                Dispatcher.instance(mNetCore).getHostList();
                mNetCore.getPushEngine().startEngine();
                mNetCore.getPref().setCanPushFlag(1);
            }
            // Runs on every response that had a "gw" array, whichever branch was taken.
            mNetCore.updateHostList();
        }
    }

    private void parseNativeHosts(JSONArray hostArray, List<AddressInfo> tcpHosts, List<AddressInfo> sslHosts,
                            List<AddressInfo> httpHosts, List<AddressInfo> quicHosts,List<HashMap<String, String>> nativeHosts) {
        // Same walk as parseHosts, but each entry also yields a string map for the native side.
        int length = hostArray == null ? 0 : hostArray.length();
        for (int i = 0; i < length; i++) {
            HashMap<String,String> nativeHost = new HashMap();
            JSONObject hostObj = hostArray.optJSONObject(i);
            String host = hostObj.optString("host");
            int tcpPort = hostObj.optInt("tcp_port");
            int sslPort = hostObj.optInt("ssl_port");
            String http = hostObj.optString("http", "");
            String quicURL = hostObj.optString("quic_url", "");
            NetLog.i(TAG, "host = " + host + ", tcpPort = " + tcpPort
                    + ", sslPort = " + sslPort+ ", http = " + http + ", quic url= " + quicURL);
            // Every map gets all five keys, with "" for a missing or non-positive port or an empty
            // URL. Example: {"host":"h","tcp_port":80} gives host "h", tcp_port "80", ssl_port "",
            // http "", quic_url "".
            nativeHost.put("host",host);
            if (tcpPort > 0) {
                nativeHost.put("tcp_port",String.valueOf(tcpPort));
                tcpHosts.add(new AddressInfo(host, tcpPort, 1));
            }else{
                nativeHost.put("tcp_port","");
            }
            if (sslPort > 0) {
                nativeHost.put("ssl_port",String.valueOf(sslPort));
                sslHosts.add(new AddressInfo(host, sslPort, 2));
            }else{
                nativeHost.put("ssl_port","");
            }
            if(http.length() > 0) {
                nativeHost.put("http",http);
                httpHosts.add(new AddressInfo(http));
            }else{
                nativeHost.put("http","");
            }
            if(quicURL.length()>0){
                nativeHost.put("quic_url",quicURL);
                quicHosts.add(new AddressInfo(quicURL,4));
            }else{
                nativeHost.put("quic_url","");
            }
            nativeHosts.add(nativeHost);
        }
    }

    /**
     * Blocks the calling thread for up to about 2 s waiting for a uid, plus the retry delays
     * below.
     */
    final void syncGetHost() {
        long retryTimes = 0;
        int loopTimes = 0;

        long currentUid;
        // Polls up to 20 times at 100 ms, about 2 s; if no positive uid appears, 0 is sent as
        // X-Uid.
        while ((currentUid = WeiboNetCore.getUid()) <= 0 && loopTimes++ < 20) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long uid = currentUid > 0 ? currentUid : 0;
        String version = mNetCore.getVersion();
        // Up to 10 attempts; with delays of 1, 10, 40, 160 and then 300 s, a run of all ten waits
        // 1+10+40+160+300*6 = 2011 s in total.
        while (retryTimes < 10) {
            int index = Math.min((int) retryTimes, sRetryDelay.length - 1);
            try {
                if (index >= 0 && index < sRetryDelay.length) {
                    // The sleep comes before every attempt, including the first, so even a quick
                    // success waits 1 s.
                    Thread.sleep(sRetryDelay[index] * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            retryTimes++;
            String httpResponse = executeHttpGet(getDispatchHost(), uid, "Android", version);
            // Empty bodies, including request errors mapped to "", and non-zero codes use up an
            // attempt and loop again.
            if (httpResponse == null || httpResponse.length() == 0) {
                NetLog.d(TAG, "http response is null or empty");
                continue;
            }
            NetLog.d(TAG, "httpResponse ==" + httpResponse);
            try {
                JSONObject response = new JSONObject(httpResponse);
                int respCode = response.optInt("code");
                if (respCode != 0) {
                    NetLog.d(TAG, "respCode=" + respCode);
                    continue;
                }
                this.parseKylinHosts(response);
            } catch (Exception e) {
                NetLog.e(TAG, "parse json exception", e);
            }

            // Reached only after a response with code 0, whether or not it parsed.
            break;
        }
    }

    /**
     * Records the time before the thread starts, so getLastTimestamp reflects when a fetch was
     * requested, not when it finished; each call starts a new thread.
     */
    public void getHostList() {
        this.mTimestamp = System.currentTimeMillis();
        HostFetchTask task = new HostFetchTask(this);
        Thread t = new Thread(task);
        t.start();
    }

    public long getLastTimestamp() {
        return this.mTimestamp;
    }

    /**
     * Returns null when "gw" is absent. Otherwise it updates HostProvider, writes the same flags
     * as parseKylinHosts except the cpp sdk flag, calls updateHostList and returns one map per
     * host entry, without loading or stopping any engine.
     */
    public ArrayList<HashMap<String, String>> parseNativeHosts(JSONObject response) throws JSONException {
        if(!response.has("gw")){
            return null;
        }
        JSONArray gw = response.getJSONArray("gw");
        if(gw != null) {
            List<AddressInfo> tcpHosts = new ArrayList();
            List<AddressInfo> sslHosts = new ArrayList();
            List<AddressInfo> httpHosts = new ArrayList<AddressInfo>();
            List<AddressInfo> quicHosts = new ArrayList<AddressInfo>();
            ArrayList<HashMap<String, String>> nativeHosts = new ArrayList<HashMap<String, String>>();

            this.parseNativeHosts(gw, tcpHosts, sslHosts, httpHosts, quicHosts, nativeHosts);

            HostProvider.instance().tcp().init(false,tcpHosts);
            HostProvider.instance().ssl().init(false,sslHosts);
            HostProvider.instance().http().init(false,httpHosts);
            HostProvider.instance().quic().init(false,quicHosts);


            boolean quicEnabled = response.optBoolean("enable_quic", false);
            boolean quicRetryEnabled = response.optBoolean(kEY_QUIC_RETRY_ENABLE, true);
            boolean uploadActEnabled = response.optBoolean("upload_act_log_enable", true);
            boolean quicByHttpDns = response.optBoolean(KEY_QUIC_BY_HTTPDNS, false);
            boolean tcpRetryByQuic = response.optBoolean(KEY_TCP_RETRY_BY_QUIC, false);

            Context ctx = mNetCore.getContext();
            SharedPreferences sp = ctx.getSharedPreferences(KEY_QUIC_ENBALE, 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_QUIC_ENBALE, quicEnabled);
            editor.putBoolean(kEY_QUIC_RETRY_ENABLE, quicRetryEnabled);
            editor.putBoolean(KEY_UPLOAD_ACT_ENABLE, uploadActEnabled);
            editor.putBoolean(KEY_TCP_SSL_ENABLE, sslHosts.size() == 0 ? false: true);
            editor.putBoolean(KEY_QUIC_BY_HTTPDNS, quicByHttpDns);
            editor.putBoolean(KEY_TCP_RETRY_BY_QUIC, tcpRetryByQuic);
            editor.commit();
            mNetCore.updateHostList();
            return nativeHosts;
        }

        return null;
    }

}
