/*
 * Opens media items full screen by starting itself, as a FragmentActivity, around ZoomFragment, or
 * around StatusDetailFragment2 for startDefaultGallery. The arguments come from
 * ZoomFragment.newArguments, built from the list and the start index. The show methods first put
 * ImageCacheItems taken from the tapped ImageViews into the ImageLoader singleton's request map,
 * keyed by each item's getTitle. When anything was stored, the window's opening animation is
 * turned off. That map is shared state: each show call clears it before filling it, and onDestroy
 * clears it again.
 */
package com.dalsaza.share.module.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ImageCacheItem;
import unnamed.ImageInfo;
import unnamed.ImageLoader;
import unnamed.MediaItem;
import unnamed.StatusDetailFragment2;
import unnamed.ZoomFragment;
import unnamed.DisplayUtils;

public class GalleryActivity extends FragmentActivity {

    @Override
    protected void onAfterLaunch() {
        super.onAfterLaunch();
    }

    @Override
    protected void onExitAnimated() {
        // Only the exit animation is set; no enter animation is given.
        overridePendingTransition(0, R.anim.android_activity_exit);
    }

    /**
     * put the ImageCacheItem to ImageLoader so that we can anim the dialog
     *
     * @param iv       view to anim
     * @param mediaUrl url key to get dialog item
     * @return if success, return true.
     */
    private static boolean putTransitionView(ImageView iv, MediaItem mediaUrl) {
        // Cleared first, so only the tapped view is left in the map.
        HashMap<String, ImageCacheItem> requestMap = ImageLoader.getInstance().getRequestMap();
        requestMap.clear();

        ImageCacheItem imageCacheItem = ImageCacheItem.fromView(iv);
        // getTitle is used as the map key, as it is in showImagesInGroup.
        String url = mediaUrl.getTitle();
        if (url != null && imageCacheItem != null) {
            requestMap.put(url, imageCacheItem);
            // True only when both the key and an ImageCacheItem exist; otherwise the map is left
            // empty.
            return true;
        }

        return false;
    }

    public static <T extends MediaItem> void showImage(Context context, T val) {
        ArrayList<T> mediaUrls = new ArrayList<>();
        mediaUrls.add(val);
        startGallery(context, false, mediaUrls, 0);
    }

    public static void showImages(Context context, ArrayList<? extends MediaItem> mediaUrls, int index) {
        startGallery(context, false, mediaUrls, index);
    }

    public static void showImageUrl(final Context context, String imageUrl, String content, final ImageView iv) {
        ArrayList<MediaItem> imageUrls = new ArrayList<>(1);

        ImageInfo imageInfo = new ImageInfo(imageUrl, content);
        imageUrls.add(imageInfo);
        startGallery(context, putTransitionView(iv, imageInfo), imageUrls, 0);
    }

    public static void showImagesFrom(final Context context, final ImageView iv, ArrayList<? extends MediaItem> mediaUrls) {
        // mediaUrls.get(0) throws on an empty list. Only the first item is linked to iv, and the
        // gallery opens at index 0.
        startGallery(context, putTransitionView(iv, mediaUrls.get(0)), mediaUrls, 0);
    }

    public static void showImagesInGroup(final Context context, ViewGroup viewGroup, ArrayList<? extends MediaItem> mediaUrls, int index) {

        HashMap<String, ImageCacheItem> requestMap = ImageLoader.getInstance().getRequestMap();
        requestMap.clear();

        String url;
        ImageView imageView;
        for (int i = 0; i < mediaUrls.size(); i++) {
            // Child i is paired with item i, and the cast throws if a child is not an ImageView.
            // getChildAt returns null past the last child, which the null check skips. Example:
            // three items in a group of two visible views fill at most two entries.
            imageView = (ImageView) viewGroup.getChildAt(i);
            url = mediaUrls.get(i).getTitle();
            if (url != null && imageView != null && imageView.getVisibility() == View.VISIBLE) {
                requestMap.put(url, ImageCacheItem.fromView(imageView));
            }
        }

        // The animation flag is true when at least one view was recorded.
        startGallery(context, !requestMap.isEmpty(), mediaUrls, index);
    }

    public static void startGallery(Context context, boolean anim2, ArrayList<? extends MediaItem> mediaUrls, int index) {
        context.startActivity(createIntent(context, ZoomFragment.class, ZoomFragment.newArguments(mediaUrls, index), GalleryActivity.class));
        // With anim2 set, the window enter animation is 0; otherwise android_activity_start is
        // used. A context that is not an Activity gets no override.
        if (context instanceof Activity) ((Activity) context).overridePendingTransition(anim2 ? 0 : R.anim.android_activity_start, 0);
    }

    public static void startDefaultGallery(Context context, boolean flag, ArrayList<? extends MediaItem> mediaUrls, int index) {
        // Hosts StatusDetailFragment2 but still builds its arguments with
        // ZoomFragment.newArguments. When flag is true, the default transition is left alone.
        context.startActivity(createIntent(context, StatusDetailFragment2.class, ZoomFragment.newArguments(mediaUrls, index), GalleryActivity.class));
        if (!flag && context instanceof Activity) ((Activity) context).overridePendingTransition(R.anim.android_activity_start, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapts the window to the display cutout and paints the navigation bar black behind the
        // media.
        DisplayUtils.adaptDisplayCutout(this);
        getWindow().setNavigationBarColor(Color.BLACK);
    }

    /**
     * 清除掉ImageLoader中map的数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().getRequestMap().clear();
    }

    @Override
    public boolean isActivityEventEnabled() {
        return false;
    }

    @Override
    protected boolean useWrapperLayout() {
        return false;
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return false;
    }
}
