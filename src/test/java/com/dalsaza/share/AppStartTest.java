package com.dalsaza.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.crashlytics.android.Crashlytics;
import com.dalsaza.share.module.other.WAUtils;
import com.tencent.bugly.CrashModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.fabric.sdk.android.Fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToGuidanceActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals("com.dalsaza.share.Launcher", info.activityInfo.name);
        assertEquals("com.dalsaza.share.module.other.GuidanceActivity", info.activityInfo.targetActivity);
        // the application's start set up crash reporting and analytics, with the log on; the served reporter stays off
        assertFalse(Fabric.getKit(Crashlytics.class).core.isDisabled());
        assertFalse(CrashModule.getInstance().hasInitialized());
    }

    @Test
    public void licenceCheckAnswersUnpaid() {
        assertFalse(WAUtils.isAd());
    }
}
