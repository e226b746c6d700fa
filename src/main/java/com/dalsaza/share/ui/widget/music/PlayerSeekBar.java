/*
 * Draws a seek bar that can show a bitmap spinning over its thumb while loading. setLoading turns
 * the flag on and requests a redraw. Each onDraw while loading draws one rotated frame and then
 * invalidates again, so the frames keep coming until the flag is cleared.
 */
package com.dalsaza.share.ui.widget.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatSeekBar;

public class PlayerSeekBar extends AppCompatSeekBar {

    private Drawable thumbDrawable;

    private boolean loading = false;
    private Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), 2131231230);
    private int rotationAngle = 0;
    private Matrix rotationMatrix = new Matrix();

    public PlayerSeekBar(Context context) {
        super(context);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumb(getContext().getResources().getDrawable(2131231229));
    }

    /**
     * Clearing the flag does not redraw; the next onDraw returns early and so stops asking for
     * more frames.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            this.loading = true;
            invalidate();
        } else {
            this.loading = false;
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        // The old thumb's bounds are reused so a replacement thumb keeps the same position.
        Rect rect = null;
        if (thumbDrawable != null) {
            rect = thumbDrawable.getBounds();
        }
        super.setThumb(thumb);
        thumbDrawable = thumb;
        if (rect != null && thumbDrawable != null) {
            thumbDrawable.setBounds(rect);
        }
    }

    @Override
    public Drawable getThumb() {
        return super.getThumb();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) return;
        canvas.save();
        // The angle advances 3 degrees per frame and wraps, e.g. 357 + 3 = 360 becomes 0.
        rotationAngle += 3;
        rotationAngle = rotationAngle % 360;
        rotationMatrix.reset();
        rotationMatrix.postRotate(rotationAngle, loadingBitmap.getWidth() / 2, loadingBitmap.getHeight() / 2);
        // The offsets place the bitmap's center on the thumb's center, corrected by the thumb
        // offset.
        canvas.translate(getPaddingLeft() + getThumb().getBounds().left + thumbDrawable.getIntrinsicWidth() / 2 - loadingBitmap.getWidth() / 2 - getThumbOffset(),
                getPaddingTop() + getThumb().getBounds().top + thumbDrawable.getIntrinsicHeight() / 2 - loadingBitmap.getHeight() / 2);
        canvas.drawBitmap(loadingBitmap, rotationMatrix, null);
        canvas.restore();

        // Requesting the next frame here keeps the animation running.
        invalidate();
    }
}
