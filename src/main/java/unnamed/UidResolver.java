package unnamed;

import io.reactivex.Observable;

/**
 * The uid a draft is sent from: its own, or the current account's when the draft has none.
 */
public class UidResolver {

    public static Observable<String> resolve(String uid) {
        if (!EmptyUtils.isEmpty(uid)) {
            return Observable.just(uid);
        }
        String currentUid = AccountManager.getCurrentUid();
        return currentUid == null ? Observable.<String>error(new ApiException("no account")) : Observable.just(currentUid);
    }
}
