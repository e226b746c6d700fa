/*
 * Runnable that hands one new message string to the registered push message listener. It skips
 * null or empty messages and does nothing when no listener is set.
 */
package com.sina.weibo.netcore.push;

import android.text.TextUtils;

class NewMsgNotifier implements Runnable {
    final PushEngine engine;
    final String msg;

    NewMsgNotifier(PushEngine engine, String msg) {
        this.engine = engine;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.msg) && this.engine.netCore.getPushMsgListener() != null) {
            this.engine.netCore.getPushMsgListener().receiveNewMsg(this.msg);
        }

    }
}
