/*
 * Shows the list settings screen from a preference XML. When certain keys change, it clears their
 * cached values and posts the key string on the default EventBus.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import org.greenrobot.eventbus.EventBus;

public class ListSettingFragment extends PreferenceListFragment {
    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.settings_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 指定XML文件中定义的首选项
        addPreferencesFromResource(R.xml.prefs_list);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppSettings.removeMemoryCache(key);
        // Only these keys and show_avatar are posted; show_avatar also clears the cached status
        // and comment avatar values. Other keys only lose their memory cache.
        if (key.equals("download_image_quality")
                || key.equals("load_status_count")
                || key.equals("auto_play_options")) {
            EventBus.getDefault().post(key);
        } else if (key.equals("show_avatar")) {
            AppSettings.removeMemoryCache("show_status_avatar");
            AppSettings.removeMemoryCache("show_comment_avatar");
            EventBus.getDefault().post(key);
        }
    }

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }
}
