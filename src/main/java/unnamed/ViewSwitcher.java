/*
 * Shows one of a set of views at a time by switching their visibility; views are created lazily
 * and keyed by index. getView asks the factory for a missing view, caches it hidden in a
 * SparseArray, and notifies the listener. setSelection records the new index, and transition hides
 * every other cached view, optionally attaches the Transition's animations, then hides the
 * previous view and shows the new one. Instances are made only through Builder.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewSwitcher {
    private ViewFactory factory;
    private Transition animator;
    private long duration;

    private SparseArray<View> views = new SparseArray<>();
    /**
     * −1 means nothing is selected; refresh skips it, and transition treats it as having no
     * previous view.
     */
    private int selectedIndex = -1;
    private OnViewCreatedListener listener;
    private boolean animated = true;

    private ViewSwitcher() {
    }

    public void setListener(OnViewCreatedListener listener) {
        this.listener = listener;
    }

    /**
     * New views start GONE so only transition makes them visible. A null from the factory is not
     * cached, so the factory is asked again on the next call.
     */
    public View getView(int index) {
        View view = views.get(index);
        if (view == null) {
            view = factory.createView(index);
            if (view == null) {
                return null;
            }

            view.setVisibility(View.GONE);
            views.append(index, view);

            if (listener != null) {
                listener.onViewCreated(view, index);
            }
        }

        return view;
    }

    /**
     * Re-shows the selected view with no previous view and no animation. This has an effect only
     * if the view has been hidden since, because transition returns early for a visible view.
     */
    public void refresh() {
        if (selectedIndex != -1) {
            transition(-1, selectedIndex, false);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void select(int index) {
        setSelection(index, true);
    }

    /**
     * The index is stored before the transition, so it changes even if the factory returns no view
     * for it.
     */
    public void setSelection(int index, boolean animated) {
        if (index == selectedIndex) {
            return;
        }

        int previousIndex = selectedIndex;
        selectedIndex = index;
        transition(previousIndex, selectedIndex, animated);
    }

    /**
     * inviewIndex is the view being hidden and outviewIndex is the view being shown.
     */
    private void transition(int inviewIndex, int outviewIndex, boolean animated) {
        View outView = getView(outviewIndex);
        if (outView == null) {
            return;
        }

        // An already visible target means nothing is hidden or animated, so repeated calls do not
        // restart animations.
        if (outView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Every cached view other than the two involved is hidden, so only the target stays
        // visible afterwards.
        int count = views.size();
        for (int i = 0; i < count; i++) {
            int key = views.keyAt(i);
            if (key != inviewIndex && key != outviewIndex) {
                View view = views.get(key);
                hideView(view);
            }
        }

        View inView = null;
        if (inviewIndex != -1) {
            inView = getView(inviewIndex);
        }

        // Animation needs the builder setting, the caller's flag, and a previous view all at once.
        boolean canAnimate = this.animated && inView != null;

        if (animated && canAnimate) {
            // The view being hidden gets the out animation and the view being shown gets the in
            // animation, before their visibility changes below.
            inView.setAnimation(this.animator.getOutAnimation());
            outView.setAnimation(this.animator.getInAnimation());
        }

        hideView(inView);
        showView(outView);
    }

    private void showView(View view) {
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        if (view == null) {
            return;
        }

        view.setVisibility(View.GONE);
    }

    public interface Transition {
        Animation getOutAnimation();

        Animation getInAnimation();
    }

    /**
     * The out animation fades from 1 to 0 over 350 ms. The in animation keeps the view at alpha 0
     * for those 350 ms and shows it fully only on the final frame.
     */
    public static class FadeTransition implements Transition {
        @Override
        public Animation getOutAnimation() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(350);
            return alphaAnimation;
        }

        @Override
        public Animation getInAnimation() {
            Animation animation = new Animation() {

                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // interpolatedTime equals exactly 1.0 only on the final frame, so every
                    // earlier frame stays invisible.
                    if (interpolatedTime == 1.0f) {
                        t.setAlpha(1.0f);
                    } else {
                        t.setAlpha(0f);
                    }
                }
            };

            animation.setDuration(350);
            return animation;
        }
    }

    public interface OnViewCreatedListener {
        void onViewCreated(View view, int index);
    }

    public static class Builder {
        private ViewFactory factory;
        private Transition animator;
        private long duration;
        private OnViewCreatedListener listener;
        private boolean animated = true;

        public ViewSwitcher build() {
            ViewSwitcher viewSwitcher = new ViewSwitcher();
            viewSwitcher.factory = this.factory;
            viewSwitcher.listener = this.listener;

            // When animation is on and no transition was given, the switcher gets a
            // FadeTransition.
            if (animated && animator == null) {
                animator = new FadeTransition();
            }

            viewSwitcher.animated = this.animated;
            viewSwitcher.animator = this.animator;
            viewSwitcher.duration = this.duration;

            return viewSwitcher;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setFactory(ViewFactory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setDuration(long durationMillis) {
            this.duration = durationMillis;
            return this;
        }
    }
}
