package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Reads the state of the active network.
 */
public class NetStateUtils {
    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 when there is no network, 1 for a mobile network with a system proxy, otherwise 3 (direct).
     */
    public static int getConnType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE
                && !TextUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
            return 1;
        }
        return 3;
    }

    /**
     * A key for records kept per network: "net_disconnected" when offline, otherwise the network
     * type and subtype, for example "WIFI" or "MOBILE_LTE".
     */
    public static String getCurrentNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "net_disconnected";
        }
        String type = info.getTypeName();
        String subtype = info.getSubtypeName();
        if (TextUtils.isEmpty(subtype)) {
            return String.valueOf(type).toUpperCase();
        }
        return (type + "_" + subtype).toUpperCase();
    }

    /**
     * "WIFI", "NOCONNECTION", or the mobile subtype name, for example "LTE".
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NOCONNECTION";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String subtype = info.getSubtypeName();
        return TextUtils.isEmpty(subtype) ? "MOBILE" : subtype.toUpperCase();
    }
}
