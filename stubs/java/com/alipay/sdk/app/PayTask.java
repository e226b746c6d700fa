// Stand-in for com.alipay.sdk.app.PayTask (Alipay payment SDK), not served by Maven Central; no payment is made and every order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String sTestResultStatus = "4000";

    /** For tests only: the resultStatus that every payment answers ("9000" paid, "6001" cancelled, "4000" failed). */
    public static void setTestResultStatus(String resultStatus) {
        sTestResultStatus = resultStatus == null ? "4000" : resultStatus;
    }

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public String getVersion() {
        return "15.0.0";
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sTestResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(sTestResultStatus) ? "" : "payment service unavailable");
        return result;
    }
}
