/*
 * Highlights a TouchSpan in a TextView while a finger is on it, and forwards the gesture to the
 * shared SpanMovementMethod, which fires the span's click and long click. On ACTION_DOWN it maps
 * the touch point to a character offset and looks for a TouchSpan covering it. If one is found, it
 * adds a BackgroundColorSpan over that span and resets the text. MOVE events are only forwarded.
 * UP or CANCEL forwards the event, cancels the pending long press and removes that one highlight.
 * The touchingSpan and highlightSpan fields carry state from DOWN to the later events of the same
 * gesture.
 */
package unnamed;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 点击时候，给TextView上色，改变背景色
 * 使用SpannableString来做
 */
public class HighlightTouchListener implements View.OnTouchListener {
    private boolean enabled = true;
    private boolean touchingSpan = false;  // whether the current touch started on a span
    private BackgroundColorSpan highlightSpan;  // the highlight added on the current touch


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The listener must be attached to a TextView, since any other view throws
        // ClassCastException here. Before the first layout pass there is no Layout, so the event
        // is left unconsumed.
        TextView widget = (TextView) v;
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }

        final int action = event.getActionMasked();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Subtracts total padding, as SpanMovementMethod does.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        // Adding the scroll turns view coordinates into layout coordinates. For example, a touch
        // at y=30 with top padding 10 and scrollY 100 gives layout y 120.
        x += v.getScrollX();
        y += v.getScrollY();

        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        boolean result = false;


        // Span objects are kept by reference, so the highlight added on DOWN can be found again by
        // identity on UP.
        SpannableString buffer = SpannableString.valueOf(widget.getText());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // See if there is a link to be touched.
                TouchSpan[] touchables = buffer.getSpans(0, buffer.length(), TouchSpan.class);
                int spanStart = 0;
                int spanEnd = 0;

                for (TouchSpan touchable : touchables) {
                    int start = buffer.getSpanStart(touchable);
                    int end = buffer.getSpanEnd(touchable);

                    // Both ends are inclusive, so an offset equal to the span's end still counts.
                    // The first matching span in getSpans order wins.
                    if (start <= offset && offset <= end) {
                        spanStart = start;
                        spanEnd = end;
                        touchingSpan = true;
                        break;
                    }
                }
                // Check to make sure that we don't expand beyond the end of a line.
                boolean touchingLine = (layout.getLineWidth(line) >= x);
                touchingSpan = touchingSpan && touchingLine;

                if (touchingSpan) {
                    // DOWN is forwarded before highlighting so the movement method records the
                    // press position and schedules the long press.
                    getTouchHandler().onTouchEvent(widget, buffer, event);
                    highlightSpan = new BackgroundColorSpan(getBackgroundColor());
                    buffer.setSpan(highlightSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    widget.setText(buffer);
                    result = true;
                } else {
                    result = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchingSpan) {
                    // On UP the movement method clicks the span unless the long press already
                    // fired. cancelLongPress then drops a runnable that has not yet run, so it
                    // cannot fire after the finger lifts.
                    result = getTouchHandler().onTouchEvent(widget, buffer, event);
                    getTouchHandler().cancelLongPress();
                    // Removes only the highlight added here.
                    for (BackgroundColorSpan span : buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class)) {
                        if (span == highlightSpan) {
                            buffer.removeSpan(span);
                        }
                    }
                    highlightSpan = null;

                    widget.setText(buffer);
                    touchingSpan = false;
                } else {
                    result = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Forwarding MOVE lets the movement method clear its pressed flag when the finger
                // drifts, which stops the long press.
                if (touchingSpan) {
                    result = getTouchHandler().onTouchEvent(widget, buffer, event);
                } else {
                    result = false;
                }
                break;
            default:
                result = false;

        }

        return result;
    }

    /**
     * Overridable hook read on each DOWN. Transparent here means the base class adds no visible
     * highlight.
     */
    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Every listener shares the one SpanMovementMethod instance, and with it that instance's press
     * state.
     */
    private SpanMovementMethod getTouchHandler() {
        return SpanMovementMethod.getInstance();
    }
}
