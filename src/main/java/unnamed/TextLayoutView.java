/*
 * Draws a prebuilt text Layout straight onto the canvas inside the view's padding, and measures
 * itself as the layout's size plus padding. setTextLayout stores the layout, enlarges the bottom
 * padding for the line-spacing multiplier, and then requests a new measure and a redraw. For
 * accessibility, the view reports the layout's text, or an empty string when no layout is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class TextLayoutView extends View {
    private Layout layout;
    private final int bottomPadding;

    public TextLayoutView(Context context) {
        this(context, null);
    }

    public TextLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        // The bottom padding from construction is kept as the base that setTextLayout adds to.
        // This way repeated calls replace the extra space rather than adding to it again.
        bottomPadding = getPaddingBottom();
    }

    public CharSequence getTextForAccessibility() {
        return layout == null ? "" : layout.getText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        if (layout != null) {
            // The layout draws from its own origin, so the canvas is shifted by the left and top
            // padding; restore undoes the shift.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(getClass().getName());
        info.setText(getTextForAccessibility());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super stays in effect only while no layout is set. Once a layout is set,
        // it is replaced with the layout's exact size plus padding, whatever the measure specs
        // say.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (layout != null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight() + layout.getWidth(), getPaddingTop() + getPaddingBottom() + layout.getHeight());
        }
    }

    public void setTextLayout(Layout l) {
        int n = l.getLineCount();
        // Extra bottom space is the last line's height times (multiplier − 1). For example, a last
        // line of 40 px with a multiplier of 1.25 and a base padding of 8 gives 8 + 10 = 18. A
        // multiplier below 1 shrinks the padding.
        float max = this.bottomPadding;
        if (n > 0) {
            max += ((float) (l.getLineTop(n) - l.getLineTop(n - 1))) * (l.getSpacingMultiplier() - 1.0f);
        }

        // The cast drops the fraction, so 18.7 becomes 18.
        setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), (int) max);
        this.layout = l;
        // Asks for a new measure so onMeasure picks up the new layout's size, and a redraw for
        // when that size is unchanged.
        this.requestLayout();
        this.invalidate();
    }

    public Layout getLayout() {
        return layout;
    }
}
