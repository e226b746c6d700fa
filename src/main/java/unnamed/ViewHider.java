/*
 * Slides a view off the bottom of the screen and back, by translating it down by its height plus
 * bottom margin and back to zero, optionally animated. attachToRecyclerView adds a scroll listener
 * that hides the view when content scrolls down past a threshold and shows it when it scrolls up.
 * The shown flag makes repeated show or hide calls no-ops, and an unmeasured view is handled by
 * retrying once on the next pre-draw.
 */
package unnamed;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ViewHider {
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Animation length in milliseconds.
     */
    private int duration = 300;
    private int scrollThreshold;
    private View target;
    private boolean shown = true;
    /**
     * When set, its height is used as the slide distance instead of the target's own height.
     */
    private HeightProvider listener;

    public static ViewHider attach(View view) {
        return attach(view, ResourceUtils.getDimensionPixelSize(R.dimen.scroll_threshold));
    }

    public static ViewHider attach(View view, int scrollThreshold) {
        return new ViewHider(view, scrollThreshold);
    }

    private ViewHider(View target, int scrollThreshold) {
        this.target = target;
        this.scrollThreshold = scrollThreshold;
    }

    /**
     * This will allow your view to be hideable (with animation) by scrolling
     *
     * @param view The recyclerview to attach the listener to
     */
    public ViewHider attachToRecyclerView(RecyclerView view) {
        HideOnScrollListener hideOnScrollListener = new HideOnScrollListener();
        hideOnScrollListener.setThreshold(this.scrollThreshold);
        view.addOnScrollListener(hideOnScrollListener);
        return this;
    }

    public void show() {
        showAnimated(true);
    }

    public void hide() {
        hideAnimated(true);
    }

    public void showAnimated(boolean animate) {
        setShown(true, animate, false);
    }

    public void hideAnimated(boolean animate) {
        setShown(false, animate, false);
    }

    private void setShown(final boolean show, final boolean animate, boolean second) {
        // A call that would not change state is ignored, except the retry from the pre-draw
        // listener, which must go through because shown was already updated.
        if (this.shown == show && !second) {
            return;
        }
        this.shown = show;

        // A height of 0 means the view has not been measured yet.
        final int offset = listener != null ? listener.getHeight() : target.getHeight();

        //The view hasn't been measured. Listen for a preDraw and try again.
        if (offset == 0 && !second) {
            // If the tree observer is no longer alive, the code falls through and applies a
            // translation of just the bottom margin.
            final ViewTreeObserver obs = target.getViewTreeObserver();
            if (obs.isAlive()) {
                obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        final ViewTreeObserver currentObs = target.getViewTreeObserver();
                        if (currentObs.isAlive()) {
                            // The listener removes itself first so the retry runs only once.
                            currentObs.removeOnPreDrawListener(this);
                        }
                        // second = true skips both the same-state check and another wait, even if
                        // the height is still 0.
                        setShown(show, animate, true);
                        return true;
                    }
                });
                return;
            }
        }

        // Hiding moves the view down past its own bottom margin, e.g. height 56 and margin 16 give
        // a translation of 72; showing returns it to 0.
        final float translation = show ? 0 : offset + getBottomMargin();

        if (animate) {
            target.animate()
                    .setInterpolator(interpolator)
                    .setDuration(duration)
                    .translationY(translation);
        } else {
            target.setTranslationY(translation);
        }
        // Only on versions without translation support is the view made unclickable while hidden.
        if (!supportsTranslation()) {
            target.setClickable(show);
        }
    }

    private int getBottomMargin() {
        final ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
        } else {
            return 0;
        }
    }

    private boolean supportsTranslation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static interface HeightProvider {
        int getHeight();
    }

    abstract class ScrollListener extends RecyclerView.OnScrollListener {

        abstract void onScrollUp();

        abstract void onScrollDown();

        private int threshold;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Each scroll event is judged alone and deltas are not summed, e.g. with threshold 10,
            // dy 12 triggers and dy 8 does nothing.
            boolean isSignificantDelta = Math.abs(dy) > threshold;
            if (isSignificantDelta) {
                // Positive dy means content moved up under the finger, which hides the view;
                // negative dy shows it.
                if (dy > 0) {
                    onScrollDown();
                } else {
                    onScrollUp();
                }
            }
        }

        public void setThreshold(int scrollThreshold) {
            threshold = scrollThreshold;
        }
    }

    class HideOnScrollListener extends ScrollListener {

        @Override
        public void onScrollUp() {
            show();
        }

        @Override
        public void onScrollDown() {
            hide();
        }
    }
}
