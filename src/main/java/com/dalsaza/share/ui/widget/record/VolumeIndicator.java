/*
 * Draws a row of bars that scroll through recent volume readings. While the view is visible and
 * attached, a runnable polls the delegate every 200 ms, maps the raw value to a level from 1 to
 * 10, pushes it to the front of a fixed-length history and redraws. Bars are centred vertically
 * with height proportional to level over max level. Visibility and window attach callbacks start
 * and stop the polling through setMonitoring.
 */
package com.dalsaza.share.ui.widget.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * [a mini volume indicator]
 **/
public class VolumeIndicator extends View {
    private int color = Color.WHITE;

    private VolumeLevelProvider delegate;
    private Paint paint;
    private boolean reverse;
    private RectF rect;
    private int indicatorCount;
    private int maxLevel;
    private LinkedList<Integer> levels;
    private boolean monitoring;

    /**
     * Reschedules itself only while the view is visible; with no delegate it keeps polling but
     * adds nothing.
     */
    private Runnable levelUpdater = new Runnable() {
        @Override
        public void run() {
            if (delegate != null) {
                addVolume(delegate.getVolumeLevel());
            }

            if (getVisibility() == View.VISIBLE) {
                postDelayed(levelUpdater, 200);
            }
        }
    };

    public VolumeIndicator(Context context) {
        this(context, null);
    }

    public VolumeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        rect = new RectF();
        paint = new Paint();

        setIndicatorCount(10);
        setIndicatorMaxLevel(10);
    }

    /**
     * Resets the history to count entries of level 1. The list length must equal count so that
     * addVolume's remove-then-add keeps it fixed, and addVolume needs count of at least 1 because
     * removeLast on an empty LinkedList throws.
     */
    public void setIndicatorCount(int count) {
        indicatorCount = count;
        levels = new LinkedList<>();
        for (int i = 0; i < count; ++i) {
            levels.add(1);
        }
    }

    public void setIndicatorMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getIndicatorMaxLevel() {
        return maxLevel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int allWidth = getWidth();
        final int allHeight = getHeight();
        // Each bar fills the left half of its slot: with width 200 and 10 bars, slots are 20 px
        // and bars 10 px. With height 100 and max level 10, level 4 draws 40 px, from 30 to 70.
        final float drawWidth = (float) allWidth / indicatorCount;
        final float paintWidth = drawWidth / 2;
        final float heightUnit = getHeight() / maxLevel;

        paint.setColor(color);
        final Iterator<Integer> iter = levels.iterator();

        for (int i = 0; i < indicatorCount; ++i) {
            // Falls back to level 1 if the history is shorter than the bar count.
            float drawHeight = (iter.hasNext() ? iter.next() : 1) * heightUnit;
            rect.top = (allHeight - drawHeight) / 2;
            rect.bottom = rect.top + drawHeight;

            // Reversed, bar i ends at width minus i slots, so the newest reading sits at the right
            // edge instead of the left.
            if (reverse) {
                rect.right = allWidth - drawWidth * i;
                rect.left = rect.right - paintWidth;
            } else {
                rect.left = drawWidth * i;
                rect.right = rect.left + paintWidth;
            }

            canvas.drawRect(rect, paint);
        }
    }

    public void addVolume(int volume) {
        volume = volumeToLevel(volume);
        // Newest first: the oldest reading is dropped from the end so the length stays constant.
        levels.removeLast();
        levels.addFirst(volume);
        invalidate();
    }

    public void setColor(int color) {
        // Takes effect on the next draw, since nothing here invalidates; setReverse behaves the
        // same way.
        this.color = color;

    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setDelegate(VolumeLevelProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setMonitoring(getVisibility() == View.VISIBLE);
    }

    /**
     * The monitoring flag stops a second post while already running, and removing callbacks before
     * posting leaves one polling chain.
     */
    private void setMonitoring(boolean monitoring) {
        if (monitoring) {
            if (!this.monitoring) {
                this.monitoring = true;
                removeCallbacks(levelUpdater);
                post(levelUpdater);
            }
        } else {
            this.monitoring = false;
            removeCallbacks(levelUpdater);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setMonitoring(false);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setMonitoring(getVisibility() == View.VISIBLE);
    }

    /**
     * Maps a raw reading to a level through fixed thresholds: 1500 gives 5, 5000 gives 10, and
     * anything under 600, negatives included, gives 1. The top level of 10 equals the default max
     * level.
     */
    private int volumeToLevel(int volume) {
        if (volume < 600) {
            return 1;
        } else if (volume >= 600 && volume < 1000) {
            return 2;
        } else if (volume >= 1000 && volume < 1200) {
            return 3;
        } else if (volume >= 1200 && volume < 1400) {
            return 4;
        } else if (volume >= 1400 && volume < 1600) {
            return 5;
        } else if (volume >= 1600 && volume < 1800) {
            return 6;
        } else if (volume >= 1800 && volume < 2000) {
            return 7;
        } else if (volume >= 2000 && volume < 3000) {
            return 8;
        } else if (volume >= 3000 && volume < 4000) {
            return 9;
        } else {
            return 10;
        }
    }

    /**
     * Supplies the raw reading polled on each tick.
     */
    public interface VolumeLevelProvider {
        int getVolumeLevel();
    }
}
