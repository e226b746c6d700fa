package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dalsaza.share.ui.widget.image.ClipImageView;

/**
 * Where a thumbnail was on screen and the shape of its image, so the gallery can grow the full
 * image out of it and shrink it back.
 */
public class ImageCacheItem {

    private static final long DURATION = 300;

    int left;
    int top;
    int width;
    int height;
    /**
     * Width over height of the thumbnail's image; 0 when it had none.
     */
    float imageRatio;

    /**
     * Null for a view that is not laid out.
     */
    public static ImageCacheItem fromView(ImageView view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ImageCacheItem item = new ImageCacheItem();
        item.left = location[0];
        item.top = location[1];
        item.width = view.getWidth();
        item.height = view.getHeight();
        Drawable drawable = view.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            item.imageRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        return item;
    }

    /**
     * Grows clipView from the thumbnail to its own bounds, then shows targetView in its place.
     */
    public static Animator2 startEnterTransition(final ClipImageView clipView, final ImageCacheItem state, final View targetView) {
        final Animator2 transition = new Animator2();
        clipView.post(new Runnable() {
            @Override
            public void run() {
                if (transition.cancelled || state == null) {
                    showTarget(clipView, targetView);
                    return;
                }
                Animator animator = state.createAnimator(clipView, new int[]{state.left, state.top, state.width, state.height}, true);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showTarget(clipView, targetView);
                    }
                });
                transition.start(animator);
            }
        });
        return transition;
    }

    /**
     * Shrinks clipView back onto the thumbnail, or onto finalRect ({left, top, width, height} on
     * screen) when given, playing animation alongside.
     */
    public static Animator2 startExitTransition(ClipImageView clipView, ImageCacheItem state, Animator animation, int[] finalRect) {
        Animator2 transition = new Animator2();
        AnimatorSet set = new AnimatorSet();
        int[] rect = finalRect != null ? finalRect : state == null ? null : new int[]{state.left, state.top, state.width, state.height};
        if (rect == null) {
            if (animation != null) {
                set.play(animation);
            }
        } else {
            Animator shrink = (state != null ? state : new ImageCacheItem()).createAnimator(clipView, rect, false);
            if (animation != null) {
                set.playTogether(shrink, animation);
            } else {
                set.play(shrink);
            }
        }
        transition.start(set);
        return transition;
    }

    private static void showTarget(ClipImageView clipView, View targetView) {
        clipView.setScaleX(1);
        clipView.setScaleY(1);
        clipView.setTranslationX(0);
        clipView.setTranslationY(0);
        clipView.setClipHorizontal(0);
        clipView.setClipVertical(0);
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
            clipView.setVisibility(View.GONE);
        }
    }

    /**
     * The image is drawn fitted and centered in clipView; the thumbnail showed it cropped to fill
     * rect. Scale, offset and clip take one to the other.
     */
    private Animator createAnimator(ClipImageView clipView, int[] rect, boolean enter) {
        int[] location = new int[2];
        clipView.getLocationOnScreen(location);
        float viewWidth = Math.max(clipView.getWidth(), 1);
        float viewHeight = Math.max(clipView.getHeight(), 1);
        float rectRatio = (float) rect[2] / Math.max(rect[3], 1);
        float ratio = imageRatio > 0 ? imageRatio : rectRatio;

        float shownWidth = ratio > viewWidth / viewHeight ? viewWidth : viewHeight * ratio;
        float shownHeight = ratio > viewWidth / viewHeight ? viewWidth / ratio : viewHeight;
        float clipHorizontal = ratio > rectRatio ? (1 - rectRatio / ratio) / 2 : 0;
        float clipVertical = ratio < rectRatio ? (1 - ratio / rectRatio) / 2 : 0;
        float scaleX = rect[2] / (shownWidth * (1 - 2 * clipHorizontal));
        float scaleY = rect[3] / (shownHeight * (1 - 2 * clipVertical));
        float translationX = rect[0] + rect[2] / 2f - (location[0] - clipView.getTranslationX() + viewWidth / 2);
        float translationY = rect[1] + rect[3] / 2f - (location[1] - clipView.getTranslationY() + viewHeight / 2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                animate(clipView, "scaleX", enter, scaleX, 1),
                animate(clipView, "scaleY", enter, scaleY, 1),
                animate(clipView, "translationX", enter, translationX, 0),
                animate(clipView, "translationY", enter, translationY, 0),
                animate(clipView, "clipHorizontal", enter, clipHorizontal, 0),
                animate(clipView, "clipVertical", enter, clipVertical, 0));
        set.setDuration(DURATION);
        return set;
    }

    private static Animator animate(View view, String property, boolean enter, float thumbnailValue, float fullValue) {
        return enter ? ObjectAnimator.ofFloat(view, property, thumbnailValue, fullValue)
                : ObjectAnimator.ofFloat(view, property, thumbnailValue);
    }

    public static class Animator2 {

        private Animator animator;
        private boolean cancelled;

        void start(Animator animator) {
            this.animator = animator;
            animator.start();
        }

        public void cancel() {
            cancelled = true;
            if (animator != null) {
                animator.cancel();
            }
        }
    }
}
