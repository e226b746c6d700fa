package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dalsaza.share.module.setting.SettingAboutActivity;
import com.dalsaza.share.module.setting.SettingChildActivity;
import com.dalsaza.share.module.util.SystemFragmentActivity;

/**
 * Root of the settings: each entry opens its page in SettingChildActivity.
 */
public class SettingFragment extends PreferenceListFragment implements Preference.OnPreferenceClickListener {

    private static final String[] KEYS = {"setting_general", "setting_interface", "setting_status_display",
            "setting_content", "setting_list", "setting_notify", "setting_ringtone", "setting_night_mode",
            "setting_privacy", "setting_about"};

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_setting);
        for (String key : KEYS) {
            findPreference(key).setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("setting_about".equals(key)) {
            startActivity(new Intent(getActivity(), SettingAboutActivity.class));
            return true;
        }
        Class<? extends Fragment> page = getPage(key);
        if (page == null) {
            return false;
        }
        startActivity(SystemFragmentActivity.createIntent(getActivity(), page, null, SettingChildActivity.class));
        return true;
    }

    private static Class<? extends Fragment> getPage(String key) {
        switch (key) {
            case "setting_general":
                return GeneralSettingFragment.class;
            case "setting_interface":
                return InterfaceSettingFragment.class;
            case "setting_status_display":
                return StatusDisplayFragment.class;
            case "setting_content":
                return ContentSettingFragment.class;
            case "setting_list":
                return ListSettingFragment.class;
            case "setting_notify":
                return NotifySettingFragment.class;
            case "setting_ringtone":
                return RingtoneSettingFragment.class;
            case "setting_night_mode":
                return NightModeSettingFragment.class;
            case "setting_privacy":
                return PrivacySettingFragment.class;
            default:
                return null;
        }
    }
}
