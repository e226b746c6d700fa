/*
 * Fragment that lists users near a place given as an argument. onViewCreated creates the
 * presenter, the adapter and one page counter. It passes the counter to both the list updater and
 * the presenter, hands the place's coordinates to the presenter and starts the first load.
 * onRefresh loads with refresh set, and markVisible loads with it cleared.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class ProfileFragment extends BaseListFragment<CardList.Card> implements ProfileContract.ProfileView {
    int pageIndex = 0;
    ProfileContract.ProfilePresenter presenter;

    UserListAdapter adapter10;
    PageCounter pager;
    private PoiInfo place;

    public static ProfileFragment newInstance(PoiInfo info) {
        ProfileFragment fragment = new ProfileFragment();

        Bundle args = new Bundle();
        args.putParcelable("address", info);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        place = savedInstanceState.getParcelable("address");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ProfilePresenterImpl(this);

        setAdapter2(adapter10 = new UserListAdapter(this));
        // The same PageCounter goes to the updater here and to the presenter below, so both work
        // from one page position.
        setPageStrategy(pager= new PageCounter());
        setUpdater(new ListDataUpdater(adapter10, pager));

        // The location must be set before markVisibleAndLoad starts a request.
        presenter.setLocation(place.getLongitude(), place.getLatitude());
        presenter.setPager(pager);

        // The load-more state is set before the first request is sent.
        adapter10.setLoadingMore(true);
        showLoading();
        markVisibleAndLoad();
    }


    @Override
    protected void loadInitialData() {
        onRefresh();
    }


    @Override
    public void onRefresh() {
        presenter.loadData(true);
    }

    @Override
    public void markVisible() {
        presenter.loadData(false);
    }
}
