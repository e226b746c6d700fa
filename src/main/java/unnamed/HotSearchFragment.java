/*
 * Shows the full hot-search list passed in through its arguments as a grid, and opens a topic
 * screen with the tapped item's title; it loads nothing itself and turns pull-to-refresh off.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.status.StatusTopicActivity;

import java.util.ArrayList;

/**
 * 热搜二级页
 */
public class HotSearchFragment extends BaseListFragment<HotSearchItem> {
    private TopicGridAdapter topicAdapter;

    /**
     * Builds only the argument Bundle, not the fragment; SearchHistoryFragment passes it to
     * FragmentActivity.createIntent together with this fragment's class.
     */
    public static Bundle newInstance(ArrayList<HotSearchItem> data){
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("hotSearches", data);
        return arguments;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.title_hot_search_all);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments no adapter is set, so the list stays empty.
        if(getArguments() != null) {
            ArrayList<HotSearchItem> hotSearches = getArguments().getParcelableArrayList("hotSearches");
            setAdapter2(topicAdapter = new TopicGridAdapter(this));
            topicAdapter.replaceItems(hotSearches);
            topicAdapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    HotSearchItem searchItem = topicAdapter.getItem(position);
                    startActivity(StatusTopicActivity.newIntent(getContext(), searchItem.getTitle()));
                }
            });
        }

        setRefreshEnabled(false);
    }
}
