/*
 * Drives a QR scanning screen that reads codes either from the live camera or from a single picked
 * image, then routes the decoded text. Camera scanning starts in onStart and stops in onStop. Both
 * sources first pass through permissionTask, and scanMode selects which source runs once
 * permissions are held. Login-scan URLs go to a QrLoginPresenter in three steps: loadQrCode for
 * images, fetchLoginParams, then pollLoginStatus after the user confirms. The presenter reports
 * back through onQrCodeLoaded, onParamsLoaded and onLoginResult. A shared loading dialog marks a
 * request in flight and makes new camera results be ignored.
 */
package com.dalsaza.share.module.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dalsaza.share.R;

import java.util.HashMap;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.IntentUtils;
import unnamed.EmptyUtils;
import unnamed.DisplayUtils;
import unnamed.DialogUtils;
import unnamed.ErrorUtil;
import unnamed.Logger;
import unnamed.WeiboUrls;
import unnamed.ThemeUtils;
import unnamed.GlideImageLoader;
import unnamed.LoadingDialog;
import unnamed.QrLoginContract;
import unnamed.QrLoginPresenter;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * 二维码扫描界面
 */
public class QRCodeScanActivity extends BaseActivity implements QrLoginContract.View2, EasyPermissions.PermissionCallbacks,
        QRCodeView.Delegate {

    /**
     * Declared as QRCodeView but assigned a ZXingView in onCreate.
     */
    private QRCodeView scanView;
    /**
     * Created lazily by showLoading; while it is showing, onScanQRCodeSuccess drops results.
     */
    private LoadingDialog loadingDialog;
    private QrLoginContract.Presenter scanPresenter;
    /**
     * 1 means start the camera and 2 means open the image picker; it must be set before calling
     * permissionTask.
     */
    private int scanMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();

        // In transparent theme mode the content and toolbar backgrounds both take the status bar
        // text color.
        if (ThemeManager.getInstance().isTransparentMode()) {
            int statusBarTextColor = ThemeManager.getInstance().getStatusBarTextColor();
            getContentView().setBackgroundColor(statusBarTextColor);
            getToolBar().setBackgroundColor(statusBarTextColor);
        }

        scanView = (ZXingView) findViewById(R.id.zXingView);

        final int accent = ThemeManager.getInstance().getAccentColor();
        scanView.getScanBoxView().setCornerColor(accent);
        scanView.getScanBoxView().setScanLineColor(accent);

        scanView.setDelegate(this);

        // The presenter receives this activity as its view, so its results arrive through the
        // onQrCodeLoaded, onParamsLoaded and onLoginResult callbacks below.
        scanPresenter = new QrLoginPresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_image) {
            // The mode is set before the permission check so that a deferred grant also opens the
            // picker rather than the camera.
            scanMode = 2;
            permissionTask();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_qr_scan;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_action_image;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    /**
     * Turning scanning on starts both the camera preview and spotting with the scan box shown;
     * turning it off only stops the camera.
     */
    private void setScanning(boolean on) {
        if (on) {
            scanView.startCamera();
            scanView.startSpotAndShowRect();
        } else {
            scanView.stopCamera();
        }
    }

    private void showLoading(boolean show) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    private boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    protected void onStart() {
        // Each return to the foreground switches back to camera mode and rechecks permissions
        // before the preview restarts.
        scanMode = 1;
        permissionTask();
        super.onStart();
    }

    @Override
    public void onStop() {
        setScanning(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.logInfo("打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.logInfo("result : %s", result);

        // A second decode that arrives while a login request is in flight is discarded, so the
        // request is not sent twice.
        if (isLoadingShowing()) {
            return;
        }

        DisplayUtils.vibrate2();

        if (!handleScannedUrl(this, result)) {
            ToastUtils.show(R.string.scan_qr_failed);
        }

        // Spotting is re-armed on every path past the guard so the next code can be detected;
        // handleScannedUrl may already have closed the screen.
        scanView.startSpotAndShowRect();
    }

    /**
     * Returns false only for a null url; every other url counts as handled. Login-scan URLs start
     * a parameter fetch and keep the screen open. Any other URI is offered to WeiboUrls first,
     * then to IntentUtils, and the screen closes.
     */
    private boolean handleScannedUrl(Context context, String url) {
        if (url == null) {
            return false;
        }

        final Uri uri = Uri.parse(url);
        Logger.logInfo("url: %s, path : %s", url, uri.getPath());

        // Both conditions must hold: an http or https scheme, and a URL prefix built from the
        // share.api.passport system property plus the scan path, with a fixed default when the
        // property is unset.
        if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && url.startsWith(System.getProperty("share.api.passport", "https://passport.weibo.cn") + "/signin/qrcode/scan")) {
            showLoading(true);
            scanPresenter.fetchLoginParams(url);
            return true;
        } else if (WeiboUrls.openUri(this, uri, false)) {
            backPressSafely();
            return true;
        } else {
            IntentUtils.openUri(context, uri);
            backPressSafely();
            return true;
        }
    }

    @Override
    public void onQrCodeLoaded(String url, Throwable e) {
        showLoading(false);

        if (ErrorUtil.isErrorNull(e)) {
            if (handleScannedUrl(this, url)) {
                return;
            }
        }

        DialogUtils.createThemedBuilder(this)
                .setContent(R.string.scan_qr_failed_and_retry)
                .setPositiveButton((DialogInterface.OnClickListener) null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setScanning(true);
                    }
                }).show();
    }

    @Override
    public void onParamsLoaded(final HashMap<String, String> params, Throwable e) {
        showLoading(false);

        if (ErrorUtil.isErrorNull(e)) {
            DialogUtils.createThemedBuilder(this)
                    .setContent(R.string.qr_login)
                    .setNegativeButton((DialogInterface.OnClickListener) null)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The camera stays off while the login status is polled; onLoginResult
                            // restarts it only on failure.
                            setScanning(false);
                            showLoading(true);
                            scanPresenter.pollLoginStatus(params);
                        }
                    }).show();
        } else if (e instanceof QrLoginPresenter.MissingParamsException) {
            ToastUtils.show("二维码可能已经失效，请刷新尝试");
        } else {
            ErrorUtil.showError(e);
        }
    }

    @Override
    public void onLoginResult(Throwable e) {
        showLoading(false);
        if (ErrorUtil.isErrorNull(e)) {
            ToastUtils.show(R.string.qr_login_success);
            backPressSafely();
        } else {
            setScanning(true);
            ErrorUtil.showError(e);

        }
    }

    /**
     * EasyPermissions calls this method again under request code 122 once every requested
     * permission is granted, so it must stay argument-free and read scanMode for its branch.
     */
    @AfterPermissionGranted(value = 122)
    private void permissionTask() {
        // Both storage and camera permission are required whichever mode is active.
        String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, params)) {
            if (scanMode == 1) {
                setScanning(true);
            } else {
                openImagePicker();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    R.string.btn_allow, R.string.btn_deny, 122, params);
        }
    }

    /**
     * Opens a picker that allows one image, with capture off, and requests result code 2, which
     * onActivityResult matches.
     */
    private void openImagePicker() {
        SelectionCreator builder = Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(false)
                .showSingleMediaType(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader());
        ThemeUtils.applyDialogTheme(builder);
        builder.forResult(2);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //不作处理
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        ToastUtils.showWarning(R.string.rationale_camera);
    }

    /**
     * Forwarding the result to EasyPermissions is what triggers the callbacks below and the re-run
     * of permissionTask.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean doSuccess = false;

        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> selectedPhotos = Matisse.obtainPathResult(data);
            if (!EmptyUtils.isEmpty(selectedPhotos)) {
                scanPresenter.loadQrCode(selectedPhotos.get(0));
                showLoading(true);

                doSuccess = true;
            }
        }

        if (!doSuccess) {
            setScanning(true);
        }
    }
}
