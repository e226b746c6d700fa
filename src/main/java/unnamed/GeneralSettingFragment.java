/*
 * Builds the general settings screen from a preference XML and routes clicks on its cache, photo
 * path, video path and launcher-icon entries to dialogs. Choosing a save folder first checks the
 * storage-write permission, then offers the app's external media volumes or a folder browser. The
 * chosen folder comes back either directly from a confirmation dialog or as a FileSelectedEvent
 * over EventBus, and pathType, set at click time, decides whether it is stored as the photo or the
 * video path. Changes to the browser, language and orientation preferences are handled in
 * onSharedPreferenceChanged, and the icon dialog enables one launcher component while disabling
 * the rest.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalsaza.share.module.base.BaseApplication;
import com.dalsaza.share.module.setting.SettingChildActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import android.support.v7.app.AlertDialog;

public class GeneralSettingFragment extends PreferenceListFragment implements Preference.OnPreferenceClickListener, EasyPermissions.PermissionCallbacks {
    Preference customTabsPref;
    Preference clearCachePref;
    Preference savePhotoPref;
    Preference saveVideoPref;
    private Dialog clearCacheDialog;
    /**
     * Shared state between the click handler and the later chooser and selection callbacks: it is
     * set in onPreferenceClick and read by updatePath, showStorageChooser and
     * showSdCardPathDialog; it stays 0 until a path entry is clicked.
     */
    int pathType; // 1 image 2 video

    @Override
    public String getTitle2() {
        return ResourceUtils.getString(R.string.settings_general);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows resume and pause, so folder-selection events reach this fragment
        // only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 指定XML文件中定义的首选项
        addPreferencesFromResource(R.xml.prefs_general);

        // 清除图片缓存
        clearCachePref = findPreference("clear_photo_cache");
        // Each summary update reads its preference field, so every findPreference must run before
        // the matching update call.
        updateCacheSizeSummary();
        clearCachePref.setOnPreferenceClickListener(this);

        savePhotoPref = findPreference("save_photo_path");
        updatePhotoPathSummary();

        saveVideoPref = findPreference("save_video_path");
        updateVideoPathSummary();

        customTabsPref = findPreference("custom_tabs_ui");
        // The custom tabs option is disabled whenever the internal browser setting is on, and
        // re-evaluated when that setting changes.
        customTabsPref.setEnabled(!AppSettings.isInternalBrowser());

        savePhotoPref.setOnPreferenceClickListener(this);
        saveVideoPref.setOnPreferenceClickListener(this);

        findPreference("ic_launcher").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        // Preferences without a key are ignored and reported as not handled.
        if (key == null) {
            return false;
        }

        switch (key) {
            case "clear_photo_cache":
                clearPhotoCache();
                break;
            case "save_photo_path":
                // pathType must be set before showFileChooserDialog, because the chooser and the
                // later selection callback read it to pick photo or video.
                pathType = 1;
                showFileChooserDialog();
                break;
            case "save_video_path":
                pathType = 2;
                showFileChooserDialog();
                break;
            case "ic_launcher":
                showLauncherIconDialog();
                break;
            default:
                // Any other keyed preference wired to this listener gets a warning toast, while
                // the click is still reported as handled.
                ToastUtils.showWarning();
                break;
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The in-memory cached value is dropped first, so later AppSettings reads see the new
        // preference.
        AppSettings.removeMemoryCache(key);
        if (key.equals("internal_browser")) {
            customTabsPref.setEnabled(!AppSettings.isInternalBrowser());
        } else if (key.equals("language")) {
            // The new language is applied app-wide, and then the settings screen is closed through
            // the host, which must be a SettingChildActivity for the cast to succeed.
            BaseApplication.getInstance().updateLanguage();
            ((SettingChildActivity) getActivity()).closeAndNotify();
            AppSettings.resetCache(key);
        } else if (key.equals("orientation")) {
            // On large screens, an orientation value of 2 shows a warning dialog and any other
            // value shows the exit dialog. Other screens close the page and reset the cache the
            // same way a language change does.
            if (DeviceUtils.isLargeScreen()) {
                if (AppSettings.getOrientation() == 2) {
                    DialogUtils.createThemedBuilder(getActivity())
                            .setTitle(R.string.warn)
                            .setContentText("平板设备如果开启屏幕自动旋转选项会有异常，请选择一个固定的方向")
                            .setPositiveButton("知道了", null)
                            .show();
                } else {
                    StatusDialogs.showExitDialog(getActivity(), null);
                }
            } else {
                ((SettingChildActivity) getActivity()).closeAndNotify();
                AppSettings.resetCache(key);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileSelect(SettingChildActivity.FileSelectedEvent event) {
        // Runs on the main thread, so the summary can be updated directly. Where the path is
        // stored depends on the pathType set by the last path click.
        updatePath(event.getFile().getAbsolutePath());
    }

    private void updatePath(String path) {
        // A pathType other than 1 or 2, such as the initial 0, leaves both settings unchanged.
        switch (pathType) {
            case 1:
                AppSettings.setSavePhotoPath(path);
                updatePhotoPathSummary();
                break;
            case 2:
                AppSettings.setSaveVideoPath(path);
                updateVideoPathSummary();
                break;
        }
    }

    private void updatePhotoPathSummary() {
        savePhotoPref.setSummary(AppSettings.getSavePhotoDir().getAbsolutePath());
    }

    private void updateVideoPathSummary() {
        saveVideoPref.setSummary(AppSettings.getSaveVideoDir().getAbsolutePath());
    }

    private void updateCacheSizeSummary() {
        // The image loader's cache size in bytes is shown as a short, locale-formatted size
        // string.
        clearCachePref.setSummary(Formatter.formatShortFileSize(getActivity(), ImageLoader.getInstance().getCacheSize()));
    }

    private void showStorageChooser() {
        // The volume list is built only when more than one media directory exists; otherwise the
        // folder browser opens directly. Null entries are skipped, so list positions can differ
        // from dirs positions.
        final File[] dirs = AppHolder.getApplication().getExternalMediaDirs();
        List<File> fileList = null;
        if (dirs != null && dirs.length > 1) {
            // dirs[0]依然为内建存储的图片
            fileList = new ArrayList<>();
            for (int i = 0; i < dirs.length; i++) {
                File file = dirs[i];
                if (file != null) {
                    fileList.add(file);
                }
            }
        }
        if (fileList != null) {
            String currentPath = AppSettings.getSaveDir(pathType).getAbsolutePath();
            CharSequence[] items = new CharSequence[fileList.size()];

            boolean isCustom = false;

            int selectedIndex = 0;
            // Index 0 is filled after the loop because its label depends on whether the current
            // path lies on another volume. Each later entry gets a 1-based label, so list index 1
            // shows as item 2. If the current path starts with that volume's path, the entry
            // becomes the preselected choice and isCustom is set.
            for (int i = 0; i < fileList.size(); i++) {
                if (i == 0) {
                    continue;
                }

                String tempPath = fileList.get(i).getAbsolutePath();
                items[i] = ResourceUtils.formatString(R.string.setting_select_path_window_item, i + 1, tempPath);

                if (currentPath.startsWith(tempPath)) {
                    selectedIndex = i;
                    isCustom = true;
                }
            }
            // The first item shows the current path when it is not on another volume, and
            // otherwise shows the default share folder for this type.
            items[0] = ResourceUtils.formatString(R.string.setting_select_path_window_item, 1, !isCustom ? currentPath : AppSettings.getDefaultShareDir(pathType));

            // These values are copied into final locals so that the anonymous listener can capture
            // them.
            boolean custom = isCustom;
            final List<File> volumes = fileList;
            DialogUtils.createThemedBuilder(getActivity())
                    .setTitle(R.string.setting_select_path_dialog_title)
                    .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Item 0 opens the folder browser. Any other item targets the Pictures
                            // or Movies subfolder of that volume; for example, item 1 with
                            // pathType 1 gives volume 1's Pictures folder, which is stored only
                            // after the warning is confirmed.
                            if (item == 0) {
                                showSdCardPathDialog(custom);
                            } else {
                                String folder;
                                if (pathType == 1) {
                                    folder = Environment.DIRECTORY_PICTURES;
                                } else {
                                    folder = Environment.DIRECTORY_MOVIES;
                                }
                                File file = new File(volumes.get(item), folder);
                                showSdCardWarning(file);
                            }
                        }
                    })
                    .show();
        } else {
            showSdCardPathDialog(false);
        }
    }

    private void showSdCardPathDialog(boolean isCustom) {
        ToastUtils.show("请不要在此选择SD卡路径", 1);

        // The builder and show both cast the host to SettingChildActivity, and FolderChooserDialog
        // reports the chosen folder to that activity rather than to this fragment.
        FolderChooserDialog chooserDialog = new FolderChooserDialog.Builder((SettingChildActivity) getActivity())
                .cancelButton(R.string.button_cancel)
                .chooseButton(R.string.settings2)
                .allowNewFolder(true, R.string.setting_select_path_window_item_custom)
                .goUpLabel(ResourceUtils.getString(R.string.folder_go_up_label))
                .initialPath((!isCustom ? AppSettings.getSaveDir(pathType) : AppSettings.getDefaultShareDir(pathType)).getAbsolutePath())
                .tag(null)
                .build();
        DialogUtils.applyThemeOnStart(chooserDialog);
        chooserDialog.show((SettingChildActivity) getActivity());
    }

    /**
     * The path is stored only from the positive button; the negative button leaves the setting
     * unchanged.
     */
    private void showSdCardWarning(final File file) {

        DialogUtils.createThemedBuilder(getActivity())
                .setTitle(R.string.warn)
                .setContentText("因为系统特性，当选择存储到外置SD卡时，保存目录不可更改，卸载Share时，系统将同时删除当前文件目录，请提前备份，谨慎选择")
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updatePath(file.getAbsolutePath());
                    }
                })
                .show();
    }

    public void clearPhotoCache() {
        // The confirmation dialog is built once and reused on later clicks.
        if (clearCacheDialog == null) {
            clearCacheDialog = DialogUtils.createThemedBuilder(getActivity())
                    .setContent(R.string.clear_photo_cache_confirm_str)
                    .setNegativeButton(null)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The image loader's cache is cleared first, then the disk cache. Any
                            // exception from the disk clear is swallowed, so the delayed refresh
                            // still runs.
                            ImageLoader.getInstance().clearCache();
                            try {
                                DiskCache.getInstance().clear(getActivity());
                            } catch (Exception e) {

                            }
                            // The size summary and the success toast are refreshed 500 ms later,
                            // posted on the fragment's view.
                            getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateCacheSizeSummary();
                                    ToastUtils.show(R.string.clear_photo_cache_success_str);
                                }
                            }, 500);
                        }
                    })
                    .build();
        }

        DialogUtils.showDialogSafely(clearCacheDialog);
    }

    private void showLauncherIconDialog() {
        String[] names;
        int[] icons;
        final String[] activityNames;
        // Android O and later get a fifth choice. The three arrays are index-aligned, so names[i],
        // icons[i] and activityNames[i] describe the same option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            names = new String[]{"Icon 1", "Icon 2", "Icon 3(Large)", "Icon 4", "Icon 5(System Default)"};
            icons = new int[]{R.mipmap.ic_launcher2, R.mipmap.ic_launcher3, R.mipmap.ic_launcher4, R.mipmap.ic_launcher5, R.mipmap.ic_launcher};
            activityNames = new String[]{"Launcher2", "Launcher3", "Launcher4", "Launcher5", "Launcher"};
        } else {
            names = new String[]{"Icon 1", "Icon 2", "Icon 3(Large)", "Icon 4(System Default)"};
            icons = new int[]{R.mipmap.ic_launcher2, R.mipmap.ic_launcher3, R.mipmap.ic_launcher4, R.mipmap.ic_launcher};
            activityNames = new String[]{"Launcher2", "Launcher3", "Launcher4", "Launcher"};
        }

        final AlertDialog alertDialog =
                DialogUtils.createAlertBuilder(getActivity())
                        .setTitle(R.string.setting_icon_title)
                        .setAdapter(new IconAdapter(getActivity(), names, icons), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PackageManager PM = getActivity().getPackageManager();
                                // Only the chosen launcher component is enabled and every other
                                // one is disabled; for example, choosing which = 1 enables
                                // Launcher3 and disables the rest. DONT_KILL_APP keeps the running
                                // app alive during the switch.
                                for (int i = 0; i < activityNames.length; i++) {
                                    boolean show = i == which;
                                    PM.setComponentEnabledSetting(new ComponentName(getActivity(),
                                            "com.dalsaza.share." + activityNames[i]), show ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                                }
                                ToastUtils.show(R.string.setting_icon_update, 1);
                            }
                        }).show();
        DialogUtils.applyColorOnShow(alertDialog);
        DialogUtils.showDialogSafely(alertDialog);
    }

    /**
     * ArrayAdapter binds each name into R.id.name, and getView adds the icon at the same position,
     * so icons must be at least as long as names.
     */
    static class IconAdapter extends ArrayAdapter<String> {
        private int[] iconResIds;

        public IconAdapter(Context context, String[] names, int[] icons) {
            super(context, R.layout.setting_adapter_icon_item, R.id.name, names);
            iconResIds = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setImageResource(iconResIds[position]);
            return view;
        }
    }

    /**
     * Request code 122 matches the request below. EasyPermissions invokes this method again once
     * that request is granted, which opens the chooser without another click.
     */
    @AfterPermissionGranted(122)
    private void showFileChooserDialog() {
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            showStorageChooser();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.cancel_save_permission), R.string.settings2, R.string.button_cancel, 122, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This callback only logs; the chooser is reopened through the annotated method instead.
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // On denial, the user sees a warning and no chooser opens.
        ToastUtils.showWarning(R.string.cancel_save_permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is forwarded to EasyPermissions, which dispatches it to the callbacks
        // here and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected boolean shouldRegisterPrefs() {
        return true;
    }
}
