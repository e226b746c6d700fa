/*
 * Collects static screen, keyboard and text helpers on top of the resource access in
 * ResourceUtils. Screen metrics come from the application resources and the window manager. Status
 * bar height, navigation bar height and presence, and cutout detection are each looked up once and
 * then cached in static fields for the process. Keyboard helpers attach touch or scroll listeners
 * that hide or show the soft input for a given edit view. highlightText builds case-insensitive
 * coloured spans over literal matches.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dalsaza.share.R;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils extends ResourceUtils {

    /**
     * toggleKeyboardOnTouch reads and flips this flag on each touch-up; true means the next tap
     * opens the keyboard.
     */
    public interface ToggleState {

        boolean isToggled();

        void setToggled(boolean toggled);

    }

    /**
     * 0 means unresolved, so when the system resource is missing the lookup repeats on every call.
     */
    public static int statusBarHeight;
    /**
     * -1 means not yet computed; 0 is a valid cached result for devices without a bar.
     */
    private static int navBarHeight = -1;
    /**
     * Like hasCutout, this is null until first checked and then cached for the process lifetime.
     */
    private static Boolean hasNavBar;
    private static Boolean hasCutout;

    public static int getStatusBarHeight() {
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static int resDpToPx(int dpValue) {
        return dpToPx(getFloatValue(dpValue));
    }

    public static float resDpToPxFloat(int dpValue) {
        return dpToPxFloat(getFloatValue(dpValue));
    }

    public static int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28. For negatives the cast truncates toward zero, so -27.5
        // gives -27.
        return (int) (dpToPxFloat(dpValue) + 0.5F);
    }

    public static float dpToPxFloat(float dpValue) {
        return dpValue * getApplication().getResources().getDisplayMetrics().density;
    }

    public static float resSpToPx(int spValue) {
        return spToPx(getFloatValue(spValue));
    }

    public static float spToPx(float spValue) {
        // scaledDensity includes the user's font scale, so the result grows with the system text
        // size setting.
        return spValue * getApplication().getResources().getDisplayMetrics().scaledDensity;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        // Hiding goes through the view's window token, so it only takes effect while the view is
        // attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardOnTouch(View view, View editView, Runnable postRunnable) {
        // setOnTouchListener replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 1 is ACTION_UP, so this runs when the finger lifts. Returning false lets
                // the view keep handling the event itself.
                if (motionEvent.getAction() == 1) {
                    hideKeyboard(editView);

                    if (postRunnable != null) {
                        postRunnable.run();
                    }

                }

                return false;
            }

        });
    }

    public static void toggleKeyboardOnTouch(View view, final View editView, final ToggleState toggleState) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 1) {
                    boolean open = toggleState.isToggled();

                    // For example, with the flag true the tap shows the keyboard and stores false;
                    // the next tap hides it and stores true.
                    if (open) {
                        showKeyboard(editView);

                    } else {
                        hideKeyboard(editView);
                    }

                    toggleState.setToggled(!open);
                }

                return false;
            }

        });
    }

    public static void hideKeyboardOnScroll(RecyclerView recyclerView, View editView) {
        hideKeyboardOnScroll(recyclerView, editView, null);
    }

    public static void hideKeyboardOnScroll(RecyclerView recyclerView, final View editView, final Runnable postRunnable) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 1: the user started dragging the list
                if (1 == newState) {
                    hideKeyboard(editView);

                    if (postRunnable != null) {
                        postRunnable.run();
                    }

                }

            }

        });
    }

    public static void showKeyboard(View view) {
        // The view is made focusable and focused first because the input method shows only for the
        // focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        imm.showSoftInput(view, 0);
    }

    public static void showKeyboardDelayed(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // Posting defers the request until the view's queued work, such as attaching and layout,
        // has run.
        view.post(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) AppHolder.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm == null) {
                    return;
                }

                imm.showSoftInput(view, 0);
            }

        });
    }

    public static int getActionBarHeight() {
        return getStyledDimensionPixelSize(android.R.attr.actionBarSize, getDimensionPixelSize(R.dimen.action_move_min_distance));
    }

    public static void vibrate2() {
        // Throwable is caught, so a null vibrator service or a missing vibrate permission only
        // logs instead of crashing.
        try {
            Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150L);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void performLightHaptic(View view) {
        if (view == null) {
            return;
        }

        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    public static boolean isPortrait() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // A square display counts as not portrait.
        return displayMetrics.heightPixels > displayMetrics.widthPixels;

    }

    public static int getScreenMinDimen() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        return width >= height ? height : width;
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenMinDimenPx() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        return width > height ? height : width;
    }

    public static int getScreenMaxDimen() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        return width <= height ? height : width;
    }

    public static int[] getRealScreenSize() {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            return new int[] { 0, 0 };
        }

        Display display = wm.getDefaultDisplay();
        Point originPoint = new Point();
        display.getRealSize(originPoint);
        // The full physical size includes the system bars and is ordered as [short side, long
        // side] whatever the rotation; [0, 0] when the window service is unavailable.
        return originPoint.x < originPoint.y ? new int[] { originPoint.x, originPoint.y } : new int[] { originPoint.y, originPoint.x };
    }

    /**
     * Navigation bar height, or 0 when the bar is not currently shown.
     */
    public static int getNavigationBarHeight() {
        return isNavigationBarShown() ? getNavigationBarHeightRaw() : 0;
    }

    /**
     * Navigation bar height from the system resources, cached; 0 when the
     * device has no navigation bar.
     */
    public static int getNavigationBarHeightRaw() {
        // Computed once, so later rotations or configuration changes do not refresh it.
        if (navBarHeight != -1) {
            return navBarHeight;
        }

        if (!hasNavigationBar()) {
            navBarHeight = 0;
            return navBarHeight;
        }

        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navBarHeight = resourceId != 0 ? getDimensionPixelSize(resourceId) : 0;
        return navBarHeight;
    }

    public static boolean hasNavigationBar() {
        if (hasNavBar != null) {
            return hasNavBar;
        }

        hasNavBar = checkNavigationBarConfig(getApplication());
        return hasNavBar;
    }

    public static boolean checkNavigationBarConfig(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar resource, which the
        // qemu.hw.mainkeys system property can then override: "1" means hardware keys and no bar,
        // "0" forces a bar. SystemProperties is hidden, so it is reached by reflection, and any
        // reflection failure keeps the resource value.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The receiver passed to invoke is ignored because get is static.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public static boolean isNavigationBarShown() {
        if (!hasNavigationBar()) {
            return false;
        }

        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            return false;
        }

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        Point originPoint = new Point();
        display.getSize(size);
        display.getRealSize(originPoint);
        // The bar counts as shown when the real height differs from the app's usable height. With
        // the bar on the side in landscape the heights match, so this returns false.
        return originPoint.y != size.y;

    }

    public static void adaptDisplayCutout(Activity activity) {
        // With a cutout, the fullscreen flag is cleared so the window lays out below the status
        // bar. Without one, windows on API 28 and up are told never to extend into a cutout area.
        if (hasDisplayCutout(activity)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 28) { //Android P
            //不使用刘海区
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(lp);
        }
    }

    private static boolean hasDisplayCutout(Context context) {
        if (hasCutout != null) {
            return hasCutout;
        }

        // Below API 26 no cutout is assumed.
        if (Build.VERSION.SDK_INT < 26) {
            hasCutout = false;
            return hasCutout;
        }

        boolean ret = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            // The first check is a system feature query; if that query throws, false is cached and
            // the reflective check is skipped.
            ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            hasCutout = ret;
            return hasCutout;
        }

        if (!ret) {
            // Otherwise a device class is loaded by reflection and asked whether a feature flag is
            // supported; any failure leaves the result false. The context of the first call
            // decides the cached answer.
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class<?> clazz = classLoader.loadClass("com.util.FtFeature");
                Method method = clazz.getMethod("isFeatureSupport", int.class);
                ret = (boolean) method.invoke(clazz, 0x00000020);
            } catch (Exception e) {

            }
        }

        hasCutout = ret;
        return hasCutout;
    }

    public static SpannableStringBuilder highlightText(String source, String highlightText, int highlightColor) {
        // Quoting makes regex characters match literally, and (?i) makes the match
        // case-insensitive. A null search text becomes an empty pattern.
        String pattern = "(?i)" + (highlightText == null ? "" : Pattern.quote(highlightText));
        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        // 编译正则表达式
        Pattern p = Pattern.compile(pattern);
        // 指定要匹配的字符串
        Matcher m = p.matcher(source);

        // 此处find（）每次被调用后，会偏移到下一个匹配
        while (m.find() && m.end() > m.start()) {
            // Only non-empty matches reach here, because the loop condition stops at the first
            // zero-length one. A null or empty search text therefore matches empty at index 0 and
            // highlights nothing.
            sb.setSpan(new ForegroundColorSpan(highlightColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    public static SpannableStringBuilder highlightText(String source, String matchSource, String highlightText, int highlightColor) {
        String quotedText = highlightText == null ? "" : Pattern.quote(highlightText);

        // A null source becomes empty text; an empty or null matchSource returns it without spans.
        if (source == null) {
            source = "";
        }

        if (EmptyUtils.isEmpty(matchSource)) {
            return new SpannableStringBuilder(source);
        }

        String pattern = "(?i)" + quotedText;
        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        // 编译正则表达式
        Pattern p = Pattern.compile(pattern);
        // Matches are searched in matchSource, their ranges are applied to source
        Matcher m = p.matcher(matchSource);

        // 此处find（）每次被调用后，会偏移到下一个匹配
        try {
            // Offsets beyond the end of source make setSpan throw; the catch logs it and keeps the
            // spans already set. Unlike the other overload, the loop condition has no zero-length
            // check.
            while (m.find()) {
                sb.setSpan(new ForegroundColorSpan(highlightColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb;
    }

}
