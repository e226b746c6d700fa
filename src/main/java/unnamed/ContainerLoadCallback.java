/*
 * Routes the outcome of a container load to the view, together with the refresh flag the load
 * started with: on success the response with a null error, on failure a null response with the
 * error, each after the base observer's own handling.
 */
package unnamed;

class ContainerLoadCallback extends LoadPresenter2<ContainerContract.ContainerView>.LoadObserver<CardList> {
    ContainerPresenterImpl outer;

    ContainerLoadCallback(ContainerPresenterImpl outer, boolean refreshing) {
        outer.super(refreshing);
        this.outer = outer;
    }

    @Override
    public void onSuccess(ContainerContract.ContainerView view, CardList response) {
        super.onSuccess(view, response);
        view.onContainerLoaded(response, this.refresh, null);
    }

    @Override
    public void onError(ContainerContract.ContainerView view, Throwable error) {
        super.onError(view, error);
        view.onContainerLoaded((CardList) null, this.refresh, error);
    }
}
