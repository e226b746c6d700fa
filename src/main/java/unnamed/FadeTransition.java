/*
 * Fade transition for views that appear or disappear, which animates a transition-alpha property
 * from a captured start value to a fixed target. captureStartValues records the view's current
 * transition alpha, and onAppear and onDisappear read it back through getStartAlpha and pass the
 * range to createFadeAnimator. While the animator runs, LayerTypeListener switches the view to a
 * hardware layer when needed, then restores the layer type and full alpha at the end. A listener
 * added for each animator resets alpha and clears the saved non-transition alpha when the whole
 * transition ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionValues;
import android.support.transition.Visibility;
import android.support.v4.view.ViewCompat;

public class FadeTransition extends Visibility {

    public FadeTransition() {
    }

    /**
     * The mode decides whether the transition handles appearing views, disappearing views or both,
     * as defined by the Visibility base class.
     */
    public FadeTransition(int fadingMode) {
        setMode(fadingMode);
    }


    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        // Stored under this key so that getStartAlpha can read the alpha the view had before the
        // transition.
        transitionValues.values.put("android:fade:transitionAlpha",
                TransitionUtils.getTransitionAlpha(transitionValues.view));
    }

    /**
     * Utility method to handle creating the Animator.
     */
    private Animator createFadeAnimator(View view, float startAlpha, float endAlpha) {
        if (startAlpha == endAlpha) {
            // no animation if no alpha change occurs
            return null;
        }
        // The animator gets only an end value and reads its start from the property, so the view
        // is set to startAlpha first.
        TransitionUtils.setTransitionAlpha(view, startAlpha);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, TransitionUtils.TRANSITION_ALPHA, endAlpha);
        LayerTypeListener listener = new LayerTypeListener(view);
        anim.addListener(listener);
        // Added to the transition for each animator it creates and removed again when the
        // transition ends. It sets alpha back to 1, so a view that faded out is fully opaque once
        // the transition finishes.
        addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                TransitionUtils.setTransitionAlpha(view, 1);
                TransitionUtils.clearNonTransitionAlpha(view);
                transition.removeListener(this);
            }
        });
        return anim;
    }

    /**
     * Fading in animates alpha from the captured starting value
     * (usually 0) to 1.
     */
    @Override
    public Animator onAppear(ViewGroup sceneRoot, final View view, TransitionValues startValues, TransitionValues endValues) {
        // With no captured value, the fade-in starts from 0.
        float startAlpha = getStartAlpha(startValues, 0);
        float endAlpha = 1;
        if (startAlpha == 1) {
            // A start alpha of 1 would not animate, so start from 0.
            startAlpha = 0;
        }
        return createFadeAnimator(view, startAlpha, endAlpha);
    }

    /**
     * Fading out animates alpha from its current value to 0.
     */
    @Override
    public Animator onDisappear(ViewGroup sceneRoot, final View view,
                      TransitionValues startValues, TransitionValues endValues) {
        // Saved before any alpha change so that onTransitionEnd can clear it afterwards.
        TransitionUtils.saveNonTransitionAlpha(view);
        // Without a captured value the fade-out starts from 1. A captured start of 0 equals the
        // end value, so no animator is returned.
        float startAlpha = getStartAlpha(startValues, 1);
        float endAlpha = 0;
        return createFadeAnimator(view, startAlpha, endAlpha);
    }

    /**
     * Returns fallbackValue when startValues is null or has no value under the alpha key.
     */
    private static float getStartAlpha(TransitionValues startValues, float fallbackValue) {
        float startAlpha = fallbackValue;
        if (startValues != null) {
            Float startAlphaFloat = (Float) startValues.values.get("android:fade:transitionAlpha");
            if (startAlphaFloat != null) {
                startAlpha = startAlphaFloat;
            }
        }
        return startAlpha;
    }

    /**
     * Remembers whether it changed the layer type, so that onAnimationEnd only reverts a layer it
     * set itself.
     */
    static class LayerTypeListener extends AnimatorListenerAdapter {
        private final View target;
        private boolean layerChanged = false;

        LayerTypeListener(View view) {
            this.target = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // use a hardware layer while fading views with overlapping rendering
            if (ViewCompat.hasOverlappingRendering(target) && target.getLayerType() == View.LAYER_TYPE_NONE) {
                layerChanged = true;
                target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs on normal end and after a cancel alike, so alpha always goes back to 1.
            TransitionUtils.setTransitionAlpha(target, 1);
            if (layerChanged) {
                target.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
}
