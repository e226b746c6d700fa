/*
 * A single shared instance holds the colours and ripple drawables of the current theme and styles
 * activities' themes, night mode, status bar and navigation bar. The theme choice lives in
 * AppSettings as a current name, a last name and a style id derived from them. applyThemeInternal
 * sets the activity's theme, then applyColors resolves each colour from a fresh Resources.Theme
 * built from that style, and initDrawables builds the drawables from those colours. The getters
 * return these cached values, so they reflect the last applyColors call. Switching themes through
 * setThemeName saves the old name as the last name, reapplies the theme, and posts this manager on
 * the EventBus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import org.greenrobot.eventbus.EventBus;
import android.support.v7.app.AppCompatActivity;

/**
 * Utility class for applying themes and managing theme-related functionality
 */
public class ThemeManager {
    /**
     * "transparent" is listed here and also among the white names, so isWhiteTheme is true for it.
     */
    private static final String[] customThemeNames = new String[]{"custom", "transparent"};
    private static final String[] whiteThemeNames = new String[]{"white", "white_blue", "transparent"};
    private static final String[] nightThemeNames = new String[]{"night", "night_blue", "amoled", "night_green_black"};
    public Drawable normalRipple;
    public Drawable pressedRipple;
    public Drawable selectedRipple;
    int headerColor;
    int controlColor;
    int controlPressedColor;
    int navigationIconRes;
    int statusBarColor;
    int navigationBarColor;
    int primaryColor;
    int accentColor;
    int rippleColor;
    int backgroundColor;
    int surfaceColor;
    int disabledColor;
    int tabIndicatorColor;
    int selectedColor;
    int highlightColor;
    int hintColor;
    int accentDarkColor;
    int textPrimaryColor;
    int textSecondaryColor;
    int textTertiaryColor;
    int textHighlightColor;
    int cardColor;
    int cardPressedColor;
    int secondaryColor;
    int scrimColor;
    int dividerColor;
    int separatorColor;
    int tabTextColor;
    int linkColor;
    int inkColor;
    /**
     * Created eagerly, so the constructor reads AppSettings when the class first loads. Colours
     * stay unresolved until applyTheme runs.
     */
    private static ThemeManager instance = new ThemeManager();
    private Drawable backgroundDrawable;
    int windowBackgroundColor;
    int toolbarIconColor;
    int placeholderColor;

    int themeResId;

    /**
     * Both start true and are updated only by applyColors; lightStatusBar changes only while the
     * transparent theme is active.
     */
    boolean transparentMode = true;
    boolean lightStatusBar = true;

    private ThemeManager() {
        themeResId = AppSettings.getThemeResId();
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * The first call runs the full path, including colour resolution. Later calls only redo the
     * night-mode delegate and setTheme, until resetNightMode clears themeApplied.
     */
    public void applyTheme(AppCompatActivity activity) {
        if (!themeApplied) {
            applyThemeInternal(activity);
        } else {
            updateAppearance(activity);
            activity.setTheme(themeResId);
        }
    }

    public void toggleNightModeIfNeeded(final BaseActivity activity, final View view) {
        // computeNightToggle returning 0 means no change. In the snackbar, 1 means switching to
        // night and any other non-zero value means switching off.
        final int value = ThemeUtils.computeNightToggle();

        Logger.logInfo("toggleNightModeIfNeed, value : %s", value);

        if (value == 0) {
            return;
        }

        // Posted to the activity's handler, so the switch and the snackbar happen after the
        // current work finishes.
        activity.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                toggleNightMode(activity);
                showNightModeSnackbar(value, activity, view);
            }
        });
    }

    /**
     * Unlike setThemeName, this only updates the settings and themeResId and clears themeApplied,
     * so the next applyTheme resolves colours again. The returned value lets the caller show the
     * matching snackbar.
     */
    public int resetNightMode() {
        int value = ThemeUtils.computeNightToggle();

        if (value == 0) {
            return 0;
        }

        // A value of 2 returns to the last theme; any other non-zero value moves to the configured
        // night theme.
        String nameNight = value == 2 ? AppSettings.getLastThemeName() : AppSettings.getNightTheme();

        // The current name is saved as the last one before it is overwritten, so the next toggle
        // can come back to it.
        AppSettings.setLastThemeName(AppSettings.getThemeName());
        AppSettings.setThemeName(nameNight);
        themeResId = AppSettings.getThemeResId();
        themeApplied = false;

        return value;
    }

    public void showNightModeSnackbar(int value, final AppCompatActivity activity, View view) {
        ToastUtils
            .showSnackbar(view, value == 1 ? R.string.ts_night_toggle_on : R.string.ts_night_toggle_off, R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleNightMode(activity);
                        ThemeUtils.saveThemeTime();
                    }
                }, 0);
    }

    /**
     * Dark is judged from the style id: a dark theme switches to the last theme, and anything else
     * switches to the night theme.
     */
    public void toggleNightMode(AppCompatActivity activity) {
        final boolean isDarkTheme = isDarkTheme();
        setNightMode(activity, !isDarkTheme);
    }

    public void setNightMode(AppCompatActivity activity, boolean isNightTheme) {
        if (isNightTheme) {
            setThemeName(activity, AppSettings.getNightTheme());
        } else {
            setThemeName(activity, AppSettings.getLastThemeName());
        }
    }

    public void applyStatusBarColor(Activity activity) {
        int color;

        // A non-flat status bar takes the scrim colour computed in applyColors, while a flat one
        // takes the primary colour.
        if (!AppSettings.isFlatStatusBar()) {
            color = scrimColor;
        } else {
            color = primaryColor;
        }

        this.setStatusBarColor(activity, color);
    }

    public void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }

    public void setLightStatusBar(Activity activity) {
        if (isAmoledTheme()) {
            StatusBarTinter.getInstance().setLightStatusBar(activity, true);
        }
    }

    public void applyStatusBarStyle(Activity activity) {
        // The light flag passed is whether the theme is AMOLED, and it is only sent for white
        // themes.
        if (isWhiteTheme()) {
            StatusBarTinter.getInstance().setLightStatusBar(activity, isAmoledTheme());
        }
    }

    public void applyNavigationBarStyle(Activity activity) {
        // When the navigation bar is not theme-coloured, its colour is left alone and only the
        // layout flags are updated.
        if (!AppSettings.isNavigationThemeColor()) {
            applySystemUiFlags(activity);
            return;
        }

        boolean isAmoled = isAmoledTheme();

        if (isWhiteTheme()) {
            setLightNavigationBar(activity, isAmoled);
        }

        // The white bar is limited to Android O and later, the first version with the light
        // navigation bar flag. Earlier versions fall back to the theme's navigationBarColor
        // attribute.
        if (isAmoled && !transparentMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.getWindow().setNavigationBarColor(Color.WHITE);
            } else {
                activity.getWindow().setNavigationBarColor(ResourceUtils.getThemeAttrData(android.R.attr.navigationBarColor));
            }
        } else {
            // Uses primaryColor, not the alpha-reduced navigationBarColor field.
            activity.getWindow().setNavigationBarColor(primaryColor);
        }

        applySystemUiFlags(activity);
    }

    /**
     * Sets or clears the three layout flags together, keeping every other flag already on the
     * decor view.
     */
    private void applySystemUiFlags(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();

        if (transparentMode) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void setLightNavigationBar(Activity activity, boolean set) {
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from Android O; on earlier versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View view = activity.getWindow().getDecorView();
            if (view != null) {
                int flags = view.getSystemUiVisibility();
                if (set) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                view.setSystemUiVisibility(flags);
            }
        }
    }

    public void applyNavigationBarWhite(Activity activity) {
        setLightNavigationBar(activity, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.getWindow().setNavigationBarColor(Color.WHITE);
        } else {
            activity.getWindow().setNavigationBarColor(ResourceUtils.getThemeAttrData(android.R.attr.navigationBarColor));
        }
    }

    /**
     * Every view gets the same drawable instance, while getBackgroundDrawable hands out copies.
     */
    public void applyBackground(View view) {
        if (view != null) {
            view.setBackground(backgroundDrawable);
        }
    }

    /**
     * Set to true by applyColors and cleared only by resetNightMode. It decides whether applyTheme
     * re-resolves colours.
     */
    boolean themeApplied = false;

    /**
     * The order matters: the style id is read again, night mode is set on the delegate, the theme
     * is applied, colours are resolved, and ViewLayoutHelper's text colours, which use those
     * colours, are updated last.
     */
    private void applyThemeInternal(AppCompatActivity activity) {
        themeResId = AppSettings.getThemeResId();
        updateAppearance(activity);
        activity.setTheme(themeResId);
        applyColors(activity);

        ViewLayoutHelper.getInstance().updateTextColors();
    }

    private void updateAppearance(AppCompatActivity activity) {
        // 1: night mode off, 2: night mode on
        int uiMode = !isDarkTheme() && !(isTransparentMode() && isLightStatusBar()) ? 1 : 2;
        activity.getDelegate().setLocalNightMode(uiMode);
    }

    public void setThemeName(final AppCompatActivity activity, String themeName) {
        AppSettings.setLastThemeName(AppSettings.getThemeName());
        AppSettings.setThemeName(themeName);
        applyThemeInternal(activity);

        // Posting through the main handler means EventBus subscribers run after this call, and the
        // colours it resolved, are complete.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(ThemeManager.this);
            }
        });
    }

    /**
     * Either the current or the last name matching a name in any group is enough.
     */
    public boolean isKnownTheme() {
        String themeName = AppSettings.getThemeName();
        String lastThemeName = AppSettings.getLastThemeName();
        for (String name : nightThemeNames) {
            if (name.equals(themeName) || name.equals(lastThemeName)) {
                return true;
            }
        }
        for (String name : whiteThemeNames) {
            if (name.equals(themeName) || name.equals(lastThemeName)) {
                return true;
            }
        }
        for (String name : customThemeNames) {
            if (name.equals(themeName) || name.equals(lastThemeName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also true when only the last theme was the transparent one.
     */
    public boolean isTransparentTheme() {
        return "transparent".equals(AppSettings.getThemeName()) ||
            "transparent".equals(AppSettings.getLastThemeName());
    }

    public boolean isWhiteTheme() {
        String themeName = AppSettings.getThemeName();
        String lastThemeName = AppSettings.getLastThemeName();
        for (String name : whiteThemeNames) {
            if (name.equals(themeName) || name.equals(lastThemeName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the given name only; isDarkTheme instead compares the style id.
     */
    public boolean isNightTheme(String themeName) {
        for (String name : nightThemeNames) {
            if (name.equals(themeName)) {
                return true;
            }
        }

        return false;
    }

    public boolean isDarkTheme() {
        // night theme styles
        return (themeResId == 2131820790
            || themeResId == 2131820783
            || themeResId == 2131820798
            || themeResId == 2131820794
        );
    }

    public boolean isAmoledTheme() {
        return (themeResId == 2131820806
            || themeResId == 2131820807
            || themeResId == 2131820805
        );
    }

    /**
     * Whether the transparent or the custom theme is in use.
     *
     * @return whether transparent or custom.
     */
    public boolean isTransparentOrCustom() {
        // Reads the transparentMode field, which is true until applyColors first runs.
        return transparentMode || isCustomTheme();
    }

    private boolean isCustomTheme() {
        return "custom".equals(AppSettings.getThemeName());
    }

    /**
     * Returns whether the theme known as "transparent" is in use.
     *
     * @return is transparent mode
     */
    public boolean isTransparentMode() {
        return transparentMode;
    }

    /**
     * Returns whether the status bar should be in light status bar mode.
     *
     * @return is light status bar mode
     */
    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    /**
     * Returns the status bar text color in current setup.
     *
     * @return status bar text color.
     */
    public int getStatusBarTextColor() {
        return lightStatusBar ? Color.BLACK : Color.WHITE;
    }

    /**
     * transparentMode follows the current theme name only, not the last one. When that mode is
     * off, lightStatusBar keeps its previous value.
     */
    private void applyColors(Context context) {
        themeApplied = true;
        transparentMode = "transparent".equals(AppSettings.getThemeName());
        if (transparentMode) {
            lightStatusBar = AppSettings.isTransparentFontWhite();
        }

        Resources resources = ResourceUtils.getResources();
        // A new Theme built from the application resources, with force set to true, resolves
        // attributes for themeResId independently of any activity's theme.
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(themeResId, true);

        // For the custom theme, primary and accent come from settings, and six dependent colours
        // copy the primary colour.
        if (isCustomTheme()) {
            primaryColor = AppSettings.getCustomColor();
            accentColor = AppSettings.getCustomAccentColor();

            secondaryColor = primaryColor;
            dividerColor = primaryColor;
            statusBarColor = primaryColor;
            accentDarkColor = primaryColor;
            navigationBarColor = primaryColor;
            separatorColor = primaryColor;
        } else {
            if (transparentMode) {
                int transparentColor = AppSettings.getTransparentColor();

                primaryColor = resolveColor(theme, 2130969090);
                accentColor = transparentColor;

                secondaryColor = transparentColor;
                dividerColor = transparentColor;
                statusBarColor = transparentColor;
                accentDarkColor = transparentColor;
                navigationBarColor = transparentColor;
                separatorColor = transparentColor;
            } else {
                primaryColor = resolveColor(theme, 2130969090);
                accentColor = resolveColor(theme, 2130969088);

                secondaryColor = resolveColor(theme, 2130969092);
                dividerColor = resolveColor(theme, 2130969113);
                statusBarColor = resolveColor(theme, 2130969115);
                accentDarkColor = resolveColor(theme, 2130969111);
                navigationBarColor = resolveColor(theme, 2130969114);
                separatorColor = resolveColor(theme, 2130969118);
            }
        }

        // Applied after all three branches, so the navigation bar colour always passes through
        // withAlpha with 0.6.
        navigationBarColor = ColorUtils.withAlpha(navigationBarColor, 0.6f);

        // Scrim in transparent mode is black passed to withAlpha with getAlphaLevel()/256;
        // otherwise primary is darkened by 1 − level/256. For example, transparent with primary 0
        // gives 55/256 ≈ 0.215, and primary −1 outside transparent mode gives 1 − 22/256 ≈ 0.914.
        if (transparentMode) {
            scrimColor = ColorUtils.withAlpha(Color.BLACK, ((float) getAlphaLevel()) / 256);
        } else {
            scrimColor = ColorUtils.darken(primaryColor, 1 - ((float) getAlphaLevel()) / 256);
        }

        cardColor = resolveColor(theme, 2130969116);
        cardPressedColor = resolveColor(theme, 2130969117);
        backgroundColor = resolveColor(theme, 2130969089);
        surfaceColor = resolveColor(theme, 2130969098);
        rippleColor = resolveColor(theme, 2130969099);
        disabledColor = resolveColor(theme, 2130969100);
        hintColor = resolveColor(theme, 2130969091);
        placeholderColor = resolveColor(theme, 2130969093);
        windowBackgroundColor = resolveColor(theme, 2130969112);
        textPrimaryColor = resolveColor(theme, android.R.attr.textColorPrimary);
        textSecondaryColor = resolveColor(theme, android.R.attr.textColorSecondary);
        textTertiaryColor = resolveColor(theme, android.R.attr.textColorTertiary);
        textHighlightColor = resolveColor(theme, 2130969101);
        headerColor = resolveColor(theme, 2130969094);
        controlColor = resolveColor(theme, 2130969096);
        controlPressedColor = resolveColor(theme, 2130969097);
        navigationIconRes = resolveResourceId(theme, 2130969104);
        highlightColor = resolveColor(theme, 2130969103);
        tabIndicatorColor = resolveColor(theme, 2130969102);
        tabTextColor = resolveColor(theme, 2130969106);
        selectedColor = resolveColor(theme, 2130969107);
        linkColor = resolveColor(theme, 2130969108);
        inkColor = resolveColor(theme, 2130969105);

        if (transparentMode) {
            toolbarIconColor = isAmoledTheme() ? Color.WHITE : AppSettings.getTransparentAccentColor();
        } else {
            toolbarIconColor = surfaceColor;
        }

        // Must run last because the drawables read the surface, ripple, selected and tab-indicator
        // colours resolved above.
        initDrawables(theme);
    }

    private void initDrawables(Resources.Theme theme) {
        backgroundDrawable = transparentMode ? ViewLayoutHelper.getInstance().getTransparentBackground() : new ColorDrawable(backgroundColor);

        GradientDrawable surface = new GradientDrawable();
        surface.setColor(surfaceColor);
        normalRipple = new RippleDrawable(ColorStateList.valueOf(rippleColor), surface, null);

        GradientDrawable surface2 = new GradientDrawable();
        // In transparent mode the pressed surface is the selected colour passed to withAlpha with
        // 0.8; otherwise it is the tab indicator colour.
        surface2.setColor(transparentMode ? ColorUtils.withAlpha(selectedColor, 0.8f) : tabIndicatorColor);
        pressedRipple = new RippleDrawable(ColorStateList.valueOf(resolveColor(theme, 2130969110)), surface2, null);

        GradientDrawable surface3 = new GradientDrawable();
        surface3.setColor(selectedColor);
        selectedRipple = new RippleDrawable(ColorStateList.valueOf(resolveColor(theme, 2130969109)), surface3, null);
    }

    /**
     * Returns the attribute's resolved data. With resolveRefs true, a reference to a colour
     * resource yields the colour value itself.
     */
    private int resolveColor(Resources.Theme theme, int attrResId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrResId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Returns the resource id behind the attribute rather than its data, for use as a navigation
     * icon.
     */
    private int resolveResourceId(Resources.Theme theme, int attrResId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrResId, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Requires applyColors to have set backgroundDrawable. When the drawable has a constant state,
     * each caller gets its own instance built from it, so bounds and state changes are not shared.
     */
    public Drawable getBackgroundDrawable() {
        Drawable drawable = backgroundDrawable;
        Drawable.ConstantState constantState = drawable.getConstantState();

        if (constantState != null) {
            // Hand out a fresh copy when the drawable supports it
            drawable = constantState.newDrawable();
        }

        return drawable;
    }

    /**
     * Outside transparent mode, a new ColorDrawable is built on every call.
     */
    public Drawable getDrawable() {
        if (transparentMode) {
            return getBackgroundDrawable();
        } else {
            return new ColorDrawable(backgroundColor);
        }
    }

    /**
     * Outside transparent mode the colour comes from getDefaultTextColor, which is the background
     * colour except for one specific style.
     */
    public Drawable getDefaultDrawable() {
        if (transparentMode) {
            return ViewLayoutHelper.getInstance().getTransparentAltBackground();
        } else {
            return new ColorDrawable(getDefaultTextColor());
        }
    }

    /**
     * Chosen from primaryColor: 0 (fully transparent) gives 0x37 = 55, −1 (opaque white in ARGB)
     * gives 0x16 = 22, and anything else gives 0x21 = 33.
     */
    public int getAlphaLevel() {
        if (primaryColor == 0) {
            return 0x37;
        } else if (primaryColor == -1) {
            return 0x16;
        } else {
            return 0x21;
        }
    }

    public int getSurfaceColor() {
        return surfaceColor;
    }

    public int getRippleColor() {
        return rippleColor;
    }

    /**
     * Returns the main view background color of the current theme.
     *
     * @return Main view background color
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    /**
     * In transparent mode the fixed colour follows lightStatusBar instead of the theme attribute.
     */
    public int getWindowBackgroundColor() {
        if (transparentMode) {
            return lightStatusBar ? Color.BLACK : Color.WHITE;
        } else {
            return windowBackgroundColor;
        }
    }

    public int getToolbarIconColor() {
        return toolbarIconColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /**
     * Derived from accentColor on each call rather than read from the accentDarkColor field.
     */
    public int getAccentDarkColor() {
        return ColorUtils.darken(accentColor, 0.8f);
    }

    public int getFabColor() {
        return accentColor;
    }

    public int getBadgeColor() {
        return accentColor;
    }

    public int getBadgeTextColor() {
        return Color.WHITE;
    }

    public int getWhiteColor() {
        return Color.WHITE;
    }

    public int getScrimColor() {
        return scrimColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getCardColor() {
        return cardColor;
    }

    public int getCardPressedColor() {
        return cardPressedColor;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int getThemeResId() {
        return themeResId;
    }

    /**
     * Returns the statusBarColor field.
     */
    public int getAppBarColor() {
        return statusBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public int getTextPrimaryColor() {
        return textPrimaryColor;
    }

    public int getTextSecondaryColor() {
        return textSecondaryColor;
    }

    public int getTextTertiaryColor() {
        return textTertiaryColor;
    }

    public int getTextHighlightColor() {
        return textHighlightColor;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    public int getControlColor() {
        return controlColor;
    }

    public int getControlPressedColor() {
        return controlPressedColor;
    }

    public int getNavigationIconRes() {
        return navigationIconRes;
    }

    /**
     * With the status-name setting on, this returns the accentDarkColor field, which is the
     * primary colour in custom mode.
     */
    public int getTextColor() {
        if (AppSettings.isStatusNameTheme()) {
            return accentDarkColor;
        } else {
            return textPrimaryColor;
        }
    }

    public int getToolbarAccentColor() {
        if (isAmoledTheme()) {
            return Color.WHITE;
        } else {
            return accentColor;
        }
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getTabIndicatorColor() {
        return tabIndicatorColor;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public int getInkColor() {
        return inkColor;
    }

    public int getDefaultTextColor() {
        int color = getBackgroundColor();

        if (themeResId == 2131820798) {
            color = ResourceUtils.getColor(R.color.shape_color_cream);
        }

        return color;
    }

    /**
     * Corner ratio is 0 for NONE and SQUARE, 0.1 for SQUARE_CORNER, and 0.5 for ROUND through the
     * default branch. isRounded is true only for SQUARE_CORNER and ROUND.
     */
    public enum CornerStyle {
        NONE,
        SQUARE,
        SQUARE_CORNER,
        ROUND;

        public float getCornerRatio() {
            switch (this) {
                case NONE:
                case SQUARE:
                    return 0.0f;
                case SQUARE_CORNER:
                    return 0.1f;
                default:
                    return 0.5f;
            }
        }

        public boolean isRounded() {
            return this != NONE && this != SQUARE;
        }
    }
}
