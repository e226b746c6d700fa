/*
 * Holds the inputs for a gdid registration and runs it on a GdidRegisterTask thread started by
 * request. onCatchGdid takes a result, stores it in PreferenceUtil with a success flag and the
 * current time, then reports it to the callback.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.interfaces.GdidRegisterCallBack;

public class GdidRegister {
    
    private static final String TAG = "GdidRegister";
    
    /**
     * Values: 10 tries, a 10 000 ms interval and a cap of 10*60*1000 = 600 000 ms (10 minutes).
     */
    private static final int MAX_RETRY_TIMES = 10;

    private static final long INTERVAL = 10 * 1000;
    
    private static final long MAX_INTERVAL = 10 * 60 * 1000;
    
    private static final String mUrl = "https://api.weibo.cn/2/push/register";
    
    Context mContext;
    PreferenceUtil mPref;
    
    String device_key;
    String appid;
    String oaid;
    String gdid;

    WeiboNetCore mNetcore;
    GdidRegisterCallBack mCallback;
    
    
    public GdidRegister(WeiboNetCore coreEngine,
            String device_key, String appId, String oAID, String gDID, GdidRegisterCallBack callback) {
        mContext = coreEngine.getContext();
        mNetcore = coreEngine;
        mPref = PreferenceUtil.getInstance(mContext); 
        
        this.device_key = device_key;
        appid = appId;
        oaid = oAID;
        gdid = gDID;
        mCallback = callback;
    }
    
    /**
     * A null or empty gdid returns without touching preferences or the callback. The success flag
     * and time are written before the gdid and before onSuccess; the callback may be null.
     */
    final void onCatchGdid(final String gdid) {
        if (gdid==null || gdid.length()<=0){
            return;
        }

        NetLog.i(TAG, "onCatchGdid gdid:" + gdid);
        if(gdid!=null && gdid.length()>0){
            mPref.setGdidRegisterSuccess(true);
            mPref.setLastGdidSuccessTime(System.currentTimeMillis());
            mPref.setGdid(gdid);
            NetLog.d(TAG, "onCatchGdid gdid config success");
            NetLog.d(TAG, "onCatchGdid gdid config a service message");

            if (mCallback != null) {
                mCallback.onSuccess(gdid);
            }
        }
    }
    
    /**
     * Returns at once; the task receives this object and runs on a thread named "RegisterGdid
     * thread".
     */
    public void request() {
        GdidRegisterTask mTask = new GdidRegisterTask(this);
        Thread mThread = new Thread(mTask);
        mThread.setName("RegisterGdid thread");
        mThread.start();
    }
}
