/*
 * Makes TouchSpan ranges in a TextView respond to taps, long presses and D-pad or arrow-key
 * navigation. For touch, DOWN on a span records the position, sets pressed and posts a
 * LongPressRunnable after the system long-press timeout. MOVE clears pressed once the finger
 * drifts, and UP calls onSpanClick unless the long press already fired. For keys, the arrow keys
 * move the selection to the previous or next visible TouchSpan through moveToSpan, and center or
 * enter clicks the span the selection covers. getInstance hands out one shared instance, so
 * pressed, longPressed and downPosition belong to whatever gesture is current.
 */
package unnamed;

import android.os.Handler;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 使得TextView中TouchSpan可以识别长按点击事件的<br>
 */
public class SpanMovementMethod extends ScrollingMovementMethod {

    //长按事件延时处理
    private Handler handler = new Handler();
    /**
     * Pending long-press task. It is null before the first press and after cancelLongPress.
     */
    private LongPressRunnable longPressRunnable;

    private boolean longPressEnabled = true;//是否支持长按事件，默认true


    /**
     * Zero-width marker set at offset 0 when focus arrives backward. NoCopySpan keeps it from
     * being copied into other text.
     */
    private static Object selectionSpan = new NoCopySpan.Concrete();

    private static SpanMovementMethod sInstance;

    private boolean pressed;//是否被按下，正确处理了长按
    private boolean longPressed;//是否已触发长按

    /**
     * Raw view coordinates of the last DOWN on a span. UP and CANCEL reset it to a fresh zeroed
     * array.
     */
    private float[] downPosition = new float[2];//按下时的位置


    @Override
    protected boolean handleMovementKey(TextView widget,
                                        Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only an unmodified, non-repeated key-down clicks a span. Anything else, or a
                // failed click, gets the scrolling behaviour of super.
                if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getRepeatCount() == 0 && moveToSpan(1, widget, buffer)) {
                        return true;
                    }
                }
                break;
        }
        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        // up and left use mode 2 (previous span), while down and right use mode 3 (next span).
        // When no span qualifies, the key scrolls as usual.
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }
        return super.up(widget, buffer);
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }
        return super.down(widget, buffer);
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }
        return super.right(widget, buffer);
    }

    //actionMode: 1 点击选中的span，2 选中前一个span，3 选中后一个span
    private boolean moveToSpan(int actionMode, TextView widget, Spannable buffer) {
        // Only spans on the lines currently scrolled into view are candidates for navigation.
        Layout layout = widget.getLayout();
        // title is the total vertical padding, so max is the last visible content y. For example,
        // scrollY 200, height 500 and padding 40 cover y 200 to 660.
        int title = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
        int top = widget.getScrollY();
        int max = top + widget.getHeight() - title;
        int firstLine = layout.getLineForVertical(top);
        int lastLine = layout.getLineForVertical(max);
        int startPos = layout.getLineStart(firstLine);
        int endPos = layout.getLineEnd(lastLine);
        TouchSpan[] spans = buffer.getSpans(startPos, endPos, TouchSpan.class);
        int selStart = Selection.getSelectionStart(buffer);
        int selEnd = Selection.getSelectionEnd(buffer);
        int min = Math.min(selStart, selEnd);
        int sel = Math.max(selStart, selEnd);
        // With no selection (both ends -1) and the backward-focus marker present, the search
        // starts from the end of the text.
        if (min < 0) {
            int x = buffer.getSpanStart(selectionSpan);
            if (x >= 0) {
                min = buffer.length();
                sel = min;
            }
        }
        // A selection below the visible lines is treated as lying after every candidate, and one
        // above them as lying before every candidate.
        if (min > endPos) {
            min = Integer.MAX_VALUE;
            sel = Integer.MAX_VALUE;
        }
        if (sel < startPos) {
            sel = -1;
            min = -1;
        }
        int selectLeft;
        int selectRight;
        switch (actionMode) {
            case 1:
                // Mode 1 clicks only when a non-empty selection overlaps exactly one TouchSpan.
                if (min == sel) {
                    return false;
                }
                TouchSpan[] s = buffer.getSpans(min, sel, TouchSpan.class);
                if (s.length != 1) {
                    return false;
                }
                s[0].onSpanClick(widget);
                break;
            case 2:
                // Mode 2 takes the span with the largest end among those ending before the
                // selection's right edge. With an empty selection every visible span qualifies, so
                // the last one is chosen. For example, with spans [0,4], [10,15] and [20,25] and
                // selection 10–15, only end 4 is below 15, so [0,4] is chosen and selected with
                // its anchor at 4.
                selectRight = -1;
                selectLeft = selectRight;
                for (TouchSpan i : spans) {
                    int end = buffer.getSpanEnd(i);
                    if (end < sel || min == sel) {
                        if (end <= selectRight) {
                            continue;
                        }
                        selectLeft = buffer.getSpanStart(i);
                        selectRight = end;
                    }
                }
                if (selectLeft >= 0) {
                    Selection.setSelection(buffer, selectRight, selectLeft);
                    return true;
                }
                break;
            case 3:
                // Mode 3 mirrors mode 2: it takes the smallest start greater than the selection's
                // left edge. With the same spans and selection 10–15, start 20 wins, so [20,25] is
                // selected.
                selectRight = Integer.MAX_VALUE;
                selectLeft = selectRight;
                for (TouchSpan i : spans) {
                    int start = buffer.getSpanStart(i);
                    if (start > min || min == sel) {
                        if (start >= selectLeft) {
                            continue;
                        }
                        selectRight = buffer.getSpanEnd(i);
                        selectLeft = start;
                    }
                }
                if (selectRight < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, selectLeft, selectRight);
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        // getAction keeps the pointer-index bits, so secondary-pointer events reach the final else
        // branch and reset the press.
        int action = event.getAction();

        //手指按下或抬起时
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            //使用Layout自带的方法来处理事件，获取事件处理点和文章位置
            Layout layout = widget.getLayout();
            if (layout == null) {
                return super.onTouchEvent(widget, buffer, event);//如果layout都是空的，则按照系统方案处理
            }
            //系统方案
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // When several spans cover the offset, links[0] is the one clicked or long-pressed.
            TouchSpan[] links = buffer.getSpans(off, off, TouchSpan.class);

            if (links.length != 0) {
                //执行点击事件
                if (action == MotionEvent.ACTION_UP) {
                    // longPressed is true only when the runnable already fired, which keeps a long
                    // press from also counting as a click.
                    if (!longPressed) {
                        links[0].onSpanClick(widget);
                    }
                    pressed = false;
                    downPosition = new float[2];

                    //记录长按事件的起始点
                } else if (action == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                    downPosition[0] = event.getX();
                    downPosition[1] = event.getY();
                    //开始长按事件
                    startLongPress(links, widget);
                }
                // DOWN and UP on a span are consumed here and never reach super. Touches outside
                // any span fall through to the scrolling behaviour.
                return true;
            }
            //在移动过程中
        } else if (action == MotionEvent.ACTION_MOVE) {
            float[] downP = new float[2];
            downP[0] = event.getX();
            downP[1] = event.getY();

            //计算与按下点的距离
            double distance = Math.hypot(
                    Math.abs(downPosition[0] - downP[0]),
                    Math.abs(downPosition[1] - downP[1]));

            // hypot already gives the pixel distance, and its square root is compared with 6, so
            // the threshold is 36 pixels. For example, a 30 px drift gives about 5.48 and keeps
            // the press, while 40 px gives about 6.32 and clears it. Clearing only blocks the long
            // press; UP on a span still clicks.
            if (Math.sqrt(distance) > 6) {
                pressed = false;
            }

            // 其它状态，重置标签
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            downPosition = new float[2];
        } else {
            pressed = false;
            downPosition = new float[2];
        }
        return super.onTouchEvent(widget, buffer, event);
    }


    private void startLongPress(TouchSpan[] links, View v) {
        // longPressed is reset on every new press so the following UP can click again.
        longPressed = false;
        longPressRunnable = new LongPressRunnable(links, v);
        handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * HighlightTouchListener calls this on UP and CANCEL so a long press cannot fire after the
     * gesture ends.
     */
    public void cancelLongPress() {
        if (longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
            longPressRunnable = null;
        }
    }

    public boolean isPressed() {
        return pressed;
    }


    @Override
    public void initialize(TextView widget, Spannable text) {
        // Clearing the selection and the marker makes key navigation start fresh on new text.
        Selection.removeSelection(text);
        text.removeSpan(selectionSpan);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);

        // Backward focus sets the marker so the first navigation starts from the end of the text.
        // Forward focus removes it so navigation starts from the top.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(selectionSpan, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(selectionSpan);
        }
    }

    public static SpanMovementMethod getInstance() {
        // Created on the first call and reused afterwards. The Handler field binds to the Looper
        // of the thread that makes that first call.
        if (sInstance == null) {
            sInstance = new SpanMovementMethod();
        }
        return sInstance;
    }

    /**
     * Non-static, so it reads the outer pressed and longPressEnabled values at the moment it runs,
     * not when it is posted.
     */
    class LongPressRunnable implements Runnable {

        TouchSpan[] spans;
        View view;

        public LongPressRunnable(TouchSpan[] spans, View view) {
            this.spans = spans;
            this.view = view;
        }

        @Override
        public void run() {
            // Fires only if the finger is still pressed, and has not drifted or lifted, when the
            // timeout elapses.
            if (isPressed() && longPressEnabled) {
                spans[0].onSpanLongClick(view);
                longPressed = true;
            }
        }
    }

}
