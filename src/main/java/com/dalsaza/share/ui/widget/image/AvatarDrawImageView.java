/*
 * Avatar image view that draws rounded corner styles itself: it paints the current drawable's
 * bitmap through a BitmapShader into a rounded rectangle instead of using the superclass drawing.
 * Outside edit mode the constructor applies center-crop, auto size and the style from AppSettings.
 * setShape stores that style and picks the placeholder resource. Image loads request a bitmap with
 * automatic disk caching and a ShapeTransformation built from this view. For rounded styles,
 * onDraw rebuilds the shader on every frame and logs how long the draw took.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaza.share.R;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import unnamed.Logger;
import unnamed.GlideRequest;
import unnamed.GlideRequests;
import unnamed.ShapeTransformation;
import unnamed.ThemeManager;

public class AvatarDrawImageView extends ShareImageView {

    public AvatarDrawImageView(Context context) {
        this(context, null);
    }

    public AvatarDrawImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarDrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor only a placeholder is set and setShape is never called, so shape
        // stays null there.
        if(isInEditMode()) {
            if(getDrawable() == null) {
                setImageResource(R.drawable.oct_avatar);
            }
        } else {
            applyDefaultImage();
        }
    }

    private void applyDefaultImage() {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setAutoSize(true);
        // This must run before the first draw outside edit mode, because onDraw calls
        // shape.isRounded() and would fail on a null shape.
        setShape(AppSettings.getAvatarStyle());
    }

    @Override
    protected GlideRequest createRequest(GlideRequests requestSource) {
        return requestSource.asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transforms(new Transformation[]{new ShapeTransformation(AvatarDrawImageView.this)}).clone();
    }

    /**
     * Null until setShape is first called; onDraw reads it on every frame.
     */
    private ThemeManager.CornerStyle shape;

    /**
     * Replaced on every rounded draw. The paint, matrix and rect below are created together on the
     * first call to updateShader.
     */
    private BitmapShader shader;
    private Paint paint;
    private Matrix matrix;
    private RectF rect;

    /**
     * Wraps the bitmap in a CLAMP shader, so edge pixels extend past the bitmap, and sizes rect to
     * the whole view, ignoring padding.
     */
    private void updateShader(Bitmap bitmap) {
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The null check on paint also covers matrix and rect, because all three are created in
        // this one block.
        if(paint == null) {
            paint = new Paint(
                    Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG);
            matrix = new Matrix();
            rect = new RectF();
        }
        paint.setShader(shader);

        rect.set(0, 0, getWidth(), getHeight());
        updateShaderMatrix(rect, bitmap);
    }

    /**
     * Picks the larger of the two fill scales so the bitmap covers rect, comparing aspect ratios
     * by cross-multiplying. A 200x100 bitmap in a 100x100 rect gives 20000 > 10000, so scale =
     * 100/100 = 1 and the width overflows. The matrix has no translation, so the image is anchored
     * at the top-left and any overflow is cut off on the right or bottom.
     */
    private void updateShaderMatrix(RectF rect, Bitmap bitmap) {
        final int srcWidth = bitmap.getWidth();
        final int srcHeight = bitmap.getHeight();

        float scale;

        matrix.set(null);

        if (srcWidth * rect.height() > rect.width() * srcHeight) {
            scale = rect.height() / (float) srcHeight;
        } else {
            scale = rect.width() / (float) srcWidth;
        }

        matrix.setScale(scale, scale);

        shader.setLocalMatrix(matrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        long start = System.nanoTime();
        // Checking isInEditMode here also stops a null shape in the editor from reaching
        // isRounded, because null is not equal to NONE.
        if(shape == ThemeManager.CornerStyle.NONE || isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        // Only rounded styles take the custom path. They are also the only draws that get logged.
        if(shape.isRounded() == false) {
            super.onDraw(canvas);
            return;
        }

        Bitmap bitmap = BitmapUtils.getBitmapFromDrawable(getDrawable());
        // If the drawable yields no bitmap, nothing is drawn at all, not even by the superclass.
        if (bitmap == null) {
            return;
        }

        updateShader(bitmap);

        // The radius scales with the view width. For example, a ratio of 0.5 on a 100px-wide
        // square view gives 50px, which is a full circle.
        float cornerRadius = shape.getCornerRatio() * getWidth();

        // Only the rounded rectangle is painted. The superclass's scale type and padding handling
        // are not applied on this path.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        long end = System.nanoTime();
        // Nanoseconds are divided twice by 1000 with integer division, so 2,500,000 ns is logged
        // as 2.
        Logger.logInfo("avatar draw image cost : %s", (end - start) / 1000 / 1000);
    }

    /**
     * NONE and SQUARE share the plain placeholder, SQUARE_CORNER gets the square-rounded one, and
     * every other style gets the round one. A null shape throws NullPointerException at the
     * switch. The view is not invalidated here.
     */
    public void setShape(ThemeManager.CornerStyle shape) {
        this.shape = shape;
        switch (shape) {
            case NONE:
            case SQUARE:
                setDefaultImageResId(R.drawable.oct_avatar);
                break;
            case SQUARE_CORNER:
                setDefaultImageResId(R.drawable.oct_avatar_square_round);
                break;
            default:
                setDefaultImageResId(R.drawable.oct_avatar_round);
                break;
        }
    }
}
