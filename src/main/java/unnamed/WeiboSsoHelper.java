package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app key that sign-in requests name the client with.
 */
public class WeiboSsoHelper {

    public static final String META_APP_KEY = "APP_KEY";

    /**
     * The manifest's meta-data APP_KEY, or defaultKey when the manifest has none.
     */
    public static String loadAppId(Context context, String defaultKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_APP_KEY) != null) {
                return String.valueOf(info.metaData.get(META_APP_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }
        return defaultKey;
    }
}
