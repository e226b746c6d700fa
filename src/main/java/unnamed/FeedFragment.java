/*
 * Shows a paged feed of Status items for the container id passed in its arguments. onViewCreated
 * creates a PagingModel holding that id, shares it with the count updater and a FeedPresenter, and
 * then triggers the first load. Refreshes request the first page and markVisible requests the
 * next.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class FeedFragment extends StatusListFragment2 implements FeedContract.View2 {

    PagingModel model;

    FeedContract.Presenter presenter;

    String containerId;

    public static Bundle createArguments(String containerId){
        Bundle bundle = new Bundle();
        bundle.putString("containerid", containerId);
        return bundle;
    }

    public static FeedFragment newInstance(String containerId){
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(createArguments(containerId));
        return fragment;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        super.onInitData(bundle);

        // Without arguments, containerId stays null and is passed to the model as null.
        if(bundle != null){
            containerId = bundle.getString("containerid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setPageStrategy(model = new PagingModel());
        setUpdater(new ListCountAdapter(adapter3, model));

        model.setContainerId(containerId);

        presenter = new FeedPresenter(this,model);

        // Whether avatars show in the list follows AppSettings.isHotStatusCommentPreview.
        adapter3.setShowAvatar(AppSettings.isHotStatusCommentPreview());

        showLoading();
        markVisibleAndLoad();
    }

    @Override
    protected void loadInitialData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        presenter.load(true);
    }

    @Override
    public void markVisible() {
        super.markVisible();

        presenter.load(false);
    }
}
