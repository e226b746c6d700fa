/*
 * Creates GradientDrawable shapes, either rectangles with a uniform or per-corner radius or ovals,
 * each with a fill color and an optional stroke, and can set a rounded one as a view's background.
 * Every builder goes through createGradientDrawable for the fill and stroke, after which the
 * caller adds the corner radius, the radii array or the oval shape. One lazily created instance is
 * handed out by getInstance and holds no state.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class ShapeDrawables {
    private static ShapeDrawables instance;

    public static ShapeDrawables getInstance() {
        if (instance == null) {
            instance = new ShapeDrawables();
        }
        return instance;
    }

    public void setRoundedBackground(View view, int color, float radius) {
        applyBackground(view, createRoundedDrawable(color, radius));
    }

    /**
     * Ignores a null view; uses setBackground on SDK 16 and above and setBackgroundDrawable below
     * that.
     */
    private void applyBackground(View view, Drawable d) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(d);
            } else {
                view.setBackgroundDrawable(d);
            }
        }
    }

    public Drawable createSolidDrawable(int color) {
        // Stroke width 0, the fill color as stroke color and radius 0 give a plain filled
        // rectangle with square corners.
        return createCustomDrawable(color, 0, color, 0.0f, 0.0f, 0.0f);
    }

    public GradientDrawable createRoundedDrawable(int color, float radius) {
        return createCustomDrawable(color, 0, color, radius, 0.0f, 0.0f);
    }

    public GradientDrawable createRoundedDrawableWithRadii(int color, float[] radii) {
        // The radii array follows GradientDrawable.setCornerRadii: eight values, an x and a y
        // radius for each corner.
        return createCornerRadiiDrawable(color, 0, color, radii, 0.0f, 0.0f);
    }

    public Drawable createStrokedRoundedDrawable(int color, int strokeWidth, int strokeColor, float radius) {
        return createCustomDrawable(color, strokeWidth, strokeColor, radius, 0.0f, 0.0f);
    }

    public GradientDrawable createCustomDrawable(int color, int strokeWidth, int strokeColor, float radius, float miterLimit, float gap) {
        GradientDrawable shape = createGradientDrawable(color, strokeWidth, strokeColor, miterLimit, gap);
        shape.setCornerRadius(radius);
        return shape;
    }

    private GradientDrawable createGradientDrawable(int color, int strokeWidth, int strokeColor, float miterLimit, float gap) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The last two values go to setStroke as dash width and dash gap; a dash width of 0 draws
        // a solid line, and a stroke width of 0 draws no visible outline.
        shape.setStroke(strokeWidth, strokeColor, miterLimit, gap);
        return shape;
    }

    public GradientDrawable createCornerRadiiDrawable(int color, int strokeWidth, int strokeColor, float[] radii, float miterLimit, float gap) {
        GradientDrawable shape = createGradientDrawable(color, strokeWidth, strokeColor, miterLimit, gap);
        shape.setCornerRadii(radii);
        return shape;
    }

    public Drawable createOvalDrawable(int color) {
        return createOvalDrawableWithStroke(color, 0, color, 0.0f, 0.0f);
    }

    public Drawable createOvalStrokeDrawable(int color, int strokeWidth, int strokeColor) {
        return createOvalDrawableWithStroke(color, strokeWidth, strokeColor, 0.0f, 0.0f);
    }

    public Drawable createOvalDrawableWithStroke(int color, int strokeWidth, int strokeColor, float miterLimit, float gap) {
        GradientDrawable shape = createGradientDrawable(color, strokeWidth, strokeColor, miterLimit, gap);
        // 1 is GradientDrawable.OVAL
        shape.setShape(1);
        return shape;
    }
}
