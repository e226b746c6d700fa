package com.dalsaza.share.common.media.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Seek bar of the video controller: draws the played, buffered and remaining parts of the duration
 * with a scrubber, and reports drags through OnScrubListener.
 */
public class DefaultTimeBar extends View {

    public interface OnScrubListener {
        void onScrubStart(long position);

        void onScrubMove(long position);

        void onScrubStop(long position, boolean canceled);
    }

    private final Rect seekBounds = new Rect();
    private final Rect progressBar = new Rect();
    private final Rect bufferedBar = new Rect();
    private final Rect playedBar = new Rect();
    private final Paint playedPaint = new Paint();
    private final Paint bufferedPaint = new Paint();
    private final Paint unplayedPaint = new Paint();
    private final Paint scrubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int barHeight;
    private final int touchTargetHeight;
    private final int scrubberRadius;
    private final int scrubberDraggedRadius;

    private OnScrubListener listener;
    private boolean scrubbing;
    private long scrubPosition;
    private long duration;
    private long position;
    private long bufferedPosition;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = (int) (4 * density + 0.5f);
        touchTargetHeight = (int) (26 * density + 0.5f);
        scrubberRadius = (int) (6 * density + 0.5f);
        scrubberDraggedRadius = (int) (8 * density + 0.5f);
        playedPaint.setColor(0xFFFFFFFF);
        scrubberPaint.setColor(0xFFFFFFFF);
        bufferedPaint.setColor(0xCCFFFFFF);
        unplayedPaint.setColor(0x33FFFFFF);
        setFocusable(true);
    }

    public void setListener(OnScrubListener listener) {
        this.listener = listener;
    }

    public void setPosition(long position) {
        this.position = position;
        update();
    }

    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        update();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (scrubbing && duration <= 0) {
            stopScrubbing(true);
        }
        update();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (scrubbing && !enabled) {
            stopScrubbing(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? touchTargetHeight
                : heightMode == MeasureSpec.EXACTLY ? heightSize : Math.min(touchTargetHeight, heightSize);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int seekTop = (height - touchTargetHeight) / 2;
        int barTop = (height - barHeight) / 2;
        seekBounds.set(getPaddingLeft(), seekTop, width - getPaddingRight(), seekTop + touchTargetHeight);
        progressBar.set(seekBounds.left + scrubberDraggedRadius, barTop,
                seekBounds.right - scrubberDraggedRadius, barTop + barHeight);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = progressBar.top;
        int bottom = progressBar.bottom;
        if (duration <= 0) {
            canvas.drawRect(progressBar.left, top, progressBar.right, bottom, unplayedPaint);
            return;
        }
        int bufferedLeft = Math.max(bufferedBar.left, playedBar.right);
        int bufferedRight = Math.max(bufferedLeft, bufferedBar.right);
        if (bufferedRight < progressBar.right) {
            canvas.drawRect(bufferedRight, top, progressBar.right, bottom, unplayedPaint);
        }
        if (bufferedLeft < bufferedRight) {
            canvas.drawRect(bufferedLeft, top, bufferedRight, bottom, bufferedPaint);
        }
        if (playedBar.width() > 0) {
            canvas.drawRect(playedBar.left, top, playedBar.right, bottom, playedPaint);
        }
        int radius = scrubbing || isFocused() ? scrubberDraggedRadius : scrubberRadius;
        if (isEnabled()) {
            canvas.drawCircle(playedBar.right, playedBar.centerY(), radius, scrubberPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (seekBounds.contains(x, (int) event.getY())) {
                    startScrubbing();
                    updateScrub(x);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    updateScrub(x);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    stopScrubbing(event.getAction() == MotionEvent.ACTION_CANCEL);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startScrubbing() {
        scrubbing = true;
        setPressed(true);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            listener.onScrubStart(getScrubberPosition());
        }
    }

    private void updateScrub(int x) {
        int width = progressBar.width();
        int offset = Math.max(0, Math.min(x - progressBar.left, width));
        scrubPosition = width <= 0 ? 0 : offset * duration / width;
        update();
        if (listener != null) {
            listener.onScrubMove(scrubPosition);
        }
    }

    private void stopScrubbing(boolean canceled) {
        scrubbing = false;
        setPressed(false);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        update();
        if (listener != null) {
            listener.onScrubStop(getScrubberPosition(), canceled);
        }
    }

    private long getScrubberPosition() {
        return scrubbing ? scrubPosition : position;
    }

    private void update() {
        bufferedBar.set(progressBar);
        playedBar.set(progressBar);
        if (duration > 0) {
            int width = progressBar.width();
            long buffered = Math.max(0, Math.min(bufferedPosition, duration));
            long played = Math.max(0, Math.min(getScrubberPosition(), duration));
            bufferedBar.right = progressBar.left + (int) (width * buffered / duration);
            playedBar.right = progressBar.left + (int) (width * played / duration);
        } else {
            bufferedBar.right = progressBar.left;
            playedBar.right = progressBar.left;
        }
        invalidate();
    }
}
