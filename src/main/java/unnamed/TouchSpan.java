package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A span of status or message text that reacts to a tap and a long press, drawn in the theme's link color.
 */
public abstract class TouchSpan extends ClickableSpan {

    public abstract void onSpanClick(View view);

    public void onSpanLongClick(View view) {
    }

    @Override
    public void onClick(View view) {
        onSpanClick(view);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(ThemeManager.getInstance().getLinkColor());
        paint.setUnderlineText(false);
    }
}
