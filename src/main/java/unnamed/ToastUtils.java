package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.dalsaza.share.R;

public class ToastUtils extends AppHolder {
    private static Toast toast;

    public static void show(CharSequence text, int duration) {
        cancel();
        toast = Toast.makeText(getApplication(), text, duration);
        toast.show();
    }

    public static void show(int resId, int duration) {
        show(getApplication().getText(resId), duration);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void show(View view, CharSequence text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    public static void show(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackbar(View view, int resId, int actionId, View.OnClickListener listener, int duration) {
        Snackbar.make(view, resId, duration).setAction(actionId, listener).show();
    }

    public static void showError(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showError(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showError() {
        showError(R.string.error_unknown);
    }

    public static void showWarning(CharSequence text) {
        show(text);
    }

    public static void showWarning(int resId) {
        show(resId);
    }

    public static void showWarning() {
        showWarning(R.string.error_other);
    }

    public static void showInfo(CharSequence text) {
        show(text);
    }

    public static void showInfo(int resId) {
        show(resId);
    }

    public static void showInfo() {
        showInfo(R.string.tip_hint);
    }

    public static void showSuccess(CharSequence text) {
        show(text);
    }

    public static void showSuccess(int resId) {
        show(resId);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
