/*
 * An image view for status pictures that starts with center-crop scaling and a theme ink-colored
 * placeholder, and passes each URL through display settings before loading. forceShow and
 * commentPhoto pick which settings apply, and a filtered-out URL is loaded as null.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.AppSettings;
import unnamed.ImageInfo;
import unnamed.ThemeManager;

public class StatusImageView extends ShareImageView {

    private boolean forceShow;
    private boolean commentPhoto;
    private ImageInfo imageUrl;

    public StatusImageView(Context context) {
        this(context, null);
    }

    public StatusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The placeholder is only stored here, since no request exists yet; setGlideRequest
        // applies it later.
        applyDefaultImage();
    }

    private void applyDefaultImage() {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setDefaultImageDrawable(new ColorDrawable(ThemeManager.getInstance().getInkColor()));
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public void setCommentPhoto(boolean commentPhoto) {
        this.commentPhoto = commentPhoto;
    }

    private String filterUrl(String url) {
        String filteredUrl = url;
        // Normal case: the URL survives only if forceShow is set or status photos are enabled.
        if (!(forceShow || AppSettings.isShowStatusPhoto())) {
            filteredUrl = null;
        }

        // Comment photos: disabled gives null; enabled with always-show keeps the URL even when
        // status photos are off; enabled without always-show falls back to the status rule.
        if (commentPhoto) {
            if(AppSettings.canShowCommentPhoto()) {
                if (AppSettings.isShowCommentPhotoAlways()) {
                    // 总是显示评论图片时不受其他设置影响
                    return url;
                }
            } else {
                return null;
            }
        }
        return filteredUrl;
    }

    @Override
    public void setUrl(String url) {
        url = filterUrl(url);
        super.setUrl(url);
    }

    @Override
    public void setUrlIntoView(String url) {
        url = filterUrl(url);
        super.setUrlIntoView(url);
    }

    public ImageInfo getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(ImageInfo imageUrl) {
        // setUrl runs before imageUrl is stored, so onRequestStarted still sees the earlier value
        // through getImageUrl.
        this.setUrl(imageUrl == null ? null : imageUrl.getUrl());
        this.imageUrl = imageUrl;
    }
}
