package com.dalsaza.share;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.pay.SharePurchaseActivity;
import com.dalsaza.share.module.status.StatusActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import localserver.LocalServers;
import unnamed.ActiveCodeBean;
import unnamed.AdvancedUserBuyChecker;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.JsonUtils;
import unnamed.PollResult;
import unnamed.RecyclerListFragment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PurchaseTest {

    @Test
    public void theCustomThemeUpgradeOpensThePurchaseWherePlayAndAlipayReportNotPaid() throws Exception {
        LocalServers.start();
        StatusActivity main = (StatusActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        AppPrefs.putBoolean("billing_service_enable", true); // what the first start records where Play is installed
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.status_drawer)).getMenu().findItem(R.id.status_open_themes));
        Activity themes = Start.run(shadowOf(main).getNextStartedActivity(), "");
        RecyclerView grid = ((RecyclerListFragment<?>) ((AppCompatActivity) themes).getSupportFragmentManager().findFragmentById(R.id.container)).getRecyclerView();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // "custom"
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SharePurchaseActivity pay = (SharePurchaseActivity) Start.run(shadowOf(themes).getNextStartedActivity(), "");
        ShadowDialog.getLatestDialog().dismiss(); // the FAQ, shown on the first visit
        assertEquals("当前状态：未激活", text(pay, R.id.pay_status));
        for (int option : new int[] {R.id.pay_bottom_wechat_text, R.id.pay_restore_wechat_text, R.id.pay_bottom_ali,
                R.id.pay_bottom_wechat, R.id.pay_bottom_input_code, R.id.pay_bottom_recover_order}) {
            assertTrue(pay.findViewById(option).isShown());
        }
        for (int option : new int[] {R.id.pay_bottom_wechat_text, R.id.pay_restore_wechat_text, R.id.pay_bottom_ali}) {
            pay.findViewById(option).performClick();
            Start.settle();
            assertEquals("支付失败，请重试", latestDialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals("当前状态：未激活", text(pay, R.id.pay_status));
        assertFalse(WAUtils.isAd());
    }

    @Test
    public void codesAndOrdersAreRefusedAndAPaidAlipayOrderTheHostDoesNotKnowAsPaidStaysUnpaid() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        SharePurchaseActivity pay = (SharePurchaseActivity) Start.run(new Intent(RuntimeEnvironment.getApplication(), SharePurchaseActivity.class), "");
        assertFalse(pay.findViewById(R.id.pay_bottom_wechat_text).isShown()); // no Play store here
        assertTrue(pay.findViewById(R.id.pay_bottom_ali).isShown());
        enter(pay, R.id.pay_bottom_input_code, "TOO-SHORT-CODE");
        assertEquals("激活码不正确", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.pay_bottom_recover_order).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        enter(pay, 0, "SHORT-ORDER");
        assertEquals("订单号不正确", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.pay_bottom_recover_order).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        enter(pay, 0, "202612160000000001");
        assertEquals("订单号不存在", ShadowToast.getTextOfLatestToast());

        PayTask.setTestResultStatus("9000"); // Alipay says paid; the licence host still holds the order unpaid
        try {
            pay.findViewById(R.id.pay_bottom_ali).performClick();
            Start.settle();
        } finally {
            PayTask.setTestResultStatus(null);
        }
        assertTrue(latestDialogText(), latestDialogText().contains("支付结果查询失败") && latestDialogText().contains("LOCAL"));
        assertEquals("当前状态：未激活", text(pay, R.id.pay_status));
        assertNull(AppPrefs.getString("advanced_user_buy", null));
        assertFalse(WAUtils.isAd());
    }

    @Test
    public void theRecheckLeavesAStoredActivationAndAPlayAccountUnpaid() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        ActiveCodeBean code = JsonUtils.fromJson("{\"code\":\"ABCDEFGHIJKLMNOPQRSTUVWX\",\"timestamp\":" + (System.currentTimeMillis() + 86400000L) + "}", ActiveCodeBean.class);
        PollResult stored = new PollResult();
        stored.setTime(1);
        stored.setActiveCode(code);
        AppPrefs.putString("advanced_user_buy", JsonUtils.toJson(stored));
        new AdvancedUserBuyChecker().checkStatus(); // the host answers 3001, an unknown code
        Start.settle();
        assertEquals(0, (int) AppSettings.getIntWithDefault("uextra", -1));
        assertNull(JsonUtils.fromJson(AppPrefs.getString("advanced_user_buy", null), PollResult.class).getActiveCode());

        AppPrefs.getSettings().edit().remove("advanced_user_buy").commit();
        AppSettings.getPrefs().edit().remove("uextra").commit();
        BillingClient.setTestState(BillingClient.BillingResponse.OK, null); // Play answers, and owns nothing
        try {
            new AdvancedUserBuyChecker().checkStatus();
            Start.settle();
        } finally {
            BillingClient.setTestState(BillingClient.BillingResponse.BILLING_UNAVAILABLE, null);
        }
        assertEquals(0, (int) AppSettings.getIntWithDefault("uextra", -1));
        assertFalse(WAUtils.isAd());
    }

    /** Opens the input dialog with the given option (0: it is open already), enters the text and confirms. */
    private static void enter(Activity pay, int option, String text) throws Exception {
        if (option != 0) {
            pay.findViewById(option).performClick();
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_edittext)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Start.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestDialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }
}
