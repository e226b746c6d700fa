/*
 * Shows a paged list of Status items for one container id. The id comes from the arguments written
 * by createArguments. onViewCreated builds a TextInputItem paging model titled with that id, wires
 * it to the adapter count updater and hands it to a CardListPresenter. Refreshes ask the presenter
 * for the first page and markVisible asks for the next, so the model must be set before either
 * runs.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class CardListFragment extends StatusListFragment2 implements CardListContract.View2 {

    protected CardListContract.Presenter presenter;
    public TextInputItem model;

    public static Bundle createArguments(String containerId){
        Bundle bundle = new Bundle();
        bundle.putString("containerid",containerId);
        return bundle;
    }

    String containerId;

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);

        containerId = savedInstanceState.getString("containerid");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setPageStrategy(model = new TextInputItem());
        model.setTitle(containerId);

        // The count updater and the presenter get this same model instance.
        setUpdater(new ListCountAdapter(adapter3, model));

        presenter = new CardListPresenter(this);

        presenter.setModel(model);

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

    @Override
    public boolean isLoadMoreAllowed(List<Status> list, int type) {
        // While the model is not enabled, load-more is refused no matter what the base class would
        // decide.
        if(model.isEnabled()) {
            return super.isLoadMoreAllowed(list, type);
        }else{
            return false;
        }
    }

    @Override
    public int getLoadingLayoutRes() {
        return 2131427661;
    }

    @Override
    public int getNoNetworkLayoutRes() {
        return 2131427667;
    }

    @Override
    public int getEmptyLayoutRes() {
        return 2131427670;
    }

    @Override
    public int getErrorLayoutRes() {
        return 2131427664;
    }

}
