/*
 * A status image view kept square: height follows width both when measuring and when layout params
 * are read.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SquareStatusImageView extends StatusImageView {
    public SquareStatusImageView(Context context) {
        this(context, null);
    }

    public SquareStatusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareStatusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the measured height match the width,
        // e.g. exactly 300 px gives 300 x 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        final ViewGroup.LayoutParams layoutParams = super.getLayoutParams();
        if (layoutParams != null) {
            // Rewritten on every read; a MATCH_PARENT width (-1) likewise copies -1 into height.
            layoutParams.height = layoutParams.width;
        }
        return layoutParams;
    }
}
