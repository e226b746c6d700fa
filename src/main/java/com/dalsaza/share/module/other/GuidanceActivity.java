/*
 * Passes straight through to the status screen. When analytics logging is enabled it tags the
 * analytics user with the current screen name and uid, and when crash reporting is enabled it tags
 * crash reports with the screen name. Any exception from either step is swallowed so launch
 * continues. It then starts StatusActivity with the incoming intent's data URI and finishes
 * itself.
 */
package com.dalsaza.share.module.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.module.status.StatusActivity;
import com.tencent.bugly.crashreport.CrashReport;

import unnamed.AccountManager;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsUser;

public class GuidanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AnalyticsHelper.isLogEnabled()) {
            try {
                AnalyticsUser.setToken(AccountManager.getCurrentScreenName());
                AnalyticsUser.setUid(AccountManager.getCurrentUid());
            } catch (Exception ignored){

            }
        }

        if (AnalyticsHelper.isCrashEnabled()) {
            try {
                // The crash-report user id is the screen name, not the uid.
                CrashReport.setUserId(AccountManager.getCurrentScreenName());
            } catch (Exception ignored){

            }
        }
        startStatusActivity(getIntent());
        finish();
    }

    private void startStatusActivity(Intent oldIntent){
        Intent intent = new Intent(this, StatusActivity.class);
        if (oldIntent != null) {
            intent.setData(oldIntent.getData());
        }
        startActivity(intent);
    }
}
