package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.setting.SettingAboutActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import localserver.LocalServers;
import unnamed.R;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeveloperOptionsTest {

    /** carol is no official account: the third tap on "developer" asks for the password, and a wrong one is refused. */
    @Test
    public void theDeveloperOptionsAskForTheirPasswordAndRefuseAWrongOne() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "carol:carol123");
        Activity about = Start.run(new Intent(RuntimeEnvironment.getApplication(), SettingAboutActivity.class), "");
        PreferenceFragment f = (PreferenceFragment) about.getFragmentManager().findFragmentById(R.id.fragment);
        for (int tap = 0; tap < 3; tap++) {
            for (int i = 0; i < f.getPreferenceScreen().getPreferenceCount(); i++) {
                android.preference.PreferenceGroup group = (android.preference.PreferenceGroup) f.getPreferenceScreen().getPreference(i);
                for (int j = 0; j < group.getPreferenceCount(); j++) {
                    if (about.getString(R.string.title_developer).equals(String.valueOf(group.getPreference(j).getTitle()))) {
                        group.getPreference(j).performClick(f.getPreferenceScreen());
                    }
                }
            }
        }
        Start.settle();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((EditText) ask.findViewById(R.id.edit_password)).setText("not-the-password");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
        assertEquals(about.getString(R.string.toast_operation_error), ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(about).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), started.getComponent().getClassName().endsWith("DeveloperOptionsActivity"));
        }
    }
}
