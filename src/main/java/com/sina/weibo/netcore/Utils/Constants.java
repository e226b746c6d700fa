package com.sina.weibo.netcore.Utils;

/**
 * Process-wide state shared by the engines.
 */
public class Constants {
    /**
     * Whether the native engine has been started.
     */
    public static volatile boolean CPP_SDK_INIT = false;
    /**
     * Whether the host app supplied a QUIC connection.
     */
    public static volatile boolean CRONET_IS_LOAD = false;
    /**
     * Wall-clock time in ms of the last request or response on the long link, 0 before any.
     */
    public static volatile long LAST_ACTIVE_TIME = 0;
    /**
     * Number of QUIC sends so far.
     */
    public static volatile int RECORD_QUIC = 0;
}
