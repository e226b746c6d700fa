/*
 * Animates an object along a Path through a float progress property. Setting a progress maps it to
 * the point at that fraction of the path's length and writes that point to the wrapped PointF
 * property. get returns the last progress set here and does not read anything from the object.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathProgressProperty<T> extends Property<T, Float> {

  private final PointF tmpPoint = new PointF();
  private final float[] tmpPosition = new float[2];
  private final Property<T, PointF> targetProperty;
  private final PathMeasure pathMeasure;
  private final float pathLength;
  private float progress;

  PathProgressProperty(Property<T, PointF> targetProperty, Path path) {
    super(Float.class, targetProperty.getName());
    this.targetProperty = targetProperty;
    // With forceClosed false, the path is measured as drawn, without an added closing segment.
    pathMeasure = new PathMeasure(path, false);
    pathLength = pathMeasure.getLength();
  }

  @Override
  public Float get(T t) {
    return getProgress(t);
  }

  public Float getProgress(T object) {
    return progress;
  }

  @Override
  public void set(T object, Float progress) {
    setProgress(object, progress);
  }

  public void setProgress(T object, Float progress) {
    this.progress = progress;
    // The distance is progress times length. For example, on a 200 px path, 0.25 gives the point
    // 50 px along. The tangent is not needed, so null is passed.
    pathMeasure.getPosTan(pathLength * progress, tmpPosition, null);
    tmpPoint.x = tmpPosition[0];
    tmpPoint.y = tmpPosition[1];
    targetProperty.set(object, tmpPoint);
  }
}
