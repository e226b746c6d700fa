/*
 * Shows a QR card built from a QrCardData argument and lets the user save or share a screenshot of
 * it. onViewCreated fills the header, styles the action buttons and starts renderQrCode, which
 * encodes the QR bitmap off the main thread. Both the share and the save button record a pending
 * action and go through storageTask, which checks the storage permission and then runs
 * shareCardImage or saveCardImage. The last shared file's path is kept in imagePath and deleted
 * when a newer share replaces it or when the fragment is destroyed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QrCardFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    QrCardData cardData;
    ImageView qrImageView;
    /**
     * Root view that is captured as the bitmap for both saving and sharing.
     */
    View cardView;
    /**
     * 1 means share; any other value means save, as dispatched in storageTask.
     */
    private int pendingAction;
    /**
     * Path of the last shared image file, or null; this fragment removes it in deleteTempFile.
     */
    String imagePath;

    /**
     * The data is stored under "param", the key that onInitData reads back.
     */
    public static Intent newIntent(Context context, QrCardData data) {
        Bundle b = new Bundle();
        b.putParcelable("param", data);
        return FragmentActivity.createIntent(context, QrCardFragment.class, b);
    }

    @Override
    public boolean hasTitleString() {
        return true;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        cardData = bundle.getParcelable("param");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_qr_card;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without card data there is nothing to render, so the host closes.
        if(cardData == null){
            finishHost();
            return;
        }else{
            getToolBar().setTitle(cardData.getTitle());
        }

        final ThemeManager themeManager = ThemeManager.getInstance();
        cardView = findViewInContent(R.id.root_view);
        qrImageView = findViewInContent(R.id.image_qr);
        ImageRequestManagerBuilder builder = new ImageRequestManagerBuilder().fromSupportFragment(this);
        AvatarImageView avatarImageView = findViewInContent(R.id.image_user_avatar);
        avatarImageView.setImageBuilder(builder);
        avatarImageView.setUrl(cardData.getAvatarUrl());
        ((TextView)findViewInContent(R.id.text_nickname)).setText(cardData.getNickname());
        ((TextView)findViewInContent(R.id.text_nickname_subtitle)).setText(cardData.getSubtitle());

        View actionShareButton = findViewInContent(R.id.button_share);
        View actionSaveButton = findViewInContent(R.id.button_save);
        actionShareButton.setOnClickListener(this);
        actionSaveButton.setOnClickListener(this);

        BackgroundHelper.getInstance().setDefaultBackground(actionShareButton);
        BackgroundHelper.getInstance().setDefaultBackground(actionSaveButton);

        ImageView shareIcon = findViewInContent(R.id.image_action_share);
        ImageView downloadIcon = findViewInContent(R.id.image_action_download);

        // The corner radius is half the margin_half dimension; for example, 8px gives a radius of
        // 4px.
        float r = DisplayUtils.resDpToPxFloat(R.dimen.margin_half) / 2.0F;
        // A single rounded drawable in the window background color backs both icons.
        GradientDrawable drawable = ShapeDrawables.getInstance().createRoundedDrawable(themeManager.getWindowBackgroundColor(), r);
        shareIcon.setBackground(drawable);
        downloadIcon.setBackground(drawable);

        shareIcon.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.quantum_ic_share_grey600_18, themeManager.getTextPrimaryColor()));
        downloadIcon.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.quantum_ic_get_app_grey600_18, themeManager.getTextPrimaryColor()));

        renderQrCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the last shared image so the file does not outlive the screen.
        deleteTempFile();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Share and save both go through the permission check instead of acting directly.
        if(id == R.id.button_share){
            markVisible();
        }else if(id == R.id.button_save){
            tryLoadData();
        }
    }

    private void renderQrCode(){
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                // Encoding runs on the io scheduler; the size is 200dp converted to pixels.
                return QrCodeEncoder.encode(cardData.getQrContent(), DisplayUtils.dpToPx(200.0F));
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable subscription) {
                        addSubscription(subscription);
                    }

                    @Override
                    public void onResult(Bitmap data) {
                        qrImageView.setImageBitmap(data);
                    }

                    // On failure the QR image stays empty and only a generic error toast is shown.
                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showError();
                    }
                });

    }

    /**
     * Starts the save flow (action 2) behind the storage permission check.
     */
    public void tryLoadData() {
        runWithStoragePermission(2);
    }

    /**
     * Starts the share flow (action 1) behind the storage permission check.
     */
    public void markVisible() {
        runWithStoragePermission(1);
    }

    private void saveCardImage(){
        // The view is captured before the background step, so only writing the bitmap happens on
        // the io thread.
        final Bitmap bitmap = ImageUtils.captureView(cardView);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return saveImage();
            }

            public String saveImage() throws Exception {
                String path = ImageUtils.saveBitmap(
                        bitmap,
                        false);
                // A null path is turned into an exception so that onError reports the failure.
                if(path == null){
                    throw new Exception("save fail");
                }
                return path;
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onSubscribe(Disposable subscription) {
                        addSubscription(subscription);
                    }

                    @Override
                    public void onResult(String data) {
                        // On success showSaveError receives the path and a null error; onError
                        // below passes a null path and the error instead.
                        FileUtils.scanFile(AppHolder.getApplication(), data);
                        ImageUtils.showSaveError(data, null);
                    }

                    @Override
                    public void onError(Throwable error) {
                        ImageUtils.showSaveError(null, error);
                    }
                });
    }

    private void shareCardImage(){
        final Bitmap bitmap = ImageUtils.captureView(cardView);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return saveImage();
            }

            public String saveImage() throws Exception {
                // Only one shared image is kept at a time; the previous one is removed once the
                // new one is saved.
                String path = ImageUtils.saveBitmap(
                        bitmap,
                        false);
                if(path == null){
                    throw new Exception("save fail");
                }
                return path;
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onSubscribe(Disposable subscription) {
                        addSubscription(subscription);
                    }

                    @Override
                    public void onResult(String data) {
                        // The earlier shared file is deleted before imagePath is overwritten;
                        // otherwise its path would be lost and the file left behind.
                        deleteTempFile();
                        imagePath = data;
                        ShareHistory.shareFile(getFragmentHost(), data);
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showError();
                    }
                });
    }

    private void deleteTempFile(){
        if(imagePath != null){
            new File(imagePath).delete();
            imagePath = null;
        }
    }

    private void runWithStoragePermission(int action){
        // pendingAction is stored first because storageTask may run again later, after the
        // permission grant, and reads it then.
        pendingAction = action;
        storageTask();
    }

    /**
     * EasyPermissions calls this method again once request code 122 is granted, which resumes the
     * pending action.
     */
    @AfterPermissionGranted(value = 122)
    private void storageTask() {
        Context context = getContext();
        // Returns when the fragment has no context, for example when it is detached.
        if(context == null){
            return;
        }
        if (EasyPermissions.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if(pendingAction == 1){
                shareCardImage();
            }else{
                saveCardImage();
            }
        } else {
            // Asks for write storage with request code 122, matching the annotation, so that a
            // grant runs this method again.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_retry_request_permission_play), R.string.permission_re_request, R.string.permission_cancel, 122, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {
        // Only logs; the real work resumes through the AfterPermissionGranted method.
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(final int requestCode, final List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // A denied request ends here and the pending action is not run.
        ToastUtils.show(R.string.permission_retry_request_permission_play);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to EasyPermissions so the callbacks above are invoked.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
