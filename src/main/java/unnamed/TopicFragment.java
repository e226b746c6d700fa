/*
 * Shows a topic as two search-result tabs built from topicId: tab 0 uses
 * SearchParams.buildTopicParams and tab 1 uses buildTimeSortParams. Tab ids index straight into
 * fragments, so the order of the adds in onInitData must match the ids in createTabs.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public class TopicFragment extends KeywordTabFragment {

    String topicId;
    ArrayList<ParamMap> fragments;

    public static TopicFragment newInstance(String topicId) {
        TopicFragment tabFragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Reads the id under the "topicId" key that newInstance stores.
        topicId = savedInstanceState.getString("topicId");
        fragments = new ArrayList<>();
        fragments.add(SearchParams.buildTopicParams(topicId));
        fragments.add(SearchParams.buildTimeSortParams(topicId));
    }

    @Override
    protected ArrayList<TabItem> createTabs() {
        ArrayList<TabItem> tabItems = new ArrayList<>();

        TabItem tabItem = new TabItem(0, "热门");
        tabItems.add(tabItem);

        tabItem = new TabItem(1, "实时");
        tabItems.add(tabItem);

        return tabItems;
    }

    @Override
    protected BaseFragment createFragment(TabItem tab) {
        SearchResultFragment fragment = SearchResultFragment.newInstance(fragments.get(tab.getId()));
        return fragment;
    }
}
