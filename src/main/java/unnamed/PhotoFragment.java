/*
 * Shows one local image file for ImageFragment, preferring GifDrawable playback in the PhotoView
 * and falling back to a Glide bitmap when GIF decoding fails. A second ClipImageView always
 * receives the bitmap and carries the ImageCacheItem enter and exit transitions, using the state
 * stored under this file path. A GIF starts paused unless the play flag is set or visibility
 * arrived before the drawable existed. While the zoom matrix changes, the parent's DragBackLayout
 * is aimed at the PhotoView and given a drag edge that depends on which image edges are in view.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaza.share.ui.widget.DragBackLayout;
import com.dalsaza.share.ui.widget.image.ClipImageView;

import java.io.File;

import pl.droidsonroids.gif.GifIOException;

import uk.co.senab.photoview.PhotoView;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import pl.droidsonroids.gif.GifDrawable;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends BaseFragment2 {

    String path;
    boolean animateIn;
    ImageCacheItem imageState;
    /**
     * Running clip transition; cancelled before a new one starts and on pause.
     */
    ImageCacheItem.Animator2 transition;
    /**
     * Whether the GIF should be playing; kept across instance-state saves.
     */
    boolean play;
    private PhotoView photoView;
    private ClipImageView clipView;
    private GifDrawable gifDrawable;
    /**
     * Set when loadInitialData runs before gifDrawable exists, so onCreateView leaves the GIF
     * playing.
     */
    private boolean playPending;
    private int screenWidth;
    /**
     * Turns false only on GifIOException; ImageFragment.isReadyForSave reads it.
     */
    private boolean loadable = true;

    public static PhotoFragment newInstance(String path, boolean animateIn, boolean play) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("play", play);
        bundle.putBoolean("animationIn", animateIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        path = bundle.getString("path");
        animateIn = bundle.getBoolean("animationIn");
        play = bundle.getBoolean("play");

        if (path != null) {
            // Found only if ImageFragment stored the state under this same path before creating
            // the fragment.
            imageState = ImageLoader.getInstance().getRequestMap().get(path);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTransition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("play", play);
    }

    @Override
    public boolean onLongClick(View view) {
        DisplayUtils.performLightHaptic(view);
        return super.onLongClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_photoview, container, false);
        photoView = (PhotoView) view.findViewById(R.id.photoView);
        clipView = (ClipImageView) view.findViewById(R.id.clipView);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        photoView.setOnLongClickListener(this);
        if (savedInstanceState != null) {
            play = savedInstanceState.getBoolean("play");
        }

        // Requires the parent to be a BaseFragment whose content has drag_content, as
        // ImageFragment's does.
        final DragBackLayout dragBackLayout = (DragBackLayout) ((BaseFragment) getParentFragment()).findViewInContent(R.id.drag_content);
        dragBackLayout.setTargetView(photoView);
        try {
            final int screenHeight = getResources().getDisplayMetrics().heightPixels;
            photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    // A zoomed image cancels any drag in progress.
                    if (dragBackLayout.isEnabled() && dragBackLayout.isDragging() && photoView.getScale() != 1) {
                        dragBackLayout.cancelDrag();
                    }
                    // Cases: both edges inside the screen; top at 0 with the bottom beyond; top
                    // above with the bottom inside; otherwise neither.
                    if (rect.top >= 0 && screenHeight >= rect.bottom) {
                        dragBackLayout.setDragEdge(12);
                    } else if (rect.top == 0) {
                        dragBackLayout.setDragEdge(4);
                    } else if (screenHeight >= rect.bottom) {
                        dragBackLayout.setDragEdge(8);
                    } else {
                        dragBackLayout.setDragEdge(0);
                    }
                }
            });
            // Throws for files that are not GIFs, sending control to the bitmap fallback below.
            gifDrawable = new GifDrawable(new File(path));
            gifDrawable.setLoopCount(65535);
            adjustScaleType(gifDrawable);
            photoView.setImageDrawable(gifDrawable);
            // Plays if asked to, or if the page became visible before the drawable existed.
            if (play || playPending) {
                play = true;
            } else {
                gifDrawable.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception falls back to a bitmap with a fixed drag edge; only GifIOException
            // also marks the file as not loadable.
            if (e instanceof GifIOException) {
                loadable = false;
            }
            dragBackLayout.setDragEdge(12);
            loadBitmap(photoView);
        } catch (OutOfMemoryError | LinkageError e) {
            dragBackLayout.setDragEdge(12);
            loadBitmap(photoView);
        }

        // The clip view always gets the bitmap; the enter transition runs only once and only when
        // state exists.
        if (animateIn && imageState != null) {
            animateIn = false;
            loadBitmap(clipView);
            startTransition();
        } else {
            loadBitmap(clipView);
        }

        if (AppSettings.isClickPhotoBack()) {
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    onClick(view);
                }
            });
        }
        return view;
    }

    public void markVisible() {
        loadInitialData();
    }

    public boolean isLoadable() {
        return loadable;
    }

    /**
     * Starts the GIF if decoded, otherwise records the request for onCreateView.
     */
    @Override
    protected void loadInitialData() {
        if (gifDrawable != null) {
            gifDrawable.start();
            play = true;
        } else {
            playPending = true;
        }
    }

    private void adjustScaleType(Drawable drawable) {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        // Only images taller than wide and taller than the screen are checked. Example: screen
        // 1080x1920, image 500x2000: scale 2.16, scaled height 4320 exceeds 2304, so the image is
        // aligned to the top.
        if (!(drawable.getIntrinsicHeight() <= drawable.getIntrinsicWidth() || drawable.getIntrinsicHeight() <= screenHeight)) {
            final float scale = screenWidth / (float) drawable.getIntrinsicWidth();
            if ((int) (drawable.getIntrinsicHeight() * scale) > screenHeight * 1.2) {
                photoView.setScaleType(ImageView.ScaleType.FIT_START);
            }
        }
    }

    /**
     * Either outcome calls tryLoadData; a failure clears the view first.
     */
    private void loadBitmap(final ImageView imageView) {
        ImageLoader2.with(this).asBitmap().load(new File(path)).priority(Priority.IMMEDIATE).dontAnimate().listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                imageView.setImageBitmap(null);
                tryLoadData();
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setImageBitmap(resource);
                tryLoadData();
                return true;
            }
        }).submit();
    }

    /**
     * 停止clipView的动画
     */
    private void stopTransition() {
        if (transition != null) {
            transition.cancel();
        }
    }

    /**
     * Shows the clip view in place of the PhotoView and replaces any running transition.
     */
    private void startTransition() {
        clipView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        stopTransition();
        transition = ImageCacheItem.startEnterTransition(clipView, imageState, photoView);
    }

    /**
     * Swaps to the clip view and runs the exit transition with the parent's animator and target
     * rectangle.
     */
    public void exitWithAnimation(final Animator animation, int[] finalRect) {
        photoView.setVisibility(View.GONE);
        clipView.setVisibility(View.VISIBLE);
        stopTransition();
        transition = ImageCacheItem.startExitTransition(clipView, imageState, animation, finalRect);
    }
}
