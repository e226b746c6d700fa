/*
 * Binds the device identifier to a new user ID on the switch-user endpoint, retrying with
 * exponential backoff. One bundle is built from BindUserOperator's fields: missing user IDs are
 * sent as empty strings. The task sends GET requests until the parsed result has count 1, then
 * reports onSuccess with the new uid and gdid. Thirty caught failures, or any other exception, end
 * in onFail.
 */
package com.sina.weibo.netcore.Utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.netcore.exception.ErrMsgException;
import com.sina.weibo.netcore.exception.NetFailureException;
import com.sina.weibo.netcore.model.RetryCounter;

import java.io.IOException;

class SwitchUserTask implements Runnable {
    final BindUserOperator operator;
    int retryCount;

    SwitchUserTask(BindUserOperator operator) {
        this.operator = operator;
        this.retryCount = 0;
    }

    /**
     * Waits 30 s times 2^retryCount, capped at 20 minutes: 0 gives 30 s, 2 gives 120 s, and 6
     * would give 1920 s, so it is cut to 1200 s.
     */
    private long backoffDelay() {
        long delaymillis = (long)(30 * 1000 * Math.pow(2, this.retryCount));
        return delaymillis > 20 * 60 * 1000 ? 20 * 60 * 1000 : delaymillis;
    }

    public void run() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("app_id", this.operator.mAppId);
            bundle.putString("gdid", this.operator.mGdid);
            bundle.putString("uid1", TextUtils.isEmpty(this.operator.mNewUid) ? "" : this.operator.mNewUid);
            bundle.putString("uid2", TextUtils.isEmpty(this.operator.mOldUid) ? "" : this.operator.mOldUid);
            bundle.putString("device_id", this.operator.mDeviceId);
            bundle.putString("device_name", this.operator.getDeviceName());
            bundle.putString("ua", this.operator.mNetCore.getClientUa());
            while(this.retryCount < 30) {
                NetLog.d("BindUserOperator", "BindUser retryTime : " + retryCount);
                try {
                    // The URL can be overridden with the system property share.push.switchuser.
                    String retStr = this.operator.executeHttpGet(System.getProperty("share.push.switchuser", "https://api.weibo.cn/2/push/switch_user_v3"), bundle, this.operator.mNetCore);
                    NetLog.i("BindUserOperator", "retStr = " + retStr);
                    PushResponseParser.checkResponse(retStr);
                    RetryCounter result = PushResponseParser.parseSwitchUserResult(retStr);
                    // a rejected result is retried without counting towards the limit
                    if (result != null && result.getCount() == 1) {
                        if (this.operator.mCallback != null) {
                            this.operator.mCallback.onSuccess(this.operator.mNewUid, this.operator.mGdid);
                        }
                        break;
                    }
                } catch (IOException e) {
                    this.retryCount++;
                    // The thirtieth failure rethrows to the outer catch, which reports onFail.
                    if (this.retryCount >= 30) {
                        throw e;
                    }
                    NetLog.e("BindUserOperator", "get gdid err");
                } catch (NetFailureException e) {
                    this.retryCount++;
                    if (this.retryCount >= 30) {
                        throw e;
                    }
                    NetLog.e("BindUserOperator", "get gdid err");
                } catch (ErrMsgException e) {
                    this.retryCount++;
                    if (this.retryCount >= 30) {
                        throw e;
                    }
                }
                // An interrupt during this sleep escapes to the outer catch and is reported as a
                // failed switch.
                Thread.sleep(backoffDelay());
            }
        } catch (Exception e) {
            e.printStackTrace();
            NetLog.e("BindUserOperator", "switchUser failed");
            if(operator.mCallback!=null){
                operator.mCallback.onFail();
            }

        }
    }
}
