package unnamed;

/**
 * Contract for fragment and presenter
 */

public interface FeedContract {

    interface View2 extends ListMvpView<Status> {

    }

    interface Presenter extends Detachable<FeedContract.View2> {
        /**
         * first is passed to the paging model and to the list callback.
         */
        void load(boolean first);
    }
}
