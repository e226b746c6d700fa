package com.dalsaza.share.module.util.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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

/**
 * The in-app browser on the X5 engine; the same extras, menu and link rerouting as WebViewActivity.
 */
public class X5WebViewActivity extends BaseActivity {

    private String uid;
    private String url;
    private boolean handleUrl;

    private X5WebView webView;
    private ProgressBar progressBar;
    private ActionSheetDialog menuPopup;
    private boolean desktopMode;

    public static Intent createIntent(Context context, String uid, String url, boolean handleUrl) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("url", url);
        intent.putExtra("handleUrl", handleUrl);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uid = intent.getStringExtra("uid");
        url = intent.getStringExtra("url");
        handleUrl = intent.getBooleanExtra("handleUrl", true);
        desktopMode = WeiboUrls.isPandaUrl(url);
    }

    @Override
    public void onToolbarReady(Toolbar toolbar) {
        webView.pageUp(true);
    }

    @Override
    protected void applyLayoutRes() {
        try {
            super.applyLayoutRes();
        } catch (InflateException e) {
            ToastUtils.showError(R.string.error_web_can_not_init);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (X5WebView) findViewById(R.id.web_view);
        if (webView == null || url == null) {
            finish();
        } else {
            setupWebView();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_x5_web_layout;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_web;
    }

    private ArrayList<ActionSheetDialog.SheetItem> createMenuItems() {
        ArrayList<ActionSheetDialog.SheetItem> items = new ArrayList<>();
        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_refresh, "刷新"));
        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_copy, "复制链接"));
        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_share, "分享链接"));
        items.add(new ActionSheetDialog.SheetItem(R.drawable.m_sheet_ic_open_in_browser, "在浏览器中打开"));
        return items;
    }

    private void setupWebView() {
        if (uid != null) {
            AccountManager.applyUserSettings(AccountManager.getUserOrCurrent(uid));
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(ThemeManager.getInstance().getAppBarColor()));
        }

        initToolbar();
        getToolBar().setNavigationIcon(R.drawable.m_ic_arrow_back);

        setupMenu();
        setupClients();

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
                switch (position) {
                    case 0:
                        webView.reload();
                        break;
                    case 1:
                        ClipboardUtils.copyToClipboard(webView.getUrl());
                        ToastUtils.showSuccess(2131755178);
                        break;
                    case 2:
                        ShareHistory.share(X5WebViewActivity.this, new ShareHistory.Entry(webView.getTitle(), webView.getUrl()));
                        break;
                    case 3:
                        IntentUtils.openUrl(X5WebViewActivity.this, webView.getUrl());
                        break;
                }
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuPopup.dismiss();
                    }
                }, 300);
            }
        });
    }

    private void setupClients() {
        webView.getSettings().setUserAgentString(desktopMode ? WebHelper.DESKTOP_USER_AGENT : null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("shouldOverrideUrlLoading url : %s", url);
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getToolBar().setTitle(EmptyUtils.isEmpty(view.getTitle()) ? ResourceUtils.getString(R.string.web_view_activity_title_unknown) : view.getTitle());
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                DialogUtils.createThemedBuilder(X5WebViewActivity.this)
                        .setContentText(getString(R.string.web_ssl_error_message))
                        .setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        }).show();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (IntentUtils.isIntentResolvable(intent)) {
                    startActivity(intent);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * True when the url was taken by a screen of this app or by another app, and the page must not load it.
     */
    public boolean handleUrl(String url) {
        if (url == null) {
            getToolBar().setSubtitle("");
            return false;
        }
        Uri uri = Uri.parse(url);
        if (RegexUtils.isHttpLike(url)) {
            if (WeiboUrls.openUri(this, uri, true)) {
                if (!webView.canGoBack()) {
                    finishWithoutAnimation();
                }
                return true;
            }
            getToolBar().setSubtitle(uri.getHost());
            return false;
        }
        String realUrl = WeiboUrls.resolveSinaweiboUrl(uri);
        if (!EmptyUtils.isEmpty(realUrl)) {
            webView.loadUrl(realUrl);
            return true;
        }
        if (WeiboUrls.openUri(this, uri, false)) {
            return true;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            Logger.logInfo("find url which is not http , no app can open it: %s", url);
        } else if (info.activityInfo != null && (getPackageName().equals(info.activityInfo.packageName)
                || "com.android.internal.app.ResolverActivity".equals(info.activityInfo.name))) {
            IntentUtils.startActivityOrToast(this, intent);
        } else {
            final CharSequence label = info.loadLabel(getPackageManager());
            DialogUtils.createThemedBuilder(this)
                    .setIcon(info.loadIcon(getPackageManager()))
                    .setTitleText(label)
                    .setContentText("是否使用 " + label + " 打开此链接？")
                    .setNegativeButton((DialogInterface.OnClickListener) null)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentUtils.startActivityOrToast(X5WebViewActivity.this, intent);
                        }
                    }).show();
        }
        return true;
    }

    @Override
    public void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void backPressSafely() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.backPressSafely();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bar_right_btn_menu) {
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
                webView.destroy();
            } catch (Exception ignore) {
            }
            webView = null;
        }
    }
}
