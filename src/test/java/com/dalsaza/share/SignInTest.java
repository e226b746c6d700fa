package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;

import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.sso.WeiboWebAuthorizeActivity;
import com.dalsaza.share.module.status.StatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import localserver.LocalServers;
import unnamed.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInTest {

    @Test
    public void signingInStoresTheAccountAndLandsOnTheMainScreen() throws Exception {
        LocalServers.start();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class);
        assertTrue(Start.run(launch, "") instanceof WeiboWebAuthorizeActivity);
        assertTrue(AccountManager.hasNoAccount());

        Activity end = Start.run(launch, "alice:alice123");
        assertTrue(end instanceof StatusActivity);
        assertFalse(AccountManager.hasNoAccount());
        assertEquals("1000000001", AccountManager.getCurrentUid());
        assertEquals("_2A1000000001", AccountManager.getCurrentUser().getSource().substring(0, 13));
    }
}
