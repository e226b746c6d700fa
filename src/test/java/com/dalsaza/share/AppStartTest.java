package com.dalsaza.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.crashlytics.android.Crashlytics;
import com.dalsaza.share.module.other.WAUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.fabric.sdk.android.Fabric;
import localserver.CrashReports;
import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToGuidanceActivity() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals("com.dalsaza.share.Launcher", info.activityInfo.name);
        assertEquals("com.dalsaza.share.module.other.GuidanceActivity", info.activityInfo.targetActivity);
        // the application's start set up crash reporting and analytics, with the log on; the served reporter took the
        // uncaught exceptions, and once the local servers are up what it is handed reaches them
        assertFalse(Fabric.getKit(Crashlytics.class).core.isDisabled());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly."));
        LocalServers.start();
        CrashReport.postCatchedException(new IllegalStateException("reported"));
        for (int i = 0; i < 100 && CrashReports.RECEIVED.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(CrashReports.RECEIVED.isEmpty());
    }

    @Test
    public void licenceCheckAnswersUnpaid() {
        assertFalse(WAUtils.isAd());
    }
}
