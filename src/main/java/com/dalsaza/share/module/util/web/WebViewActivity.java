/*
 * Shows a web page in a WebView with a toolbar, a progress bar and an action-sheet menu.
 * onHandleIntent reads uid, url and handleUrl from the extras built by createIntent. onCreate
 * finishes if the layout gave no WebView or there is no url; otherwise setupWebView wires
 * settings, clients and menu and loads the page. Link clicks, and the first URL when handleUrl is
 * set, go through handleUrl. It lets WeiboUrls.openUri take http-like links, loads the rest in
 * place, and sends other schemes to a resolved URL or to an outside app.
 */
package com.dalsaza.share.module.util.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalsaza.share.R;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.ActionSheetDialog;
import unnamed.BaseActivity;
import unnamed.ClipboardUtils;
import unnamed.DialogUtils;
import unnamed.DialogWindowUtils;
import unnamed.EmptyUtils;
import unnamed.IntentUtils;
import unnamed.Logger;
import unnamed.OnItemClickListener;
import unnamed.RegexUtils;
import unnamed.ResourceUtils;
import unnamed.ShareHistory;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.WebHelper;
import unnamed.WeiboUrls;

public class WebViewActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK result for it reloads the first url.
     */
    private final static int REQ_CODE_ADD_TOPIC = 2;

    private String uid;
    private String url;
    private boolean handleUrl;

    private WebView webView;
    private ProgressBar progressBar;
    private CookieManager cookieManager;
    private ActionSheetDialog menuPopup;
    /**
     * Set from the url by WeiboUrls.isPandaUrl and passed to WebHelper.setUserAgent in
     * configureSettings.
     */
    private boolean desktopMode = false;

    public static Intent createIntent(Context context, String uid, String url, boolean handleUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("url", url);
        intent.putExtra("handleUrl", handleUrl);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uid = getIntent().getStringExtra("uid");
        url = getIntent().getStringExtra("url");
        handleUrl = getIntent().getBooleanExtra("handleUrl", true);
        desktopMode = WeiboUrls.isPandaUrl(url);
    }

    @Override
    public void onToolbarReady(Toolbar toolbar) {
        // pageUp(true) jumps straight to the top of the page.
        webView.pageUp(true);
    }

    @Override
    protected void applyLayoutRes() {
        // An InflateException is turned into an error toast. findViewById then finds no WebView,
        // and onCreate finishes.
        try {
            super.applyLayoutRes();
        } catch (InflateException e) {
            ToastUtils.showError(R.string.error_web_can_not_init);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.web_view);
        if (webView == null || url == null) {
            finish();
        } else {
            setupWebView();
        }
    }

    private void openInBrowser(String url) {
        IntentUtils.openUrl(this, url);
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_web;
    }


    /**
     * The order of these items is the position used by the switch in setupMenu; reordering one
     * means changing the other.
     */
    private ArrayList<ActionSheetDialog.SheetItem> createMenuItems() {
        ArrayList<ActionSheetDialog.SheetItem> items = new ArrayList<>();

        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_refresh, "刷新"));
        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_copy, "复制链接"));
        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_share, "分享链接"));
        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_open_in_browser, "在浏览器中打开"));

        return items;
    }

    private void setupWebView() {
        // A non-null uid applies that account's settings before anything loads; a null uid skips
        // this step.
        if (uid != null) {
            AccountManager.applyUserSettings(AccountManager.getUserOrCurrent(uid));
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(ThemeManager.getInstance().getAppBarColor()));
        }
        cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();

        initToolbar();
        getToolBar().setNavigationIcon(R.drawable.m_ic_arrow_back);
        getToolBar().setTitleTextAppearance(this, 2131820921);
        getToolBar().setSubtitleTextAppearance(this, 2131820919);

        setupMenu();
        setupClients();

        // With handleUrl set, WeiboUrls.openUri gets the first chance at the URL, and if it takes
        // the URL, this activity finishes without loading anything. Otherwise the host becomes the
        // subtitle. handleUrl may still divert the URL, for example a non-http scheme, before the
        // WebView loads it directly.
        Uri uri = Uri.parse(url);
        if (handleUrl && WeiboUrls.openUri(this, uri, true)) {
            finish();
        } else {
            getToolBar().setSubtitle(uri.getHost());
            if (!handleUrl || !handleUrl(url)) {
                webView.loadUrl(url);
            }
        }
    }

    private void setupMenu() {
        menuPopup = new ActionSheetDialog(this, createMenuItems());
        DialogWindowUtils.positionCustomDialog(menuPopup);

        menuPopup.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions follow createMenuItems: 0 reloads, 1 copies the URL, 2 shares title
                // and URL, 3 opens in a browser. Each uses the WebView's current URL, not the one
                // it started with.
                switch (position) {
                    case 0:
                        webView.reload();
                        break;
                    case 1:
                        //复制连接
                        ClipboardUtils.copyToClipboard(webView.getUrl());
                        ToastUtils.showSuccess(2131755178);
                        break;
                    case 2:
                        //分享
                        ShareHistory.share(WebViewActivity.this, new ShareHistory.Entry(webView.getTitle(), webView.getUrl()));
                        break;
                    case 3:
                        openInBrowser(webView.getUrl());
                        break;
                }

                // The sheet is dismissed 300 ms after the click, not at once.
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuPopup.dismiss();
                    }
                }, 300);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupClients() {
        configureSettings();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("shouldOverrideUrlLoading url : %s", url);
                // Returning true stops the WebView from loading the URL itself. handleUrl returns
                // true when it opened the link elsewhere or loaded a replacement.
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

                Logger.logInfo("onPageStarted url : %s", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Falls back to web_view_activity_title_unknown when the page has no title.
                getToolBar().setTitle(EmptyUtils.isEmpty(view.getTitle()) ? ResourceUtils.getString(R.string.web_view_activity_title_unknown) : view.getTitle());
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super is not called; the handler is passed to WeiboUrls.showSslErrorDialog, so
                // the outcome rests with that dialog.
                WeiboUrls.showSslErrorDialog(WebViewActivity.this, handler);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                // Nothing is saved here. The URL is offered to another app as ACTION_VIEW and
                // dropped silently if nothing can open it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (IntentUtils.isIntentResolvable(intent)) {
                    startActivity(intent);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                // At 100 the bar hides. onPageFinished also hides it, so either event ends the
                // progress display.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and the database are on; file access and file-scheme
        // cross-origin access are off.
        settings.setJavaScriptEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);

        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setAppCacheMaxSize(10000L);

        //支持cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies and the mixed-content mode are only set on Lollipop and above,
            // where these APIs exist.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // desktopMode is passed to WebHelper.setUserAgent, which picks the user agent string.
        WebHelper.setUserAgent(settings, desktopMode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Decides whether a URL is kept out of the WebView. true means it was handled elsewhere or
     * replaced; false means the WebView should load it.
     */
    public boolean handleUrl(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);

            // http-like links stay in the WebView unless WeiboUrls.openUri opens them in the app.
            if (RegexUtils.isHttpLike(url)) {
                if (WeiboUrls.openUri(this, uri, true)) {
                    // The activity closes only when the WebView has no back history; otherwise it
                    // stays, so the user can return to earlier pages.
                    if (!webView.canGoBack()) finishWithoutAnimation();
                    return true;
                } else {
                    // The subtitle follows the host of each URL the WebView is about to load.
                    getToolBar().setSubtitle(uri == null ? "" : uri.getHost());
                    return false;
                }
            } else {
                // For other schemes, a URL returned by resolveSinaweiboUrl is loaded in place of
                // the original.
                String realGetUrl = WeiboUrls.resolveSinaweiboUrl(uri);
                if (!EmptyUtils.isEmpty(realGetUrl)) {
                    webView.loadUrl(realGetUrl);
                    return true;
                } else {
                    // non-http scheme: hand it to the app that can open it
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // MATCH_DEFAULT_ONLY limits the lookup to activities in the default category,
                    // the ones startActivity would reach.
                    ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        // When the match is this app itself or the system chooser, where several
                        // apps qualify, the intent starts at once. A single outside app is first
                        // confirmed in a dialog showing its icon and name.
                        if (info.activityInfo != null &&
                                ("com.dalsaza.share".equals(info.activityInfo.packageName) ||
                                        "com.android.internal.app.ResolverActivity".equals(info.activityInfo.name))) {
                            IntentUtils.startActivityOrToast(this, intent);
                        } else {
                            Logger.logInfo("find url which is not http : %s", url);

                            final CharSequence label = info.loadLabel(getPackageManager());
                            DialogUtils.createThemedBuilder(this)
                                    .setIcon(info.loadIcon(getPackageManager()))
                                    .setTitleText(label)
                                    .setContentText("是否使用 " + label + " 打开此链接？")
                                    .setNegativeButton((DialogInterface.OnClickListener) null)
                                    .setPositiveButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IntentUtils.startActivityOrToast(WebViewActivity.this, intent);
                                        }
                                    }).show();
                        }
                    } else {
                        Logger.logInfo("find url which is not http , no app can open it: %s", url);
                    }

                    // Non-http URLs always return true, so the WebView never tries to load them,
                    // even when no app can open them.
                    return true;
                }
            }
        } else {
            // A null URL clears the subtitle and returns false.
            getToolBar().setSubtitle("");
            return false;
        }
    }

    @Override
    public void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void backPressSafely() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.backPressSafely();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bar_right_btn_menu) {
            // The menu button toggles the action sheet.
            if (menuPopup.isShowing()) {
                DialogUtils.dismissDialogSafely(menuPopup);
            } else {
                DialogUtils.showDialogSafely(menuPopup);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView may be null here: onCreate finishes without one when inflation failed or no url
        // was given, and onDestroy clears it.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // Errors from destroy are ignored, and the field is cleared either way, so later
                // calls see null.
                webView.destroy();
            } catch (Exception ignore) {

            }
            webView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQ_CODE_ADD_TOPIC:
                    // Reloads the url the activity was started with, not the page currently shown.
                    if (webView != null && !EmptyUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web_layout;
    }

}
