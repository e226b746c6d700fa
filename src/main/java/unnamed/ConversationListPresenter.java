/*
 * Connects ConversationSource and DirectMessageApi to the conversation list view. Each request
 * runs on the io scheduler and delivers its result on the main thread. A loaded page first goes to
 * onLoadResult, so the fragment stores its next cursor, and then its items go to onItemsLoaded. A
 * delete reports the model back with a null throwable only on success.
 */
package unnamed;

import io.reactivex.Observer;

public class ConversationListPresenter extends ListPresenter2<StatusItem, ConversationListContract.View2> implements ConversationListContract.Presenter {

    ConversationSource source;

    public ConversationListPresenter(ConversationListContract.View2 view) {
        super(view);

        source = new ConversationSource();
    }

    @Override
    public void loadConversations(String offset, boolean refresh) {
        // The refresh flag is passed both to the source and to the observer, so the view knows
        // whether to replace or append the items.
        source.loadConversations(offset, refresh)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(listObserver(refresh));
    }

    @Override
    public void deleteConversation(final StatusItem model) {
        // A false result is reported as ApiException.DEFAULT_ERROR, so the view sees null only on
        // success.
        DirectMessageApi.deleteMessage(model.getDetail().getUid(), false, true)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Boolean>() {
                    @Override
                    public void onSuccess(ConversationListContract.View2 view, Boolean isSuccessfulCancel) {
                        view.onDeleteResult(model, (isSuccessfulCancel
                                ? null
                                : ApiException.DEFAULT_ERROR));
                    }

                    @Override
                    public void onError(ConversationListContract.View2 view, Throwable throwable) {
                        view.onDeleteResult(model, throwable);
                    }
                });
    }

    /**
     * LoadObserver's own success and error handling runs first; these overrides only add the view
     * callbacks and a log line.
     */
    private Observer<TimelinePage> listObserver(final boolean refresh) {
        return new LoadObserver<TimelinePage>(refresh) {
            @Override
            public void onSuccess(ConversationListContract.View2 view, TimelinePage listSlice) {
                super.onSuccess(view, listSlice);
                view.onLoadResult(listSlice, refresh);
                view.onItemsLoaded(refresh, listSlice.getItems());
                Logger.logInfo("onDirectMessage Success");
            }

            @Override
            public void onError(ConversationListContract.View2 view, Throwable throwable) {
                super.onError(view, throwable);
                Logger.logInfo("onDirectMessage Error");
            }
        };
    }
}
