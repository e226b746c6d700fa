/*
 * Lets a scroll view's content be dragged past either end. onTouchEvent records finger movement
 * and release, overScrollBy raises the vertical over-scroll limit to 200 dp, and onOverScrolled
 * adds extra scroll while the finger is down beyond the content range. The vertical scrollbar is
 * hidden and over-scroll is always allowed.
 */
package com.dalsaza.share.ui.widget.scrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {
    private Context context;
    private int maxOverScroll;
    private int lastY;
    private int deltaY;
    private boolean released;

    public ElasticScrollView(final Context context) {
        this(context, null);
    }

    public ElasticScrollView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.context = context;
        float density = this.context.getResources().getDisplayMetrics().density;
        // Converts 200 dp to pixels: at density 2 the limit is 400 px.
        maxOverScroll = (int) (200 * density);

        setVerticalScrollBarEnabled(false);

        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                released = false;
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getY();
                // Positive when the finger moves up; every event is still passed to the
                // superclass, so normal scrolling continues.
                deltaY = lastY - currentY;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                released = true;
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // While the finger drags past either end, adds half of the last finger movement on top of
        // the platform over-scroll. For example, a 20 px drag adds 10 px.
        int range = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
        if (!released && (scrollY < 0 || scrollY > range)) {
            scrollBy(0, deltaY / 2);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Replaces only the vertical limit with the density-scaled value; the horizontal limit
        // passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
