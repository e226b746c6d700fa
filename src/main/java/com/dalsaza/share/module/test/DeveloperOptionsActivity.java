package com.dalsaza.share.module.test;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dalsaza.share.module.util.SystemFragmentActivity;

import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.PreferenceListFragment;
import unnamed.ToastUtils;

/**
 * Developer options, opened from About after the password: shows the build, device and account
 * and can drop the cached settings.
 */
public class DeveloperOptionsActivity extends SystemFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DeveloperOptionsFragment.class;
    }

    public static class DeveloperOptionsFragment extends PreferenceListFragment implements Preference.OnPreferenceClickListener {

        @Override
        public String getTitle2() {
            return "Developer options";
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(screen);
            addEntry(screen, "version", "Version", getVersion());
            addEntry(screen, "device", "Device", Build.MANUFACTURER + " " + Build.MODEL + ", API " + Build.VERSION.SDK_INT);
            addEntry(screen, "uid", "Account", AccountManager.getCurrentUid());
            addEntry(screen, "clear_cache", "Clear cached settings", null).setOnPreferenceClickListener(this);
        }

        private Preference addEntry(PreferenceScreen screen, String key, String title, String summary) {
            Preference preference = new Preference(getActivity());
            preference.setKey(key);
            preference.setTitle(title);
            preference.setSummary(summary);
            screen.addPreference(preference);
            return preference;
        }

        private String getVersion() {
            try {
                PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                return info.versionName + " (" + info.versionCode + ")";
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            AppSettings.clearMemoryCache();
            ToastUtils.show("Cleared");
            return true;
        }
    }
}
