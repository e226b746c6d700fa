/*
 * Gives Java callers a thin facade over the library's native functions. Each public static method
 * passes its arguments straight to a private native counterpart and returns that result. Only the
 * constructor performs setup: it runs NetcoreLibLoader.ensureInitialized and then nativeInit. The
 * static wrappers do no loading or checking of their own. The request methods return a long from
 * native code, while cancelTask and handleHttpTaskRequestResult take a long task id.
 */
package com.sina.weibo.netcore.nativeinterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * native method Utils
 */
public class NetcoreAdapterUtils {

    /**
     * The loader call comes before nativeInit so the loader step has finished before the first
     * native call; every new instance runs nativeInit again.
     */
    public NetcoreAdapterUtils() {
        NetcoreLibLoader.ensureInitialized();
        nativeInit();
    }

    public static void cancelTask(long taskId) {
        nativeCancelTask(taskId);
    }

    public static void destroy() {
        nativeDestroy();
    }

    public static void enterBackground() {
        nativeEnterBackground();
    }

    public static void enterForeground() {
        nativeEnterForeground();
    }

    /**
     * Hands an HTTP outcome back to native code under the given task id: body bytes, success flag,
     * protocol, status code, and a raw HashMap of extras.
     */
    public static void handleHttpTaskRequestResult(byte[] b, long taskId, boolean success, String protocol, int code, HashMap extra) {
        nativeHandleHttpTaskResult(b, taskId, success, protocol, code, extra);
    }

    private static native void nativeCancelTask(long taskId);

    private static native void nativeDestroy();

    private static native void nativeEnterBackground();

    private static native void nativeEnterForeground();

    private static native void nativeHandleHttpTaskResult(byte[] b, long taskId, boolean success, String protocol, int code, HashMap extra);

    private static native void nativeInit();

    private static native void nativeOnNetworkChange();

    private static native void nativeRegisterBundle(HashMap bundle);

    private static native long nativeRequestWithGraphQL(String url, String method, int priority, String schema, String query, String variables);

    private static native long nativeRequestWithPath(String url, String method, int priority, String bundleName);

    private static native void nativeRestartWithBundle(HashMap bundle);

    private static native void nativeSetAppFilePath(String path);

    private static native void nativeSetDebugIp(String host, int tcpPort, int quicPort);

    /**
     * Takes a list of string maps plus three booleans; the Java wrapper below fills these slots by
     * position.
     */
    private static native void nativeSetDispatch(ArrayList<HashMap<String, String>> dispatch, boolean abroad, boolean stable,boolean useHttpDns);

    private static native void nativeSetMpsPushEnable(boolean mpsPushEnable);

    private static native void nativeSetPushEnable(boolean pushEnable);

    private static native void nativeSetQuicEnable(boolean quicEnable);

    private static native void nativeStart();

    public static void onNetWorkChange() {
        nativeOnNetworkChange();
    }

    public static void registerBundle(HashMap bundle) {
        nativeRegisterBundle(bundle);
    }

    /**
     * Returns the native layer's long unchanged; no value here is checked or mapped.
     */
    public static long requestWithGraphQL(String url, String method, int priority, String schema, String query, String variables) {
        return nativeRequestWithGraphQL(url, method, priority, schema, query, variables);
    }

    public static long requestWithPath(String url, String method, int priority, String bundleName) {
        return nativeRequestWithPath(url, method, priority, bundleName);
    }

    public static void restartWithBundle(HashMap bundle) {
        nativeRestartWithBundle(bundle);
    }

    public static void setAppFilePath(String path) {
        nativeSetAppFilePath(path);
    }

    public static void setDebugIp(String host, int tcpPort, int quicPort) {
        nativeSetDebugIp(host, tcpPort, quicPort);
    }

    /**
     * Arguments pass by position, so the Java parameter chinese fills the native abroad slot and
     * the Java abroad fills the native stable slot.
     */
    public static void setDispatch(ArrayList<HashMap<String, String>> dispatch, boolean chinese, boolean abroad, boolean useHttpDns) {
        nativeSetDispatch(dispatch, chinese, abroad,useHttpDns);
    }

    public static void setMpsPushEnable(boolean mpsPushEnable) {
        nativeSetMpsPushEnable(mpsPushEnable);
    }

    public static void setPushEnable(boolean isPushEnable) {
        nativeSetPushEnable(isPushEnable);
    }

    public static void setQuicEnable(boolean quicEnable) {
        nativeSetQuicEnable(quicEnable);
    }

    /**
     * Forwards to nativeStart with no state of its own, so any order relative to the setters is
     * set by native code.
     */
    public static void start() {
        nativeStart();
    }

}
