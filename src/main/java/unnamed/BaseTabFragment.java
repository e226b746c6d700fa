package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * ViewPagerFragment whose pages are child fragments, one per tab from createTabs().
 */
public abstract class BaseTabFragment extends ViewPagerFragment {
    private ArrayList<TabItem> tabs = new ArrayList<>();
    private TabsAdapter adapter;

    protected abstract ArrayList<TabItem> createTabs();

    protected abstract BaseFragment createFragment(TabItem tab);

    /**
     * The adapter is set here, before initViewPager applies the saved or default position.
     */
    @Override
    protected ViewPager findViewPager() {
        ViewPager viewPager = super.findViewPager();
        tabs = createTabs();
        adapter = new TabsAdapter();
        viewPager.setAdapter(adapter);
        return viewPager;
    }

    public ArrayList<TabItem> getTabs() {
        return tabs;
    }

    /**
     * Null for a page that has not been created yet.
     */
    public BaseFragment getFragment(int position) {
        return adapter != null ? (BaseFragment) adapter.getFragment(position) : null;
    }

    public BaseFragment getCurrentFragment() {
        return getFragment(getCurrentPosition());
    }

    class TabsAdapter extends BaseFragmentPagerAdapter {

        TabsAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(tabs.get(position));
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }

    public static class TabItem {
        private int id;
        private String title;
        private String extra;

        public TabItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getExtra() {
            return extra;
        }

        public TabItem setExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }
}
