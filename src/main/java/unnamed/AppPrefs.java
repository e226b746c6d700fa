/*
 * Static helpers over the app's private SharedPreferences, reached through the Application from
 * AppHolder. Most getters and putters use the app_setting file; getTempCache and getPrefs open
 * other named files. Writes use apply(), which updates memory at once and persists in the
 * background without reporting failure.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs extends AppHolder {

    public static SharedPreferences getSettings() {
        return getPrefs("app_setting");
    }

    public static SharedPreferences getTempCache() {
        return getPrefs("app_temp_cache");
    }

    /**
     * Android returns the same cached SharedPreferences object for the same name within a process,
     * so repeated calls are cheap.
     */
    public static SharedPreferences getPrefs(String prefsName) {
        return getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getSettings().getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return getSettings().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return getSettings().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return getSettings().getLong(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Writes exactly as putInt does.
     */
    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns null until setUid has stored a value; both uid methods are synchronized on the
     * AppPrefs class.
     */
    public synchronized static String getUid() {
        return getSettings().getString("uid", null);
    }

    public synchronized static void setUid(String uid) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("uid", uid);
        editor.apply();
    }
}
