package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.qrcode.QRCodeScanActivity;
import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;
import com.dalsaza.share.module.sso.WeiboSafetyVerifyActivity;
import com.dalsaza.share.module.status.StatusActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import localserver.LocalServers;
import unnamed.AccountManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountsTest {

    /**
     * The app fetches the QR scan page only from a host under the sign-in cookie's domain. Such a name can't
     * resolve here, so the local server takes that name (share.local.passport.host) and is this JVM's HTTP proxy:
     * requests for the name go to it, while 127.* addresses stay direct (the JDK's default non-proxy hosts).
     */
    @Before
    public void servers() {
        System.setProperty("share.local.passport.host", "passport.local.weibo.cn");
        LocalServers.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(System.getProperty("share.api.cn")).getPort()));
        AccountManager.reloadCurrentUser();
    }

    @Test
    public void aSecondAccountIsListedSwitchedToAndRemoved() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class);
        Start.run(launch, "alice:alice123");
        Start.run(ThirdPartyLoginActivity.createShareIntent(RuntimeEnvironment.getApplication(), false), "bob:bob123");
        assertEquals("1000000002", AccountManager.getCurrentUid());
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class), "");
        assertTrue(timeline(main), timeline(main).contains("Coffee first, then code.") && !timeline(main).contains("Reading list for the weekend"));
        assertEquals("bob", drawerName(main));

        Activity manage = openAccounts(main);
        RecyclerView rows = (RecyclerView) manage.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("alice", ((TextView) rows.getChildAt(0).findViewById(R.id.account_name)).getText().toString());
        assertEquals("bob", ((TextView) rows.getChildAt(1).findViewById(R.id.account_name)).getText().toString());
        rows.getChildAt(0).performClick();
        manage.finish();
        shadowOf(main).callOnActivityResult(accountsRequest, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        Start.settle();
        assertEquals("1000000001", AccountManager.getCurrentUid());
        main = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        Start.settle();
        assertTrue(timeline(main), timeline(main).contains("Reading list for the weekend"));
        assertEquals("alice", drawerName(main));

        manage = openAccounts(main);
        rows = (RecyclerView) manage.findViewById(R.id.recycler_view);
        rows.getChildAt(1).performLongClick();
        MaterialDialog choices = (MaterialDialog) ShadowDialog.getLatestDialog();
        choices.onItemSelected(choices, new android.view.View(manage), 2, choices.getItems().get(2), false);
        Start.settle();
        assertEquals(1, AccountManager.getAllUsers().size());
        assertEquals("1000000001", AccountManager.getAllUsers().get(0).getKeyword());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void smsVerificationSendsACodeRefusesAWrongOneAndLogsInWithIt() throws Exception {
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        String gsid = AccountManager.getCurrentUser().getSource();
        Activity login = Start.run(ThirdPartyLoginActivity.createWeicoIntent(RuntimeEnvironment.getApplication(), true), "");
        Intent safety = new Intent(RuntimeEnvironment.getApplication(), WeiboSafetyVerifyActivity.class)
                .putExtra("json", "{\"phone\":\"13800000001\",\"code\":\"86\",\"retcode\":\"8518\"}")
                .putExtra("email", "alice").putExtra("password", "alice123");
        Activity verify = Start.run(safety, "");
        verify.findViewById(R.id.btn_verify_login).performClick();
        Start.settle();
        Activity sms = Start.run(shadowOf(verify).getNextStartedActivityForResult().intent, "");
        String code = server("sms/outbox.json?phone=13800000001").get("code").getAsString();
        TextView input = (TextView) sms.findViewById(R.id.edit_text);
        input.setText(code.equals("000000") ? "111111" : "000000");
        Start.settle();
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
        // once the countdown ends, the resend control asks for a new code and counts down again
        TextView resend = (TextView) sms.findViewById(R.id.send_button);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals(sms.getString(R.string.send_verify_code), resend.getText().toString());
        resend.performClick();
        Start.settle();
        assertFalse(resend.isEnabled());
        code = server("sms/outbox.json?phone=13800000001").get("code").getAsString();
        input.setText(code);
        Start.settle();
        assertTrue(sms.isFinishing());
        assertNotEquals(gsid, AccountManager.getCurrentUser().getSource());
        assertEquals("1000000001", AccountManager.getCurrentUid());
    }

    @Test
    public void aScannedQrLoginAsksAndIsConfirmedAtTheServer() throws Exception {
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        JsonObject qr = passport("signin/qrcode/new").getAsJsonObject("data");
        QRCodeScanActivity scan = (QRCodeScanActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), QRCodeScanActivity.class), "");
        scan.onScanQRCodeSuccess(qr.get("scan_url").getAsString());
        Start.settle();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(scan.getString(R.string.qr_login), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
        assertEquals(scan.getString(R.string.qr_login_success), ShadowToast.getTextOfLatestToast());
        JsonObject done = passport("signin/qrcode/check?qrid=" + qr.get("qrid").getAsString());
        assertEquals(20000000, done.get("retcode").getAsInt());
        assertEquals("1000000001", done.getAsJsonObject("data").get("uid").getAsString());
    }

    @Test
    public void anExpiredQrCodeAsksNothingAndConfirmsNothing() throws Exception {
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        QRCodeScanActivity scan = (QRCodeScanActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), QRCodeScanActivity.class), "");
        scan.onScanQRCodeSuccess(System.getProperty("share.api.passport") + "/signin/qrcode/scan?qr=gone");
        Start.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("二维码"));
        assertFalse(scan.isFinishing());
    }

    private static int accountsRequest;

    private static Activity openAccounts(Activity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.status_drawer)).getMenu().performIdentifierAction(R.id.status_open_accounts, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        accountsRequest = started.requestCode;
        Activity manage = Start.run(started.intent, "");
        Start.visibleTexts(layout(manage), new ArrayList<String>());
        return manage;
    }

    private static String drawerName(Activity main) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.status_drawer);
        return ((TextView) drawer.getHeaderView(0).findViewById(R.id.status_drawer_name)).getText().toString();
    }

    /** The texts of the main screen laid out tall enough for the first page of the timeline. */
    private static String timeline(Activity main) {
        android.view.View root = main.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return Start.visibleTexts(root, new ArrayList<String>()).toString();
    }

    private static android.view.View layout(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    private static JsonObject server(String path) throws Exception {
        return json(new URL(System.getProperty("share.api.cn").replace("/2/", "/") + path));
    }

    private static JsonObject passport(String path) throws Exception {
        return json(new URL(System.getProperty("share.api.passport") + "/" + path));
    }

    private static JsonObject json(URL url) throws Exception {
        return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
    }
}
