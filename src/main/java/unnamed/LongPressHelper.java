/*
 * Turns raw touch events on a text span into either a click or a long click. On a down event it
 * stores the touch point, sets a pressed flag and posts a LongPressTask on a main-looper Handler
 * after the system long-press timeout. Moving farther than the touch slop, a cancel, or any other
 * action clears the pressed flag, so the task does nothing when it runs. On an up event the span
 * gets onSpanClick only if the task has not already called onSpanLongClick. The fields pressed,
 * longPressTriggered and pendingTask are shared between onTouchEvent and the delayed task.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.NoCopySpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

public class LongPressHelper {

    /**
     * Read once, when the class loads, from the application context. It is a distance in pixels
     * and is compared directly with the distance moved.
     */
    private static final int touchSlop = ViewConfiguration.get(AppHolder.getApplication())
        .getScaledTouchSlop();
    private boolean pressed;

    private static LongPressHelper instance;
    private final static float[] emptyPosition = new float[] {0f, 0f};
    private static Object noCopyToken = new NoCopySpan.Concrete();
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean longPressEnabled = true;
    private boolean longPressTriggered;
    private float[] downPosition = emptyPosition;
    private LongPressTask pendingTask;

    /**
     * Returns true only for ACTION_DOWN and ACTION_UP with a non-null layout. Moves, cancels,
     * other actions and a null layout all return false.
     */
    public boolean onTouchEvent(Layout layout, View view, TouchSpan touchSpan, MotionEvent ev) {
        boolean hasLayout = false;
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:

                float[] currentPosition = new float[] {ev.getX(), ev.getY()};

                // Straight-line distance from the down point. For example, down at (10,10) and a
                // move to (13,14) gives 5; with a slop of 8 the press is still held.
                double dis = Math
                    .hypot(Math.abs(downPosition[0] - currentPosition[0]),
                        Math.abs(downPosition[1] - currentPosition[1]));

                if (dis > touchSlop) {
                    pressed = false;
                }

                break;

            case MotionEvent.ACTION_UP:
                hasLayout = (layout != null);
                if (!hasLayout) {
                    break;
                }

                // longPressTriggered is set by LongPressTask once the timeout has passed, so a
                // release after a long press does not also count as a click.
                if (!longPressTriggered) {
                    touchSpan.onSpanClick(view);
                }

                // The pending task is not removed here. Clearing pressed is what makes a task that
                // is still queued skip the long click when it runs.
                pressed = false;
                downPosition = emptyPosition;
                break;

            case MotionEvent.ACTION_DOWN:

                hasLayout = (layout != null);
                if (!hasLayout) {
                    break;
                }

                pressed = true;
                downPosition[0] = ev.getX();
                downPosition[1] = ev.getY();
                scheduleLongPress(touchSpan, view);
                break;

            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                downPosition = emptyPosition;
                break;

            // Any other action, such as a secondary pointer, also drops the press and resets the
            // down point.
            default:
                pressed = false;
                downPosition = emptyPosition;
                break;
        }

        return hasLayout;
    }

    /**
     * Removes the previous task first so only one long-press check is queued at a time. Resetting
     * longPressTriggered lets the next release count as a click again.
     */
    private void scheduleLongPress(TouchSpan touchSpan, View widget) {
        longPressTriggered = false;
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        pendingTask = new LongPressTask(touchSpan, widget);
        handler.postDelayed(pendingTask, ViewConfiguration.getLongPressTimeout());
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * Created lazily on the first call, and the same instance is returned after that.
     */
    public static LongPressHelper getInstance() {
        if (instance == null) {
            instance = new LongPressHelper();
        }

        return instance;
    }

    /**
     * A non-static inner class, so run reads the helper's current pressed and longPressEnabled
     * values at the moment it fires, not when it was posted.
     */
    class LongPressTask implements Runnable {
        /**
         * Held weakly so a queued task does not keep the view alive. If the view has been
         * collected, the long click is skipped but longPressTriggered is still set.
         */
        WeakReference<View> viewRef;
        TouchSpan callback;

        public LongPressTask(TouchSpan callback, View view) {
            this.callback = callback;
            this.viewRef = new WeakReference<View>(view);
        }

        @Override
        public void run() {
            if (isPressed() && longPressEnabled) {
                View view = viewRef.get();
                if (view != null) {
                    callback.onSpanLongClick(view);
                }

                longPressTriggered = true;
            }
        }
    }
}
