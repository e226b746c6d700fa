/*
 * Computes socket timeouts from the network type that NetStateUtils reports. Any type other than
 * "WIFI" gets the slower mobile constants. Each timeout adds the time needed to move a payload at
 * a minimum assumed transfer rate.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;

public class TimeOutUtil {
    private static final int kBaseFirstPackageWifiTimeout = 5000; //ms
    private static final int kMaxFirstPackageWifiTimeout = 12000; // ms
    private static final int kBaseFirstPackageMobileTimeout = 10000; //ms
    private static final int kMaxFirstPackageMobileTimeout = 15000; // ms

    private static final int kMobileTaskDelay = 3000; //ms
    private static final int kWifiTaskDelay = 1000; //ms

    public static final int kWifiPackageInterval = 8000; //ms
    public static final int kGPRSPackageInterval = 12000; // ms
    private static final int kMObileMinRate = 3 * 1024; // 3KB/s
    private static final int kWifiMinRate = 10 * 1024; // 10KB/s
    private static final int kMaxRecvLen = 32 * 1024; // 32KB


    /**
     * Example on WIFI with readtimeout 0, writelen 20480 and sizePerSend 2: 5000 +
     * 20480*1000/10240 = 7000, which is under the 12000 cap; adding 1000*2 gives 9000 ms. With a
     * positive readtimeout the cap is not applied.
     */
    public static long getFirstPkgTimeOut(Context context, long readtimeout, long writelen,int sizePerSend) {
        String netStatus = NetStateUtils.getNetworkTypeName(context);
        long delayTime = 0;
        delayTime = netStatus.equals("WIFI") ? kWifiTaskDelay : kMobileTaskDelay;
        long minRate = netStatus.equals("WIFI") ? kWifiMinRate : kMObileMinRate;
        long baseTimeout = 0;
        baseTimeout = netStatus.equals("WIFI") ? kBaseFirstPackageWifiTimeout : kBaseFirstPackageMobileTimeout;
        long maxTimeout = 0;
        maxTimeout = netStatus.equals("WIFI") ? kMaxFirstPackageWifiTimeout : kMaxFirstPackageMobileTimeout;
        long timeout = 0;
        if (readtimeout > 0) {
            timeout = readtimeout + writelen * 1000 / minRate; // readtimeout + write_time
        } else {
            timeout = baseTimeout + writelen * 1000 / minRate; // baseTimeout + write_time
            timeout = timeout < maxTimeout ? timeout : maxTimeout;
        }
        // A per-send delay, scaled by sizePerSend, is added after the cap, so the result can
        // exceed maxTimeout.
        timeout += delayTime * sizePerSend;
        return timeout;
    }

    /**
     * Adds the time to receive 32 KB at the minimum rate to baseTimeout. Integer division gives
     * 3200 ms on WIFI and 10666 ms on mobile.
     */
    public static long getReadWriteTimeOut(Context context, long baseTimeout) {
        String netStatus = NetStateUtils.getNetworkTypeName(context);
        long timeout = 0;
        long minRate = netStatus.equals("WIFI") ? kWifiMinRate : kMObileMinRate;
        timeout = kMaxRecvLen * 1000 / minRate + baseTimeout;
        return timeout;
    }
}
