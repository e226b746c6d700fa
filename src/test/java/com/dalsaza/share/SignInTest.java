package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.sso.WeiboSafetyVerifyActivity;
import com.dalsaza.share.module.sso.WeiboWebAuthorizeActivity;
import com.dalsaza.share.module.status.StatusActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.InputStreamReader;
import java.net.URL;

import localserver.LocalServers;
import unnamed.AccountManager;
import unnamed.UrlParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInTest {

    /** dave's sign-in asks for the safety verification: the SMS code from the server's outbox completes it. */
    @Test
    public void signingInStoresTheAccountAndLandsOnTheMainScreen() throws Exception {
        LocalServers.start();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class);
        assertTrue(Start.run(launch, "") instanceof WeiboWebAuthorizeActivity);
        assertTrue(AccountManager.hasNoAccount());

        Activity verify = Start.run(launch, "dave:dave123");
        assertTrue(verify instanceof WeiboSafetyVerifyActivity);
        verify.findViewById(R.id.btn_verify_login).performClick();
        Start.settle();
        Activity sms = Start.run(shadowOf(verify).getNextStartedActivityForResult().intent, "");
        URL outbox = new URL(System.getProperty("share.api.cn").replace("/2/", "/") + "sms/outbox.json?phone=13800000004");
        ((TextView) sms.findViewById(R.id.edit_text)).setText(new JsonParser().parse(new InputStreamReader(outbox.openStream(), "UTF-8"))
                .getAsJsonObject().get("code").getAsString());
        Start.settle();

        Activity end = Start.run(launch, "");
        assertTrue(end instanceof StatusActivity);
        assertFalse(AccountManager.hasNoAccount());
        assertEquals("1000000004", AccountManager.getCurrentUid());
        assertEquals("_2A1000000004", AccountManager.getCurrentUser().getSource().substring(0, 13));
        Bundle redirect = UrlParams.parseUrlBundle("https://127.0.0.1/callback?remind_in=&uid=1000000004");
        assertEquals("", redirect.getString("remind_in"));
        assertEquals("1000000004", redirect.getString("uid"));
    }
}
