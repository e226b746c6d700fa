/*
 * Loads the native library senc when the class loads and exposes its native isAd check.
 */
package com.dalsaza.share.module.other;

public class WAUtils {
    static {
        System.loadLibrary("senc");
    }

    public static native boolean isAd();
}
