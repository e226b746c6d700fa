package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.dalsaza.share.R;

/**
 * The burst played on a like or favorite icon: the icon bounces and a ring of the style's color spreads around it.
 * Style 1 is the like color, style 2 the accent color.
 */
public class StyleHelper {
    private static final long DURATION = 450L;
    private final Activity activity;
    private int style = 1;

    private StyleHelper(Activity activity) {
        this.activity = activity;
    }

    public static StyleHelper create(Activity activity) {
        return new StyleHelper(activity);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void show(View view, Animator.AnimatorListener listener) {
        applyTo(view, Math.max(view.getWidth(), view.getHeight()) * 0.75f, listener);
    }

    public void applyTo(final View view, float radius, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6f, 1f);
        scaleX.setInterpolator(new OvershootInterpolator(3f));
        scaleY.setInterpolator(new OvershootInterpolator(3f));
        ValueAnimator ring = createRing(view, radius);
        if (ring != null) {
            set.playTogether(scaleX, scaleY, ring);
        } else {
            set.playTogether(scaleX, scaleY);
        }
        if (listener != null) {
            set.addListener(listener);
        }
        set.setDuration(DURATION);
        set.start();
    }

    private ValueAnimator createRing(View view, final float radius) {
        if (activity == null || view.getWidth() == 0) {
            return null;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] viewLocation = new int[2];
        int[] rootLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        root.getLocationInWindow(rootLocation);
        final int centerX = viewLocation[0] - rootLocation[0] + view.getWidth() / 2;
        final int centerY = viewLocation[1] - rootLocation[1] + view.getHeight() / 2;
        int color = style == 2 ? ThemeManager.getInstance().getAccentColor() : ResourceUtils.getColor(R.color.like_tint);

        final GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Math.max(1, DisplayUtils.dpToPx(2)), color);
        root.getOverlay().add(ring);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                int r = (int) (radius * fraction);
                ring.setBounds(centerX - r, centerY - r, centerX + r, centerY + r);
                ring.setAlpha((int) (255 * (1 - fraction)));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.getOverlay().remove(ring);
            }
        });
        return animator;
    }
}
