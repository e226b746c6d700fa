/*
 * Passes the client's identity and auth data to the native adapter, sets its QUIC and push
 * switches, and then starts it. The map holds the auth token, user agent, from, wm, uid, gdid and
 * app key, all read from the dispatcher's net core at run time.
 */
package com.sina.weibo.netcore.Utils;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.nativeinterface.NetcoreAdapterUtils;

import java.util.HashMap;

class RegisterBundleTask implements Runnable {
    final Dispatcher dispatcher;

    RegisterBundleTask(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("auth_token", dispatcher.mNetCore.getAuthProvider().getAuthToken());
        data.put("user_agent", dispatcher.mNetCore.getClientUa());
        data.put("from", dispatcher.mNetCore.getFrom());
        data.put("wm", dispatcher.mNetCore.getWm());
        data.put("uid", String.valueOf(WeiboNetCore.getUid()));
        data.put("gdid", dispatcher.mNetCore.getAuthProvider().getGdid());
        data.put("appid", String.valueOf(dispatcher.mNetCore.getAppKey()));
        NetcoreAdapterUtils.registerBundle(data);
        // QUIC is turned on only when a callback exists and it asks for QUIC; otherwise it is set
        // off explicitly.
        if(dispatcher.mNetCore.getQuicConnectCallBack() != null &&
                dispatcher.mNetCore.getQuicConnectCallBack().enableQuic()){
            NetcoreAdapterUtils.setQuicEnable(true);
        }else{
            NetcoreAdapterUtils.setQuicEnable(false);
        }
        // Push is only ever switched off here; when long links are enabled the adapter's push
        // setting is left as it was.
        if(!dispatcher.mNetCore.isLongLinkEnabled()){
            NetcoreAdapterUtils.setPushEnable(false);
        }
        // Starts the adapter last, after registration and both switches have been applied.
        NetcoreAdapterUtils.start();
    }
}
