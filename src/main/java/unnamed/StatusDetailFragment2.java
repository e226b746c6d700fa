/*
 * Pages full-screen through the pictures handed over by StatusGalleryFragment.getExtras, with a
 * text panel showing the status behind the current picture. readArguments takes the list before
 * the superclass reads its arguments. onViewCreated finishes the host when nothing was handed over
 * and otherwise sets up the panel, and each page selection rewrites its text. Tapping the panel
 * opens the status detail unless the pager is moving, and touches on it are also forwarded to the
 * pager.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.module.statusdetail.StatusDetailActivity;

import java.util.ArrayList;

import unnamed.CardList.Card.CardPic;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class StatusDetailFragment2 extends ZoomFragment {

    ArrayList<CardPic> statuses;

    /**
     * Returns null when there is no list or the position is out of range.
     */
    @Override
    protected MediaItem getItem(int position) {
        if (statuses == null) {
            return null;
        }
        if (position < 0 || position >= statuses.size()) return null;

        return statuses.get(position);
    }

    @Override
    protected int getItemCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // getExtras hands the list out once and clears it, so a later readArguments finds null and
        // onViewCreated then finishes the host.
        ArrayList<CardPic> extras = StatusGalleryFragment.getExtras();
        if (extras != null) {
            statuses = new ArrayList<>(extras);
        }
        super.readArguments(bundle);
    }

    TextView detailView;

    boolean scrolled;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returns before the superclass setup, so an empty pager is never built.
        if (EmptyUtils.isEmpty(statuses)) {
            finishHost();
            return;
        }
        // Set, and the panel's text size applied, before the superclass setup runs.
        hasDetailView = true;
        detailView = (TextView) findViewInContent(2131297121);
        detailView.setTextSize(AppSettings.getStatusPrimaryFontSize(false));
        super.onViewCreated(view, savedInstanceState);


        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that end a swipe; scrolled is true until the pager is idle again.
                if (scrolled) return;
                Status status = getStatus(getCurrentPosition());
                if (status != null) {
                    startActivity(StatusDetailActivity.createIntent(getContext(), null, status, false));
                    finishHost();
                }
            }
        });
        detailView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the panel still receive its click after the pager has seen
                // the gesture.
                getViewPager().onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 2131427480;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // A picture with no cached status hides the panel.
        Spanned text = getStatusText(position);
        if (text != null) {
            detailView.setText(text);
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        super.onPageScrollStateChanged(state);
        // State 0 is the pager's idle state.
        scrolled = state != 0;
    }

    protected Status getStatus(int position) {
        if (statuses == null) {
            return null;
        }
        if (position < 0 || position >= statuses.size()) return null;
        // The status is the card cached on the picture and may be null.
        return statuses.get(position).getCachedCard();
    }

    protected Spanned getStatusText(int position) {
        Status status = getStatus(position);
        return status == null ? null : status.buildSpanned(detailView.getTextSize(), false, true);
    }

    /**
     * Any exception from notifyDataSetChanged is ignored. The current page is then selected again
     * so the panel text matches it; onResume calls this.
     */
    private void refreshCurrent() {
        PagerAdapter adapter = getPagerAdapter();
        if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {}

            ViewPager pager = getViewPager();
            if (pager != null) {
                onPageSelected(pager.getCurrentItem());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCurrent();
    }
}
