/*
 * A feed screen that shows a custom empty view and does not page beyond the first load.
 * launchWithContainer parses the given string with UrlBuilder, takes its "containerid" parameter
 * and opens this fragment through FragmentActivity with that id as the feed arguments. After the
 * view is created, PageHelper is set up and given an inflated empty view. From then on, every
 * load-more check and every loaded batch goes through that helper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.module.util.FragmentActivity;

import java.util.Map;
import java.util.List;

public class EmptyPageFragment extends FeedFragment {
    /**
     * Shared by onViewCreated, isLoadMoreAllowed and onItemsLoaded, so the settings made in
     * onViewCreated apply to every later load.
     */
    private final PageHelper pageHelper = new PageHelper();
    
    public static void launchWithContainer(Context context, String containerId){
        UrlBuilder builder = new UrlBuilder(containerId);
        Map<String, String> map = builder.getParams();
        String id = map.get("containerid");
        Intent intent = FragmentActivity.createIntent(context, EmptyPageFragment.class, FeedFragment.createArguments(id));
        context.startActivity(intent);
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(2131755669);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isLoadMoreAllowed passes the base feed's answer through this helper, and load-more is
        // switched off here.
        pageHelper.setLoadMoreEnabled(false);
        pageHelper.setEmptyViewEnabled(true);

        getExtras();
    }

    @Override
    public boolean isLoadMoreAllowed(List<Status> data, int order) {
        return pageHelper.isLoadMoreAllowed(super.isLoadMoreAllowed(data, order));
    }

    @Override
    public void onItemsLoaded(boolean refresh, List<Status> data) {
        super.onItemsLoaded(refresh, data);
        // Runs after the base class has applied the batch, so the helper sees the updated adapter3
        // when it decides whether to show the empty view.
        pageHelper.updateEmptyView(adapter3);
    }

    private void getExtras() {
        // Inflated against the recycler view for layout params but not attached to it; the helper
        // is handed the view and decides where it appears.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_empty_page, getRecyclerView(), false);
        pageHelper.setEmptyView(customView);
        TextView textView = (TextView) customView.findViewById(R.id.tv_no_data);
        textView.setText(2131755348);
    }
}
