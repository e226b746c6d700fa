/*
 * Loads the wbnetcore native library and records that it loaded; ensureContext only stores the
 * given context.
 */
package com.sina.weibo.netcore.nativeinterface;

import android.content.Context;

public class NetcoreLibLoader {
    private static Context mContext;
    private static boolean isLoad=false;

    public static void ensureContext(Context context) {
        mContext = context;
    }

    /**
     * Loads the native wbnetcore library.
     */
    public static void ensureInitialized() {
        System.loadLibrary("wbnetcore");
        // Set only after loadLibrary returns; if loading throws UnsatisfiedLinkError, isLoad stays
        // false.
        isLoad=true;
    }

    public static boolean isLoad() {
        return isLoad;
    }
}
