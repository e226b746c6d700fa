package unnamed;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * The Rx plumbing around the API services: the observables that a request starts from (they emit the
 * current account's token, or "" when there is none) and the mappers from the API models to the lists the
 * screens show.
 */
public class ApiClient {

    public static Observable<String> start() {
        return token();
    }

    public static Observable<String> prepare() {
        return token();
    }

    public static Observable<String> ensureToken() {
        return token();
    }

    public static Observable<String> getAccessToken() {
        return token();
    }

    public static Observable<String> createSource() {
        return token();
    }

    public static Observable<String> tokenSource() {
        return token();
    }

    public static Observable<String> getRequestTrigger() {
        return token();
    }

    public static Observable<String> getInstance() {
        return token();
    }

    public static Observable<String> getService() {
        return token();
    }

    public static Observable<String> fetchToken() {
        return token();
    }

    public static Observable<String> getApiClient() {
        return token();
    }

    public static Observable<String> getSignedObservable() {
        return token();
    }

    public static Observable<String> getClient() {
        return token();
    }

    public static Observable<String> tokenObservable() {
        return token();
    }

    public static Observable<String> obtainToken() {
        return token();
    }

    public static Observable<String> getTokenObservable() {
        return token();
    }

    /**
     * The signing token (gsid) of the account uid, or of the current account.
     */
    public static Observable<String> fetchToken(final String uid) {
        return Observable.fromCallable(() -> {
            ShareItem user = AccountManager.getUserOrCurrent(uid);
            return user == null || user.getSource() == null ? "" : user.getSource();
        });
    }

    /**
     * The id that goes out as "aid" with the requests signed for uid: the one the account signed in with.
     */
    public static Observable<String> getSignKey(final String uid) {
        return Observable.fromCallable(() -> {
            ShareItem user = AccountManager.getUserOrCurrent(uid);
            String aid = user == null || user.getSourceName() == null ? StatsTracker.getAid() : user.getSourceName();
            return aid == null ? "" : aid;
        });
    }

    private static Observable<String> token() {
        return Observable.fromCallable(() -> {
            String token = AccountManager.getCurrentDisplayName();
            return token == null ? "" : token;
        });
    }

    public static Function<StatusTimeline, ObservableSource<ArrayList<Status>>> statusMapper() {
        return timeline -> Observable.just(orEmpty(Status.fromTimeline(timeline)));
    }

    public static Function<CommentList, ObservableSource<ArrayList<Status>>> commentMapper() {
        return comments -> Observable.just(orEmpty(Status.fromGroup(comments)));
    }

    public static Function<CardList, ObservableSource<ArrayList<Status>>> cardMapper() {
        return cardList -> Observable.just(toStatuses(CardList.extractStatuses(cardList, true)));
    }

    public static Function<CardList, ObservableSource<ArrayList<Status>>> toStatusList() {
        return cardList -> Observable.just(toStatuses(CardList.extractFirstStatuses(cardList)));
    }

    public static Function<CardList, ObservableSource<ArrayList<Status>>> toSearchStatusList() {
        return cardList -> Observable.just(toStatuses(CardList.extractAllStatuses(cardList)));
    }

    public static ObservableTransformer<CardList, ArrayList<Status>> cardStatusTransformer() {
        return upstream -> upstream.flatMap(cardMapper());
    }

    public static ObservableTransformer<CardList, ArrayList<Status>> searchStatusTransformer() {
        return upstream -> upstream.map(cardList -> toStatuses(CardList.extractStatuses(cardList, false)));
    }

    public static ObservableTransformer<CardList, ArrayList<Status>> bmobStatusTransformer() {
        return upstream -> upstream.map(cardList -> toStatuses(CardList.extractStatuses(cardList, false)));
    }

    public static Function<CardList, ObservableSource<List<ChatUser>>> cardUsersMapper() {
        return cardList -> {
            List<ChatUser> users = new ArrayList<>();
            if (cardList != null && cardList.getCards() != null) {
                for (CardList.Card card : cardList.getCards()) {
                    addUser(users, card);
                    if (card.getCardGroup() != null) {
                        for (CardList.Card item : card.getCardGroup()) {
                            addUser(users, item);
                        }
                    }
                }
            }
            return Observable.just(users);
        };
    }

    private static void addUser(List<ChatUser> users, CardList.Card card) {
        User user = card == null ? null : CardList.Card.toUserInfo(card);
        if (user != null) {
            users.add(ChatUser.convert(user));
        }
    }

    /**
     * Status lists are already filtered when they are made (Status.fromBeanList); this only turns an HTTP
     * error into the API's error.
     */
    public static ObservableTransformer<ArrayList<Status>, ArrayList<Status>> listTransformer() {
        return defaultTransformer();
    }

    public static ObservableTransformer<ArrayList<Status>, ArrayList<Status>> commonTransformer() {
        return defaultTransformer();
    }

    public static ObservableTransformer<StatusTimeline, StatusTimeline> timelineTransformer() {
        return defaultTransformer();
    }

    public static <T> ObservableTransformer<T, T> checkResult() {
        return defaultTransformer();
    }

    public static <T> ObservableTransformer<T, T> resultTransformer() {
        return defaultTransformer();
    }

    public static <T> ObservableTransformer<T, T> defaultTransformer() {
        return upstream -> upstream.onErrorResumeNext((Throwable e) -> Observable.error(ServiceInvocationHandler.translate(e)));
    }

    public static <T> ObservableTransformer<T, T> getRetryTransformer() {
        return upstream -> upstream.retry(1, e -> !ErrorUtil.isNetworkError(e));
    }

    public static <T> ObservableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(RxSchedulers.io());
    }

    public static void preload(List<Status> statuses) {
        if (statuses == null) {
            return;
        }
        for (Status status : statuses) {
            status.prepareDisplay();
        }
    }

    private static ArrayList<Status> toStatuses(List<Mblog> beans) {
        return orEmpty(Status.fromBeanList(beans));
    }

    private static ArrayList<Status> orEmpty(ArrayList<Status> statuses) {
        return statuses == null ? new ArrayList<Status>() : statuses;
    }
}
