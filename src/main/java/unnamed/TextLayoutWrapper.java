/*
 * Chosen once in the constructor, a wrapper holds either a TextLayoutView or a TextView built by a
 * TextLayoutSource. When the TextView is used, it takes the layout view's place in the parent at
 * the same child index, with the same layout params and, when one is set, the same id. The wrapper
 * then drops the layout view. attachTouchListener and the getters work from whichever branch was
 * chosen.
 */
package unnamed;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.TextLayoutView;

/**
 * Wraps a TextLayoutView. When the setting is on, it swaps that view in its parent for a
 * plain TextView; getView returns whichever view is in use.
 */
public class TextLayoutWrapper {

    /**
     * Becomes null after the swap, so callers must check isTextViewUsed before using it.
     */
    private TextLayoutView textLayoutView;
    /**
     * Stays null unless the TextView branch was taken.
     */
    private TextView textView;
    private View view;
    private boolean useTextView;

    public TextLayoutWrapper(TextLayoutSource textLayoutSource) {
        textLayoutView = textLayoutSource.getTextLayoutView();
        useTextView = AppSettings.isTextViewBoomEnabled();

        if (useTextView) {
            // Assumes the layout view is already attached to a ViewGroup parent at construction
            // time.
            final ViewGroup parentViewGroup = (ViewGroup) textLayoutView.getParent();
            // The index is read before removal so the TextView ends up at the same position among
            // its siblings.
            int viewIndex = parentViewGroup.indexOfChild(textLayoutView);
            parentViewGroup.removeView(textLayoutView);
            textView = textLayoutSource.createTextView();
            // The id is copied only when one is set, so lookups by id find the replacement.
            if (textLayoutView.getId() != View.NO_ID) {
                textView.setId(textLayoutView.getId());
            }
            textView.setLayoutParams(textLayoutView.getLayoutParams());
            view = textView;
            parentViewGroup.addView(textView, viewIndex);

            textLayoutView = null;
        } else {
            view = textLayoutView;
        }
    }

    /**
     * Does nothing, and never touches clickViewHolder, when the layout view is in use.
     */
    public void attachTouchListener(ClickViewHolder clickViewHolder, final View targetView) {
        if (useTextView) {
            clickViewHolder.bindClick(textView);
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // If TouchHelper does not consume the event, it is also sent to targetView and
                    // false is returned, so the TextView's own handling still runs. If TouchHelper
                    // consumes it, true stops further handling.
                    if (!TouchHelper.getEnabledInstance().onTouch(view, event)) {
                        // Hand the event on to the target view
                        targetView.onTouchEvent(event);

                        return false;
                    }

                    return true;
                }
            });
        }
    }

    public boolean isTextViewUsed() {
        return useTextView;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextLayoutView getTextLayoutView() {
        return textLayoutView;
    }

    public View getView() {
        return view;
    }

    /**
     * The TextView made here uses the highlight style and colour, the subtitle paint's text size,
     * and ViewLayoutHelper's spacing as extra line space with a multiplier of 1.
     */
    public static TextLayoutWrapper wrap(final TextLayoutView textLayoutView) {
        return new TextLayoutWrapper(new TextLayoutSource() {
            @Override
            public TextView createTextView() {
                TextView textView = new TextView(textLayoutView.getContext(), null, 0, R.style.AppThemeTextViewHighlight);
                textView.setTextColor(ThemeManager.getInstance().getHighlightColor());
                // COMPLEX_UNIT_PX is used because the paint's text size is already in pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewLayoutHelper.getInstance().getSubtitlePaint().getTextSize());
                textView.setLineSpacing(ViewLayoutHelper.getInstance().getSpacing(), 1.0f);

                return textView;
            }

            @Override
            public TextLayoutView getTextLayoutView() {
                return textLayoutView;
            }
        });
    }

    public static interface TextLayoutSource {
        public TextLayoutView getTextLayoutView();

        public TextView createTextView();
    }
}
