/*
 * Masks every image put into the view with a bubble drawable. Each image setter first turns its
 * input into a bitmap. applyBubble then paints the bubble into a new ARGB bitmap of the same size
 * and draws the image over it with SRC_IN, so image pixels survive only where the bubble is
 * opaque. setBubbleResId must be called before images are set, because applyBubble returns null
 * while no bubble exists. Resources are routed through the drawable path, so they are masked as
 * well.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import unnamed.ResourceUtils;
import unnamed.ThemeManager;

/**
 * 以气泡 Drawable 作为遮罩（SRC_IN）裁剪所显示图片的 ImageView
 */
public class BubbleImageView extends ShareImageView {
    private Drawable bubbleDrawable;
    /**
     * One paint is shared by all instances. Only its transfer mode is set, once, in the static
     * initializer.
     */
    private static Paint bubblePaint;
    static {
        bubblePaint = new Paint();
        bubblePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses the theme's ink color as the default image color.
        setDefaultImageColor(ThemeManager.getInstance().getInkColor());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // If bm is null or no bubble is set, applyBubble returns null and the image is cleared.
        super.setImageBitmap(applyBubble(bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap bitmap = toBitmap(drawable);
        // When the drawable yields a bitmap, the masked copy is wrapped in a new BitmapDrawable.
        // When it yields none, the original drawable is shown unmasked.
        super.setImageDrawable(bitmap == null ? drawable : (new BitmapDrawable(getResources(), applyBubble(bitmap))));
    }

    @Override
    public void setImageResource(int resId) {
        // Sends resources through setImageDrawable rather than the platform's resource path, so
        // they get masked too.
        setImageDrawable(getContext().getDrawable(resId));
    }


    public void setBubbleResId(int resId) {
        // Affects only images set afterwards; the image already shown is not masked again.
        bubbleDrawable = ResourceUtils.getDrawable(resId);
    }

    /**
     * Returns a new bitmap and leaves the input unchanged. The bubble is stretched to the bitmap's
     * size. Under SRC_IN, an image pixel over a fully transparent bubble pixel disappears, and
     * over an opaque one it is kept.
     */
    private Bitmap applyBubble(Bitmap bitmap) {
        if (bitmap == null || bubbleDrawable == null) {
            return null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            bubbleDrawable.setBounds(0, 0, w, h);
            bubbleDrawable.draw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, bubblePaint);
            return result;
        }
    }

    /**
     * First reuses a bitmap already held by the drawable. Otherwise it rasterises the drawable at
     * the view's minimum size. A ColorDrawable always gets at least 1x1, while other drawables
     * need both minimums above zero or the result is null.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap newBitmap = extractBitmap(drawable);
        if (newBitmap != null) {
            return newBitmap;
        } else {
            try {
                int minimumWidth = getMinimumWidth();
                int minimumHeight = getMinimumHeight();
                if(drawable instanceof ColorDrawable) {
                    newBitmap = Bitmap.createBitmap(Math.max(minimumWidth, 1), Math.max(minimumHeight, 1), Bitmap.Config.ARGB_8888);
                } else {
                    if (minimumWidth > 0 && minimumHeight > 0) {
                        newBitmap = Bitmap.createBitmap(minimumWidth, minimumHeight, Bitmap.Config.ARGB_8888);
                    }
                }
                if(newBitmap != null) {
                    Canvas canvas = new Canvas(newBitmap);
                    int w = canvas.getWidth();
                    int h = canvas.getHeight();
                    // Setting the bounds to the bitmap size changes the passed drawable's own
                    // bounds.
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(canvas);
                    return newBitmap;
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /**
     * Returns the BitmapDrawable's own bitmap. For a TransitionDrawable, layers are scanned from
     * the highest index down, so the topmost bitmap layer wins. Any other drawable type gives
     * null.
     */
    private static Bitmap extractBitmap(Drawable drawable) {
        Bitmap newBitmap = null;
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            newBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            int n = transitionDrawable.getNumberOfLayers();
            if (n > 0) {
                for (int i = n - 1; i >= 0; --i) {
                    Drawable td = transitionDrawable.getDrawable(i);
                    if (td instanceof BitmapDrawable) {
                        newBitmap = ((BitmapDrawable) td).getBitmap();
                        break;
                    }
                }
            }
        }
        return newBitmap;
    }
}
