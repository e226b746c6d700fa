package com.sina.weibo.netcore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.netcore.Utils.PreferenceUtil;
import com.sina.weibo.netcore.Utils.PushUtil;
import com.sina.weibo.netcore.WeiboNetCore;

/**
 * Passes a changed system language on to the request header and the stored preferences.
 */
public class LangChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            return;
        }
        // Registered by the core's constructor, so the core exists and its builder is not read.
        WeiboNetCore core = WeiboNetCore.getInstance(null);
        if (core.getAuthProvider() != null) {
            core.getAuthProvider().setLanguage(context.getResources().getConfiguration().locale.toString());
        }
        PreferenceUtil.getInstance(context).setLang(PushUtil.getLanguage(context));
    }
}
