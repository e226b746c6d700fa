/*
 * Builds and applies view backgrounds: state-list drawables and matching color lists that switch
 * between a default and an active look, ripples colored from resources or from ThemeManager, and
 * per-view copies of ThemeManager's shared ripple drawables. One lazily created instance is handed
 * out by getInstance and holds no state of its own. Only setStateBackground, through
 * applyBackground, tolerates a null view and picks the setter by SDK level; every other setter
 * calls the view directly and needs a non-null view.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class BackgroundHelper {
    private static BackgroundHelper instance;

    private BackgroundHelper() {
    }

    public static BackgroundHelper getInstance() {
        if (instance == null) {
            instance = new BackgroundHelper();
        }
        return instance;
    }

    public void setStateBackground(View view, Drawable defaultDrawable, Drawable activeDrawable) {
        applyBackground(view, createStateDrawable(defaultDrawable, activeDrawable));
    }

    /**
     * Does nothing for a null view; on SDK 16 and above it uses setBackground, below that the
     * older setBackgroundDrawable.
     */
    private void applyBackground(View view, Drawable drawable) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    // States: pressed, selected, focused, then default.
    public Drawable createStateDrawable(Drawable defaultDrawable, Drawable activeDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{16842919}, activeDrawable);
        drawable.addState(new int[]{16842913}, activeDrawable);
        drawable.addState(new int[]{16842908}, activeDrawable);
        // A StateListDrawable uses the first entry whose states all match, and an empty set
        // matches any state, so this fallback must stay last or it would hide the active entries.
        drawable.addState(new int[0], defaultDrawable);
        return drawable;
    }

    public ColorStateList createColorStateList(int defaultColor, int activeColor) {
        // color[i] pairs with state[i], so both arrays must keep the same length and the same
        // active-then-fallback order as createStateDrawable.
        int[] color = new int[]{activeColor, activeColor, activeColor, defaultColor};
        int[][] state = new int[][]{new int[]{16842919}, new int[]{16842913}, new int[]{16842908}, new int[0]};
        return new ColorStateList(state, color);
    }

    public RippleDrawable createRippleDrawable(int maskColor) {
        // Both state colors resolve from R.color.black, so the ripple color is the same in every
        // state and only the layer color varies.
        return createRippleDrawableWithColors(ResourceUtils.getColor(R.color.black), ResourceUtils.getColor(R.color.black), maskColor);
    }

    public RippleDrawable createRippleDrawableWithColors(int defaultColor, int activeColor, int maskColor) {
        // The solid drawable of maskColor is passed as the ripple's content layer, and the mask
        // argument is null.
        return new RippleDrawable(createColorStateList(defaultColor, activeColor), ShapeDrawables.getInstance().createSolidDrawable(maskColor), null);
    }

    public void setRippleBackgroundFromResources(View view, int defaultColor, int activeColor, int maskColor) {
        Resources res = view.getResources();
        view.setBackground(createRippleDrawableWithColors(res.getColor(defaultColor), res.getColor(activeColor), res.getColor(maskColor)));
    }

    public void setRippleBackground(View view, int maskColor) {
        view.setBackground(createRippleDrawable(maskColor));
    }

    public void setDefaultBackground(View view) {
        view.setBackgroundResource(R.drawable.icon);
    }

    public RippleDrawable createDefaultRipple() {
        // There is no content layer; the ColorDrawable mask keeps the ripple within the view's
        // bounds.
        return new RippleDrawable(ColorStateList.valueOf(ThemeManager.getInstance().getTextHighlightColor()), null, new ColorDrawable(-1));
    }

    public void setPressedRipple(View view) {
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(ThemeManager.getInstance().getTextHighlightColor()), new ColorDrawable(ThemeManager.getInstance().getSelectedColor()), new ColorDrawable(-1));
        view.setBackground(ripple);
    }

    public void setSolidBackground(View view) {
        // The shared ThemeManager drawable is copied through its constant state and mutated, so
        // each view gets its own instance and state changes on one view do not reach the others.
        view.setBackground(ThemeManager.getInstance().normalRipple.getConstantState().newDrawable().mutate());
    }

    public void setBackgroundForState(View view, boolean pressed) {
        // true applies pressedRipple through setSelectedBackground; false applies selectedRipple
        // through setUnselectedBackground.
        if (pressed) {
            setSelectedBackground(view);
        } else {
            setUnselectedBackground(view);
        }
    }

    public void setThemeBackground(View view) {
        ThemeManager tm = ThemeManager.getInstance();
        setStateBackground(view, new ColorDrawable(tm.getTabIndicatorColor()), new ColorDrawable(tm.getTabTextColor()));
    }

    public void setAccentBackground(View accentView) {
        ThemeManager tm = ThemeManager.getInstance();
        setStateBackground(accentView, new ColorDrawable(tm.getSelectedColor()), new ColorDrawable(tm.getLinkColor()));
    }

    public void setSelectedBackground(View view) {
        view.setBackground(ThemeManager.getInstance().pressedRipple.getConstantState().newDrawable().mutate());
    }

    public void setUnselectedBackground(View view) {
        view.setBackground(ThemeManager.getInstance().selectedRipple.getConstantState().newDrawable().mutate());
    }
}
