/*
 * Image view that, during draw, clips the canvas to a rectangle inset from the view bounds. The
 * insets are fractions of the size the bitmap would have if fitted whole and centred in the view.
 * There are six fractions, and each setter invalidates only when its value changes. @Keep stops
 * code shrinking from removing or renaming those setters. Clipping applies only when some fraction
 * is non-zero and the drawable is a BitmapDrawable with a bitmap; every other case draws normally.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatImageView;

/**
 * 可按图片显示尺寸的比例裁剪绘制区域的ImageView
 */
public class ClipImageView extends AppCompatImageView {
    private float clipHorizontal;
    private float clipVertical;
    private float clipTop;
    private float clipBottom;
    private float clipLeft;
    private float clipRight;
    /**
     * Set in onSizeChanged to the full view size, ignoring padding; it is copied before each
     * clipped draw.
     */
    private Rect clipBounds;

    public ClipImageView(Context context) {
        this(context, null, -1);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Keep
    public void setClipHorizontal(float clipHorizontal) {
        // Equal values return early, so no redraw is requested.
        if (this.clipHorizontal != clipHorizontal) {
            this.clipHorizontal = clipHorizontal;
            invalidate();
        }
    }

    @Keep
    public void setClipVertical(float clipVertical) {
        if (this.clipVertical != clipVertical) {
            this.clipVertical = clipVertical;
            invalidate();
        }
    }

    @Keep
    public void setClipTop(float clipTop) {
        if (this.clipTop != clipTop) {
            this.clipTop = clipTop;
            invalidate();
        }
    }

    @Keep
    public void setClipBottom(float clipBottom) {
        if (this.clipBottom != clipBottom) {
            this.clipBottom = clipBottom;
            invalidate();
        }
    }

    @Keep
    public void setClipLeft(float clipLeft) {
        if (this.clipLeft != clipLeft) {
            this.clipLeft = clipLeft;
            invalidate();
        }
    }

    @Keep
    public void setClipRight(float clipRight) {
        if (this.clipRight != clipRight) {
            this.clipRight = clipRight;
            invalidate();
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipBounds = new Rect(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable mDrawable = getDrawable();
        // Fast path: with no drawable or all fractions at zero, the view draws unclipped.
        if (mDrawable == null || (clipVertical == 0  && clipHorizontal == 0 && clipTop == 0 && clipBottom == 0 && clipLeft == 0 && clipRight == 0)) {
            super.draw(canvas);
            return;
        }
        if (!(mDrawable instanceof BitmapDrawable)) {
            super.draw(canvas);
            return;
        }

        Bitmap bitmap = ((BitmapDrawable)mDrawable).getBitmap();
        if (bitmap == null) {
            super.draw(canvas);
            return;
        }

        // Copied so that changing the clip rectangle below leaves the stored bounds untouched.
        Rect bounds = new Rect(clipBounds);

        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        float scale;
        // 取控件宽高分别除以图片宽高所得的较小比例，算出图片完整显示时的尺寸及居中偏移
        float sx = (float) boundsWidth / imageWidth;
        float sy = (float) boundsHeight / imageHeight;
        if (sx > sy) {
            scale = sy;
        } else {
            scale = sx;
        }
        // The fitted size is computed here instead of being read from the view's scale type.
        imageHeight = (int) (imageHeight * scale);
        imageWidth = (int) (imageWidth * scale);
        int centerX = (boundsWidth - imageWidth) / 2;
        int centerY = (boundsHeight - imageHeight) / 2;

        // 保存画布状态，裁剪绘制后恢复
        canvas.save();
        // clipVertical and clipHorizontal inset both opposite edges, on top of the centring gap.
        // For a 300x200 view and a 600x200 bitmap, scale = 0.5, so the image is 300x100 and
        // centerY = 50. With clipVertical 0.1, offsetY = 10 + 50 = 60, and the clip runs from y =
        // 60 to y = 140.
        int offsetY = (int) (clipVertical * imageHeight) + centerY;
        int offsetX = (int) (clipHorizontal * imageWidth) + centerX;
        int clipT = (int) (clipTop * imageHeight);
        int clipB = (int) (clipBottom * imageHeight);
        int clipL = (int) (clipLeft * imageWidth);
        int clipR = (int) (clipRight * imageWidth);
        // Each edge moves inward by its own amount. Fractions large enough to cross the edges give
        // an empty clip, and then nothing is drawn.
        bounds.set(bounds.left + offsetX + clipL, bounds.top + offsetY + clipT, bounds.right - offsetX - clipR, bounds.bottom - offsetY - clipB);
        canvas.clipRect(bounds);
        super.draw(canvas);
        canvas.restore();
    }
}
