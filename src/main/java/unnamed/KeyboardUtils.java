/*
 * Static helpers for an EditText and the soft keyboard: sending a backspace, inserting at the
 * cursor, showing and hiding the IME, and measuring display, status bar, action bar and keyboard
 * heights. The keyboard height is the part of the display not covered by the visible window frame;
 * readings of 300 px or more are saved in preferences and smaller readings fall back to the saved
 * value, so callers get a usable height even while the keyboard is hidden.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalsaza.share.module.base.BaseApplication;

public class KeyboardUtils {

    public static void sendBackspace(EditText editText) {
        // Only a key-down for KEYCODE_DEL is dispatched, so the EditText deletes one character as
        // if backspace were pressed.
        KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        editText.dispatchKeyEvent(event);
    }

    public static void insertText(EditText editText, CharSequence text) {
        if (text == null || text.length() == 0) return;
        // Empty or null text is ignored, so no insert happens.
        editText.getEditableText().insert(getCursorPosition(editText), text);
    }

    public static int getCursorPosition(EditText editText) {
        int positon = editText.getSelectionStart();
        // With no selection (-1) the cursor is taken as the end of the text, or 0 for empty text.
        if (positon == -1) {
            String str = editText.getText().toString();
            positon = TextUtils.isEmpty(str) ? 0 : str.length();
        }
        return positon;
    }

    // hide keyboard
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // show keyboard
    public static void showKeyboard(final View view) {
        view.requestFocus();
        // The show request is posted so it runs after the focus request has been handled.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        });
    }

    /**
     * 获取显示内容的高度
     */
    public static int getDisplayHeight(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        display.getSize(point);
        int rawHeight = DisplayUtils.getRealScreenSize()[1];

        // When the default display already reports the full real height it is returned as is.
        if (point.y == rawHeight) {
            return point.y;
        } else {
            final boolean hasNavigation = DisplayUtils.isNavigationBarShown();

            // Otherwise the navigation bar height is added back only when the bar is not shown,
            // e.g. 1794 + 126 = 1920.
            return point.y + (hasNavigation ? 0 : DisplayUtils.getNavigationBarHeightRaw());
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame equals the status bar height.
        return frame.top;
    }

    /**
     * 获取ActionBar高度
     */
    public static int getActionBarHeight(Activity activity) {
        // Uses the theme's actionBarSize when set, else the app's default title height.
        return getDimensionAttr(activity, android.R.attr.actionBarSize,
                activity.getResources().getDimensionPixelSize(R.dimen.na_default_title_height));
    }

    /**
     * 获取显示内容区高度
     */
    public static int getVisibleFrameHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    /**
     * 获取显示内容区的高度（去除状态栏和键盘高度）
     */
    public static int getContentHeight(Activity activity) {
        return getDisplayHeight(activity) - getStatusBarHeight(activity)
                - getActionBarHeight(activity) - getKeyboardHeight(activity);
    }

    /**
     * 获取键盘高度
     */
    public static int getKeyboardHeight(Activity activity) {
        // Screen height left after the status bar and the visible frame, e.g. 1920 - 72 - 1000 =
        // 848.
        int result = getDisplayHeight(activity) - getStatusBarHeight(activity)
                - getVisibleFrameHeight(activity);

        // Below 300 px is treated as no keyboard on screen, so the last saved height is returned;
        // larger readings are stored for later.
        if (result < 300) {
            result = loadKeyboardHeight();
        } else {
            saveKeyboardHeight(result);
        }

        return result;
    }

    /**
     * 判断键盘是否显示
     */
    public static boolean isKeyboardShown(Activity activity) {
        // Any non-zero gap between the display and the visible frame counts as a shown keyboard.
        return getDisplayHeight(activity) - getStatusBarHeight(activity) - getVisibleFrameHeight(activity) != 0;
    }

    /**
     * 获取主题配置里面的某个dimenAttr值
     */
    public static int getDimensionAttr(Activity activity, int id, int defaultValue) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{id});
        int result = a.getDimensionPixelSize(0, defaultValue);
        // The TypedArray is recycled before returning, so it must not be used after this line.
        a.recycle();
        return result;
    }

    public static void saveKeyboardHeight(int height) {
        SharedPreferences.Editor ed = AppSettings.getPrefs().edit();
        ed.putInt("keyboard_height", height);
        ed.apply();
    }

    public static int loadKeyboardHeight() {
        SharedPreferences p = AppSettings.getPrefs();
        // Defaults to 800 when no height has been stored yet.
        int height = p.getInt("keyboard_height", 800);
        if (DisplayUtils.isPortrait()) {
            // In portrait a stored value below 300 is replaced by 800.
            if (height < 300) {
                height = 800;
            }
        } else {
            // In landscape the stored value is ignored and half the screen height is used.
            height = DisplayUtils.getScreenHeight() / 2;
        }
        return height;
    }
}
