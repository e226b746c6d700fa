/*
 * Queries connectivity through ConnectivityManager and keeps a cached network type that isWifi
 * reads. The cache is filled by refreshNetworkType and updated by NetworkTypeReceiver on each
 * connectivity broadcast, which then calls AppSettings.syncDerivedSettings.
 * ConnectivityChangeReceiver passes the result of isNetworkConnected to a subclass.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils extends AppHolder {

  /**
   * -10 differs from -1, the value for no usable network, so it marks a type never fetched; isWifi
   * stays false until a refresh.
   */
  private static int lastNetworkType = -10;

  public static void openNetworkSettings(Context context) {
    Intent intentSettings = new Intent(Settings.ACTION_SETTINGS);
    context.startActivity(intentSettings);
  }

  public static boolean isNetworkConnected() {
    boolean connected = false;
    ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info;
    try {
      info = cm.getActiveNetworkInfo();
    } catch (RuntimeException e) {
      Logger.logInfo("Failed to determine connectivity status when connectivity changed", e);
      // A failed query counts as connected.
      return true;
    }

    connected = info != null && info.isConnected();
    return connected;
  }

  public static int getNetworkType(Context context) {
    if (context != null) {
      ConnectivityManager ConnectMgr = (ConnectivityManager) context
          .getSystemService(
              Context.CONNECTIVITY_SERVICE);

      NetworkInfo networkInfo = null;

      try {
        networkInfo = ConnectMgr.getActiveNetworkInfo();
      } catch (RuntimeException e) {
        Logger.logInfo("Failed to determine connectivity status when connectivity changed", e);
        // -1 covers a failed query here, a null context and an unavailable network; otherwise a
        // ConnectivityManager TYPE_ constant is returned.
        return -1;
      }
      if (networkInfo != null && networkInfo.isAvailable()) {
        return networkInfo.getType();
      }
    }
    return -1;
  }

  public static void refreshNetworkType() {
    lastNetworkType = getNetworkType(getApplication());
  }


  public static boolean isWifi() {
    return lastNetworkType == ConnectivityManager.TYPE_WIFI;
  }

  public static boolean isProxyEnabled() {
    String proxyHost = System.getProperty("http.proxyHost");
    int proxyPort = NumberUtils.parseInt(System.getProperty("http.proxyPort"));
    // Counts only when the host property is non-empty and the port parses to a nonzero value.
    return !EmptyUtils.isEmpty(proxyHost) && proxyPort != 0;
  }

  public abstract static class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        onConnectivityChanged(isNetworkConnected());
      }
    }

    public abstract void onConnectivityChanged(boolean isConnected);

  }

  public static class NetworkTypeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        lastNetworkType = getNetworkType(context);
        AppSettings.syncDerivedSettings();
      }
    }

  }
}
