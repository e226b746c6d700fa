/*
 * Shows the night-mode settings and keeps the time-range preference enabled only while auto night
 * mode is on. Clicking that preference opens a reused range dialog for a start and end time.
 * Picked times are stored as minutes since midnight, then the summary is refreshed and the toggle
 * time reset.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import java.util.Calendar;

public class NightModeSettingFragment extends PreferenceListFragment implements Preference.OnPreferenceClickListener {

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.setting_night_mode);
    }

    Preference nightModeDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_night_mode);

        nightModeDuration = findPreference("auto_night_mode_duration");
        nightModeDuration.setOnPreferenceClickListener(this);
        // The enabled state follows auto night mode here and again on each auto_night_mode change.
        nightModeDuration.setEnabled(AppSettings.isAutoNightMode());
        updateDurationSummary();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == nightModeDuration) {
            showTimePicker();
        }
        // Returns false even after opening the picker, so the click is not reported as consumed.
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null or unlisted key matches no branch and changes nothing on this screen.
        if ("scroll_idle_load_photo".equals(key)) {
            AppSettings.resetCache(key);
        } else if ("auto_night_mode".equals(key)) {
            AppSettings.resetCache(key);
            nightModeDuration.setEnabled(AppSettings.isAutoNightMode());
        } else if ("hot_status_comment_preview".equals(key)) {
            AppSettings.resetCache(key);
        }
    }

    /**
     * 夜间模式
     */
    private void updateDurationSummary() {
        nightModeDuration.setSummary(ResourceUtils.formatString(R.string.dialog_night_mode_time, ThemeUtils.getNightStartText(), ThemeUtils.getNightEndText()));
    }

    private RangeTimePickerDialog timePickerDialog;

    private void showTimePicker() {
        // The dialog is built once with the stored range; later opens only reset its range, so the
        // single listener stays attached.
        if (timePickerDialog == null) {
            timePickerDialog = new RangeTimePickerDialog(getActivity(), ThemeUtils.getNightStartMillis(), ThemeUtils.getNightEndMillis());
            timePickerDialog.setRangeListener(new RangeTimePickerDialog.OnRangeSetListener() {
                @Override
                public void onRangeSet(Calendar calendarStart, Calendar calendarEnd) {
                    int startHour = calendarStart.get(Calendar.HOUR_OF_DAY);
                    int startMinute = calendarStart.get(Calendar.MINUTE);
                    int endHour = calendarEnd.get(Calendar.HOUR_OF_DAY);
                    int endMinite = calendarEnd.get(Calendar.MINUTE);
                    // Minutes since midnight: 22:30 gives 22 * 60 + 30 = 1350, and 06:15 gives
                    // 375.
                    ThemeUtils.setNightStartMinutes(startHour * 60 + startMinute);
                    ThemeUtils.setNightEndMinutes(endHour * 60 + endMinite);

                    updateDurationSummary();
                    // Runs only after both ends are stored and the summary is refreshed.
                    ThemeUtils.resetToggleTime();
                }
            });
            DialogUtils.showDialogSafely(timePickerDialog);
        } else {
            timePickerDialog.setRange(ThemeUtils.getNightStartMillis(), ThemeUtils.getNightEndMillis());
            DialogUtils.showDialogSafely(timePickerDialog);
        }
    }
}
