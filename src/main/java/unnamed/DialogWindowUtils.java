/*
 * Places a dialog window in the top-end corner just below the action bar, and sets an
 * ActionSheetDialog up for that spot.
 */
package unnamed;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalsaza.share.module.base.BaseApplication;

public class DialogWindowUtils {
    public static void positionTopRight(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimationTopLeft);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.END;
        wlp.x = 50; // x position
        TypedValue value = new TypedValue();
        // y becomes the theme's action bar height in pixels; if the attribute does not resolve, y
        // keeps its current value.
        if (BaseApplication.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            wlp.y = TypedValue.complexToDimensionPixelSize(value.data, dialog.getContext().getResources().getDisplayMetrics());
        }

        window.setAttributes(wlp);
    }

    public static void positionCustomDialog(ActionSheetDialog customDialog) {
        positionTopRight(customDialog);
        // The tint is read when rows are created, so it affects only rows built after this call.
        customDialog.setTintColor(R.color.color_transparent);
    }
}
