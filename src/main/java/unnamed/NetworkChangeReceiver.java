package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    private static cba listener;

    /**
     * Translates a nullable NetworkInfo into a NetworkState.
     */
    public static cbf toNetworkState(NetworkInfo networkInfo,
                                     Context context) {
        if (networkInfo == null) {
            return cbf.a_4;
        }

        cbf.a networkType = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? cbf.a.WIFI : cbf.a.MOBILE;    //get network type from networkInfo

        return new cbf(networkType, 0);
    }

    public static void setListener(cba listener) {
        NetworkChangeReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }

        NetworkInfo info;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            info = null;
        }

        cbf state = toNetworkState(info, context);
        listener.a(state);
    }
}
