package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * Places near the PoiInfo given under "address" (its coordinates), page by page, narrowed by the
 * keyword submitted in the toolbar's search. A tap hands the place back to the host as "poi".
 */
public class PlacePickerFragment extends BaseListFragment<PoiInfo> implements PlaceContract.PlaceView {

    private PlaceContract.PlacePresenter presenter;
    private PlaceAdapter adapter;
    private PageCounter pager;
    private PoiInfo place;

    public static Bundle createArguments(PoiInfo address) {
        Bundle args = new Bundle();
        args.putParcelable("address", address);
        return args;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.publish_place);
    }

    @Override
    protected void onInitData(Bundle extras) {
        place = extras == null ? null : (PoiInfo) extras.getParcelable("address");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new NearbyPresenterImpl(this);

        adapter = new PlaceAdapter(getContext(), null);
        setAdapterAndListen(adapter, true);
        setPageStrategy(pager = new PageCounter());
        setUpdater(new ListDataUpdater(adapter, pager));

        if (place != null) {
            presenter.setLocation(place.getLongitude(), place.getLatitude());
        }
        presenter.setPager(pager);

        showLoading();
        markVisibleAndLoad();
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_place_picker;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_place_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setKeyword(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    public void setKeyword(String keyword) {
        presenter.setKeyword(keyword);
        onRefresh();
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

    @Override
    public void onItemClick(View view, int position) {
        Intent data = new Intent();
        data.putExtra("poi", adapter.getItem(position));
        setResultWithIntent(Activity.RESULT_OK, data);
        finishHost();
    }
}
