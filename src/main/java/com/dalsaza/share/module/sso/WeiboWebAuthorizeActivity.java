package com.dalsaza.share.module.sso;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.ToastUtils;
import unnamed.UrlBuilder;
import unnamed.UrlParams;

/**
 * The sign-in page of the authorize service in a WebView. The page redirects to REDIRECT_URI with the token,
 * user and cookies; those come back as the result extras, with appKey and the password typed into the form.
 * With a uid given, only that account may sign in. When the page asks to verify the account first (a json value
 * with the phone), WeiboSafetyVerifyActivity takes over, and its SMS sign-in reaches the login screen as an event.
 */
public class WeiboWebAuthorizeActivity extends BaseActivity {

    public static final String REDIRECT_URI = "weiboconnect://success.html";
    public static final String FORM_BRIDGE = "signInForm";

    private static final String CAPTURE_FORM = "(function(){var f=document.forms[0];if(!f||f.captured)return;"
            + "f.captured=true;f.addEventListener('submit',function(){" + FORM_BRIDGE + ".onSubmit("
            + "f.userId?f.userId.value:'',f.passwd?f.passwd.value:'');});})()";

    private String appKey;
    private String uid;
    private volatile String account;
    private volatile String password;
    private WebView webView;
    private ProgressBar progressBar;

    public static Intent createIntent(Context context, String appKey, String uid) {
        Intent intent = new Intent(context, WeiboWebAuthorizeActivity.class);
        intent.putExtra("appKey", appKey);
        intent.putExtra("uid", uid);
        return intent;
    }

    public static String getAuthorizeUrl(String appKey) {
        UrlBuilder builder = new UrlBuilder(System.getProperty("share.api.passport", "https://passport.weibo.cn") + "/oauth2/authorize");
        builder.put("client_id", appKey);
        builder.put("redirect_uri", REDIRECT_URI);
        return builder.build();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        appKey = intent.getStringExtra("appKey");
        uid = intent.getStringExtra("uid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitleRes(R.string.sso_authorize_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        setupWebView();
        webView.loadUrl(getAuthorizeUrl(appKey));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new FormBridge(), FORM_BRIDGE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleRedirect(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (handleRedirect(url)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(CAPTURE_FORM, null);
            }
        });
    }

    /**
     * False for any page but the redirect. The redirect ends the screen: RESULT_FIRST_USER when it asks for the
     * safety verification, RESULT_OK with the extras when it carries a token of the expected account, else a toast.
     */
    boolean handleRedirect(String url) {
        if (url == null || !url.startsWith(REDIRECT_URI) || isFinishing()) {
            return false;
        }
        Bundle values = UrlParams.parseUrlBundle(url);
        if (values.getString("json") != null) {
            startActivity(new Intent(this, WeiboSafetyVerifyActivity.class).putExtras(values)
                    .putExtra("email", account).putExtra("password", password));
            setResult(Activity.RESULT_FIRST_USER);
            finish();
            return true;
        }
        if (values.getString("access_token") == null) {
            ToastUtils.showError(R.string.sso_authorize_failed);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        if (uid != null && !uid.equals(values.getString("uid"))) {
            ToastUtils.showWarning(R.string.sso_other_account);
            webView.loadUrl(getAuthorizeUrl(appKey));
            return true;
        }
        values.putString("appKey", appKey);
        if (values.getString("account") == null) {
            values.putString("account", account);
        }
        values.putString("password", password);
        setResult(Activity.RESULT_OK, new Intent().putExtras(values));
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_layout;
    }

    /**
     * Called by the page's form when it is submitted.
     */
    public class FormBridge {
        @JavascriptInterface
        public void onSubmit(String userId, String passwd) {
            account = userId;
            password = passwd;
        }
    }
}
