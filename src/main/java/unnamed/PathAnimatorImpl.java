package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

interface PathAnimatorImpl {

    <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path);
}
