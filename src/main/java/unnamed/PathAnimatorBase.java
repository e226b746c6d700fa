package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * Before API 21 ObjectAnimator cannot follow a path, so a fraction from 0 to 1 is animated and
 * mapped to the point at that fraction of the path length.
 */
class PathAnimatorBase implements PathAnimatorImpl {

    @Override
    public <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofFloat(target, new PathProperty<>(property, path), 0f, 1f);
    }

    private static class PathProperty<T> extends Property<T, Float> {
        private final Property<T, PointF> property;
        private final PathMeasure pathMeasure;
        private final float pathLength;
        private final float[] position = new float[2];
        private final PointF point = new PointF();
        private float fraction;

        PathProperty(Property<T, PointF> property, Path path) {
            super(Float.class, property.getName());
            this.property = property;
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();
        }

        @Override
        public Float get(T object) {
            return fraction;
        }

        @Override
        public void set(T target, Float fraction) {
            this.fraction = fraction;
            pathMeasure.getPosTan(pathLength * fraction, position, null);
            point.x = position[0];
            point.y = position[1];
            property.set(target, point);
        }
    }
}
