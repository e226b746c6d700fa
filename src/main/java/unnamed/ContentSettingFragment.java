/*
 * Shows the content settings screen from its XML and reacts to each changed preference key by
 * clearing that key's cached value in AppSettings; three keys also open an exit dialog.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

public class ContentSettingFragment extends PreferenceListFragment{

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.setting_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_content);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key names nothing to invalidate, so the change is ignored.
        if(key == null){
            return;
        }

        switch (key){
            // status_translation is the only key here cleared with resetCache rather than
            // removeMemoryCache.
            case "status_translation":
                AppSettings.resetCache(key);
                break;

            // These three keys drop the cached value and then also open the exit dialog from
            // StatusDialogs.
            case "net_dns":
            case "direct_message_group":
            case "textview_boom":
                AppSettings.removeMemoryCache(key);
                StatusDialogs.showExitDialog(getActivity(), null);
                break;

            default:
                AppSettings.removeMemoryCache(key);
                break;
        }
    }
}
