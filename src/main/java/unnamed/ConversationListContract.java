package unnamed;

public interface ConversationListContract {

    /**
     * Besides the list data, the view receives the whole page and the refresh flag.
     */
    interface View2 extends ListMvpView<Conversation> {

        void onLoadResult(ConversationPage conversation, boolean refresh);

        /**
         * throwable is null on success.
         */
        void onDeleteResult(Conversation model, Throwable throwable);
    }

    interface Presenter extends DetachPresenter<ConversationListContract.View2> {

        void loadConversations(String id, boolean refresh);

        void deleteConversation(Conversation model);
    }
}
