/*
 * Receives connectivity broadcasts and forwards the current network type to one static DnsManager,
 * which DnsResolver sets. When no manager is set, broadcasts are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.qiniu.android.dns.DnsManager;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Shared by every receiver instance; the last setListener call decides which manager gets
     * updates, and null turns forwarding off.
     */
    private static DnsManager listener;

    /**
     * Translates a nullable NetworkInfo into a NetworkState.
     */
    public static com.qiniu.android.dns.NetworkInfo toNetworkState(NetworkInfo networkInfo,
                                     Context context) {
        if (networkInfo == null) {
            return com.qiniu.android.dns.NetworkInfo.noNetwork;
        }

        // Only Wi-Fi is told apart; every other connected type is reported as mobile, with
        // provider code 0.
        com.qiniu.android.dns.NetworkInfo.NetSatus networkType = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? com.qiniu.android.dns.NetworkInfo.NetSatus.WIFI : com.qiniu.android.dns.NetworkInfo.NetSatus.MOBILE;    //get network type from networkInfo

        return new com.qiniu.android.dns.NetworkInfo(networkType, 0);
    }

    public static void setListener(DnsManager listener) {
        NetworkChangeReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }

        NetworkInfo info;

        // A RuntimeException from the system service is treated as having no active network, which
        // maps to noNetwork.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            info = null;
        }

        com.qiniu.android.dns.NetworkInfo state = toNetworkState(info, context);
        listener.onNetworkChange(state);
    }
}
