/*
 * An ImageView that loads pictures through one stored Glide bitmap request. setImageBuilder builds
 * that request from the builder's manager, then setGlideRequest adds the placeholder and priority.
 * Later setters for placeholder, priority, disk cache and transformation each swap in the updated
 * request Glide returns, so they work before or after it exists. setUrl, setUrlIntoView and setUri
 * need that request to exist: they load a model into a target chosen by the preload flag, then
 * call the onRequestStarted hook.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.request.target.ImageViewTarget;
import unnamed.BitmapImageTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.GlideRequest;
import unnamed.GlideRequests;
import unnamed.ImageRequestManagerBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Priority;
import unnamed.NoopImageTarget;
import unnamed.SizeTransformation;

public class ShareImageView extends AppCompatImageView {

    private boolean useCenterCrop = false;// 默认是不采用centerCrop

    // 默认图片
    private int defaultResId = -1;
    /**
     * A defaultResId of -1 means no resource placeholder; any other value wins over this drawable
     * in applyDefaultImage.
     */
    private Drawable defaultDrawable;

    private ImageRequestManagerBuilder imageBuilder;
    private GlideRequest glideRequest;
    private Transformation<Bitmap> bitmapTransformation;
    private ImageViewTarget imageViewTarget;
    private BitmapImageTarget customImageViewTarget;
    private Priority priority;
    /**
     * Copied into the request by createRequest and again by setDiskCacheStrategy; AUTOMATIC until
     * changed.
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    /**
     * Read only when getCustomTransformation first creates the SizeTransformation, so setMaxSize
     * must come before setImageBuilder to take effect.
     */
    private boolean maxSize = false;
    private boolean preload = false;

    protected String url;
    private Uri uri;

    public ShareImageView(Context context) {
        this(context, null);
    }

    public ShareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageBuilder(ImageRequestManagerBuilder imageBuilder) {
        this.imageBuilder = imageBuilder;
        // imageBuilder must be non-null; the request takes the current useCenterCrop, maxSize and
        // disk cache values, so set those first.
        this.setGlideRequest(createRequest(imageBuilder.getManager()));
    }

    public ImageRequestManagerBuilder getImageBuilder() {
        return imageBuilder;
    }

    public GlideRequest getGlideRequest() {
        return glideRequest;
    }

    protected GlideRequest createRequest(GlideRequests requestManager) {
        // With useCenterCrop false the request gets the cached SizeTransformation, which also
        // stores it in bitmapTransformation.
        final GlideRequest<Bitmap> request = requestManager.asBitmap();
        return ((useCenterCrop ? request.dontTransform() : request.transform(getCustomTransformation()))
                .diskCacheStrategy(diskCacheStrategy) // 磁盘缓存策略
                .apply(new RequestOptions())
        );
    }

    public void setGlideRequest(GlideRequest glideRequest) {
        this.glideRequest = glideRequest;
        applyDefaultImage();
        applyPriority();
    }

    /**
     * Preload sends the load to a no-op target so nothing is drawn; otherwise an explicitly set
     * ImageViewTarget wins over the view's own BitmapImageTarget.
     */
    private Target getImageViewTarget() {
        if(preload){
            return NoopImageTarget.getInstance();
        } else {
            return imageViewTarget != null ? imageViewTarget : getCustomImageViewTarget();
        }
    }

    public void setImageViewTarget(ImageViewTarget imageViewTarget) {
        this.imageViewTarget = imageViewTarget;
    }

    /**
     * Created on first use and then reused, so setAutoSize, preload clearing and normal loads all
     * act on the same target object.
     */
    private BitmapImageTarget getCustomImageViewTarget() {
        if(customImageViewTarget == null){
            customImageViewTarget = new BitmapImageTarget(this);
        }
        return customImageViewTarget;
    }

    protected Transformation<Bitmap> getCustomTransformation() {
        if (bitmapTransformation == null) {
            bitmapTransformation = new SizeTransformation(this, maxSize);
        }
        return bitmapTransformation;
    }

    public void setBitmapTransformation(Transformation<Bitmap> bitmapTransformation) {
        // Once createRequest has run the SizeTransformation is cached here, so this is usually
        // true after setImageBuilder.
        final boolean hasTransformation = this.bitmapTransformation != null;
        this.bitmapTransformation = bitmapTransformation;
        if (glideRequest != null) {
            if (hasTransformation) {
                // Clears the earlier transformation first, so the new one replaces it rather than
                // joining it.
                this.glideRequest = this.glideRequest.dontTransform();
            }
            this.glideRequest = this.glideRequest.transform(bitmapTransformation);
        }

    }

    public Transformation<Bitmap> getBitmapTransformation(){
        return this.bitmapTransformation;
    }

    /**
     * 支持默认图片
     */
    public void setDefaultImageResId(int defaultResId) {
        this.defaultResId = defaultResId;
        applyDefaultImage();
    }

    public void setDefaultImageDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
        applyDefaultImage();
    }

    public void setDefaultImageColor(int color) {
        setDefaultImageDrawable(new ColorDrawable(color));
    }

    /**
     * 如果有多个设置默认图片的，优先使用resId的设置
     */
    private void applyDefaultImage() {
        // With no request yet the values stay in the fields and are applied later when
        // setGlideRequest runs.
        if(glideRequest == null) {
            return;
        }
        // Example: resId 5 plus a drawable gives placeholder(5); the drawable is used only while
        // the id is -1.
        if (defaultResId != -1) {
            this.glideRequest = this.glideRequest.placeholder(defaultResId);
        } else if (defaultDrawable != null) {
            this.glideRequest = this.glideRequest.placeholder(defaultDrawable);
        }
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
        applyPriority();
    }

    private void applyPriority() {
        // A null priority leaves the request's own priority unchanged.
        if(glideRequest != null && priority != null) {
            this.glideRequest = this.glideRequest.priority(priority);
        }
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        if(glideRequest != null) {
            this.glideRequest = this.glideRequest.diskCacheStrategy(diskCacheStrategy);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // Preload first gives the view's own target a request for a null model, replacing its
        // earlier one, before the real load goes to the no-op target.
        if(preload){
            glideRequest.load((String)null).into(getCustomImageViewTarget());
        }
        glideRequest.load(url).into(getImageViewTarget());
        onRequestStarted();
    }

    public void setAutoSize(boolean autoSize){
        getCustomImageViewTarget().setUseViewSize(autoSize);
    }

    public void setUrlIntoView(String url) {
        this.url = url;
        if(preload){
            glideRequest.load((String)null).into(getCustomImageViewTarget());
        }
        // Loads straight into this ImageView, skipping both configurable targets.
        glideRequest.load(url).into(this);
        onRequestStarted();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if(preload){
            glideRequest.load((String)null).into(getCustomImageViewTarget());
        }
        glideRequest.load(uri).into(getImageViewTarget());
        onRequestStarted();
    }

    public void setMaxSize(boolean maxSize) {
        this.maxSize = maxSize;
    }

    // 子类可在发起加载后做额外处理
    protected void onRequestStarted(){

    }

}
