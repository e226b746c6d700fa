package unnamed;

import android.util.Property;
import android.view.View;

import com.dalsaza.share.R;

/**
 * The alpha a fade animates. It is the view's alpha; the alpha the view had before the fade is kept in a tag, so the
 * fade can scale it and put it back.
 */
public class TransitionUtils {

    public static final Property<View, Float> TRANSITION_ALPHA = new Property<View, Float>(Float.class, "transitionAlpha") {
        @Override
        public Float get(View view) {
            return getTransitionAlpha(view);
        }

        @Override
        public void set(View view, Float alpha) {
            setTransitionAlpha(view, alpha);
        }
    };

    public static float getTransitionAlpha(View view) {
        return view.getAlpha() / getNonTransitionAlpha(view);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        view.setAlpha(alpha * getNonTransitionAlpha(view));
    }

    public static void saveNonTransitionAlpha(View view) {
        if (view.getTag(R.id.save_non_transition_alpha) == null) {
            view.setTag(R.id.save_non_transition_alpha, view.getAlpha());
        }
    }

    public static void clearNonTransitionAlpha(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            Object saved = view.getTag(R.id.save_non_transition_alpha);
            if (saved != null) {
                view.setAlpha((Float) saved);
            }
        }
        view.setTag(R.id.save_non_transition_alpha, null);
    }

    private static float getNonTransitionAlpha(View view) {
        Object saved = view.getTag(R.id.save_non_transition_alpha);
        return saved instanceof Float && (Float) saved > 0f ? (Float) saved : 1f;
    }
}
