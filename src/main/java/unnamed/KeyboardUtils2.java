/*
 * Hides the soft keyboard and reports keyboard show and hide events by measuring how far the
 * window's visible frame falls short of the content view's bottom on each layout pass.
 * addKeyboardListener keeps the last height and the last state it reported inside its layout
 * listener, so the callback fires only on a change of state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

// 软键盘工具
public final class KeyboardUtils2 extends AppHolder {

  public static void hideKeyboard(View pView) {
    InputMethodManager im = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (im == null) {
      return;
    }
    im.hideSoftInputFromWindow(pView.getWindowToken(), 0);
  }

  private static int getKeyboardHeight(Activity activity) {
    View rootView = activity.findViewById(android.R.id.content);
    Rect r = new Rect();
    rootView.getWindowVisibleDisplayFrame(r);
    // The gap between the content bottom and the visible frame bottom, which the keyboard widens
    // when shown.
    return rootView.getBottom() - r.bottom;
  }

  public static void addKeyboardListener(final Activity activity, final KeyboardListener listener) {
    final boolean isLayoutNoLimits = (activity.getWindow().getAttributes().flags &
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
    if (isLayoutNoLimits) {
      // The flag is cleared on the window for good and is not put back later.
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    View contentView = activity.findViewById(android.R.id.content);
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
        OnGlobalLayoutListener() {

      // The baseline is taken at registration, so a first layout at the same height reports
      // nothing.
      int keyboardHeight = getKeyboardHeight(activity);
      Boolean isKeyboardShown = null;

      @Override
      public void onGlobalLayout() {

        if (listener == null) {
          return;
        }

        int temp = getKeyboardHeight(activity);
        if (keyboardHeight == temp) {
          // 不变化
          return;
        }

        keyboardHeight = temp;

        // 200 px threshold: going 0 to 850 reports true, 850 to 860 reports nothing because the
        // state is already shown, and 860 to 0 reports false.
        boolean realKeyboardShown = keyboardHeight > 200;

        if (isKeyboardShown == null || isKeyboardShown != realKeyboardShown) {
          isKeyboardShown = realKeyboardShown;
          listener.onKeyboardVisibilityChanged(isKeyboardShown);
        }
      }
    });
  }

  public interface KeyboardListener {

    public void onKeyboardVisibilityChanged(boolean keyboardShown);

  }


}
