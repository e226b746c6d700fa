/*
 * Picks the selected or unselected icon and label from fixed resource ids, depending on isWhite.
 * The white icons get a fixed tint resource, and the others are tinted with ThemeManager's current
 * control color. The control color is read on each call, so a theme change shows up the next time
 * an icon is requested.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class ThemeResources {

    /* **********************************************
     * 选中&未选中
     * **********************************************
     */
    public static Drawable getSelectedIcon(boolean isWhite) {
        if(isWhite) {
            return DrawableTints.getTintedDrawable(2131231061, 2131099820);
        } else {
            return DrawableTints.getColorTintedDrawable(2131231062, ThemeManager.getInstance().getControlColor());
        }
    }

    public static Drawable getUnselectedIcon(boolean isWhite) {
        if(isWhite) {
            return DrawableTints.getTintedDrawable(2131231129, 2131099797);
        } else {
            return DrawableTints.getColorTintedDrawable(2131231130, ThemeManager.getInstance().getControlColor());
        }
    }


    public static String getSelectedText(boolean isWhite) {
        // Each flag value maps to its own fixed string resource.
        return isWhite ? ResourceUtils.getString(2131755316) : ResourceUtils.getString(2131755315);
    }

    public static String getUnselectedText(boolean isWhite) {
        return isWhite ? ResourceUtils.getString(2131755326) : ResourceUtils.getString(2131755325);
    }
}
