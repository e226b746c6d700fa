package com.dalsaza.share.ui.widget.scrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import unnamed.RecyclerHost;

/**
 * A vertical layout whose first child (the header) scrolls away before the list of the current
 * page does. The last child (usually the pager) is as tall as this layout minus the children
 * between, so once the header has gone the pinned children stay on top and the page list scrolls.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int firstVisibleItem, int firstItemTop, int scrollOffsetY);
    }

    /**
     * Holds the page whose list scrolls once the header is gone.
     */
    public static class Helper {
        private RecyclerHost.RecyclerHostView container;

        public void setScrollableContainer(RecyclerHost.RecyclerHostView container) {
            this.container = container;
        }

        public boolean isTop() {
            if (container == null || container.getRecyclerContainer() == null) {
                return true;
            }
            return !container.getRecyclerContainer().canScrollVertically(-1);
        }

        public void fling(int velocityY) {
            if (container != null && container.getRecyclerContainer() instanceof android.support.v7.widget.RecyclerView) {
                ((android.support.v7.widget.RecyclerView) container.getRecyclerContainer()).fling(0, velocityY);
            }
        }
    }

    private final Helper helper = new Helper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private ViewPager childViewPager;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean atTop = true;
    private int maxY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public Helper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setChildViewPager(ViewPager childViewPager) {
        this.childViewPager = childViewPager;
    }

    public void setAtTop(boolean atTop) {
        this.atTop = atTop;
    }

    public boolean isHeaderGone() {
        return getScrollY() >= maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View header = getChildAt(0);
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        maxY = header.getMeasuredHeight();
        int pinned = 0;
        for (int i = 1; i < count - 1; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            pinned += child.getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (count > 1) {
            View last = getChildAt(count - 1);
            ViewGroup.LayoutParams params = last.getLayoutParams();
            params.height = Math.max(0, height - pinned);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
                    // Up drags move the header while it is still showing; down drags bring it back
                    // once the page list is at its top. At the top a down drag is left to the
                    // enclosing refresh layout.
                    if ((dy < 0 && !isHeaderGone()) || (dy > 0 && (!atTop || getScrollY() > 0) && helper.isTop())) {
                        dragging = true;
                        lastY = ev.getY();
                        if (childViewPager instanceof RecyclerHost.TouchEventToggle) {
                            ((RecyclerHost.TouchEventToggle) childViewPager).setTouchEventEnable(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                scrollBy(0, (int) (lastY - y));
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minimumVelocity) {
                    scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                    if (velocityY < 0 && isHeaderGone()) {
                        helper.fling(-velocityY);
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (childViewPager instanceof RecyclerHost.TouchEventToggle) {
                    ((RecyclerHost.TouchEventToggle) childViewPager).setTouchEventEnable(true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, target);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(0, t, maxY);
        }
    }
}
