/*
 * Callback for gdid registration, shared through C2Java.mGdidCallback. A failure resets the push
 * connection. A success starts a user bind when C2Java.isNeedSwitchUser finds that the stored bind
 * relation differs from the current one.
 */
package com.sina.weibo.netcore.nativeinterface;

import com.sina.weibo.netcore.Utils.BindUserOperator;
import com.sina.weibo.netcore.interfaces.GdidRegisterCallBack;

final class GdidRegisterListener implements GdidRegisterCallBack {

    @Override
    public void onFail() {
        NetcoreLibHandler.mNetcore.getPushEngine().getConnection().reset();
    }

    @Override
    public void onSuccess(String did) {
        if (NetcoreLibHandler.C2Java.isNeedSwitchUser()) {
            // The bind uses the returned did as the gdid, with the app id and the auth-provider
            // uid, and reports to the shared BindUserListener.
            new BindUserOperator(NetcoreLibHandler.mNetcore,
                    did,
                    NetcoreLibHandler.mNetcore.getAppId(),
                    String.valueOf(NetcoreLibHandler.mNetcore.getAuthProvider()
                            .getUid()),
                    NetcoreLibHandler.mPref.getOldUid(),
                    NetcoreLibHandler.mNetcore.getDeviceId(),
                    NetcoreLibHandler.C2Java.mBindCallback).request();
        }
    }
}
