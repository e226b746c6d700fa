/*
 * Builds the tabbed result pages for one keyword. createTabs lists seven tabs, and createFragment
 * maps tab id 0 to UserSearchFragment, id 1 to UserSearchFragment2 with no preset users, and every
 * other id to a SearchResultFragment whose parameters come from the tab's extra string and the
 * keyword.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public class SearchPagerFragment extends KeywordTabFragment {

    public static SearchPagerFragment newInstance(String keyword){
        SearchPagerFragment fragment = new SearchPagerFragment();
        Bundle arguments = KeywordTabFragment.createArguments(keyword);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected ArrayList<TabItem> createTabs() {
        ArrayList<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem(0, "综合"));
        tabs.add(new TabItem(1, "用户"));
        // Each extra holds a %s placeholder and is passed with the keyword to
        // SearchParams.buildSearchParams; tabs 0 and 1 have no extra because createFragment
        // handles them separately.
        tabs.add(new TabItem(2, "实时").setExtra("100303type=61&t=3&q=%s"));
        tabs.add(new TabItem(3, "关注人").setExtra("100303type=62&t=3&q=%s"));
        tabs.add(new TabItem(4, "视频").setExtra("100303type=64&t=3&q=%s"));
        tabs.add(new TabItem(6, "图片").setExtra("100303type=63&t=3&q=%s"));
        tabs.add(new TabItem(7, "热门").setExtra("100303type=60&t=3&q=%s"));
        return tabs;
    }

    @Override
    protected BaseFragment createFragment(TabItem tabItem) {
        switch (tabItem.getId()){
            case 0:
                return UserSearchFragment.newInstance(getKeyword());
            case 1:
                UserSearchFragment2 fragment2 = new UserSearchFragment2();
                fragment2.setArguments(UserSearchFragment2.createArguments(getKeyword(), null));
                return fragment2;
            default:
                return SearchResultFragment.newInstance(SearchParams.buildSearchParams((String) tabItem.getExtra(), getKeyword()));
        }
    }
}
