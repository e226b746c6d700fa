/*
 * Lets a host see every key event this layout receives before normal dispatch. Once a listener is
 * set with setDispatchKeyEvent, it gets each event first. If it returns true, the event counts as
 * handled and FrameLayout dispatch is skipped; otherwise, or with no listener, the event goes down
 * the usual FrameLayout path.
 */
package com.dalsaza.share.module.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class ParentViewGroup extends FrameLayout {

    public ParentViewGroup(Context context) {
        this(context, null, 0);
    }

    public ParentViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ParentViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnDispatchKeyEventListener {

        boolean onDispatchKeyEvent(KeyEvent event);
    }

    /**
     * Null until setDispatchKeyEvent is called; passing null restores plain FrameLayout dispatch.
     */
    private OnDispatchKeyEventListener dispatchKeyEventListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (dispatchKeyEventListener != null && dispatchKeyEventListener.onDispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    public void setDispatchKeyEvent(OnDispatchKeyEventListener listener){
        this.dispatchKeyEventListener = listener;
    }
}
