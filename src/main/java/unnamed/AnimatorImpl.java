package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

interface AnimatorImpl {

    void setListener(Animator animator, AnimatorListenerAdapter listener);

    void cancel(Animator animator);

    void start(Animator animator);
}
