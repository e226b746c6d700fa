/*
 * Loads a user profile and gives it to the view as a ChatUser. loadUserInfo waits for
 * ApiClient.getInstance, then fetches through the IP service, and on an ApiException retries once
 * with signed common parameters. The token mapper unwraps each response into a User carrying its
 * tabs info. loadUserInfoByScreenName calls getBmobService with the current access token instead.
 * Both paths share the user mapper, which updates the stored account when the user is the
 * signed-in one; both run on the IO scheduler and report on the main thread.
 */
package unnamed;

import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class UserInfoPresenter extends DetachPresenter<UserInfoContract2.View2>
        implements UserInfoContract2.Presenter {
    /**
     * Added to the IP-service query by buildUserParams when non-null; the token-based query never
     * carries it.
     */
    public String lfid;

    public UserInfoPresenter(UserInfoContract2.View2 view) {
        super(view);
    }

    @Override
    public void setLfid(String lfid) {
        this.lfid = lfid;
    }

    public void loadCurrentUser() {
        // Passes the signed-in uid and no screen name, so the token-based path is used.
        loadUserInfoByScreenName(AccountManager.getCurrentUid(), null);
    }

    @Override
    public void loadUserInfo(final String uid, final String nick) {
        // When EmptyUtils reports both values empty, the view hears of failure at once and no
        // request is made.
        if (EmptyUtils.isAllEmpty(new CharSequence[]{uid, nick})) {
            getView().onLoadFailed();
            return;
        }
        // The request is built only after ApiClient.getInstance emits; the emitted String itself
        // is not used.
        ApiClient.getInstance().flatMap(new Function<String, Observable<User>>() {
            @Override
            public Observable<User> apply(String s) {
                final Map<String, String> params = buildUserParams(uid, nick);
                return ApiClients.getIpService().fetchUser(params)
                        .flatMap(getTokenMapper());
            }
        }).onErrorResumeNext(buildRetryOnError(uid, nick))
                .flatMap(getUserMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<ChatUser>() {
                    @Override
                    public void onSuccess(UserInfoContract2.View2 view, ChatUser user) {
                        view.onUserLoaded(user);
                    }

                    @Override
                    public void onError(UserInfoContract2.View2 view, Throwable e) {
                        view.onLoadFailed();
                    }
                });
    }

    @Override
    public void loadUserInfoByScreenName(final String uid, final String screenName) {
        if (EmptyUtils.isAllEmpty(new CharSequence[]{uid, screenName})) {
            getView().onLoadFailed();
            return;
        }
        // This path has no retry and no token mapper: the service result goes straight to the user
        // mapper.
        ApiClients.getBmobService().fetchUserWithToken(buildTokenParams(uid, screenName))
                .flatMap(getUserMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<ChatUser>() {
                    @Override
                    public void onSuccess(UserInfoContract2.View2 view, ChatUser user) {
                        view.onUserLoaded(user);
                    }

                    @Override
                    public void onError(UserInfoContract2.View2 view, Throwable e) {
                        view.onLoadFailed();
                    }
                });
    }


    /**
     * Only an ApiException triggers a second fetch, built from fresh params plus signed common
     * parameters. Any other error is wrapped in a new Exception and rethrown, so onError sees the
     * original only as the cause.
     */
    private Function<Throwable, Observable<User>> buildRetryOnError(final String uid, final String nick) {
        return new Function<Throwable, Observable<User>>() {
            @Override
            public Observable<User> apply(Throwable throwable) throws Exception {
                if (throwable instanceof ApiException) {
                    final Map<String, String> params = buildUserParams(uid, nick);
                    WeiboUrls.putSignedCommonParams(params);
                    return ApiClients.getIpService().fetchUser(params)
                            .flatMap(getTokenMapper());
                }
                throw new Exception(throwable);
            }
        };
    }

    private Map<String, String> buildUserParams(String uid, String nick) {
        // Base params come first, then exactly one of uid or nick, with uid preferred. Example:
        // uid "1" and nick "a" sends only uid=1.
        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putBaseParams(builder.getParams());
        if (!EmptyUtils.isEmpty(uid)) {
            builder.put("uid", uid);
        } else if (!EmptyUtils.isEmpty(nick)) {
            builder.put("nick", nick);
        }
        if (lfid != null) {
            builder.put("lfid", lfid);
        }
        return builder.getParams();
    }

    private Map<String, String> buildTokenParams(String uid, String screenName) {
        UrlBuilder builder = new UrlBuilder();
        // The current access token is always added; as in buildUserParams, uid wins over
        // screen_name.
        builder.put("access_token", AccountManager.getCurrentAccessToken());
        if (!EmptyUtils.isEmpty(uid)) {
            builder.put("uid", uid);
        } else if (!EmptyUtils.isEmpty(screenName)) {
            builder.put("screen_name", screenName);
        }
        return builder.getParams();
    }

    Function<User, Observable<ChatUser>> userMapper;

    private Function<User, Observable<ChatUser>> getUserMapper() {
        // Created on first use and reused for every later request from this presenter.
        if (userMapper == null) {
            userMapper = new Function<User, Observable<ChatUser>>() {
                @Override
                public Observable<ChatUser> apply(User user) {
                    // Only the signed-in account's stored info is updated; other users pass
                    // through unchanged.
                    if (AccountManager.isCurrentUser(user.getUid())) {
                        AccountManager.updateUserInfo(user);
                    }
                    return Observable.just(ChatUser.convert(user));
                }
            };
        }
        return userMapper;
    }

    Function<TabsInfoWrapper, Observable<User>> tokenMapper;

    private Function<TabsInfoWrapper, Observable<User>> getTokenMapper() {
        if (tokenMapper == null) {
            tokenMapper = new Function<TabsInfoWrapper, Observable<User>>() {
                @Override
                public Observable<User> apply(TabsInfoWrapper tabsInfoWrapper) {
                    User userInfo = tabsInfoWrapper.getUserInfo();
                    // Attaches the wrapper to the User it contains, so the returned User carries
                    // its tabs info.
                    userInfo.setTabsInfo(tabsInfoWrapper);
                    return Observable.just(userInfo);
                }
            };
        }
        return tokenMapper;
    }
}
