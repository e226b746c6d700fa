/*
 * Avatar image view that shapes images through Glide transformations rather than custom drawing,
 * so onDraw only delegates to the superclass. setShape stores the style and picks its placeholder
 * through getDefaultImageResId. It then updates one reused CornerTransformation with the style's
 * corner ratio and calls applyPriority. applyPriority installs ShapeTransformation followed by the
 * corner transformation for rounded styles, and ShapeTransformation alone for all others. Requests
 * load a bitmap with automatic disk caching.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalsaza.share.R;

import unnamed.AppSettings;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.MultiTransformation;
import unnamed.CornerTransformation;
import com.bumptech.glide.load.Transformation;
import unnamed.GlideRequest;
import unnamed.GlideRequests;
import unnamed.ShapeTransformation;
import unnamed.ThemeManager;

public class AvatarImageView extends ShareImageView {

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        setShape(AppSettings.getAvatarStyle());
    }

    @Override
    protected GlideRequest createRequest(GlideRequests requestSource) {
        return requestSource.asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(getCustomTransformation()).clone();
    }

    private ThemeManager.CornerStyle shape;

    /**
     * Created on the first setShape call and then reused; later calls only change its ratio in
     * place.
     */
    private CornerTransformation transformation;

    private void applyPriority() {
        Transformation shapeTransformation;
        if(shape.isRounded()) {
            // MultiTransformation applies its transformations in the order given, so the shape
            // step runs before the corner rounding.
            shapeTransformation = new MultiTransformation<>(new ShapeTransformation(AvatarImageView.this), transformation);
        } else {
            shapeTransformation = new ShapeTransformation(AvatarImageView.this);
        }
        setBitmapTransformation(shapeTransformation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setShape(ThemeManager.CornerStyle shape) {
        // shape must be non-null, because both the switch and getCornerRatio dereference it.
        this.shape = shape;
        setDefaultImageResId(getDefaultImageResId(this.shape));
        if(transformation == null) {
            transformation = new CornerTransformation(this.shape.getCornerRatio());
        } else {
            transformation.setCornerRatio(this.shape.getCornerRatio());
        }
        // This has to come after the ratio update, because applyPriority wraps this same
        // transformation instance.
        applyPriority();
    }

    /**
     * Static, so the placeholder for a style can be looked up without a view. NONE and SQUARE
     * share the plain avatar, SQUARE_CORNER gets the square-rounded one, and every other style
     * gets the round one.
     */
    public static int getDefaultImageResId(ThemeManager.CornerStyle shape) {
        int defaultImageResId;
        switch (shape) {
            case NONE:
            case SQUARE:
                defaultImageResId = R.drawable.oct_avatar;
                break;
            case SQUARE_CORNER:
                defaultImageResId = R.drawable.oct_avatar_square_round;
                break;
            default:
                defaultImageResId = R.drawable.oct_avatar_round;
                break;
        }
        return defaultImageResId;
    }
}
