/*
 * Builds an ObjectAnimator that moves a PointF property of a target along a Path. The static block
 * picks one implementation once, by API level: one for Lollipop (21) and later, and a base one
 * below it. Every call delegates to that implementation.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

class AnimatorCompat2 {

    private static PathAnimatorImpl implementation;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            implementation = new PathAnimatorApi21();
        } else {
            implementation = new PathAnimatorBase();
        }
    }

    static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        return implementation.createAnimator(target, property, path);
    }
}
