/*
 * Draws an emoticon drawable inline in text, sized to a fixed height with its aspect ratio kept.
 * getDrawable loads it through EmoticonBitmapCache and sets its bounds; getSize reports its width
 * and widens the line metrics so it fits; draw shifts it so its centre lines up with the text's
 * centre.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class EmoticonSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int resourceId;
    private final int initialSize;
    private final int padding;
    private final int maxHeight;
    private int width;
    private int height;
    private Drawable drawable;
    /**
     * Checked first by getCachedDrawable; when empty it is refilled from getDrawable, which
     * returns the drawable field once loaded.
     */
    private WeakReference<Drawable> drawableRef;
    private int textOffsetY;

    public EmoticonSpan(Context context, int resourceId, int width, int maxHeight,
            int textOffsetY) {
        super(textOffsetY);
        this.context = context;
        this.resourceId = resourceId;
        this.initialSize = width;
        this.width = initialSize;
        this.height = initialSize;
        this.maxHeight = maxHeight;
        this.padding = this.maxHeight / 15;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {
        final Drawable d = getCachedDrawable();
        // A drawable that failed to load takes no horizontal space.
        if (d == null) return 0;

        final Rect rect = d.getBounds();

        if (fontMetricsInt != null) {
            final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            final int fontHeight = fmPaint.bottom - fmPaint.top;
            // The line's metrics are set so the drawable's middle sits a quarter font height above
            // the baseline, e.g. a 48 px drawable and a 40 px font give ascent -34 and descent 14.
            final int halfDrHeight = (rect.bottom - rect.top) / 2;
            final int quarterFontHeight = fontHeight / 4;
            final int bottom = halfDrHeight - quarterFontHeight;

            fontMetricsInt.ascent = -(halfDrHeight + quarterFontHeight);
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = bottom;
            fontMetricsInt.descent = bottom;
        }
        // The width is the right edge of the bounds, which start at x = 0.
        return rect.right;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                drawable = EmoticonBitmapCache.getInstance().getDrawable2(context, resourceId);
                height = initialSize;
                // Height is fixed to the requested size and width follows the aspect ratio, e.g.
                // size 48 with a 64x32 drawable gives width 96.
                width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                // Centres the drawable in maxHeight, e.g. (60 - 48) / 2 = 6; a drawable taller
                // than maxHeight is pinned to the top instead.
                textOffsetY = (maxHeight - height) / 2;
                if (textOffsetY <= 0) {
                    textOffsetY = 0;
                }
                // For the example above the bounds become (0, 6, 96, 54).
                drawable.setBounds(0, textOffsetY, width, textOffsetY + height);
            } catch (Exception e) {
            }
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {

        final Drawable d = getCachedDrawable();
        if (d == null) return;

        final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Midpoint between the text's ascent and descent around baseline y, minus the drawable's
        // own centre, e.g. y 100, ascent -30, descent 8 and centre 30 give (8 + 200 - 30) / 2 - 30
        // = 59.
        int transY = (fmPaint.descent + y + y + fmPaint.ascent) / 2 - d.getBounds().centerY();
        // A negative shift is clamped so the drawable never moves above the line's top.
        if (transY < 0) transY = 0;

        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
