/*
 * Callback for a user bind: on success it saves the uid as the old uid and stores the bind
 * relation for that uid; on failure it resets the push connection.
 */
package com.sina.weibo.netcore.nativeinterface;

import com.sina.weibo.netcore.interfaces.BindUserCallback;

final class BindUserListener implements BindUserCallback {
    @Override
    public void onSuccess(String uid, String bindRelation) {
        NetcoreLibHandler.mPref.setOldUid(uid);
        NetcoreLibHandler.mPref.setBindRelation(bindRelation, uid);
    }

    @Override
    public void onFail() {
        NetcoreLibHandler.mNetcore.getPushEngine().getConnection().reset();
    }
}
