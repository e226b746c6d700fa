package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider under each row of a vertical list, except under the last row unless
 * setShowLastDivider(true). With setIgnoreLast(true) the last adapter row (a footer) is left out.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private boolean showLastDivider = false;
    private boolean ignoreLast = false;
    private boolean enabled = true;
    private int offset = 0;

    public DividerDecoration(Context context) {
        this(ContextCompat.getDrawable(context, R.drawable.divider_common));
    }

    public DividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    public void setIgnoreLast(boolean ignoreLast) {
        this.ignoreLast = ignoreLast;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Left inset of the divider, in pixels.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        if (!enabled || divider == null || parent.getAdapter() == null) {
            return false;
        }
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter().getItemCount() - 1 - (ignoreLast ? 1 : 0);
        if (position == RecyclerView.NO_POSITION || position > last) {
            return false;
        }
        return position < last || showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + offset;
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
