package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tracks vertical nested-scroll distance and direction for subclasses. Only vertical scrolls are
 * accepted, and the accumulators are never reset between gestures.
 */
public abstract class ScrollOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private int offsetY = 0;// 嵌套滚动中未消费的 y 方向累计距离
    private int offsetX = 0;// 预滚动中 y 方向累计距离
    private int directionY = 0;// 嵌套滚动的方向
    private int directionX = 0;// 预滚动及惯性滑动的方向

    protected ScrollOffsetBehavior() {
        super();
    }

    protected ScrollOffsetBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScrollAccepted(final CoordinatorLayout coordinatorLayout, final V child, final View directTargetChild, final View target,
                  final int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(final CoordinatorLayout coordinatorLayout, final V child, final View target) {
        // Offsets and directions are not cleared here, so they carry over into the next gesture.
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final CoordinatorLayout coordinatorLayout, final V child, final WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final V child, final View target, final int dxConsumed,
                  final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // When the new distance runs against the running total, the total restarts from zero and
        // the direction flips. Example: offsetY = -30 and dyUnconsumed = 10 gives offsetY = 10 and
        // directionY = 1. Without a reversal, directionY keeps its value, which is 0 until the
        // first reversal.
        if (dyUnconsumed > 0 && offsetY < 0) {
            offsetY = 0;
            directionY = 1;
        } else if (dyUnconsumed < 0 && offsetY > 0) {
            offsetY = 0;
            directionY = -1;
        }
        offsetY += dyUnconsumed;

        // The consumed distance of this step is passed, but the offset is the unconsumed running
        // total.
        onOffsetChanged(coordinatorLayout, child, directionY, dyConsumed, offsetY);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final V child, final View target, final int dx, final int dy,
                  final int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // This uses the same reversal rule as onNestedScroll, but with the full dy before the
        // target consumes it, and with its own accumulator. Example: offsetX = 25 and dy = -5
        // gives offsetX = -5 and directionX = -1.
        if (dy > 0 && offsetX < 0) {
            offsetX = 0;
            directionX = 1;
        } else if (dy < 0 && offsetX > 0) {
            offsetX = 0;
            directionX = -1;
        }
        offsetX += dy;

        onPreScrollWithDirection(coordinatorLayout, child, target, dx, dy, consumed, directionX);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final V child, final View target, final float velocityX,
                     final float velocityY, final boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A fling overwrites the direction that pre-scroll uses. A velocityY of exactly 0 counts
        // as -1.
        directionX = velocityY > 0 ? 1 : -1;

        return onNestedFlingWithDirection(coordinatorLayout, child, target, velocityX, velocityY, directionX);
    }

    @Override
    public boolean onNestedPreFling(final CoordinatorLayout coordinatorLayout, final V child, final View target, final float velocityX,
                     final float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public Parcelable onSaveInstanceState(final CoordinatorLayout coordinatorLayout, final V child) {
        return super.onSaveInstanceState(coordinatorLayout, child);
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final V child, final View directTargetChild,
                     final View target, final int nestedScrollAxes) {
        // Horizontal-only scrolls are refused, so none of the callbacks above run for them.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Called on every nested scroll with the accumulated unconsumed vertical distance.
     *
     * @param child      the displayable child of the associated CoordinatorLayout.
     * @param direction  last detected scrolling direction: 1 or -1 after a reversal, 0 before.
     * @param dyConsumed vertical scrolling distance in pixels
     * @param offset     unconsumed vertical distance accumulated since the last reversal
     */
    public abstract void onOffsetChanged(CoordinatorLayout coordinatorLayout, V child, int direction,
                                         int dyConsumed, int offset);

    /**
     * Called by the CoordinatorLayout before the target view consumes a nested scroll.
     *
     * @param coordinatorLayout the CoordinatorLayout parent of the view this Behavior is
     *                          associated with
     * @param child             child view of CoordinatorLayout this behavior is assigned to
     * @param target            view that starts nestedScroll
     * @param dx                Horizontal scroll distance in pixels
     * @param dy                Vertical scroll distance in pixels
     * @param consumed          Output for any side that should be consumed, as {@link #onNestedPreScroll(CoordinatorLayout, View, View, int, int, int[])} method.
     * @param direction         last detected scrolling direction: 1 or -1 after a reversal, 0 before.
     */
    public abstract void onPreScrollWithDirection(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                                                  int[] consumed, int direction);

    /**
     * The direction is the one derived from velocityY in onNestedFling. The return value is passed
     * straight back as that method's result.
     */
    public abstract boolean onNestedFlingWithDirection(CoordinatorLayout coordinatorLayout, V child, View target,
                                                       float velocityX, float velocityY, int direction);
}
