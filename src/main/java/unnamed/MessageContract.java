package unnamed;

/**
 * The messages tab: its conversation list and the presenter that loads and deletes conversations.
 */
public interface MessageContract {

    interface MessageView extends ListMvpView<StatusItem>, BundleProvider {

        void onLoadStart();

        void onLoadFinished();

        /**
         * throwable is null on success.
         */
        void onDeleteResult(StatusItem item, Throwable throwable);
    }

    interface MessagePresenterContract extends Detachable<MessageView> {

        void loadSessions(boolean refresh, boolean markRead);

        void deleteSession(StatusItem statusItem);
    }
}
