/*
 * Reacts to gdid registration. On success, and only if the engine reports a bind change, it sends
 * a bind-user request carrying the new gdid, app id, current uid, previous uid and device id, with
 * results going to the engine's bind-user callback. On failure it resets the push connection.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.BindUserOperator;
import com.sina.weibo.netcore.interfaces.GdidRegisterCallBack;

class GdidRegisterListener implements GdidRegisterCallBack {
    final PushEngine engine;

    GdidRegisterListener(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSuccess(String gdid) {
        if (this.engine.isBindChanged()) {
            (new BindUserOperator(this.engine.netCore, gdid, this.engine.netCore.getAppId(), String.valueOf(this.engine.netCore.getAuthProvider().getUid()), this.engine.preferenceUtil.getOldUid(), this.engine.netCore.getDeviceId(), this.engine.bindUserCallback)).request();
        }

    }

    @Override
    public void onFail() {
        this.engine.netCore.getPushEngine().getConnection().reset();
    }
}
