package unnamed;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalsaza.share.ui.widget.DragBackLayout;
import com.dalsaza.share.ui.widget.image.ClipImageView;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a still picture file as a zoomable bitmap; clipView carries the enter and exit transitions.
 */
public class ZoomBitmapFragment extends BaseFragment2 {

    String path;
    boolean animateIn;
    ImageCacheItem imageState;
    ImageCacheItem.Animator2 transition;
    private PhotoView photoView;
    private ClipImageView clipView;

    public static ZoomBitmapFragment newInstance(String path, boolean animateIn) {
        ZoomBitmapFragment fragment = new ZoomBitmapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("animationIn", animateIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        path = bundle.getString("path");
        animateIn = bundle.getBoolean("animationIn");
        if (path != null) {
            imageState = ImageLoader.getInstance().getRequestMap().get(path);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_photoview, container, false);
        photoView = (PhotoView) view.findViewById(R.id.photoView);
        clipView = (ClipImageView) view.findViewById(R.id.clipView);
        photoView.setOnLongClickListener(this);

        final DragBackLayout dragBackLayout = (DragBackLayout) ((BaseFragment) getParentFragment()).findViewInContent(R.id.drag_content);
        dragBackLayout.setTargetView(photoView);
        dragBackLayout.setDragEdge(12);
        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (dragBackLayout.isEnabled() && dragBackLayout.isDragging() && !isFitScreen()) {
                    dragBackLayout.cancelDrag();
                }
            }
        });
        if (AppSettings.isClickPhotoBack()) {
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onClick(view);
                }
            });
        }

        loadBitmap();
        if (animateIn && imageState != null) {
            animateIn = false;
            clipView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            stopTransition();
            transition = ImageCacheItem.startEnterTransition(clipView, imageState, photoView);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTransition();
    }

    private void loadBitmap() {
        if (path == null) {
            return;
        }
        ImageLoader2.with(this).asBitmap().load(new File(path)).priority(Priority.IMMEDIATE).dontAnimate().listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                tryLoadData();
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (photoView != null) {
                    photoView.setImageBitmap(resource);
                    clipView.setImageBitmap(resource);
                }
                tryLoadData();
                return true;
            }
        }).submit();
    }

    /**
     * True while the picture is shown at its fitted size, so the exit can shrink it onto the thumbnail.
     */
    public boolean isFitScreen() {
        return photoView != null && Math.abs(photoView.getScale() - 1) < 0.01f;
    }

    private void stopTransition() {
        if (transition != null) {
            transition.cancel();
        }
    }

    public void startAnimationFrom(Animator animation, int[] finalRect) {
        photoView.setVisibility(View.GONE);
        clipView.setVisibility(View.VISIBLE);
        stopTransition();
        transition = ImageCacheItem.startExitTransition(clipView, imageState, animation, finalRect);
    }
}
