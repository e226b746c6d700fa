/*
 * Applies the current ThemeManager colors to views, menus, dialogs, image-crop options and
 * compound buttons, and decides when the automatic night mode should switch themes. The night
 * window is stored in AppSettings as minutes after midnight and turned into today's clock times.
 * computeNightToggle compares the current time, that window and the time the theme was last chosen
 * (saved by saveThemeTime) to return a switch code. lastToggleTime is shared state that throttles
 * the decision to once every ten minutes until resetToggleTime clears it.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import java.util.Calendar;
import android.support.v4.graphics.drawable.DrawableCompat;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.SelectionCreator;

/**
 * 主题操作类
 */
public class ThemeUtils extends ResourceUtils {

    public static void setThemeBackground(View view, int color) {
        Drawable drawable;
        // In transparent mode the manager's background drawable replaces the color argument, which
        // is then ignored.
        if (ThemeManager.getInstance().isTransparentMode()) {
            drawable = ThemeManager.getInstance().getBackgroundDrawable();
        } else {
            drawable = new ColorDrawable(color);
        }
        view.setBackground(drawable);
    }

    public static View findRootView(Activity activity) {
        // Screens with a transparent_content view use it as root; others fall back to the
        // framework content frame.
        View root = activity.findViewById(R.id.transparent_content);
        if (root != null) {
            return root;
        } else {
            return activity.findViewById(android.R.id.content);
        }
    }

    public static Drawable getTintedDrawable(int drawableRes) {
        int color = ThemeManager.getInstance().getCardColor();
        return DrawableTints.getColorTintedDrawable(drawableRes, color);
    }

    /**
     * The picker takes the dark or the light picker style; the picker has no setters for single colors.
     */
    public static void applyDialogTheme(SelectionCreator dialog) {
        boolean dark = ThemeManager.getInstance().isDarkTheme();
        // One of two fixed style resources, chosen only by the dark flag.
        int themeRes = dark ? 2131820743 : 2131820744;
        dialog.theme(themeRes);
    }

    public static void tintMenuIcons(Menu menu) {
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items without an icon are left untouched.
            if (item.getIcon() != null) {
                Drawable drawable = DrawableTints.tintDrawable(item.getIcon(), ThemeManager.getInstance().getCardColor());
                item.setIcon(drawable);
            }
        }
    }

    private static int getNightStartMinutes() {
        // The default of 1320 minutes is 22:00.
        return AppSettings.getIntWithDefault("auto_night_mode_duration_start", 1320);
    }

    private static int getNightEndMinutes() {
        // The default of 360 minutes is 06:00, so the default window crosses midnight.
        return AppSettings.getIntWithDefault("auto_night_mode_duration_end", 360);
    }

    public static void setNightStartMinutes(int minutes) {
        AppSettings.setInt("auto_night_mode_duration_start", minutes);
    }

    public static void setNightEndMinutes(int minutes) {
        AppSettings.setInt("auto_night_mode_duration_end", minutes);
    }

    public static long getNightStartMillis() {
        return toTodayMillis(getNightStartMinutes());
    }

    public static long getNightEndMillis() {
        return toTodayMillis(getNightEndMinutes());
    }

    public static String getNightStartText() {
        return TimeUtils.formatDate(toTodayMillis(getNightStartMinutes()), getString(2131755072));
    }

    public static String getNightEndText() {
        return TimeUtils.formatDate(toTodayMillis(getNightEndMinutes()), getString(2131755072));
    }

    /**
     * Only hour and minute are replaced, so the date, seconds and milliseconds come from the
     * current instant; 1320 gives 22:00 today.
     */
    private static long toTodayMillis(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        return calendar.getTimeInMillis();
    }

    public static void saveThemeTime() {
        AppSettings.setLong("set_theme_time", System.currentTimeMillis());
    }

    private static long getThemeTime() {
        return AppSettings.getLongWithDefault("set_theme_time", 0L);
    }

    /**
     * Time of the last full evaluation in computeNightToggle; 0 lets the next call evaluate at
     * once.
     */
    private static long lastToggleTime = 0;

    public static void resetToggleTime() {
        lastToggleTime = 0;
    }

    /**
     * 根据当前时间和当前主题，
     * 判断是否需要切换主题
     *
     * @return 0:不切换，1:切换到夜间模式，2:切换到日间
     */
    public static int computeNightToggle() {
        //无需切换
        if (!AppSettings.isAutoNightMode()) {
            return 0;
        }

        long currentTime = System.currentTimeMillis();
        long interval = 10 * 60 * 1000;//10分钟相同时间不切换

        // Calls within ten minutes of the last evaluation return 0 without reading the schedule.
        if (currentTime - lastToggleTime < interval) {
            Logger.logInfo("getToggleNight not need toggle, current : %s, last : %s", currentTime, lastToggleTime);
            return 0;
        }

        long startMillis = getNightStartMillis();
        long endMillis = getNightEndMillis();

        //判断是否跨越两天
        if (endMillis < startMillis) {
            // An end earlier than the start means the window crosses midnight. With 22:00 to
            // 06:00, at 23:00 the end moves to 06:00 tomorrow, and at 03:00 the start moves back
            // to 22:00 yesterday, so both times fall inside. At 12:00 the start becomes yesterday
            // 22:00, and the time lies outside.
            if (currentTime > startMillis) {
                endMillis += 86400 * 1000;
            } else {
                startMillis -= 86400 * 1000;
            }
        }

        long selectThemeTime = getThemeTime();

        Logger.logInfo("getToggleNight, start : %s, end : %s, current : %s， select : %s",
                startMillis, endMillis, currentTime, selectThemeTime);

        // Recorded before the outcome is known, so every evaluation, including one that returns 0,
        // restarts the ten-minute throttle.
        lastToggleTime = currentTime;

        // The theme counts as night only when the current theme name equals the configured night
        // theme name.
        boolean isNightTheme = AppSettings.getNightTheme().equals(AppSettings.getThemeName());

        if (startMillis < currentTime && currentTime < endMillis) {
            if (isNightTheme) {
                return 0;
            } else {
                // A day theme chosen by hand inside the current window is kept rather than
                // overridden.
                if (startMillis < selectThemeTime && selectThemeTime < endMillis) { //在选中夜间主题之后，不切换
                    Logger.logInfo("getToggleNight , select time in night duration");
                    return 0;
                }
                return 1;
            }
        } else {
            if (!isNightTheme) {
                return 0;
            } else {
                // A night theme chosen after the window's end is kept; one chosen before it, or
                // never saved (0), switches back to day.
                if (selectThemeTime > endMillis) { //在选中日间模式，不切换
                    Logger.logInfo("getToggleNight , select time in day duration");
                    return 0;
                }
                return 2;
            }
        }

    }

    public static UCrop.Options buildThemeConfig() {
        UCrop.Options builder = new UCrop.Options();
        ThemeManager themeManager = ThemeManager.getInstance();
        // Transparent mode returns default options with no colors set.
        if (themeManager.isTransparentMode()) {
            return builder;
        }

        builder.setStatusBarColor(themeManager.getPrimaryColor());
        builder.setActiveWidgetColor(themeManager.getPrimaryColor());
        builder.setLogoColor(themeManager.getCardColor());
        builder.setToolbarColor(themeManager.getAppBarColor());
        return builder;
    }

    public static void tintCheckBox(CheckBox checkBox, int color) {
        // A ColorStateList uses the first matching row, so the disabled row comes first and wins
        // whatever the checked state; a negative attribute means that state must be absent.
        int[][] states = new int[][]{
                {-android.R.attr.state_enabled}, // Disabled
                {android.R.attr.state_enabled, -android.R.attr.state_checked}, // Unchecked
                {android.R.attr.state_enabled, android.R.attr.state_checked}  // Checked
        };

        // Colors line up with the rows above: two fixed color resources for disabled and
        // unchecked, and the argument for checked.
        int[] colors = new int[]{
                getColor(2131099677),
                getColor(2131099679),
                color
        };
        checkBox.setButtonTintList(new ColorStateList(states, colors));
    }

    public static void tintSwitchCompat(SwitchCompat switchButton, int tintColor) {
        // The empty row matches any state, so it must stay last as the fallback after the checked
        // row.
        int[][] states = new int[][]{
                {android.R.attr.state_checked}, // checked
                {}, // default
        };

        // Colors for the different states
        int[] thumbColors = new int[]{
                tintColor,
                Color.WHITE
        };
        switchButton.setThumbTintList(new ColorStateList(states, thumbColors));

        // The checked track uses the tint passed through ColorUtils.withAlpha with 0.2f; the
        // unchecked track uses a fixed color resource.
        int[] trackColors = new int[]{

                ColorUtils.withAlpha(tintColor, 0.2f),
                getColor(2131099803)
        };

        switchButton.setTrackTintList(new ColorStateList(states, trackColors));
    }

    public static void tintSwitch(android.widget.Switch switchButton, int tintColor) {
        int[][] states = new int[][]{
                {android.R.attr.state_checked}, // checked
                {}, // default
        };

        // Colors for the different states
        int[] thumbColors = new int[]{
                tintColor,
                Color.WHITE
        };
        // A switch without a thumb or track drawable gets no tint for that part.
        if (switchButton.getThumbDrawable() != null) {

            DrawableCompat.setTintList(switchButton.getThumbDrawable(), new ColorStateList(states, thumbColors));
        }

        int[] trackColors = new int[]{
                ColorUtils.withAlpha(tintColor, 0.2f),
                getColor(2131099803)
        };
        if (switchButton.getTrackDrawable() != null) {
            DrawableCompat.setTintList(switchButton.getTrackDrawable(), new ColorStateList(states, trackColors));
        }
    }
}
