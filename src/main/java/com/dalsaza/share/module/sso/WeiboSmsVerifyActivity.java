/*
 * Second step of the SMS login. The user types the code sent to the phone, and when the input
 * reports it set, the page logs in with the credentials, phone data and code. A one-second
 * countdown on the main handler keeps the resend button disabled after each send. On success the
 * token, gsid, cookie and credentials go into a bundle posted as a LoginCompleteEvent to
 * ThirdPartyLoginActivity, and the page finishes. On failure it shows an error and, for code -200,
 * shakes the input.
 */
package com.dalsaza.share.module.sso;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.verification.VerificationCodeEditText;
import com.dalsaza.share.util.WSUtils;
import com.sina.weibo.security.WeiboSecurityUtils;

import java.net.UnknownHostException;

import unnamed.AccountInfo;
import unnamed.ApiClients;
import unnamed.ApiException;
import org.greenrobot.eventbus.EventBus;
import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.DisplayUtils;
import unnamed.EmptyUtils;
import unnamed.ErrorUtil;
import io.reactivex.disposables.Disposable;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ResourceUtils;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;
import unnamed.StatsTracker;
import unnamed.StatusMessage;
import unnamed.TextChangeCallbacks;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.UrlBuilder;
import unnamed.WeiboSsoHelper;

public class WeiboSmsVerifyActivity extends BaseActivity{

    private String areaCode;
    private String phoneNumber;
    private String retcode;
    private String email;
    private String password;
    /**
     * Value returned by the send-code call. It is replaced after each resend and sent back with
     * the login.
     */
    private String number;
    private String displayPhone;
    String appId;
    private Dialog progressDialog;

    @Override
    protected void onHandleIntent(final Intent intent) {
        super.onHandleIntent(intent);
        areaCode = intent.getStringExtra("area");
        phoneNumber = intent.getStringExtra("phone");
        retcode = intent.getStringExtra("retcode");
        email = intent.getStringExtra("email");
        password = intent.getStringExtra("password");
        number = intent.getStringExtra("number");

        // A missing area code becomes empty, so the code parameter is never null.
        if (areaCode == null) {
            areaCode = "";
        }

        displayPhone = phoneNumber;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = WeiboSsoHelper.loadAppId(this, "YOUR_WEIBO_APP_KEY");
        initViews();

        // The counter is reset before the first post. The task decrements before showing, so the
        // first label reads 59.
        countdown = 60;
        getMainHandler().post(countdownTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription != null){
            subscription.dispose();
        }
    }

    TextView resendView;
    VerificationCodeEditText codeInput;
    private void initViews() {
        progressDialog = new LoadingDialog(this);
        final TextView tvMessage = (TextView) findViewById(R.id.text2);
        tvMessage.setText(ResourceUtils.formatString(R.string.sms_verification_message, displayPhone));
        resendView = (TextView) findViewById(R.id.send_button);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendCode();
            }
        });
        codeInput = (VerificationCodeEditText) findViewById(R.id.edit_text);
        DisplayUtils.showKeyboardDelayed(codeInput);
        // onTextSet is taken as the signal that the code is complete and starts the login. Plain
        // text changes are ignored.
        codeInput.setOnVerificationCodeChangedListener(new TextChangeCallbacks.TextChangeListener(){
            @Override
            public void onTextSet(final CharSequence text) {
                onCodeEntered();
            }

            @Override
            public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {

            }
        });
    }

    private void shakeCodeInput() {
        // Moves the input 12 pixels left and back. Each 33 ms leg (1000 / 30) repeats 6 times in
        // reverse, about 231 ms of shaking over 7 legs.
        final TranslateAnimation shake = new TranslateAnimation(0, -12, 0, 0);
        shake.setInterpolator(new OvershootInterpolator());
        shake.setDuration(1000 / 30);
        shake.setRepeatCount(6);
        shake.setRepeatMode(Animation.REVERSE);
        codeInput.startAnimation(shake);
        // The keyboard is raised again so the user can retype the code.
        DisplayUtils.showKeyboardDelayed(codeInput);
    }

    public void onCodeEntered() {
        DisplayUtils.hideKeyboard(codeInput);
        // The login needs the retcode from the safety page; without one, entering a code does
        // nothing.
        if (!EmptyUtils.isEmpty(retcode)) {
            submitLogin();
        }
    }

    /**
     * Runs on the main handler once a second. Starting from 60 it shows 59 down to 1, and on the
     * 60th run, when countdown reaches 0, it re-enables the resend button with its normal label.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                // Color and enabled state change only on the switch to disabled, not on every
                // tick.
                if (resendView.isEnabled()) {
                    resendView.setEnabled(false);
                    resendView.setTextColor(ThemeManager.getInstance().getDisabledColor());
                }
                resendView.setText(ResourceUtils.formatString(R.string.verify_code_countdown_format, String.valueOf(countdown)));
                getMainHandler().postDelayed(this, 1000);
            } else {
                resendView.setEnabled(true);
                resendView.setTextColor(ThemeManager.getInstance().getTextPrimaryColor());
                resendView.setText(R.string.send_verify_code);
            }
        }
    };
    /**
     * Shared by onCreate, resendCode and the task, all of which touch it on the main thread.
     */
    private int countdown = 60;

    Disposable subscription;

    /**
     * Asks for a new code as the safety page did; the countdown starts again once it is sent.
     */
    private void resendCode() {
        final UrlBuilder params = new UrlBuilder();
        params.put2("from", StatsTracker.getFromValue());
        params.put2("c", "weicoandroid");
        params.put2("i", WeiboSecurityUtils.getIValue());
        params.put2("phone", phoneNumber);
        params.put2("retcode", retcode);
        params.put2("code", areaCode);
        ApiClients.getIpService().sendSmsCode(params.getParams(), new UrlBuilder().getParams())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<StatusMessage>() {

                    @Override
                    public void onNext(StatusMessage response) {
                        // The new number replaces the old one, so the next login sends the latest
                        // value.
                        number = response.getNumber();
                        // Resetting to 60 restarts the full lockout of the resend button.
                        countdown = 60;
                        // A second tap before the first answer would otherwise start a second chain.
                        getMainHandler().removeCallbacks(countdownTask);
                        getMainHandler().post(countdownTask);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorUtil.showError(e);
                    }
                });
    }

    private void submitLogin() {
        progressDialog.show();
        // The signature input is the email followed by the password, encrypted with the pin from
        // WSUtils. A null part is joined as the text null.
        final String data = email + password;
        final String s = WSUtils.getInstance().encrypt(data, WSUtils.getInstance().getWeiboPin());
        final UrlBuilder params = new UrlBuilder();
        params.put2("from", "1073095010");
        params.put2("c", "weicoabroad");
        params.put2("aid", StatsTracker.getAid());
        params.put2("s", s);
        params.putInt("getuser", 1);
        params.putInt("getoauth", 1);
        params.putInt("getcookie", 1);
        params.put2("u", email);
        params.put2("p", WSUtils.getInstance().securePsd(password));
        params.put2("phone", phoneNumber);
        params.put2("retcode", retcode);
        params.put2("number", number);
        params.put2("code", areaCode);
        // The code is read from the input at submit time, after onTextSet has fired.
        params.put2("smsverifycode", codeInput.getText().toString());
        ApiClients.getIpService().loginWithSmsCode(params.getParams())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<AccountInfo>() {

                    @Override
                    public void onNext(AccountInfo response) {
                        Logger.logInfo("onSuccess : %s", response);
                        progressDialog.dismiss();
                        final Bundle bundle = new Bundle();
                        // Without an OAuth2 part there is no token to pass on, so only a toast is
                        // shown and the page stays open.
                        if(response.getOauth2() != null) {
                            bundle.putString("access_token", response.getOauth2().getAccessToken());
                            bundle.putString("expires_in", String.valueOf(response.getOauth2().getExpires()));
                            bundle.putString("uid", response.getUid());
                            bundle.putString("gsid", response.getGsid());
                            final long time = System.currentTimeMillis();
                            // Saves the time the gsid was stored, under a key built from the uid,
                            // for example gsid_123_update_save for uid 123.
                            AppPrefs.putLong(String.format("gsid_%s_update_save", response.getUid()), time);
                            bundle.putString("cookie", response.getCookieString());
                            // The phone number is stored as the account. appKey WEICO sends
                            // ThirdPartyLoginActivity into its non-SHARE branch.
                            bundle.putString("account", phoneNumber);
                            bundle.putString("password", password);
                            bundle.putString("appKey", StatsTracker.AppType.WEICO.name());
                            // ThirdPartyLoginActivity waits for this event rather than an activity
                            // result and handles it on the main thread.
                            EventBus.getDefault().post(new ThirdPartyLoginActivity.LoginCompleteEvent(bundle));
                            finish();
                        } else {
                            ToastUtils.showInfo(R.string.unfounded_login_error);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable loadTask) {
                        if(subscription != null){
                            subscription.dispose();
                        }
                        subscription = loadTask;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logInfo("onError : %s", e);
                        progressDialog.dismiss();
                        // An unresolved host gets the default error toast and no further handling.
                        if(e instanceof UnknownHostException){
                            ToastUtils.showError();
                            return ;
                        }
                        if(e instanceof ApiException) {
                            final ApiException apiException = (ApiException) e;
                            // Server text is shown when present; otherwise the error code is shown
                            // with a fixed message.
                            if(!EmptyUtils.isEmpty(apiException.getErrorMessage())){
                                ToastUtils.showError(apiException.getErrorMessage());
                            } else {
                                ToastUtils.showError(apiException.getErrorCode() + "出现错误，请等待后续版本更新修复");
                            }
                            // Error code -200 shakes the input so the user retypes the code.
                            if ("-200".equals(apiException.getErrorCode())) {
                                shakeCodeInput();
                            }
                        } else {
                            ToastUtils.showInfo(R.string.unfounded_login_error);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_weibo_sms_verify;
    }

}
