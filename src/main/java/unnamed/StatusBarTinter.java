/*
 * Colors the status bar and switches its icons between the light-background and dark-background
 * styles. The singleton's constructor picks one StatusBarImpl: MiuiImpl when
 * android.view.MiuiWindowManager$LayoutParams can be loaded, otherwise Api23Impl on SDK 23 and
 * above, otherwise MeizuImpl when WindowManager.LayoutParams declares
 * MEIZU_FLAG_DARK_STATUS_BAR_ICON, otherwise none. setLightStatusBar forwards to that choice and
 * does nothing when none was found. The two color methods are static and independent of the chosen
 * implementation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarTinter {
    private static StatusBarTinter instance;
    private StatusBarImpl statusBarImpl;

    interface StatusBarImpl {
        void apply(Activity activity, boolean light);
    }

    static class Api23Impl implements StatusBarImpl {
        private Api23Impl() {
        }

        @Override
        @TargetApi(23)
        public void apply(Activity act, boolean light) {
            Window win = act.getWindow();
            View decorView = win.getDecorView();
            if (decorView != null) {
                // The current flags are read first so only the light-status-bar bit changes and
                // every other visibility flag stays as it was.
                int vis = decorView.getSystemUiVisibility();
                // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                if (light) {
                    vis |= 8192;
                } else {
                    // -8193 is the bitwise complement of 8192, so this clears just that bit.
                    vis &= -8193;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    static class MeizuImpl implements StatusBarImpl {
        private MeizuImpl() {
        }

        @Override
        public void apply(Activity act, boolean light) {
            Window win = act.getWindow();
            try {
                WindowManager.LayoutParams winParams = win.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag field is static, so it is read with a null instance; its bit is then
                // set or cleared in the window's own meizuFlags value.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(winParams);
                if (light) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(winParams, value);
                // Writing the field changes only the params object; setAttributes hands it back to
                // the window. Any reflection failure is printed and leaves the window unchanged.
                win.setAttributes(winParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class MiuiImpl implements StatusBarImpl {
        private MiuiImpl() {
        }

        @Override
        public void apply(Activity act, boolean light) {
            Class<? extends Window> windowClass = act.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // setExtraFlags is called reflectively with the flag when light, or 0 otherwise,
                // as the first argument and the flag itself as the second.
                windowClass.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(act.getWindow(), new Object[]{Integer.valueOf(light ? darkModeFlag.getInt(layoutParams) : 0), Integer.valueOf(darkModeFlag.getInt(layoutParams))});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the reflective call failed, so on SDK 23 and above the standard
            // light-status-bar bit is still set or cleared.
            if (Build.VERSION.SDK_INT >= 23) {
                View decorView = act.getWindow().getDecorView();
                if (decorView != null) {
                    int vis = decorView.getSystemUiVisibility();
                    if (light) {
                        vis |= 8192;
                    } else {
                        vis &= -8193;
                    }
                    decorView.setSystemUiVisibility(vis);
                }
            }
        }
    }

    public static StatusBarTinter getInstance() {
        if (instance == null) {
            instance = new StatusBarTinter();
        }
        return instance;
    }

    public static void applyFlatStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The status bar takes the color darkened, as under a scrim.
     */
    public static void applyStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(ColorUtils.darken(color, 0.8f));
    }

    private StatusBarTinter() {
        try {
            // Checked before the SDK level, so MiuiImpl is chosen even on SDK 23 and above.
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            this.statusBarImpl = new MiuiImpl();
        } catch (ClassNotFoundException e) {
            if (Build.VERSION.SDK_INT >= 23) {
                this.statusBarImpl = new Api23Impl();
                // Returns at once so the field lookup below runs only under SDK 23.
                return;
            }
            try {
                WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                this.statusBarImpl = new MeizuImpl();
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    public void setLightStatusBar(Activity act, boolean light) {
        if (this.statusBarImpl != null) {
            this.statusBarImpl.apply(act, light);
        }
    }
}
