/*
 * Loads the paged conversation list for the message screen and deletes conversations. loadSessions
 * waits for the API client and picks one of two backends from a setting. It maps each
 * ConversationListPage to a TimelinePage, and delivers the items on the main thread. The
 * pageCursor field carries the offset between calls: refreshes restart it and load-more calls
 * continue from it. After a refresh that asks for it, loadSessions also updates reminder counts
 * through RemindManager.
 */
package unnamed;

import java.util.Map;

import unnamed.MessageContract.MessagePresenterContract;
import unnamed.MessageContract.MessageView;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class MessagePresenter extends LoadPresenter2<MessageView> implements MessagePresenterContract {

    public MessagePresenter(MessageView view) {
        super(view);
    }

    /**
     * Item offset sent as the cursor of the next load-more. For example, a refresh that returns 20
     * items sets it to 20, and a following load-more that returns 15 raises it to 35.
     */
    int pageCursor;

    @Override
    public void loadSessions(final boolean refresh, final boolean markRead) {
        // The view is told a load started before any network work begins.
        getView().onLoadStart();
        final Function<String, ObservableSource<ConversationListPage>> function = new Function<String, ObservableSource<ConversationListPage>>() {
            @Override
            public ObservableSource<ConversationListPage> apply(String s) {
                // The backend is chosen each time the function runs, so a settings change takes
                // effect on the next load.
                if (AppSettings.isDirectMessageGroup()) {
                    return ApiClients.getIpService().fetchDirectMessageUsers(buildParams(refresh));
                } else {
                    return ApiClients.getBmobService().fetchDirectMessageUsersBmob(buildParams(refresh));
                }
            }
        };
        Observable<ConversationListPage> observable = ApiClient.getApiClient().flatMap(function);

        // Requests run on the io scheduler and results arrive on the main thread. LoadObserver
        // receives the refresh flag for its own success handling.
        observable.flatMap(getPageMapper())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadObserver<TimelinePage>(refresh) {
                    @Override
                    public void onSuccess(MessageView view, TimelinePage data) {
                        super.onSuccess(view, data);

                        // A null item list leaves the cursor where it was.
                        if (data.getItems() != null) {
                            if (refresh) {
                                pageCursor = data.getItems().size();
                            } else {
                                pageCursor = pageCursor + data.getItems().size();
                            }
                        }

                        view.onItemsLoaded(refresh, data.getItems());

                        // Reminder state changes only for a refresh called with markRead. In group
                        // mode, extra info updates notifications, and type 111 is marked read only
                        // when the refresh-mark setting is on. Outside group mode, type 111 is
                        // always marked read.
                        if (refresh && markRead) {
                            if (AppSettings.isDirectMessageGroup()) {
                                if (data.getExtraInfo() != null) {
                                    RemindManager.getInstance().updateNotifications(data.getExtraInfo());
                                }

                                if (AppSettings.isDirectMessageRefreshMark()) {
                                    RemindManager.getInstance().markTypeRead(111);
                                }
                            } else {
                                RemindManager.getInstance().markTypeRead(111);
                            }
                        }
                    }
                });
    }

    @Override
    public void deleteSession(final StatusItem statusItem) {
        Observable<Boolean> observable;
        if (Analytics.getNetCore() != null) {
            observable = DirectMessageApi.deleteMessage(statusItem.getDetail().getUid(), statusItem
                    .getDetail().isTypeThree(), false);
        } else {
            observable = DirectMessageApi.deleteMessage(statusItem.getDetail().getUid(), statusItem.getDetail().isTypeThree
                    (), false);
        }
        // The delete call runs on the io scheduler; the result reaches the view on the main
        // thread.
        observable.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<Boolean>() {
            @Override
            public void onSuccess(MessageView view, Boolean data) {
                // A false result is reported as ApiException.DEFAULT_ERROR, so the view keeps the
                // item.
                view.onDeleteResult(statusItem,
                        data ? null : ApiException.DEFAULT_ERROR);
            }

            @Override
            public void onError(MessageView view, Throwable e) {
                // Failures go to the view as the original throwable.
                view.onDeleteResult(statusItem, e);
            }
        });
    }

    private Map<String, String> buildParams(boolean refresh) {
        UrlBuilder paramBuilder = new UrlBuilder();
        WeiboUrls.putBaseParams(paramBuilder.getParams());
        // A refresh always asks from cursor 0. A load-more uses pageCursor as it stands when the
        // request is built, which happens after the API client emits.
        paramBuilder.putInt("cursor", refresh ? 0 : pageCursor);
        paramBuilder.putInt("count", WeiboUrls.getPageSize());
        return paramBuilder.getParams();
    }

    private Function<ConversationListPage, ObservableSource<TimelinePage>> pageMapper;

    /**
     * Created on first use and reused by every later load, since the mapper holds no per-call
     * state.
     */
    private Function<ConversationListPage, ObservableSource<TimelinePage>> getPageMapper() {
        if (pageMapper == null) {
            pageMapper = new Function<ConversationListPage, ObservableSource<TimelinePage>>() {
                @Override
                public ObservableSource<TimelinePage> apply(ConversationListPage data) {
                    return Observable.just(data.toModel());
                }
            };
        }

        return pageMapper;
    }
}
