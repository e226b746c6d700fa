/*
 * Sends listener, cancel and start calls to one implementation chosen once in the static
 * initializer by SDK level: API 19 and up gets AnimatorImplApi19, older levels AnimatorImplBase.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;

class AnimatorCompat {

    static {
        int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            impl = new AnimatorImplApi19();
        } else {
            impl = new AnimatorImplBase();
        }
    }

    /**
     * Has no initializer of its own, so the value assigned in the static block above stays in
     * place; adding one here would overwrite it.
     */
    private static AnimatorImpl impl;

    static void setListener(Animator animator, AnimatorListenerAdapter listener) {
        impl.setListener(animator, listener);
    }

    static void cancel(Animator animator) {
        impl.cancel(animator);
    }

    static void start(Animator animator) {
        impl.start(animator);
    }

}
