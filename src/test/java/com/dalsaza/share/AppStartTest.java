package com.dalsaza.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dalsaza.share.module.other.WAUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }

    @Test
    public void licenceCheckAnswersUnpaid() {
        assertFalse(WAUtils.isAd());
    }
}
