/*
 * Shows notification sound and vibration settings and keeps dependent items enabled to match the
 * sound_off and vibration_on switches. It also summarises the chosen ringtone types. From API 26
 * the vibration reminder item is removed and a preference opens the system's per-app notification
 * settings; below 26 that preference is removed instead.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Set;

public class RingtoneSettingFragment extends PreferenceListFragment{

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.setting_notification_sound);
    }

    /**
     * Held as fields because the change handler and helpers enable or relabel them after onCreate.
     */
    Preference soundOff;
    Preference ringtoneType;
    Preference vibrationFeedback;
    Preference remindByVibration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_ringtone);

        soundOff = findPreference("sound_off");
        ringtoneType = findPreference("ringtone_type");
        vibrationFeedback = findPreference("vibration_feedback");
        remindByVibration = findPreference("remind_by_vibration");
        // The ringtone type stays usable only while sound is not switched off.
        setRingtoneEnabled(!AppSettings.isSoundOff());
        updateRingtoneSummary();
        setVibrationEnabled(AppSettings.isVibrationOn());

        PreferenceGroup ringtoneGroup = (PreferenceGroup) findPreference("ringtone_group");
        Preference notifyPreference = findPreference("ringtone_notify_oreo");
        if (Build.VERSION.SDK_INT >= 26) {
            PreferenceGroup vibrationGroup = (PreferenceGroup) findPreference("vibration_group");
            // The field still refers to the removed item, so setVibrationEnabled keeps working on
            // it.
            vibrationGroup.removePreference(remindByVibration);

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
        } else {
            ringtoneGroup.removePreference(notifyPreference);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // The cached value is dropped before any branch, so updateRingtoneSummary reads the new
        // set.
        AppSettings.removeMemoryCache(key);
        if (key.equals("sound_off")) {
            // The defaults here, false for sound_off and true for vibration_on, apply when the key
            // has no stored value.
            setRingtoneEnabled(!sharedPreferences.getBoolean(key, false));
        } else if (key.equals("vibration_on")){
            setVibrationEnabled(sharedPreferences.getBoolean(key, true));
        } else if(key.equals("ringtone_type")){
            updateRingtoneSummary();
        }
    }

    private void setRingtoneEnabled(boolean isOn){
        ringtoneType.setEnabled(isOn);
    }

    private void setVibrationEnabled(boolean isOn){
        vibrationFeedback.setEnabled(isOn);
        remindByVibration.setEnabled(isOn);
    }


    /**
     * Joins the labels of the chosen values in resource order with ", ", where each value is a
     * 1-based index into the entries array; {"2"} with entries X, Y gives "Y". An empty set shows
     * the none string, and a set matching no value leaves the summary unchanged.
     */
    private void updateRingtoneSummary(){
        Set<String> values = AppSettings.getRingtoneTypes();
        if(!EmptyUtils.isEmpty(values)){
            String[] stringArray = getResources().getStringArray(R.array.ringtone_type_entries);
            String[] valueArray = getResources().getStringArray(R.array.ringtone_type_values);
            String value = "";
            for(String itemValue : valueArray){
                if(values.contains(itemValue)){
                    value += stringArray[Integer.parseInt(itemValue) - 1] + ", ";
                }
            }
            if(!TextUtils.isEmpty(value)){
                if(value.length() > 2){
                    ringtoneType.setSummary(value.substring(0, value.length() - 2));
                }
            }
        }else{
            ringtoneType.setSummary(getString(R.string.none));
        }
    }
}
