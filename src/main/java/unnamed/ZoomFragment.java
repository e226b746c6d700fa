package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery: pages through media items, one ImageFragment each, and runs the long-press actions
 * and the animated exit on the page shown.
 */
public class ZoomFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnLongClickListener {

    private static final String KEY_ITEMS = "gallery_items";
    private static final String KEY_INDEX = "gallery_index";
    private static final long FADE_DURATION = 300;

    ArrayList<MediaItem> mediaUrls;
    int startIndex;
    /**
     * Set by subclasses that show a text under the picture.
     */
    protected boolean hasDetailView;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private Fragment currentFragment;
    private boolean animateIn;
    private boolean exiting;

    public static Bundle newArguments(List<? extends MediaItem> mediaUrls, int index) {
        Bundle bundle = new Bundle();
        if (mediaUrls != null) {
            bundle.putParcelableArrayList(KEY_ITEMS, new ArrayList<Parcelable>(mediaUrls));
        }
        bundle.putInt(KEY_INDEX, index);
        return bundle;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        readArguments(bundle);
    }

    protected void readArguments(Bundle bundle) {
        mediaUrls = bundle.getParcelableArrayList(KEY_ITEMS);
        startIndex = Math.max(0, Math.min(bundle.getInt(KEY_INDEX), getItemCount() - 1));
    }

    protected MediaItem getItem(int position) {
        if (mediaUrls == null || position < 0 || position >= mediaUrls.size()) {
            return null;
        }
        return mediaUrls.get(position);
    }

    protected int getItemCount() {
        return mediaUrls == null ? 0 : mediaUrls.size();
    }

    @Override
    public int getLayoutRes() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return R.layout.fragment_gallery_pager;
    }

    @Override
    protected boolean shouldRegisterLifecycle() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View detailView = findViewInContent(R.id.gallery_detail_text);
        if (detailView != null && !hasDetailView) {
            detailView.setVisibility(View.GONE);
        }

        MediaItem first = getItem(startIndex);
        animateIn = savedInstanceState == null && first != null && first.getTitle() != null
                && ImageLoader.getInstance().getRequestMap().containsKey(first.getTitle());
        // With a transition the backdrop fades in from transparent once the picture has grown out.
        getContentRoot().setBackgroundColor(animateIn ? Color.TRANSPARENT : Color.BLACK);

        viewPager = findViewInContent(R.id.view_pager);
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MediaItem item = ZoomFragment.this.getItem(position);
                boolean enter = animateIn && position == startIndex;
                if (enter) {
                    animateIn = false;
                }
                ImageCacheItem state = item == null || item.getTitle() == null ? null : ImageLoader.getInstance().getRequestMap().get(item.getTitle());
                return ImageFragment.newInstance(item, state, enter, enter);
            }

            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                currentFragment = (Fragment) object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startIndex, false);
        viewPager.addOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public int getCurrentPosition() {
        return viewPager == null ? startIndex : viewPager.getCurrentItem();
    }

    private View getContentRoot() {
        return getActivity().findViewById(android.R.id.content);
    }

    private ImageFragment getCurrentImageFragment() {
        return currentFragment instanceof ImageFragment && currentFragment.isAdded() ? (ImageFragment) currentFragment : null;
    }

    /**
     * Fades the black backdrop in; ImageFragment starts it when the first picture grows out of its thumbnail.
     */
    public Animator getEnterAnimator() {
        View content = getContentRoot();
        if (!(content.getBackground() instanceof ColorDrawable)) {
            content.setBackgroundColor(Color.BLACK);
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(content.getBackground(), "alpha", 0, 255);
        animator.setDuration(FADE_DURATION);
        return animator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onLongClick(View v) {
        final ImageFragment current = getCurrentImageFragment();
        if (current == null || getContext() == null) {
            return false;
        }
        final boolean showOriginal = !current.isLocalCopyReady();
        CharSequence[] items = new CharSequence[showOriginal ? 4 : 3];
        items[0] = getString(R.string.gallery_action_save);
        items[1] = getString(R.string.gallery_action_share);
        items[2] = getString(R.string.gallery_action_send_to_chat);
        if (showOriginal) {
            items[3] = getString(R.string.menu_show_original);
        }
        Dialog dialog = DialogUtils.showThemedDialog(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    current.requestCopy();
                } else if (which == 1) {
                    current.tryLoadData();
                } else if (which == 2) {
                    current.markVisible();
                } else {
                    current.loadLocalCopy();
                }
            }
        }, items);
        DialogUtils.showDialogSafely(dialog);
        return true;
    }

    /**
     * Back shrinks the picture onto its thumbnail while the backdrop fades out, then closes without
     * the activity animation; without a thumbnail to return to, back closes as usual.
     */
    @Override
    public boolean interceptBack() {
        if (exiting) {
            return true;
        }
        ImageFragment current = getCurrentImageFragment();
        if (current == null || getActivity() == null || !current.isZoomReady()) {
            return false;
        }
        exiting = true;
        View content = getContentRoot();
        if (!(content.getBackground() instanceof ColorDrawable)) {
            content.setBackgroundColor(Color.BLACK);
        }
        ObjectAnimator fade = ObjectAnimator.ofInt(content.getBackground(), "alpha", content.getBackground().getAlpha(), 0);
        fade.setDuration(FADE_DURATION);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).finishWithoutAnimation();
                } else if (activity != null) {
                    activity.finish();
                }
            }
        });
        current.exitWithAnimation(fade, null);
        return true;
    }
}
