/*
 * Base span that paints text in whatever color a subclass's getTintColor returns, at each draw.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public abstract class TintedSpan extends CharacterStyle {
    public abstract int getTintColor();

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(getTintColor());
    }
}
