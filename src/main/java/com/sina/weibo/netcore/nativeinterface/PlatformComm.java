package com.sina.weibo.netcore.nativeinterface;

import android.content.Context;

/**
 * Platform services for the native engine. The engine is not present, so only the context is kept.
 */
public class PlatformComm {
    static Context context;

    public static void init(Context ctx, Object handler) {
        context = ctx;
    }
}
