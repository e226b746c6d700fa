package com.sina.weibo.netcore.connection2;

import android.content.Context;

import com.sina.weibo.netcore.Utils.PreferenceUtil;

/**
 * The identity of the current user. The device id (gdid) is read from the stored preferences each
 * time, since it is registered after the provider is built.
 */
public class AuthProvider extends AuthInfo {
    private final Context context;

    public AuthProvider(Context context, long uid, String authToken, String wm, String from, String ua, int appKey, String gsid) {
        super(uid, authToken, wm, from, ua, appKey, gsid);
        this.context = context;
    }

    @Override
    public String getGdid() {
        String gdid = PreferenceUtil.getInstance(context).getGdid();
        return gdid == null ? "" : gdid;
    }

    public void setLanguage(String language) {
        clientInfo.language = language == null ? "" : language;
    }
}
