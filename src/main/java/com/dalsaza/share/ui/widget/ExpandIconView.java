package com.dalsaza.share.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arrow that points down in the collapsed state (STATE_MORE) and up in the expanded state
 * (STATE_LESS), turning between the two with an animation.
 */
public class ExpandIconView extends View {
    public static final int STATE_MORE = 0;
    public static final int STATE_LESS = 1;

    private static final long ANIMATION_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int state = STATE_MORE;
    private float fraction;
    private ValueAnimator animator;

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xff9e9e9e);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public void setState(int state, boolean animate) {
        this.state = state;
        float target = state == STATE_LESS ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(fraction, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = target;
            invalidate();
        }
    }

    public void toggle() {
        setState(state == STATE_LESS ? STATE_MORE : STATE_LESS, true);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) / 2;
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        float offset = size / 2 * (1 - 2 * fraction);

        path.reset();
        path.moveTo(centerX - size, centerY - offset);
        path.lineTo(centerX, centerY + offset);
        path.lineTo(centerX + size, centerY - offset);
        canvas.drawPath(path, paint);
    }
}
