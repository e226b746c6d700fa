package com.dalsaza.share.ui.widget.music.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics view. setLrc parses LRC text ("[mm:ss.xx]line", several time tags per line allowed,
 * "[offset:ms]" honoured); updateTime highlights the line being sung and scrolls it to the centre.
 * A vertical drag browses the lines and, on release, asks to seek to the centred line; a tap
 * without a drag is reported as a click.
 */
public class LrcView extends View {

    public interface OnLrcClickListener {
        void onLrcClick();
    }

    public interface OnSeekToListener {
        void onSeekTo(int progress);
    }

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]", Pattern.CASE_INSENSITIVE);
    private static final long RESTORE_DELAY = 2000;

    private final List<Line> lines = new ArrayList<>();
    private final TextPaint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpacing;
    private final int touchSlop;

    private OnLrcClickListener clickListener;
    private OnSeekToListener seekToListener;
    private int currentLine;
    private float offset;
    private ValueAnimator animator;
    private boolean dragging;
    private boolean touching;
    private float lastY;
    private float downY;
    private int layoutWidth;

    private final Runnable restoreTask = new Runnable() {
        @Override
        public void run() {
            scrollToLine(currentLine, true);
        }
    };

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        normalPaint.setTextSize(15 * density);
        normalPaint.setColor(0x99FFFFFF);
        currentPaint.setTextSize(16 * density);
        currentPaint.setColor(0xFFFFFFFF);
        indicatorPaint.setColor(0x66FFFFFF);
        indicatorPaint.setTextSize(11 * density);
        indicatorPaint.setStrokeWidth(density);
        lineSpacing = 14 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLrcClickListener(OnLrcClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnSeekToListener(OnSeekToListener listener) {
        this.seekToListener = listener;
    }

    public void setLrc(String lrc) {
        lines.clear();
        currentLine = 0;
        offset = 0;
        if (lrc != null) {
            long shift = 0;
            Matcher offsetMatcher = OFFSET_TAG.matcher(lrc);
            if (offsetMatcher.find()) {
                shift = Long.parseLong(offsetMatcher.group(1));
            }
            for (String row : lrc.split("\\r?\\n")) {
                parseRow(row.trim(), shift);
            }
            Collections.sort(lines);
        }
        layoutWidth = 0;
        invalidate();
    }

    private void parseRow(String row, long shift) {
        Matcher matcher = TIME_TAG.matcher(row);
        List<Long> times = new ArrayList<>();
        int textStart = 0;
        while (matcher.find() && matcher.start() == textStart) {
            long minutes = Long.parseLong(matcher.group(1));
            long seconds = Long.parseLong(matcher.group(2));
            String fraction = matcher.group(3);
            long millis = 0;
            if (fraction != null) {
                millis = Long.parseLong(fraction);
                millis = fraction.length() == 1 ? millis * 100 : fraction.length() == 2 ? millis * 10 : millis;
            }
            times.add(Math.max(0, minutes * 60000 + seconds * 1000 + millis - shift));
            textStart = matcher.end();
        }
        String text = row.substring(textStart).trim();
        for (Long time : times) {
            lines.add(new Line(time, text));
        }
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /**
     * Highlights the line sung at time (ms). scroll moves the view to that line, animated unless
     * the change comes from the user dragging a seek bar.
     */
    public void updateTime(int time, boolean scroll, boolean fromUser) {
        if (lines.isEmpty()) {
            return;
        }
        int index = findLine(time);
        if (index == currentLine && !fromUser) {
            return;
        }
        currentLine = index;
        if (scroll && !dragging && !touching) {
            scrollToLine(index, !fromUser);
        } else {
            invalidate();
        }
    }

    private int findLine(long time) {
        int low = 0;
        int high = lines.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (lines.get(mid).time <= time) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return Math.max(0, high);
    }

    private void ensureLayouts() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || width == layoutWidth) {
            return;
        }
        layoutWidth = width;
        for (Line line : lines) {
            line.layout = new StaticLayout(line.text, normalPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            line.currentLayout = new StaticLayout(line.text, currentPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        }
    }

    private float getLineOffset(int index) {
        ensureLayouts();
        float y = 0;
        for (int i = 0; i < index && i < lines.size(); i++) {
            y += lines.get(i).height() + lineSpacing;
        }
        return index < lines.size() ? y + lines.get(index).height() / 2f : y;
    }

    private int getCenterLine() {
        ensureLayouts();
        float y = 0;
        for (int i = 0; i < lines.size(); i++) {
            y += lines.get(i).height() + lineSpacing;
            if (offset < y - lineSpacing / 2f) {
                return i;
            }
        }
        return lines.size() - 1;
    }

    private void scrollToLine(int index, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        float target = getLineOffset(index);
        if (!animate || getWidth() == 0) {
            offset = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = 0;
        offset = getLineOffset(currentLine);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines.isEmpty()) {
            return;
        }
        ensureLayouts();
        float centerY = getHeight() / 2f;
        float y = centerY - offset;
        int highlighted = dragging ? getCenterLine() : currentLine;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            float height = line.height();
            if (y + height >= 0 && y <= getHeight()) {
                canvas.save();
                canvas.translate(getPaddingLeft(), y);
                (i == currentLine ? line.currentLayout : line.layout).draw(canvas);
                canvas.restore();
            }
            y += height + lineSpacing;
        }
        if (dragging) {
            canvas.drawLine(getPaddingLeft(), centerY, getWidth() - getPaddingRight(), centerY, indicatorPaint);
            String time = formatTime(lines.get(highlighted).time);
            canvas.drawText(time, getWidth() - getPaddingRight() - indicatorPaint.measureText(time),
                    centerY - indicatorPaint.getTextSize() / 2, indicatorPaint);
        }
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                removeCallbacks(restoreTask);
                if (animator != null) {
                    animator.cancel();
                }
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop && !lines.isEmpty()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float max = getLineOffset(lines.size() - 1);
                    offset = Math.max(0, Math.min(max, offset + lastY - event.getY()));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (dragging) {
                    dragging = false;
                    int line = getCenterLine();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && seekToListener != null) {
                        currentLine = line;
                        seekToListener.onSeekTo((int) lines.get(line).time);
                    }
                    postDelayed(restoreTask, RESTORE_DELAY);
                    invalidate();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (clickListener != null) {
                        clickListener.onLrcClick();
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(restoreTask);
        if (animator != null) {
            animator.cancel();
        }
    }

    static final class Line implements Comparable<Line> {
        final long time;
        final String text;
        StaticLayout layout;
        StaticLayout currentLayout;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        int height() {
            return layout == null ? 0 : Math.max(layout.getHeight(), currentLayout.getHeight());
        }

        @Override
        public int compareTo(Line other) {
            return time < other.time ? -1 : time == other.time ? 0 : 1;
        }
    }
}
