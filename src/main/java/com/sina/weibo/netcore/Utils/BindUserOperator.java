/*
 * Carries the inputs for binding a device to a user account (gdid, app id, new and old uid, device
 * id, callback) and runs that work on its own thread. request starts a SwitchUserTask that
 * receives this operator, so the task reads these package-private fields and can call
 * executeHttpGet and getDeviceName from the worker thread rather than the caller's.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.dispatch.http.HttpExecutor;
import com.sina.weibo.netcore.dispatch.http.HttpMethod;
import com.sina.weibo.netcore.dispatch.http.HttpRequest;
import com.sina.weibo.netcore.dispatch.http.HttpResponse;
import com.sina.weibo.netcore.interfaces.BindUserCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BindUserOperator {

    public static final int CODE_BIND_SUCCESS = 1;
    
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_INVALID_GDID = 100;
    
    private static final String TAG = "BindUserOperator";
    
    /**
     * Values: 30 tries, a 30 000 ms (30 s) interval and a cap of 20*60*1000 = 1 200 000 ms (20
     * minutes).
     */
    private static final int MAX_RETRY_TIMES = 30;

    private static final long INTERVAL = 30 * 1000;
    
    private static final long MAX_INTERVAL = 20 * 60 * 1000;
    
    private static final String mUrl = "https://api.weibo.cn/2/push/switch_user_v3";
    
    private Context mContext;
    private PreferenceUtil mPref;
    
    String mGdid;
    String mAppId;
    String mNewUid;
    String mOldUid;
    String mDeviceId;

    WeiboNetCore mNetCore;
    BindUserCallback mCallback;

    /**
     * Context and PreferenceUtil are taken from the engine, so coreEngine must not be null; the
     * other arguments are stored as given.
     */
    public BindUserOperator(WeiboNetCore coreEngine,
            String gdid, String appId, String newUid, String oldUid, String deviceId, BindUserCallback callback) {
        mNetCore = coreEngine;
        mContext = coreEngine.getContext();
        mPref = PreferenceUtil.getInstance(mContext); 
        
        mGdid = gdid;
        mAppId = appId;
        mNewUid = newUid;
        mOldUid = oldUid;
        mDeviceId = deviceId;
        mCallback = callback;
    }

    /**
     * Sends p as the body of a cache-enabled GET with the engine's user agent, the current uid as
     * X-Log-Uid and a gzip/deflate accept header. Any error on the response becomes an
     * IOException; otherwise the body string is returned.
     */
    final String executeHttpGet(String url, Bundle p, WeiboNetCore mWeiboNetCore)
            throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", mWeiboNetCore.getClientUa());
        headers.put("X-Log-Uid", String.valueOf(mWeiboNetCore.getAuthProvider().getUid()));
        headers.put("Accept-Encoding", "gzip,deflate");
        
        HttpRequest request = new HttpRequest(url);
        request.setHeaders(headers);
        request.setMethod(HttpMethod.GET);
        request.setBody(p);
        request.setCacheEnabled(true);

        HttpExecutor client = new HttpExecutor(mWeiboNetCore);
        HttpResponse response = new HttpResponse(client.execute(request));

        if (response.getError() != null) {
            throw new IOException("Exception when switch user");
        }
        return response.getBody();
    }
    
    /**
     * Joins Build.MANUFACTURER and Build.MODEL with a hyphen, so "Foo" and "Bar1" give "Foo-Bar1".
     */
    final String getDeviceName() {
        return (Build.MANUFACTURER + "-" + Build.MODEL);
    }
    
    /**
     * Returns at once; each call starts a separate thread, so two calls run two switch tasks side
     * by side.
     */
    public void request() {
        SwitchUserTask registerRunnable = new SwitchUserTask(this);

        Thread registerThread = new Thread(registerRunnable);
        registerThread.setName("BindUser thread");
        registerThread.start();
    }
}
