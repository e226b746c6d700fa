/*
 * Shows a paged list of users tied to one status, loaded through UserListPresenterImpl with the
 * status label as the id. newInstance stores the status in the arguments and onInitData reads it
 * back. onLoadState builds the adapter, a DefaultCountParams pager, the count updater and the
 * presenter, then shows loading and starts. The total from the presenter is written into the third
 * tab of the host's loading indicator, and tapping a row opens that user's homepage.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import android.support.design.widget.TabLayout;

public class UserHomepageFragment extends BaseRefreshListFragment<ChatUser> implements UserListContract2.UserListView, RecyclerHost.RecyclerHostView {

    TabLayout.Tab loadingText;
    UserListAdapter2 model;
    UserListContract2.UserListPresenter contract;
    Status status;
    PageCounter pager;

    public static UserHomepageFragment newInstance(Status status) {
        UserHomepageFragment fragment = new UserHomepageFragment();
        Bundle args = new Bundle();
        args.putParcelable("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        status = bundle.getParcelable("status");
    }

    @Override
    public ViewGroup getRecyclerContainer() {
        return getRecyclerView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLoadState(savedInstanceState);
    }

    protected void createModel(){
        model = new UserListAdapter2(this, true);
    }

    @Override
    public void onLoadState(Bundle bundle) {
        createModel();
        setAdapterAndListen(model, true);
        // The pager is declared as PageCounter but built as DefaultCountParams. The updater and
        // both load calls share it.
        setPageStrategy(pager = new DefaultCountParams());
        setUpdater(new ListCountAdapter(model, pager));

        contract = new UserListPresenterImpl(this);

        model.setMode(2);
        initLoadingView();
        showLoading();
        markVisibleAndLoad();

    }

    private void initLoadingView(){
        // Refresh is turned off first, and only then is the indicator tab looked up.
        setRefreshEnabled(false);
        TabLayout indicator = (TabLayout)getFragmentHost().findViewById(R.id.layout_loading_indicator);
        if(indicator != null) {
            // Index 2 is the third tab. If the host has no indicator, loadingText stays null and
            // showTotalCount does nothing.
            loadingText = indicator.getTabAt(2);
        }
    }

    @Override
    protected void loadInitialData() {
        // Loads only while the fragment is still in its loading state.
        if(isLoadingState()){
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh asks for the initial page. markVisible asks for peekNextPage() with the same
        // page size.
        contract.loadUsers(true, status.getLabel(), pager.getInitialPage(), pager.getPageSize());
    }

    @Override
    public void markVisible() {
        super.markVisible();
        contract.loadUsers(false, status.getLabel(), pager.peekNextPage(), pager.getPageSize());
    }

    @Override
    public void onItemClick(View view, int position) {
        // The name view of the tapped row is passed for the transition.
        PersonalHomepageActivity.startWithTransition(getContext(), view.findViewById(R.id.tv_item_timeline_comment_name),
                model.getItem(position));
    }

    @Override
    public void showTotalCount(long totalCount) {
        if(loadingText == null){
            return;
        }
        loadingText.setText(ResourceUtils.formatString(R.string.status_detail_like_loading_text, new Object[]{NumberUtils.formatCount(totalCount)}));
    }

    @Override
    public int getLoadingLayoutRes() {
        return R.layout.layout_status_detail_loading;
    }

    @Override
    public int getNoNetworkLayoutRes() {
        return R.layout.layout_status_detail_no_network;
    }

    @Override
    public int getEmptyLayoutRes() {
        return R.layout.layout_status_detail_empty;
    }

    @Override
    public int getErrorLayoutRes() {
        return R.layout.layout_status_detail_error;
    }
}
