/*
 * Span that paints text in the theme accent color, looked up again on every draw.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ThemeTextColorSpan extends CharacterStyle {
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(ThemeManager.getInstance().getAccentColor());
    }
}
