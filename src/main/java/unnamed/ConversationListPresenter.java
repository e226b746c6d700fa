package unnamed;

import io.reactivex.Observer;

/**
 * Loads conversation pages from ConversationSource and deletes conversations through MessageApi.
 */
public class ConversationListPresenter extends ListPresenter2<Conversation, ConversationListContract.View2> implements ConversationListContract.Presenter {

    ConversationSource source;

    public ConversationListPresenter(ConversationListContract.View2 view) {
        super(view);

        source = new ConversationSource();
    }

    @Override
    public void loadConversations(String offset, boolean refresh) {
        source.loadConversations(offset, refresh)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(listObserver(refresh));
    }

    @Override
    public void deleteConversation(final Conversation model) {
        // A false result is reported as ShareException.DEFAULT, so the view sees null only on
        // success.
        DirectMessageApi.deleteMessage(model.getTarget().getUid(), false, true)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Boolean>() {
                    @Override
                    public void onSuccess(ConversationListContract.View2 view, Boolean isSuccessfulCancel) {
                        view.onDeleteResult(model, (isSuccessfulCancel
                                ? null
                                : ShareException.DEFAULT));
                    }

                    @Override
                    public void onError(ConversationListContract.View2 view, Throwable throwable) {
                        view.onDeleteResult(model, throwable);
                    }
                });
    }

    private Observer<ConversationPage> listObserver(final boolean refresh) {
        return new LoadObserver<ConversationPage>(refresh) {
            @Override
            public void onSuccess(ConversationListContract.View2 view, ConversationPage listSlice) {
                // onLoadResult runs before onLoadData, so the fragment's cursor is updated before
                // the list changes.
                super.onSuccess(view, listSlice);
                view.onLoadResult(listSlice, isRefresh);
                view.onLoadData(isRefresh, listSlice.getConversations());
                Logger.log("onDirectMessage Success");
            }

            @Override
            public void onError(ConversationListContract.View2 view, Throwable throwable) {
                super.onError(view, throwable);
                Logger.log("onDirectMessage Error");
            }
        };
    }
}
