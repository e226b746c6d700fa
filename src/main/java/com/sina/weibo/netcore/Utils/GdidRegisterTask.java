/*
 * Registers the device identifier with the push register endpoint on a background thread, retrying
 * with exponential backoff. One request bundle is built from GdidRegister's fields, preferences
 * and net core, then posted until a parsed result arrives or ten failures accumulate. Success
 * hands the new identifier to GdidRegister.onCatchGdid. Final failure clears the
 * registration-success flag and calls the callback's onFail.
 */
package com.sina.weibo.netcore.Utils;

import android.os.Bundle;

import com.sina.weibo.netcore.dispatch.http.PushHttpClient;
import com.sina.weibo.netcore.exception.ErrMsgException;
import com.sina.weibo.netcore.exception.NetFailureException;
import com.sina.weibo.netcore.model.ConnectionResult;

import java.io.IOException;
import java.util.UUID;

class GdidRegisterTask implements Runnable {
    final GdidRegister register;
    /**
     * Failures so far; it also drives the backoff exponent, so it must only grow on a caught
     * failure.
     */
    int retryCount;
    GdidRegisterTask(GdidRegister register){
        this.register = register;
        this.retryCount = 0;
    }
    /**
     * Waits 10 s times 2^retryCount, capped at 10 minutes: 0 gives 10 s, 3 gives 80 s, and 6 would
     * give 640 s, so it is cut to 600 s.
     */
    private long backoffDelay() {
        long delaymillis = (long)(10 * 1000 * Math.pow(2, this.retryCount));
        return delaymillis > 10 * 60 * 1000 ? 10 * 60 * 1000 : delaymillis;
    }
    @Override
    public void run() {
        try {
            NetLog.d("GdidRegister", "RegisterGdid Start");
            // The bundle is built once, so every retry sends the same values, including the same
            // random "txt" UUID.
            Bundle bundle = new Bundle();
            bundle.putString("app_id", register.appid);
            bundle.putString("device_serial", register.mPref.getDeviceSerial());
            bundle.putString("device_id", register.mNetcore.getDeviceId());
            bundle.putString("mac", register.mPref.getDevice_Mac());
            bundle.putString("txt", UUID.randomUUID().toString());
            bundle.putString("device_key", register.device_key);
            bundle.putString("can_push", String.valueOf(register.mPref.getCanPushFlag()));
            bundle.putString("lang", register.mPref.getLang());
            bundle.putString("ua", register.mNetcore.getClientUa());
            bundle.putString("oaid", register.oaid);
            bundle.putString("gdid", register.gdid);
            bundle.putString("wm", register.mNetcore.getWm());
            bundle.putString("from", register.mNetcore.getFrom());
            bundle.putString("install_id",register.mPref.getInstallId());
            while (this.retryCount < 10) {
                NetLog.d("GdidRegister", "RegisterGdid mRetryTimes :" + retryCount);
                try {
                    // The URL can be overridden with the system property share.push.register.
                    String retStr = PushHttpClient.post(System.getProperty("share.push.register", "https://api.weibo.cn/2/push/register"), bundle, register.mContext, true);
                    PushResponseParser.checkResponse(retStr);
                    ConnectionResult result = PushResponseParser.parseGdidRegisterResult(retStr);
                    NetLog.d("GdidRegister", "RegisterGdid result: " + result.toString());
                    // A null result is not counted as a failure, so the loop sleeps with the
                    // current delay and posts again without using up a retry.
                    if (result != null) {
                        String newGdid = result.getIdentifier();
                        NetLog.i("GdidRegister", !register.mPref.getGdid().equals(newGdid) ? "gdid changed!" : "gdid not changed!");
                        register.onCatchGdid(newGdid);
                        break;
                    }
                } catch (IOException e) {
                    this.retryCount++;
                    // On the tenth failure the exception leaves the loop and lands in the outer
                    // catch, which runs the failure path.
                    if (this.retryCount >= 10) {
                        throw e;
                    }
                    NetLog.e("GdidRegister", "get gdid err");
                } catch (NetFailureException e) {
                    this.retryCount++;
                    if (this.retryCount >= 10) {
                        throw e;
                    }
                    NetLog.e("GdidRegister", "get gdid err");
                } catch (ErrMsgException e) {
                    this.retryCount++;
                    if (this.retryCount >= 10) {
                        throw e;
                    }
                    NetLog.e("GdidRegister", "get gdid err");
                }
                // Also reached after a null result; an interrupt here escapes to the outer catch
                // and is treated as a failed registration.
                Thread.sleep(backoffDelay());
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception, including one thrown while building the bundle, ends registration as
            // failed.
            NetLog.w("GdidRegister", "Gdid Register failed! ReStart Push!");
            this.register.mPref.setGdidRegisterSuccess(false);
            if(this.register.mCallback!=null){
                register.mCallback.onFail();
            }
        }
    }
}
