/*
 * Builds the notification settings screen and picks its controls by platform level. From API 26
 * the in-app on/off and vibration items are removed, and a preference opens the system's per-app
 * notification settings. Below 26, that preference is removed instead. remindPreferences gathers
 * the items that are enabled or disabled together with the notify_open value. Each change first
 * clears the key's cached AppSettings value, then updates the matching summary, enabled state or
 * background service.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalsaza.share.service.SharePersistentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NotifySettingFragment extends PreferenceListFragment{

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.setting_notifications);
    }

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }

    /**
     * Items toggled as one group by setRemindEnabled; the vibration item joins only below API 26.
     */
    private List<Preference> remindPreferences = new ArrayList<>();
    private Preference remindNotifyType;
    private Preference remindUnreadType;
    private Preference remindRingtone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_notify_2);

        /**
         * 提醒相关设置
         */
        remindPreferences.add(findPreference("remind_notify_type"));
        remindPreferences.add(findPreference("remind_by_lights"));
        // The initial enabled state comes from the stored notify_open setting.
        setRemindEnabled(AppSettings.isNotifyOpen());
        PreferenceGroup rootGroup = (PreferenceGroup) findPreference("root_group");
        Preference notifyPreference = findPreference("notify_oreo");
        if (Build.VERSION.SDK_INT >= 26) {
            rootGroup.removePreference(findPreference("notify_open"));

            // Opens the system notification page for this package when an activity can resolve the
            // intent; otherwise a toast is shown instead.
            notifyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                        if (IntentUtils.isIntentResolvable(intent)) {
                            IntentUtils.startActivityOrToast(getActivity(), intent);
                        } else {
                            ToastUtils.show("请到系统的应用通知提醒去调整");
                        }
                    }

                    return true;
                }
            });

            PreferenceGroup remindGroup = (PreferenceGroup) findPreference("remind_group");
            remindGroup.removePreference(findPreference("remind_by_vibration"));
        } else {
            rootGroup.removePreference(notifyPreference);
            remindPreferences.add(findPreference("remind_by_vibration"));
        }

        remindNotifyType = findPreference("remind_notify_type");
        remindUnreadType = findPreference("remind_unread_type");
        remindRingtone = findPreference("remind_by_ringtone");
        updateNotifyTypeSummary();
        updateUnreadTypeSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // Every key, matched below or not, has its cached value dropped first, so the getters
        // called below read the new value.
        AppSettings.removeMemoryCache(key);

        switch (key) {
            case "notify_open":
                setRemindEnabled(AppSettings.isNotifyOpen());
                break;
            case "remind_notify_type":
                updateNotifyTypeSummary();
                break;
            case "remind_unread_type":
                updateUnreadTypeSummary();
                break;
            case "remind_by_ringtone":
                updateRingtoneSummary();
                break;
            case "app_persistent":
                updatePersistentService();
                break;
        }
    }

    private void setRemindEnabled(boolean isOn) {
        for (Preference preference : remindPreferences) {
            preference.setEnabled(isOn);
        }
    }

    /**
     * Builds a comma list of the chosen labels in resource order. Each value must be a 1-based
     * index string matching the entries array, or parseInt and the array lookup fail. With values
     * {"1","3"} and entries A, B, C the loop yields "A, C, ", and the trailing ", " is cut to "A,
     * C". An empty set shows the none string; when no value matches, the summary is left
     * unchanged.
     */
    private void updateNotifyTypeSummary() {
        Set<String> values = AppSettings.getRemindNotifyTypes();
        if (!EmptyUtils.isEmpty(values)) {
            String[] stringArray = getResources().getStringArray(R.array.notify_type_main_entries);
            String[] valueArray = getResources().getStringArray(R.array.notify_type_main_values);
            String value = "";
            for (String itemValue : valueArray) {
                if (values.contains(itemValue)) {
                    value += stringArray[Integer.parseInt(itemValue) - 1] + ", ";
                }
            }
            if (!TextUtils.isEmpty(value)) {
                if (value.length() > 2) {
                    remindNotifyType.setSummary(value.substring(0, value.length() - 2));
                }
            }
        } else {
            remindNotifyType.setSummary(getString(R.string.none));
        }
    }

    /**
     * Same scheme as updateNotifyTypeSummary, applied to the unread-type arrays.
     */
    private void updateUnreadTypeSummary() {
        Set<String> values = AppSettings.getRemindUnreadTypes();
        if (!EmptyUtils.isEmpty(values)) {
            String[] stringArray = getResources().getStringArray(R.array.unread_types_entries);
            String[] valueArray = getResources().getStringArray(R.array.unread_types_values);
            String value = "";
            for (String itemValue : valueArray) {
                if (values.contains(itemValue)) {
                    value += stringArray[Integer.parseInt(itemValue) - 1] + ", ";
                }
            }
            if (!TextUtils.isEmpty(value)) {
                if (value.length() > 2) {
                    remindUnreadType.setSummary(value.substring(0, value.length() - 2));
                }
            }
        } else {
            remindUnreadType.setSummary(getString(R.string.none));
        }
    }

    private void updateRingtoneSummary() {
        String value = AppSettings.getRemindByRingtone();
        // An empty stored value means the system default ringtone; otherwise the value is parsed
        // as a URI and that ringtone's title is shown.
        if (TextUtils.isEmpty(value)) {
            remindRingtone.setSummary(getString(R.string.system_default_ringtone));
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(value));
            remindRingtone.setSummary(ringtone.getTitle(getActivity()));
        }
    }

    private void updatePersistentService() {
        // Switches between two mechanisms, stopping one before starting the other: the persistent
        // service when enabled, RemindTask otherwise.
        if (AppSettings.isAppPersistent()) {
            RemindTask.getInstance().stop();
            SharePersistentService.start();
        } else {
            SharePersistentService.stop();
            RemindTask.getInstance().start();
        }
    }
}
