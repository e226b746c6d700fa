/*
 * Hands the core's identity and auth values to the native library as a string map, sets the QUIC
 * and push switches, and then calls start. start is called last, after registration and the
 * switches. uid and appKey are converted to strings before they go into the map.
 */
package com.sina.weibo.netcore;

import com.sina.weibo.netcore.nativeinterface.NetcoreAdapterUtils;

import java.util.HashMap;

class NetCoreInitTask implements Runnable {

    final WeiboNetCore core;

    NetCoreInitTask(WeiboNetCore core) {

        this.core = core;
    }

    @Override
    public void run() {

        HashMap bundle = new HashMap<>();
        bundle.put("auth_token", core.access_token);
        bundle.put("user_agent", core.ua);
        bundle.put("from", core.from);
        bundle.put("wm", core.wm);
        bundle.put("uid", String.valueOf(WeiboNetCore.uid));
        bundle.put("gdid", core.authProvider.getGdid());
        bundle.put("appid", String.valueOf(core.appKey));

        NetcoreAdapterUtils.registerBundle(bundle);
        // QUIC is on only if a QUIC connect callback exists and its enableQuic returns true; in
        // every other case it is set off.
        if (core.getQuicConnectCallBack() != null && core.getQuicConnectCallBack().enableQuic()) {
            NetcoreAdapterUtils.setQuicEnable(true);
        } else {
            NetcoreAdapterUtils.setQuicEnable(false);
        }
        // Push is only ever switched off here. When long link is enabled, the native default is
        // left in place.
        if(core.isLongLinkEnabled() == false){
            NetcoreAdapterUtils.setPushEnable(false);
        }
        NetcoreAdapterUtils.start();
    }
}
