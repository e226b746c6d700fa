package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorImplBase implements AnimatorImpl {

    @Override
    public void setListener(Animator animator, AnimatorListenerAdapter listener) {
        animator.addListener(listener);
    }

    @Override
    public void cancel(Animator animator) {
        animator.cancel();
    }

    @Override
    public void start(Animator animator) {
        animator.start();
    }
}
