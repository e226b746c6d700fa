/*
 * Shows a status list for either a keyword query or a location. The factory methods pack a list
 * type plus a keyword or a place into the arguments, and onInitData unpacks them. onViewCreated
 * builds a fixed-size page strategy and an updater, then creates a StatusLoader configured with
 * the query and location before the first load starts. Pull-to-refresh and becoming visible both
 * ask the loader to refresh. Whenever the load state is a notify state, the current items are
 * written to the loader's cache.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import unnamed.StatusLoader.ChannelType;
import unnamed.StatusLoader.ListType;

public class KeywordSearchFragment extends StatusListFragment2 implements KeywordContract.KeywordView {
    private ListType statusGroup;
    private String keyword;
    private PoiInfo address;

    private StatusLoader presenter;
    private DefaultCountParams adapter22;

    /**
     * The location factory does not use this and stores an address instead, so onInitData reads a
     * null keyword for that path.
     */
    public static Bundle createArguments(ListType statusGroup, String keyword) {
        Bundle args = new Bundle();
        args.putParcelable("statusGroup", statusGroup);
        args.putString("keyword", keyword);
        return args;
    }

    public static KeywordSearchFragment newInstance(ListType statusGroup, String keyword) {
        KeywordSearchFragment fragment = new KeywordSearchFragment();
        fragment.setArguments(createArguments(statusGroup, keyword));
        return fragment;
    }

    public static KeywordSearchFragment newInstance(ChannelType accountType, String phantom) {
        return newInstance(new ListType(accountType), phantom);
    }

    /**
     * Builds a NEARBY list with no keyword; the loader later receives this location through
     * setLocation.
     */
    public static KeywordSearchFragment newInstance(PoiInfo location) {
        KeywordSearchFragment fragment = new KeywordSearchFragment();
        Bundle args = new Bundle();
        args.putParcelable("statusGroup", new ListType(ChannelType.NEARBY));
        args.putParcelable("address", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        statusGroup = arguments.getParcelable("statusGroup");
        keyword = arguments.getString("keyword");
        address = arguments.getParcelable("address");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigns the field and registers it in one step; the loader below receives the same
        // instance, so both share one paging state.
        setPageStrategy(adapter22 = createAdapter());
        setUpdater(new ListDataUpdater(adapter3, adapter22));

        presenter = new StatusLoader(this, statusGroup, adapter22);
        presenter.setQuery(keyword);
        presenter.setLocation(address);

        showLoading();
        markVisibleAndLoad();
    }

    protected DefaultCountParams createAdapter() {
        return new DefaultCountParams(1, WeiboUrls.getMaxCount());
    }

    @Override
    protected void loadInitialData() {
        presenter.reload();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.refresh(true);
    }

    @Override
    public void markVisible() {
        super.markVisible();
        // Becoming visible passes false, while pull-to-refresh passes true, so the loader can tell
        // the two triggers apart.
        presenter.refresh(false);
    }

    @Override
    public void onItemsLoaded(boolean replaceAll, List<Status> page) {
        super.onItemsLoaded(replaceAll, page);
    }

    @Override
    public void onLoadStateChanged(int currentState) {
        super.onLoadStateChanged(currentState);
        // Only notify states trigger a cache save; other state changes leave the cache as it was.
        if (ListStates.isNotifyState(currentState)) {
            presenter.saveCache(adapter3.getItems());
        }
    }

    @Override
    public String getSinceId() {
        // Returns the label of the first adapter item, or null when getItem(0) yields no item.
        Status top = adapter3.getItem(0);
        return top != null ? top.getLabel() : null;
    }
}
