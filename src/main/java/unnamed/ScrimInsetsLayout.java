/*
 * A CollapsingToolbarLayout that remembers whether its scrims are shown and reports each change:
 * setScrimsShown hands a real change to the parent class, then tells the registered listener, then
 * calls the onScrimsChanged hook that subclasses may override.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.support.design.widget.CollapsingToolbarLayout;

public class ScrimInsetsLayout extends CollapsingToolbarLayout {
    OnScrimsShownListener scrimsListener;
    boolean scrimsShown;

    public interface OnScrimsShownListener {
        void onScrimsShown(boolean shown);
    }

    public ScrimInsetsLayout(Context context) {
        this(context, null);
    }

    public ScrimInsetsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrimInsetsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts as shown, so a first setScrimsShown(true) is ignored and never reaches the parent
        // class.
        this.scrimsShown = true;
        init();
    }

    private void init() {
        if (!isInEditMode()) {
        }
    }

    @Override
    @Deprecated
    public void setScrimsShown(boolean shown) {
        // Calls repeating the current value return early, so the listener hears each change only
        // once.
        if (this.scrimsShown != shown) {
            this.scrimsShown = shown;
            super.setScrimsShown(shown);
            if (this.scrimsListener != null) {
                this.scrimsListener.onScrimsShown(shown);
            }
            onScrimsChanged(shown);
        }
    }

    public void onScrimsChanged(boolean shown) {
    }

    public OnScrimsShownListener getOnScrimsShownListener() {
        return this.scrimsListener;
    }

    public void setOnScrimsShownListener(OnScrimsShownListener listener) {
        this.scrimsListener = listener;
    }
}
