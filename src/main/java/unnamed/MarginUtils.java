/*
 * Sets one margin of a view in place; its layout params must be MarginLayoutParams or the cast
 * throws, and the view applies the value at its next layout.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class MarginUtils {

  public static void setBottomMargin(View view, int bottomMargin) {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
        view.getLayoutParams();
    layoutParams.bottomMargin = bottomMargin;
  }

  public static void setMarginStart2(View view, int marginStart) {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    layoutParams.setMarginStart(marginStart);
  }
}
