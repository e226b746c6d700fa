/*
 * Couples the conversation list view, which receives load and delete results, with the presenter
 * that loads pages from an id and deletes conversations.
 */
package unnamed;

public interface ConversationListContract {

    interface View2 extends ListMvpView<StatusItem> {

        void onLoadResult(TimelinePage conversation, boolean refresh);

        void onDeleteResult(StatusItem model, Throwable throwable);
    }

    interface Presenter extends Detachable<ConversationListContract.View2> {

        void loadConversations(String id, boolean refresh);

        void deleteConversation(StatusItem model);
    }
}
