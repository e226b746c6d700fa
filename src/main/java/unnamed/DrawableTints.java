/*
 * Tints drawables through DrawableCompat so it works across API levels: drawables are loaded by
 * resource id, wrapped, then tinted, and callers must use the returned drawable, which may be a
 * wrapper around the one passed in.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableTints {
    public static Drawable getTintedDrawable(int drawableId, int colorId) {
        return tintDrawable(ResourceUtils.getDrawable(drawableId), ResourceUtils.getColor(colorId));
    }

    public static Drawable getColorTintedDrawable(int drawableId, int color) {
        return tintDrawable(ResourceUtils.getDrawable(drawableId), color);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
