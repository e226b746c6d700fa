/*
 * A FrameLayout that fits system windows but hands on only the bottom system inset, so the default
 * inset handling turns just that inset into padding.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class SystemInsetsFrameLayout extends FrameLayout {
    public SystemInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public SystemInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFitsSystemWindows(true);
    }

    // Only the bottom system inset is applied.
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // E.g. insets of top 72 and bottom 126 become 0, 0, 0, 126, leaving content free at the
        // top and clear of the bottom inset.
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
    }
}
