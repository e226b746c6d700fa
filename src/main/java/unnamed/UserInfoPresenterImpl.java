/*
 * Fetches user info for a uid once the token observable emits. The request runs on the io
 * scheduler, and the result reaches the view on the main thread through UserInfoObserver.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class UserInfoPresenterImpl extends DetachPresenter<UserInfoContract.UserInfoView> implements UserInfoContract.UserInfoPresenter {

    public UserInfoPresenterImpl(UserInfoContract.UserInfoView view) {
        super(view);
    }

    @Override
    public void loadUserInfo(final String uid) {
        ApiClient.tokenObservable().flatMap(new Function<String, ObservableSource<User>>() {
            @Override
            public ObservableSource<User> apply(String token) {
                UrlBuilder params = new UrlBuilder();
                // The request carries the base parameters plus the uid; the token value itself is
                // not read here.
                WeiboUrls.putBaseParams(params.getParams());
                params.put2("uid", uid);
                return ApiClients.getIpService().getUserInfo(params.getParams());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new UserInfoObserver(this, uid));
    }

}
