/*
 * Safety-check step of the login. It reads a JSON payload of phone, area code, retcode and
 * optional alternate phones from its intent, shows the masked phone, and on a tap asks the server
 * to send an SMS code. On success it hands the phone, area code, retcode, returned number and
 * credentials to WeiboSmsVerifyActivity and finishes. initViews reads the fields that
 * onHandleIntent fills, so they must be set before the views are built.
 */
package com.dalsaza.share.module.sso;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.sina.weibo.security.WeiboSecurityUtils;

import java.util.List;

import unnamed.ApiClients;
import unnamed.BaseActivity;
import unnamed.EmptyUtils;
import unnamed.ErrorUtil;
import com.google.gson.JsonObject;
import unnamed.JsonUtils;
import io.reactivex.disposables.Disposable;
import unnamed.LoadingDialog;
import unnamed.PhoneVerification;
import com.google.gson.JsonElement;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;
import unnamed.StatsTracker;
import unnamed.StatusMessage;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.UrlBuilder;

public class WeiboSafetyVerifyActivity extends BaseActivity {

    /**
     * Phone the code is sent to. When it is null, submitVerify only shows a toast.
     */
    private PhoneVerification selectedPhone;
    /**
     * Alternate phones parsed from phone_list. The checkbox switches between entries 0 and 1.
     */
    private List<PhoneVerification> phoneList;
    private String retcode;
    private String email;
    private String password;
    private View verifyButton;
    private Dialog progressDialog;
    private Disposable subscription;

    @Override
    protected void onHandleIntent(final Intent intent) {
        super.onHandleIntent(intent);
        // Any parse failure is only logged. Fields set before the failure keep their values and
        // later ones stay null. A missing phone or code key throws at get(...).getAsString(),
        // which leaves selectedPhone null.
        try {
            final JsonObject json = JsonUtils.parseObject(intent.getStringExtra("json"));
            final String phone = json.get("phone").getAsString();
            final String area = json.get("code").getAsString();
            retcode = json.get("retcode").getAsString();
            email = intent.getStringExtra("email");
            password = intent.getStringExtra("password");
            final JsonElement phonelist = json.get("phone_list");
            if (phonelist != null) {
                // phone_list holds a JSON string rather than an array, so it is read as a string
                // and parsed a second time.
                phoneList = JsonUtils.fromJsonList(phonelist.getAsString(), PhoneVerification.class);
            }
            if (phone != null && area != null) {
                selectedPhone = new PhoneVerification();
                selectedPhone.setPhone(phone);
                selectedPhone.setCode(area);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription != null){
            subscription.dispose();
        }
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);
        final TextView message = (TextView) findViewById(R.id.tv_verify_message);
        if(selectedPhone != null){
            message.setText(String.format(getString(R.string.login_safety_verify_message), maskPhone(selectedPhone.getPhone())));
            message.setVisibility(View.VISIBLE);
        }
        verifyButton = findViewById(R.id.btn_verify_login);
        verifyButton.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 点击确认 --> 发送验证短信
                submitVerify();
            }
        });

        // The checkbox appears only with two or more phones and offers the second one. Only the
        // first two entries can be selected.
        if (!EmptyUtils.isEmpty(phoneList) && phoneList.size() > 1) {
            final CheckBox checkBox = (CheckBox) findViewById(R.id.cb_other_verify_methods);
            final PhoneVerification phone = phoneList.get(1);
            checkBox.setText(String.format(getString(R.string.other_verify_methods), maskPhone(phone.getPhone())));
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Checking picks entry 1 and unchecking picks entry 0, which replaces the
                    // phone taken from the payload's own phone field.
                    selectedPhone = phoneList.get(isChecked ? 1 : 0);
                }
            });
        }
    }

    /**
     * Keeps the first three and the last three characters, for example 13812345678 becomes
     * 138*****678. A null or too-short phone throws inside the try and falls back to *****.
     */
    private Object[] maskPhone(final String phone) {
        String maskedPhone = null;
        try {
            maskedPhone = phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 3, phone.length());
        } catch (Exception e) {
            maskedPhone = "*****";
        }
        // Returned as Object[] so String.format spreads it as its varargs arguments.
        return new String[] { maskedPhone };
    }

    private void submitVerify() {
        // With no phone there is nowhere to send the code, so a generic toast is shown and no
        // request is made.
        if (selectedPhone == null) {
            ToastUtils.showInfo();
            return;
        }

        // The button stays disabled and the dialog stays shown until one of the callbacks restores
        // them, which blocks repeated sends.
        verifyButton.setEnabled(false);
        progressDialog.show();
        final UrlBuilder params = new UrlBuilder();
        // The query carries client identifiers plus the phone, retcode and area code from the
        // payload.
        params.put2("from", StatsTracker.getFromValue());
        params.put2("c", "weicoandroid");
        params.put2("i", WeiboSecurityUtils.getIValue());
        params.put2("phone", selectedPhone.getPhone());
        params.put2("retcode", retcode);
        params.put2("code", selectedPhone.getCode());

        final UrlBuilder params2 = new UrlBuilder();
        params.put2("phone", selectedPhone.getPhone());
        params.put2("retcode", retcode);
        params.put2("code", selectedPhone.getCode());
        ApiClients.getIpService().sendSmsCode(params.getParams(), params2.getParams())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<StatusMessage>() {

                    @Override
                    public void onNext(StatusMessage response) {
                        verifyButton.setEnabled(true);
                        progressDialog.dismiss();
                        goToSmsVerify(response);
                    }

                    @Override
                    public void onSubscribe(Disposable loadTask) {
                        // A newer request disposes the previous subscription; onDestroy disposes
                        // the last one.
                        if(subscription != null){
                            subscription.dispose();
                        }
                        subscription = loadTask;
                    }

                    @Override
                    public void onError(Throwable e) {
                        verifyButton.setEnabled(true);
                        progressDialog.dismiss();
                        ErrorUtil.showError(e);
                    }
                });
    }

    /**
     * Any exception while building the intent, such as from a null response, shows a login error
     * toast instead of crashing, and the page stays open.
     */
    public void goToSmsVerify(final StatusMessage jsonObject) {
        try {
            final String msg = jsonObject.getMsg();
            if (!EmptyUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
            final String number = jsonObject.getNumber();
            final Intent intent = new Intent(this, WeiboSmsVerifyActivity.class);
            intent.putExtra("phone", selectedPhone.getPhone());
            intent.putExtra("area", selectedPhone.getCode());
            intent.putExtra("retcode", retcode);
            intent.putExtra("number", number);
            intent.putExtra("email", email);
            intent.putExtra("password", password);
            startActivity(intent);
            // This page finishes, so leaving the SMS page does not come back here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.unfounded_login_error);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_weibo_safety_verify;
    }

}
