/*
 * Fragment that finds its ViewPager after the view is created, restores the selected page from
 * saved state under the key "position" or from getDefaultPosition, and registers itself as
 * page-change listener to track the current page. The page is applied only if an adapter is
 * already set when initViewPager runs.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;

public abstract class ViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Last known page, updated by onPageSelected and written into the saved state.
     */
    private int currentPosition = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPager(savedInstanceState);
    }

    protected ViewPager findViewPager() {
        // Searches the content view first, then the whole fragment view.
        ViewPager viewPager = (ViewPager) findViewInContent(getViewPagerId());
        if(viewPager == null) {
            viewPager = (ViewPager) getView().findViewById(getViewPagerId());
        }
        return viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getViewPagerAdapter() {
        // Needs initViewPager to have run; returns null while no adapter is set.
        return viewPager.getAdapter();
    }

    /**
     * Reads the pager's current item when the pager exists; the "position" key matches the one
     * initViewPager reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            currentPosition = viewPager.getCurrentItem();
        }
        outState.putInt("position", currentPosition);
    }

    protected void initViewPager(Bundle savedInstanceState) {
        viewPager = findViewPager();
        // Bundle.getInt returns 0 when the key is missing.
        currentPosition = savedInstanceState == null ? getDefaultPosition() : savedInstanceState.getInt("position");

        viewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        if (getViewPagerAdapter() != null) {
            // A saved page past the adapter's end resets to 0, e.g. a saved 4 with only 3 pages.
            if (currentPosition >= getViewPagerAdapter().getCount()) {
                currentPosition = 0;
            }
            viewPager.setCurrentItem(currentPosition);
        }

        // Added after setCurrentItem, so the initial page does not go through onPageSelected;
        // currentPosition already holds it.
        viewPager.addOnPageChangeListener(this);
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        // Does not move to currentPosition; a page restored earlier is applied only if an adapter
        // existed during initViewPager.
        viewPager.setAdapter(adapter);
    }

    public int getCurrentPosition() {
        // Returns 0 until the pager has been found.
        if (viewPager == null) {
            return 0;
        }
        return viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    protected int getOffscreenPageLimit() {
        // Pages kept alive on each side of the current one.
        return 1;
    }

    protected int getDefaultPosition() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_view_pager;
    }

    protected int getViewPagerId(){
        return R.id.viewpager;
    }
}
