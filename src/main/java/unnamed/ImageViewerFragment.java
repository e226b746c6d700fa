/*
 * Shows one image from a path with tiled loading, tuned zoom and drag-to-go-back. newInstance
 * stores the path and animation flag in the arguments bundle, and onInitData reads them back.
 * onCreateView takes the drag layout from the parent fragment's content, so the parent must be a
 * BaseFragment that holds drag_content. When the image is ready, ImageEventListener fits it to the
 * view width, sets the zoom limits and keeps tall images at their top. It then enables dragging
 * when the scaled image fits the screen height and cancels a drag once the user zooms.
 */
package unnamed;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalsaza.share.ui.widget.DragBackLayout;

public class ImageViewerFragment extends BaseFragment2 {

    private SubsamplingScaleImageView imageView;
    String imagePath;
    boolean animateIn;
    private DragBackLayout dragBackLayout;

    public static ImageViewerFragment newInstance(String imagePath, boolean animateIn) {
        ImageViewerFragment f = new ImageViewerFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onInitData.
        args.putString("path", imagePath);
        args.putBoolean("animationIn", animateIn);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        this.imagePath = bundle.getString("path");
        this.animateIn = bundle.getBoolean("animationIn");
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        this.imageView = (SubsamplingScaleImageView) view.findViewById(R.id.image_view);
        this.imageView.setMinimumTileDpi(160);

        // A parent that is missing or is not a BaseFragment makes this line throw.
        dragBackLayout = (DragBackLayout) ((BaseFragment) getParentFragment()).findViewInContent(R.id.drag_content);
        dragBackLayout.setDragEdge(12);
        dragBackLayout.setTargetView(imageView);

        // Without a path, no image and no ready listener are set, so the zoom and drag setup in
        // onReady never runs.
        if(imagePath != null) {
            this.imageView.setOnImageEventListener(new ImageEventListener(this.imageView, this.animateIn));
            this.imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            this.imageView.setImage(ImageSource.uri(this.imagePath));
        }

        // Long presses go to the inherited onLongClick, which forwards them to a parent
        // ImageFragment.
        this.imageView.setOnLongClickListener(this);
        // Tapping the image goes back only when this setting is on; the inherited onClick calls
        // onBackPressed on the activity.
        if (AppSettings.isClickPhotoBack()) {
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewerFragment.this.onClick(view);
                }
            });
        }
        return  view;
    }

    public class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {

        private final SubsamplingScaleImageView imageView;
        private boolean animateIn;

        public ImageEventListener(SubsamplingScaleImageView imageView, boolean animateIn) {
            this.imageView = imageView;
            this.animateIn = animateIn;
            // Without the entry animation, the custom minimum scale type is set at once, so the
            // minimum scale chosen in onReady applies right away; with the animation it is set
            // later.
            if (!this.animateIn) {
                this.imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            }
        }

        @Override
        public void onReady() {
            // Asks the parent ImageFragment to remove the previous fragment before the scale setup
            // runs.
            ImageViewerFragment.this.tryLoadData();
            int viewWidth;
            int viewHeight;
            float scale;
            // Setup scaling logic
            SubsamplingScaleImageView imageView = this.imageView;
            int imageWidth = imageView.getSWidth();
            int imageHeight = imageView.getSHeight();
            viewWidth = imageView.getWidth();
            viewHeight = imageView.getHeight();
            boolean invalidSizes = false;
            // A zero image or view size makes the scale fall back to 1 and skips the tall-image
            // and wide-image handling.
            if (imageWidth == 0 || imageHeight == 0 || viewWidth == 0 || viewHeight == 0) {
                invalidSizes = true;
            }
            if (!invalidSizes) {
                // Fits the image to the view width: a 2160-wide image in a 1080-wide view gives a
                // scale of 0.5.
                scale = viewWidth / (imageWidth / 1f);
            } else {
                scale = 1;
            }
            // True for any image wider than tall, which raises the maximum zoom from 2x to 4x the
            // fit scale.
            boolean landscapeScreenInPortraitImage = !invalidSizes && imageWidth > imageHeight;

            boolean animateToTop = false;
            if (!invalidSizes) {
                // Height over width above 2 counts as tall: 1000x2500 gives 2.5 and qualifies,
                // while 1000x2000 gives exactly 2 and does not.
                if (imageHeight / (imageWidth / 1f) > 2.0f) {
                    // Tall, narrow image: fit its width and show its top
                    if (!this.animateIn) {
                        // The requested centre is the top middle of the source image; imageWidth /
                        // 2 is integer division.
                        imageView.setScaleAndCenter(scale, new PointF(imageWidth / 2, 0));
                    } else {
                        imageView.animateScaleAndCenter(scale, new PointF(imageWidth / 2, 0)).withDuration(500).withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD).withInterruptible(false).start();
                        // The 800 ms delay outlasts the 500 ms animation, so the custom minimum
                        // scale type only applies once the animation is done.
                        imageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                            }
                        }, 800);
                    }
                    // Marks the image as already positioned so the pan limit and reset below are
                    // skipped and the top stays in view.
                    animateToTop = true;
                }
            }

            // Set scaling options appropriately
            imageView.setMinScale(scale);
            if (landscapeScreenInPortraitImage) {
                imageView.setMaxScale(scale * 4);
            } else {
                imageView.setMaxScale(scale * 2);
            }
            // Example: with a fit scale of 0.5, the minimum is 0.5, the maximum is 1.0 (2.0 for a
            // wide image) and a double tap zooms to 0.75.
            imageView.setDoubleTapZoomScale(scale * 1.5f);
            imageView.setDoubleTapZoomDuration(300);
            if (!animateToTop) {
                imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
                // Puts the image back at its minimum scale, centred.
                imageView.resetScaleAndCenter();
            }

            // Adjust the drag-back behaviour to the image size and cancel a drag once the image gets zoomed
            if (AppSettings.isDragPhotoBack()) {
                DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
                // Example: a 2000-pixel-high image at scale 0.5 is 1000 pixels high, so on a
                // taller screen dragging is turned on through the parent's setDragEnabled.
                if (imageHeight * scale <= dm.heightPixels) {
                    ImageViewerFragment.this.setEditMode(true);
                }
                // The scale watcher is installed only if the drag layout is enabled at this point.
                if (dragBackLayout.isEnabled()) {
                    final float initialScale = scale;
                    imageView.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
                        @Override
                        public void onScaleChanged(float newScale, int origin) {
                            if (dragBackLayout.isEnabled() && dragBackLayout.isDragging()) {
                                // During a drag, a scale change of 0.01 or more from the initial
                                // fit cancels the drag, so zooming does not also move the page
                                // back.
                                if (Math.abs(initialScale - newScale) >= 0.01) {
                                    dragBackLayout.cancelDrag();
                                }
                            }
                        }

                        @Override
                        public void onCenterChanged(PointF newCenter, int origin) {

                        }
                    });
                }
            }
        }

        /**
         * This event and the load errors below are ignored by this listener.
         */
        @Override
        public void onImageLoaded() {

        }

        @Override
        public void onPreviewLoadError(Exception e) {

        }

        @Override
        public void onImageLoadError(Exception e) {

        }

        @Override
        public void onTileLoadError(Exception e) {

        }

        @Override
        public void onPreviewReleased() {

        }
    }
}
