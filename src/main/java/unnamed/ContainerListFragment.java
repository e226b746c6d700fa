/*
 * Lists a container's cards. The id comes from the "containerid" argument, the presenter is
 * created once the view exists, and paging advances with the since id returned by each successful
 * load. containerModel holds the paging cursor and the page size.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public abstract class ContainerListFragment<T> extends BaseListFragment<T> implements ContainerContract.ContainerView {
    public ContainerContract.ContainerPresenter presenter;
    public TextInputItem containerModel;
    public CardList lastResponse;
    public String containerId;

    public static Bundle createArguments(String containerid) {
        Bundle arguments = new Bundle();
        arguments.putString("containerid", containerid);
        return arguments;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        super.onInitData(arguments);
        if (arguments != null) {
            this.containerId = arguments.getString("containerid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is created first because the presenter takes its page size; markVisibleAndLoad
        // then leads to loadInitialData and onRefresh.
        setPageStrategy(containerModel = new TextInputItem());
        presenter = new ContainerPresenterImpl(this, containerId, containerModel.getPageSize());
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
        // A refresh passes the model's placeholder as the since id.
        presenter.loadContainer(containerModel.getPlaceholder(), true);
    }

    @Override
    public void markVisible() {
        super.markVisible();
        presenter.loadContainer(containerModel.getText(), false);
    }

    @Override
    public boolean isLoadMoreAllowed(List<T> displayList, int exegesisType) {
        // Further pages are allowed only while the last success left a non-empty since id.
        return !EmptyUtils.isEmpty(containerModel.getRawText());
    }

    @Override
    public void onContainerLoaded(CardList response, boolean refreshing, Throwable error) {
        if (ErrorUtil.isErrorNull(error)) {
            // On success, the next cursor is the response's since id, or empty when no cardlist
            // info came back, which stops load-more. Errors leave the cursor and lastResponse
            // unchanged.
            containerModel.setText(response.getCardlistInfo() == null ? "" : response.getCardlistInfo().getSinceId());
            lastResponse = response;
        }
    }
}
