/*
 * Receives the bind-user result. Success stores the returned id as the old uid and saves the
 * relation keyed by that id; failure resets the push engine's connection.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.interfaces.BindUserCallback;

class BindUserListener implements BindUserCallback {
    final PushEngine engine;

    BindUserListener(PushEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSuccess(String deviceId, String relation) {
        this.engine.preferenceUtil.setOldUid(deviceId);
        this.engine.preferenceUtil.setBindRelation(relation, deviceId);
    }

    @Override
    public void onFail() {
        this.engine.netCore.getPushEngine().getConnection().reset();
    }
}
