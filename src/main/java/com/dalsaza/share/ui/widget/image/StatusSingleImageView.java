/*
 * A single status image built on BadgeImageView that calls setMaxSize(true) at construction
 * outside the layout editor; measuring and layout go straight to the parent.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BadgeImageView;

public class StatusSingleImageView extends BadgeImageView {

    public StatusSingleImageView(Context context) {
        this(context, null);
    }

    public StatusSingleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusSingleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor preview the constructor stops here, so setMaxSize(true) is not
        // called there.
        if (isInEditMode()){
            return;
        }

        setMaxSize(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes both specs through unchanged, unlike the square view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
