/*
 * Builds the interface settings screen and keeps dependent preferences in step with changed keys,
 * mostly by resetting AppSettings caches. Its largest part is the drawer cover flow: a click on
 * the cover-type preference opens a single-choice dialog. Types 2 and 3 go on to a font-colour
 * dialog. Type 2 then runs a permission check, an image picker (request 1) and a 2:1 crop (request
 * 2), while type 3 downloads the current user's avatar through photoHelper. The chosen type is
 * written by saveCoverType, called at once for other types or from onSaveError when no error is
 * reported. The fragment is on the EventBus between onCreate and onDestroy, so activity results
 * can also arrive as ActivityResultEvent.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;

import com.dalsaza.share.module.setting.SettingChildActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class InterfaceSettingFragment extends PreferenceListFragment implements ImageSaveContract.ImageSaveView, EasyPermissions.PermissionCallbacks{

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.setting_interface);
    }

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }

    /**
     * Kept as fields so a later navigation_position change can toggle them without looking them up
     * again.
     */
    Preference navHideOnScroll;
    Preference toolbarFixOnScroll;
    Preference drawerCoverType;

    /**
     * Created in onCreate and detached in onDestroy; it handles the cover image and reports back
     * through onSaveSuccess and onSaveError.
     */
    ImageSavePresenterImpl photoHelper;

    @Override
    public void onDestroy() {
        super.onDestroy();
        photoHelper.detach();
        // Unregister from the event bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register on the event bus
        EventBus.getDefault().register(this);

        // Passing this makes the fragment the ImageSaveView that receives photoHelper's results.
        photoHelper = new ImageSavePresenterImpl(this);

        addPreferencesFromResource(R.xml.settings_interface_2);
        navHideOnScroll = findPreference("navigation_hide_on_scroll");
        // Position 3 disables hide-on-scroll and position 1 disables the fixed toolbar; position
        // 2, for example, leaves both enabled. The same rule is applied again on each
        // navigation_position change.
        navHideOnScroll.setEnabled(AppSettings.getNavigationPosition() != 3);
        toolbarFixOnScroll = findPreference("toolbar_fix_on_scroll");
        toolbarFixOnScroll.setEnabled(AppSettings.getNavigationPosition() != 1);

        // Loaded before the summary below and before any dialog, since both index into it.
        coverTypeNames = getResources().getStringArray(R.array.drawer_cover_entries);
        drawerCoverType = findPreference("drawer_cover_type");
        drawerCoverType.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showCoverTypeDialog();
                return true;
            }
        });

        // The stored cover type is 1-based, so it is shifted to an array index, and any
        // out-of-range value falls back to the first entry; a stored 0 gives -1 and shows entry 0.
        int coverType = AppSettings.getDrawerCoverType() - 1;
        if(coverType < 0 || coverType >= coverTypeNames.length){
            coverType = 0;
        }
        drawerCoverType.setSummary(coverTypeNames[coverType]);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key == null){
            return;
        }

        switch (key){
            case "toolbar_fix_on_scroll":
            case "navigation_hide_on_scroll":
            case "fab_options":
            case "show_fab_from_left":
            case "show_drawer_from_left":
                AppSettings.resetCache(key);
                break;

            case "flat_status_bar":
                AppSettings.resetCache(key);
                // After the cache is cleared, the status bar colour is applied again to the
                // current activity straight away.
                ThemeManager.getInstance().applyStatusBarColor(getActivity());
                break;

            case "navigation_position":
                AppSettings.resetCache(key);
                navHideOnScroll.setEnabled(AppSettings.getNavigationPosition() != 3);
                toolbarFixOnScroll.setEnabled(AppSettings.getNavigationPosition() != 1);
                break;

            case "navigation_theme_color":
                // The host must be a SettingChildActivity, or the cast on the next line throws
                // ClassCastException; closeAndNotify runs after the cache reset.
                AppSettings.resetCache(key);
                ((SettingChildActivity)getActivity()).closeAndNotify();
                break;

            case "system_toast":
                // The current toast is cancelled and a sample toast is shown after the cache is
                // cleared.
                AppSettings.removeMemoryCache(key);
                ToastUtils.cancel();
                ToastUtils.show("Toast Style");
                break;

            case "hide_hot_tab":
                // Unlike the other keys here, hide_hot_tab clears no cache and only offers the
                // exit dialog.
                StatusDialogs.showExitDialog(getActivity(), null);
                break;
        }
    }

    /**
     * Shown before downloadAvatar and hidden in onSaveError or in the error branch of
     * onSaveSuccess.
     */
    Dialog progressDialog;

    /**
     * One LoadingDialog is created lazily and reused. Dismissing keeps the instance for the next show.
     */
    private void setProgressVisible(boolean isVisible) {
        if(progressDialog == null){
            progressDialog = new LoadingDialog(getActivity());
        }

        if (isVisible) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes coverTypeIndex, so the type dialog must have set it first; the cache is then reset
     * and the host activity closes and notifies.
     */
    private void saveCoverType(){
        AppSettings.setDrawerCoverType(coverTypeIndex);
        AppSettings.resetCache("drawer_cover_type");
        ((SettingChildActivity)getActivity()).closeAndNotify();
    }

    /**
     * 1-based cover type chosen in the dialog, held through the colour dialog and the image steps
     * until saveCoverType writes it.
     */
    int coverTypeIndex;
    String[] coverTypeNames;
    /**
     * Preselects the stored type using the same clamp as onCreate.
     */
    private void showCoverTypeDialog(){
        int coverType = AppSettings.getDrawerCoverType() - 1;
        if(coverType < 0 || coverType >= coverTypeNames.length){
            coverType = 0;
        }

        DialogUtils.createThemedBuilder(getActivity())
                .setSingleChoiceItems(coverTypeNames, coverType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dialog rows are 0-based but types are 1-based: the second row gives type
                        // 2, which, like type 3, needs a font colour first; any other type is
                        // saved at once.
                        coverTypeIndex = (i + 1);
                        switch (coverTypeIndex){
                            case 2:
                            case 3:
                                showColorDialog();
                                break;
                            default:
                                saveCoverType();
                                break;
                        }
                    }
                })
                .setTitle(R.string.drawer_cover_type)
                .show();
    }

    private void showColorDialog(){
        DialogUtils.createThemedBuilder(getActivity())
                .setItems(getResources().getStringArray(R.array.drawer_cover_font_color_entries), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the second row (index 1) selects black text; every other row
                        // selects white.
                        if((i + 1) == 2){
                            AppSettings.setDrawerCoverFontColor(Color.BLACK);
                        }else{
                            AppSettings.setDrawerCoverFontColor(Color.WHITE);
                        }

                        // Type 2 uses a picked and cropped image. Type 3 uses the current user's
                        // avatar, but only when the account is not incomplete; otherwise nothing
                        // more happens and nothing is saved.
                        if(coverTypeIndex != 3){
                            startPhotoPicker();
                        }else{
                            if (!AccountManager.isCurrentUserIncomplete()) {
                                // The progress dialog stays up until photoHelper reports back
                                // through one of the save callbacks.
                                setProgressVisible(true);
                                photoHelper.downloadAvatar(AccountManager.getCurrentUid());
                            }
                        }
                    }
                })
                .setTitle(R.string.drawer_cover_font_color)
                .show();
    }

    // Picks a single image, started with request code 1
    private void openImagePicker(){
        // Allows one image, offers camera capture through the FileUtils authority, and turns off
        // the original-size option.
        SelectionCreator pickerBuilder = Matisse.from(getActivity())
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .originalEnable(false)
                .maxSelectable(1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader())
                .captureStrategy(new CaptureStrategy(true, FileUtils.getAuthority()));

        ThemeUtils.applyDialogTheme(pickerBuilder);

        pickerBuilder.forResult(1);
    }

    /**
     * Results that come through the bus are handled on the main thread and forwarded to the
     * regular handler, so both routes share one code path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(ActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first picked image is cropped; an empty list does nothing.
                final List<Uri> imglist = Matisse.obtainResult(data);
                if(!EmptyUtils.isEmpty(imglist)){
                    startCrop(imglist.get(0));
                }
            }
        }else if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK){
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // The cropped file's path goes to the same check that the downloaded avatar
                    // passes through.
                    photoHelper.checkLocalImage(resultUri.getPath());
                }
            } else if (resultCode == 96) {
                // Crop failed
                final Throwable cropError = UCrop.getError(data);
                if(cropError != null){
                    ToastUtils.show(cropError.getMessage());
                }
            }
        }
    }

    // Crops the picked image, result comes back with request code 2
    private void startCrop(Uri sourceUri){
        // The crop is written to a fresh temp file, locked to a 2:1 aspect and limited to at most
        // 2000 by 1000 pixels.
        Uri destUri = Uri.fromFile(FileUtils.createTempFile(false));
        UCrop.of(sourceUri, destUri)
                .withAspectRatio(2.0f, 1.0f)
                .withMaxResultSize(2000, 1000)
                .withOptions(ThemeUtils.buildThemeConfig())
                .start(getActivity(), this, 2);
    }

    @Override
    public void onSaveSuccess(File outFile, Throwable t) {
        // When ErrorUtil.isErrorNull(t) is true, the saved avatar file goes on to checkLocalImage
        // and the progress dialog stays visible for that step.
        if (ErrorUtil.isErrorNull(t)) {
            photoHelper.checkLocalImage(outFile.getAbsolutePath());
        } else {
            setProgressVisible(false);
            ErrorUtil.showError(t);
        }
    }

    @Override
    public void onSaveError(Throwable t) {
        setProgressVisible(false);
        // The progress dialog is hidden in both cases; the chosen cover type is saved only when
        // isErrorNull(t) holds, and otherwise the error is shown.
        if (ErrorUtil.isErrorNull(t)) {
            saveCoverType();
        } else {
            ErrorUtil.showError(t);
        }
    }

    /**
     * Once all the permissions are granted, EasyPermissions calls this method again through the
     * 122 annotation, so the picker opens without another tap.
     */
    @AfterPermissionGranted(value = 122)
    private void startPhotoPicker(){
        final String[] permissionArray = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (EasyPermissions.hasPermissions(getActivity(), permissionArray)) {
            openImagePicker();
        } else {
            // The rationale dialog uses the setting and cancel strings as its buttons and the same
            // request code 122 as the annotation.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_rationale_photo), R.string.setting, R.string.cancel,
                    122, permissionArray);
        }
    }

    // Permission callbacks

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A denial only shows the rationale text as a toast; the picker is not opened.
        ToastUtils.show(R.string.permission_rationale_photo);
    }

    @Override
    public void addDestroyListener(Detachable presenter) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what drives the callbacks above and the
        // annotated retry of startPhotoPicker.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, InterfaceSettingFragment.this);
    }
}
