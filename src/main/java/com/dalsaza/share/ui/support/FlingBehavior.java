/*
 * Extends the app bar's coordinator behavior so that the bar can be dragged and flings follow the
 * direction of the last vertical pre-scroll. onNestedPreScroll records the sign of each pre-scroll
 * step in a shared flag, and onNestedFling reads that flag to flip the fling's sign before passing
 * it to the base behavior.
 */
package com.dalsaza.share.ui.support;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * Set on every pre-scroll to whether dy was positive, then read by the next fling.
     */
    private boolean isScrollingUp;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the always-true drag callback; the no-argument one keeps
        // the base behavior's drag rule.
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Reverse the fling when it goes against the last scroll direction
        if ((velocityY > 0 && !isScrollingUp) || (velocityY < 0 && isScrollingUp)) {
            // Example: a fling of 800 after a pre-scroll with dy = -5 (isScrollingUp false)
            // becomes -800.
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // Consumed only when the first shown child lies beyond the first few positions
            consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isScrollingUp = dy > 0;
    }
}
