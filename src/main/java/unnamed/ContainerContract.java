package unnamed;

/**
 * Pairs the presenter that loads a container's cards with the view that receives each result or
 * error.
 */
public class ContainerContract {
    interface ContainerPresenter extends Detachable<ContainerView> {
        void loadContainer(String since_id, boolean refreshing);
    }

    interface ContainerView extends RefreshMvpView {
        void onContainerLoaded(CardList response, boolean refreshing, Throwable error);
    }
}
