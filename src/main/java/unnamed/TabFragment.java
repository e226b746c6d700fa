/*
 * Tab screen on top of BaseTabFragment: after the view is created it finds the CommonTabLayout,
 * makes it scrollable, optionally sets tab text colours, and links it to the ViewPager from
 * getViewPager. Reselecting a tab calls onToolbarCreated(null) on the current child fragment. A
 * delayed task 150 ms later moves the tab strip to the pager's current page.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalsaza.share.ui.widget.common.CommonTabLayout;
import android.support.design.widget.TabLayout;

public abstract class TabFragment extends BaseTabFragment{

    CommonTabLayout tabLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs(savedInstanceState);
    }

    protected CommonTabLayout findTabLayout() {
        // Searches the content view first, then the whole fragment view.
        CommonTabLayout tabLayout = (CommonTabLayout) findViewInContent(R.id.layout_tab);
        if(tabLayout == null){
            tabLayout = (CommonTabLayout) getView().findViewById(R.id.layout_tab);
        }
        return tabLayout;
    }

    public CommonTabLayout getTabLayout() {
        return tabLayout;
    }

    protected void initTabs(Bundle savedInstanceState) {
        tabLayout = findTabLayout();
        // scrollable tabs
        tabLayout.setTabMode(0);
        // Subclasses return false from shouldSetTabColors to keep the colours from the layout.
        if(shouldSetTabColors()) {
            tabLayout.setTabTextColors(getSelectedTabColor(), getUnselectedTabColor());
        }
        tabLayout.setupWithViewPager(getViewPager());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only reselection reacts; the selected and unselected callbacks do nothing.
                final BaseFragment fragment = getCurrentFragment();
                if(fragment != null) {
                    fragment.onToolbarCreated(null);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        // The Handler uses the looper of the calling thread; the delayed call scrolls to
        // getCurrentPosition and, with true as the last argument, also updates the selected tab
        // text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(getCurrentPosition(), 0f, true);
            }
        }, 150);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_tab;
    }

    protected int getSelectedTabColor(){
        return ResourceUtils.getThemeAttrData(android.R.attr.textColorPrimaryDisableOnly);
    }

    protected int getUnselectedTabColor(){
        return ResourceUtils.getThemeAttrData(android.R.attr.textColorPrimary);
    }

    protected boolean shouldSetTabColors(){
        return true;
    }
}
