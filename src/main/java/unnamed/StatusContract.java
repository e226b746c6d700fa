package unnamed;

/**
 * View and presenter contract. Each callback has an overload that takes a loadMore flag.
 */
public interface StatusContract {

    interface StatusView extends Detachable<StatusPresenter> {
        void onStatusLoaded(UserConverter user);
        void onStatusLoaded(boolean loadMore, UserConverter user);
    }

    interface StatusPresenter extends BaseView {
        void onStatusFailed(UserConverter user, Throwable t);
        void onStatusFailed(boolean loadMore, UserConverter user, Throwable t);
    }
}
