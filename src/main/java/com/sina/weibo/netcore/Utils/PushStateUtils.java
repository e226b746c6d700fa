package com.sina.weibo.netcore.Utils;

import com.sina.weibo.netcore.push.PushEngine;

public class PushStateUtils {
    /**
     * Drops a live long link, which makes the engine connect again, or starts a new round of
     * connect attempts when the link is down.
     */
    public static void reConnect(PushEngine engine) {
        if (engine == null) {
            return;
        }
        if (PushEngine.connectState == PushEngine.STATE_CONNECTED) {
            engine.getConnection().reset();
        } else {
            engine.checkConnection(true);
        }
    }
}
