/*
 * Reads feature switches from the private SharedPreferences file "quic_enable", each under its own
 * boolean key, with a fixed default when the key is absent. Upload, TCP over SSL and QUIC retry
 * default to on; the other switches default to off. Nothing here writes the values, so each call
 * reflects whatever was last stored in that file.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.netcore.WeiboNetCore;

/**
 * 动态开关，控制netcore里相关的灰度和优化
 *
 */
public class NetCoreGrayUtil {

    /**
     * Used as the preferences file name; the same string is also the key of the QUIC switch.
     */
    private final static String DEFAULT_ENABLE_NAME = "quic_enable";
    private final static String QUIC_ENABLE = "quic_enable";
    private final static String QUIC_RETRY_ENABLE = "quic_retry_enable";
    private final static String TCP_RETRY_QUIC_ENABLE = "tcp_retry_by_quic";
    private final static String UPLOAD_ACT_ENABLE = "upload_act_enable";
    private final static String CPP_SDK_ENABLE = "cpp_sdk_enable";
    private final static String TCP_SSL_ENABLE = "tcp_ssl_enable";
    private final static String QUIC_BY_HTTPDNS = "quic_by_http_dns";

    public static boolean tcpRetryByQuic(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences(DEFAULT_ENABLE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(TCP_RETRY_QUIC_ENABLE, false);
    }

    // upload接口开关
    public static boolean uploadActEnable(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences(DEFAULT_ENABLE_NAME,
                Context.MODE_PRIVATE);
        // Defaults to true, so the upload switch is on until a false value is stored.
        return preferences.getBoolean(UPLOAD_ACT_ENABLE, true);
    }

    // quic下使用c++版本的sdk
    public static boolean cppSdkEnable(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences(DEFAULT_ENABLE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(CPP_SDK_ENABLE, false);
    }

    // tcp走ssl通道
    public static boolean tcpSSLEnable(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences(DEFAULT_ENABLE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(TCP_SSL_ENABLE, true);
    }

    // quic使用httpdns
    public static boolean quicByHttpDns(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences(DEFAULT_ENABLE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(QUIC_BY_HTTPDNS, false);
    }

    public static boolean quicEnable(WeiboNetCore pNet) {
        SharedPreferences preferences = pNet.getContext().getSharedPreferences(DEFAULT_ENABLE_NAME,
                Context.MODE_PRIVATE);
        boolean enable = preferences.getBoolean(QUIC_ENABLE, false);
        NetLog.i("WeiboPostEngine","enable:"+enable);
        // QUIC is on only when the stored flag is true and the core also has a QUIC callback whose
        // enableQuic() agrees; a missing callback means off.
        return enable && (pNet.getQuicConnectCallBack() != null && pNet.getQuicConnectCallBack().enableQuic());
    }

    public static boolean quicRetryEnable(Context pContext) {
        SharedPreferences preferences = pContext.getSharedPreferences(DEFAULT_ENABLE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(QUIC_RETRY_ENABLE, true);
    }

}
