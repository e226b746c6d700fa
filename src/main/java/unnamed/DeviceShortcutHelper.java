/*
 * Device and launcher helpers that all reach the system through the static Application from
 * AppHolder. They check whether the app's process is in the foreground, add home-screen shortcuts,
 * detect a set of ROMs, look for a root binary, and check the overlay permission. createShortcut
 * first shows a dialog for the icon's corner style. It then either requests a pinned shortcut
 * through ShortcutManagerCompat, which reports success back through ShortcutReceiver, or sends the
 * legacy launcher broadcast. The root check and the overlay check keep their last result in static
 * fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dalsaza.share.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

public class DeviceShortcutHelper extends AppHolder {
    /**
     * Null until isDeviceRooted first runs, then holds that first result for the life of the
     * process.
     */
    private static Boolean rooted;
    /**
     * Written only by checkOverlayPermission on API 23 and above, so it stays null before the
     * first such call and on older devices.
     */
    public static Boolean overlayPermission;

    /**
     * 判断应用是否在前台
     */
    public static boolean isAppInForeground() {
        // Matches only a process whose name equals the package name exactly, so a process with a
        // suffixed name never counts, and it must have foreground importance.
        ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplication().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Treats a null process list as not in the foreground.
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * 选择图标形状后添加快捷方式
     * @param context
     *            上下文
     * @param targetClass
     *            快捷方式启动的Activity
     * @param uri
     *            启动时携带的uri
     * @param id
     *            唯一标记
     * @param icon
     *            图标
     * @param title
     *            标题
     */
    public static void createShortcut(Context context, Class<?> targetClass, Uri uri, String id, Bitmap icon, String title) {
        // The pinned path needs API 26 or higher and a launcher that supports pin requests;
        // otherwise the legacy broadcast is used, and the menu offers a different set of styles.
        boolean useStaticShortcut = Build.VERSION.SDK_INT >= 26 && ShortcutManagerCompat.isRequestPinShortcutSupported(context);

        // The index of the chosen item decides the style below, so the order of these labels
        // matters: pinned gives 0 = round and 1 = the second label; legacy gives 0 = square, 1 =
        // rounded square and 2 = round.
        final String[] cornerStyles = useStaticShortcut
                ? new String[]{"圆形", "自适应"}
                : new String[]{"正方形", "正方圆角", "圆形"};

        final boolean pinSupported = useStaticShortcut;

        DialogUtils.createThemedBuilder(context)
                .setItems(cornerStyles, (dialog, which) -> {
                    // With a null icon no style is chosen and no bitmap is processed, so the
                    // launcher icon resource is used further down.
                    ThemeManager.CornerStyle cornerStyle = null;
                    Bitmap targetIcon = icon;

                    if (icon != null) {
                        if (pinSupported) {
                            // On the pinned path, the second item maps to SQUARE, which leaves the
                            // bitmap unrounded.
                            cornerStyle = which == 0
                                    ? ThemeManager.CornerStyle.ROUND 
                                    : ThemeManager.CornerStyle.SQUARE; 
                        } else {
                            switch (which) {
                                case 1:
                                    cornerStyle = ThemeManager.CornerStyle.SQUARE_CORNER;
                                    break;
                                case 2:
                                    cornerStyle = ThemeManager.CornerStyle.ROUND;
                                    break;
                                case 3:
                                    cornerStyle = null; 
                                    break;
                                case 0:
                                default:
                                    cornerStyle = ThemeManager.CornerStyle.SQUARE; 
                                    break;
                            }
                        }

                        // SQUARE and null keep the original bitmap; every other style rounds it
                        // with a radius of width times the style's corner ratio, so a
                        // 192-pixel-wide icon with ratio r gets a radius of 192·r.
                        if (cornerStyle != null && cornerStyle != ThemeManager.CornerStyle.SQUARE) {
                            targetIcon = BitmapUtils.roundCorners(
                                    icon,
                                    icon.getWidth() * cornerStyle.getCornerRatio()
                            );
                        }
                    }

                    if (pinSupported) {
                        // Both paths build the same launch intent: ACTION_VIEW with the given uri
                        // and a backToMain flag set to true.
                        Intent intent = new Intent(context, targetClass);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.putExtra("backToMain", true);

                        // String.valueOf on a String argument resolves to the Object overload, so
                        // a null id becomes the text "null".
                        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, String.valueOf(id))
                                .setIcon(targetIcon != null ? IconCompat.createWithBitmap(targetIcon) : IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                                .setShortLabel(title)
                                .setIntent(intent)
                                .build();

                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one callback
                        // PendingIntent across calls; when the launcher accepts the pin it fires
                        // ShortcutReceiver, which shows the success toast.
                        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, shortcutCallbackIntent.getIntentSender());
                    } else {
                        // 传统方式
                        Intent newShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        // The legacy path hands the name, the launch intent and either the bitmap
                        // or the launcher icon resource to the launcher through the
                        // INSTALL_SHORTCUT broadcast.
                        newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                        
                        Intent intent = new Intent(context, targetClass);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.putExtra("backToMain", true);
                        
                        newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                        if (targetIcon != null) {
                            newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, targetIcon);
                        } else {
                            newShortcutIntent.putExtra(
                                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                    Intent.ShortcutIconResource.fromContext(
                                            context,
                                            R.mipmap.ic_launcher
                                    )
                            );
                        }

                        // Asks the launcher to allow duplicates, so repeated calls can add several
                        // identical shortcuts.
                        newShortcutIntent.putExtra("duplicate", true);
                        context.sendBroadcast(newShortcutIntent);

                        // On this path the toast appears as soon as the broadcast is sent; nothing
                        // confirms that the launcher added the shortcut.
                        ToastUtils.show("快捷方式已添加到主屏幕");
                    }
                })
                .setNegativeButton((DialogInterface.OnClickListener) null)
                .show();
    }

    /**
     * Android 6.0 及以上，且属于特定 ROM 时返回 true
     */
    public static boolean canUseFeature() {
        // Returns true only on API 23 and above, and only when the first ROM check passes without
        // its exclusion or any of the other three ROM checks passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        return (RomUtils.isFeatureRom() && !RomUtils.isFeatureRomExcluded())
                || RomUtils.isSecondFeatureRom()
                || RomUtils.isThirdFeatureRom()
                || RomUtils.isFourthFeatureRom();
    }

    /**
     * Looks for a file named su in each listed directory and stops at the first hit; because the
     * result is cached, a later change on the device is not seen.
     */
    public static boolean isDeviceRooted() {
        if (rooted == null) {
            rooted = false;
            String[] paths = { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/" };
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    rooted = true;
                    break;
                }
            }
        }

        return rooted;
    }

    /**
     * Below API 23 it returns true without touching overlayPermission; otherwise it stores and
     * returns the current result on each call.
     */
    @SuppressLint("NewApi")
    public static boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Application context = getApplication();

        try {
            overlayPermission = Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            // Falls back to the reflective check when Settings.canDrawOverlays is missing at
            // runtime.
            overlayPermission = checkOverlayPermissionLegacy(context);
        }

        return overlayPermission;

    }

    /**
     * Calls AppOpsManager.checkOp by reflection with the calling uid and the package name, and
     * treats only MODE_ALLOWED as granted.
     */
    private static boolean checkOverlayPermissionLegacy(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (int) dispatchMethod.invoke(manager, 24,
                    android.os.Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any reflection or invocation failure counts as not granted.
            return false;
        }
    }

    /**
     * Static and with a public no-argument constructor, so Android can create it when the pin
     * callback PendingIntent fires.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {
        public ShortcutReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.show("快捷方式已添加到主屏幕");
        }
    }
}
