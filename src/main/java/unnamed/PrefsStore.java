/*
 * Base for stores that keep values in one private SharedPreferences file whose name the subclass
 * supplies.
 */
package unnamed;

import android.content.SharedPreferences;

public abstract class PrefsStore {
    private final String prefsName;

    protected PrefsStore(String prefsName) {
        this.prefsName = prefsName;
    }

    public final SharedPreferences getPrefs() {
        // Mode 0 is MODE_PRIVATE; each call looks the file up again through the Application.
        return AppHolder.getApplication().getSharedPreferences(this.prefsName, 0);
    }

    /**
     * apply() writes asynchronously and reports no failure to the caller.
     */
    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    public String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }
}
