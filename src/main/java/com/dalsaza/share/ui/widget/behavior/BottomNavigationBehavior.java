/*
 * Slides a bottom bar inside a CoordinatorLayout out of view when the user scrolls or flings one
 * way, and back in when they go the other way. It also keeps a snackbar clear of the bar. Scroll
 * and fling callbacks both lead into handleScroll, which animates translationY through one lazily
 * built animator whose listener keeps the hidden flag in step. Each layoutDependsOn call also runs
 * an adjuster, chosen by API level, that pads or margins the snackbar by the bar's height while
 * the bar sits at zero translation.
 */
package com.dalsaza.share.ui.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import unnamed.ScrollOffsetBehavior;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;

public class BottomNavigationBehavior<V extends View> extends ScrollOffsetBehavior<V> {
    private static final int ANIMATION_DURATION = 300;
    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();

    private ViewPropertyAnimatorCompat animator;

    private int extraBottomOffset = 0;
    private boolean ignoreSnackbar = false;
    private boolean hidden = false;

    private int snackbarHeight = -1;
    /**
     * Chosen once per instance: padding from Lollipop up, a layout margin below it. Both adjusters
     * read and write the shared snackbarHeight cache.
     */
    private final SnackbarAdjuster snackbarAdjuster = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PaddingSnackbarAdjuster() : new MarginSnackbarAdjuster();

    private boolean scrollHideEnabled = true;
    private boolean autoHideEnabled = true;

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // Runs for every view CoordinatorLayout asks about, before the type test, and the
        // adjusters return early unless that view is a SnackbarLayout. Argument order: the
        // dependency is passed as the adjuster's snackbar and the child as its dependency.
        snackbarAdjuster.adjust(parent, dependency, child);

        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public void onOffsetChanged(CoordinatorLayout parent, V child, int percentFinished, int startOffset, int expectedOffset) {
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        onSnackbarStateChanged(dependency, true);
        super.onDependentViewRemoved(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        onSnackbarStateChanged(dependency, false);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onPreScrollWithDirection(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection) {
        // Small moves are ignored. Any dy from -29 to 29 leaves the bar alone, so only a scroll
        // step of 30 pixels or more in one callback can show or hide it.
        if(dy > -30 && dy < 30){
            return;
        }

        handleScroll(child, scrollDirection);
    }

    /**
     * Direction -1 shows the child again, direction 1 slides it out.
     */
    private void handleScroll(V child, int direction){
        if(!scrollHideEnabled){
            return;
        }

        if(!autoHideEnabled){
            return;
        }

        // Targets are absolute. Showing goes to extraBottomOffset and hiding goes to the bar's
        // height plus that offset, so a 56 px bar with offset 0 ends at translationY 56. The
        // hidden checks skip a request toward a state already reached or already under way.
        if(direction == -1 && hidden){
            animateChildTo(child, extraBottomOffset);
        }else if(direction == 1 && !hidden){
            animateChildTo(child, getVisibleHeight(child) + extraBottomOffset);
        }
    }

    @Override
    public boolean onNestedFlingWithDirection(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int direction) {
        handleScroll(child, direction);
        return true;
    }

    private void animateChildTo(V child, int targetY) {
        ensureAnimator(child);
        animator.translationY(targetY).start();
    }

    /**
     * Built once for the first child passed in and reused after that. Later calls cancel any
     * running animation first, so the new target takes over from the current position.
     */
    private void ensureAnimator(V child) {
        if (animator == null) {
            animator = ViewCompat.animate(child);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(interpolator);
            animator.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // Flipped when the animation starts, so handleScroll sees the target state
                    // during the 300 ms run. End and cancel then reset it from the real position,
                    // where any nonzero translation counts as hidden.
                    hidden = !hidden;
                }

                @Override
                public void onAnimationEnd(View view) {
                    hidden = view.getTranslationY() != 0;
                }

                @Override
                public void onAnimationCancel(View view) {
                    hidden = view.getTranslationY() != 0;
                }
            });
        } else {
            animator.cancel();
        }
    }

    public void slideChild(V child, boolean in) {
        if(!in && hidden){
            animateChildTo(child, extraBottomOffset);
        }else if(in && !hidden){
            animateChildTo(child, getVisibleHeight(child) + extraBottomOffset);
        }
    }

    private void onSnackbarStateChanged(View snackbar, boolean removed) {

    }

    private int getVisibleHeight(View child){
        if(child == null){
            return 0;
        }

        return child.getVisibility() == View.GONE ? 0 : child.getHeight();
    }

    class PaddingSnackbarAdjuster implements SnackbarAdjuster {
        @Override
        public void adjust(CoordinatorLayout parent, View snackbar, View dependency) {
            if (ignoreSnackbar) {
                return;
            }

            if (!(snackbar instanceof Snackbar.SnackbarLayout)) {
                return;
            }

            // The first measured height is kept for the life of the behavior. Later calls reuse it
            // instead of remeasuring the padded snackbar.
            if (snackbarHeight == -1) {
                snackbarHeight = snackbar.getHeight();
            }

            float translationY = ViewCompat.getTranslationY(dependency);

            // Adjusts only while the bar is fully in place; during or after a slide the last
            // padding stays. Example: snackbar 48, bar 56 and offset 0 give a bottom padding of
            // 104.
            if (translationY != 0) {
                return;
            }

            int bottomMargin = snackbarHeight + getVisibleHeight(dependency) - extraBottomOffset;

            snackbar.setPadding(
                    snackbar.getPaddingLeft(),
                    snackbar.getPaddingTop(),
                    snackbar.getPaddingRight(),
                    bottomMargin
            );
        }
    }

    class MarginSnackbarAdjuster implements SnackbarAdjuster {
        @Override
        public void adjust(CoordinatorLayout parent, View snackbar, View dependency) {
            if (ignoreSnackbar) {
                return;
            }

            if (!(snackbar instanceof Snackbar.SnackbarLayout)) {
                return;
            }

            if (snackbarHeight == -1) {
                snackbarHeight = snackbar.getHeight();
            }

            float translationY = ViewCompat.getTranslationY(dependency);

            if (translationY != 0) {
                return;
            }

            int bottomMargin = snackbarHeight + getVisibleHeight(dependency) - extraBottomOffset;
            final ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams)snackbar.getLayoutParams();
            clp.bottomMargin = bottomMargin;

            // After the margin changes, the bar is raised above the snackbar in drawing order and
            // its parent is laid out again. Below KitKat the parent is also invalidated
            // explicitly.
            dependency.bringToFront();
            dependency.getParent().requestLayout();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                final View parentView = (View)dependency.getParent();
                parentView.invalidate();
            }
        }
    }

    interface SnackbarAdjuster {
        void adjust(CoordinatorLayout parent, View snackbar, View dependency);
    }

    public void setAutoHideEnabled(boolean autoHideEnabled) {
        this.autoHideEnabled = autoHideEnabled;
    }
}
