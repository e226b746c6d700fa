package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

/**
 * From API 19 the listener also receives pause and resume callbacks.
 */
@TargetApi(19)
class AnimatorImplApi19 extends AnimatorImplBase {

    @Override
    public void setListener(Animator animator, AnimatorListenerAdapter listener) {
        super.setListener(animator, listener);
        animator.addPauseListener(listener);
    }
}
