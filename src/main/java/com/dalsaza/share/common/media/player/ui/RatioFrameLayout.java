package com.dalsaza.share.common.media.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.R;

/**
 * Resizes its measured size to a width/height ratio. resizeMode 1 keeps width, 2 keeps height, 3
 * keeps the measured size, and other values shrink whichever side is too long.
 */
public final class RatioFrameLayout extends FrameLayout {

    private float aspectRatio;
    private int resizeMode = 1;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout, 0, 0);
            try {
                resizeMode = a.getInt(0, 1);
            } finally {
                a.recycle();
            }
        }
    }

    public void setAspectRatio(float widthHeightRatio) {
        // An unchanged ratio skips the relayout.
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure supplies the available size to adjust.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Mode 3 keeps the measured size as it is.
        if (resizeMode == 3 || aspectRatio <= 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        // Deviations within 1% keep the measured size. For example, a 1920x1080 view with a 4/3
        // ratio gives 1.333/1.778 - 1 = -0.25, so it is adjusted.
        if (Math.abs(aspectDeformation) <= 0.01f) {
            return;
        }

        switch (resizeMode) {
            case 1:
                height = (int) (width / aspectRatio);
                break;
            case 2:
                width = (int) (height * aspectRatio);
                break;
            default:
                // Negative deformation means the view is too wide, so width shrinks. In the
                // example that is 1080 * 1.333 = 1440, giving 1440x1080.
                if (aspectDeformation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }

        // Measuring again with EXACTLY specs makes the children follow the new size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
