/*
 * Pager adapter whose tabs follow the given HotChannel list, each tab holding a FeedFragment built
 * from its channel's value.
 */
package unnamed;

import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One tab per HotChannel; titles and fragments come from the same index.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<HotChannel> pages;

    @Override
    public BaseFragment getItem(int position) {
        return getFragment(position);
    }

    public TabPagerAdapter(FragmentManager fm, List<HotChannel> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    public BaseFragment getFragment(int position) {
        return FeedFragment.newInstance(pages.get(position).getValue());
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
