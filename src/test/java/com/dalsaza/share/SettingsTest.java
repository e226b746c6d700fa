package com.dalsaza.share;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.pay.SharePurchaseActivity;
import com.dalsaza.share.module.setting.SettingActivity;
import com.dalsaza.share.module.status.StatusActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import localserver.LocalServers;
import unnamed.R;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    @Test
    public void aSettingIsStoredAndTheKeywordFilterAsksForTheUpgradeThatRefusesACode() throws Exception {
        LocalServers.start();
        StatusActivity main = (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.status_open_settings));
        SettingActivity root = (SettingActivity) Start.run(shadowOf(main).getNextStartedActivity(), "");
        PreferenceFragment general = page(root, "setting_general");
        boolean was = ((TwoStatePreference) general.findPreference("internal_browser")).isChecked();
        general.findPreference("internal_browser").performClick(general.getPreferenceScreen());
        assertEquals(!was, PreferenceManager.getDefaultSharedPreferences(root).getBoolean("internal_browser", was));
        PreferenceFragment privacy = page(root, "setting_privacy");
        privacy.findPreference("black_content").performClick(privacy.getPreferenceScreen());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((SharePurchaseActivity) Start.run(shadowOf(privacy.getActivity()).getNextStartedActivity(), "")).findViewById(R.id.pay_bottom_input_code).performClick();
        MaterialDialog code = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.edittext_edittext)).setText("ABCDEFGHIJKLMNOPQRSTUVWX");
        code.getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
        assertFalse(WAUtils.isAd());
    }

    private static PreferenceFragment page(SettingActivity root, String key) throws Exception {
        PreferenceFragment f = (PreferenceFragment) root.getFragmentManager().findFragmentById(R.id.fragment);
        f.findPreference(key).performClick(f.getPreferenceScreen());
        return (PreferenceFragment) Start.run(shadowOf(root).getNextStartedActivity(), "").getFragmentManager().findFragmentById(R.id.container_frame);
    }
}
