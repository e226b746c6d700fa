/*
 * Drives an account login. It launches WeiboWebAuthorizeActivity with an app type and uid, then
 * takes the returned bundle either from that activity's result or from a LoginCompleteEvent on the
 * event bus. LoginListener reads the token. For the SHARE type it saves the login and loads the
 * user through the presenter, whose view callbacks close the screen. For other types it stores
 * extra credentials on the saved user and reloads groups. The load callbacks set RESULT_OK before
 * finishing.
 */
package com.dalsaza.share.module.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.ApiClient;
import unnamed.ApiClients;
import unnamed.AuthListener;
import unnamed.BaseActivity;
import unnamed.BillingItem;
import unnamed.ChatUser;
import unnamed.EmptyUtils;
import io.reactivex.functions.Function;
import unnamed.GroupListResponse;
import io.reactivex.disposables.Disposable;
import unnamed.LoadingDialog;
import io.reactivex.Observable;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;
import unnamed.ShareItem;
import unnamed.StatsTracker;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;
import unnamed.UrlBuilder;
import unnamed.UserInfoContract2;
import unnamed.UserInfoPresenter;
import unnamed.WeiboUrls;
import java.util.List;

public class ThirdPartyLoginActivity extends BaseActivity implements UserInfoContract2.View2 {

    /**
     * Presenter created in onCreate with this activity as its view.
     */
    private UserInfoContract2.Presenter presenter;
    private LoginListener listener;
    private LoadingDialog progressDialog;
    /**
     * Uid of the token LoginListener last handled. It stays null until then, and while it is null
     * onLoadFailed skips the re-login check.
     */
    private String uid;
    /**
     * Handle of the running group-list request. A new request disposes the old one, and onDestroy
     * disposes the last one.
     */
    private Disposable subscription;

    /**
     * With login true the current account's uid is passed, so the authorize page targets that
     * account; false passes null.
     */
    public static Intent createShareIntent(Context context, boolean login) {
        return createShareIntentForUid(context, login ? AccountManager.getCurrentUid() : null);
    }

    public static Intent createShareIntentForUid(Context context, String uid) {
        return createIntent(context, StatsTracker.AppType.SHARE.name(), uid);
    }

    public static Intent createWeicoIntent(Context context, boolean login) {
        return createWeicoIntentForUid(context, login ? AccountManager.getCurrentUid() : null);
    }

    public static Intent createWeicoIntentForUid(Context context, String uid) {
        return createIntent(context, StatsTracker.AppType.WEICO.name(), uid);
    }

    /**
     * The key is an AppType name, as both factories pass, and it is handed on to the authorize
     * page together with the uid.
     */
    public static Intent createIntent(Context context, String key, String uid){
        Intent intent = new Intent(context, ThirdPartyLoginActivity.class);
        intent.putExtra("appKey", key);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserInfoPresenter(this);
        initHelpers();
        String appKey = getIntent().getStringExtra("appKey");
        String uid = getIntent().getStringExtra("uid");
        // Registered before the authorize page starts, so a LoginCompleteEvent posted by the SMS
        // page can reach this screen.
        EventBus.getDefault().register(this);
        // Request code 3 is the one matched in onActivityResult.
        startActivityForResult(WeiboWebAuthorizeActivity.createIntent(this, appKey, uid), 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(subscription != null){
            subscription.dispose();
        }
    }

    private void initHelpers() {
        progressDialog = new LoadingDialog(this, getString(R.string.load_processing));
        listener = new LoginListener();
    }

    private void showLoginFailedToast(){
        ToastUtils.show(R.string.current_logged_failed_tip);
    }

    @Override
    public void onLoadFailed() {
        progressDialog.dismiss();
        ToastUtils.showInfo(R.string.load_failed);
        // When the failed uid is the current account and AccountManager reports its client token
        // empty, a WEICO login for the current account is started so it can sign in again.
        if (uid != null && AccountManager.isCurrentUser(uid) && AccountManager.isClientTokenEmpty()) {
            showLoginFailedToast();
            startActivity(createWeicoIntent(this, true));
        }
        setResult(Activity.RESULT_OK); // setResult 不能 在 finish()之后
        finish();
    }

    @Override
    public void onUserLoaded(ChatUser user) {
        progressDialog.dismiss();
        // The WEICO branch of the listener stores the access token with setUrl. If the saved user
        // for this uid, or the current user, has no such value, a WEICO login is started for the
        // current account.
        ShareItem userItem = AccountManager.getUserOrCurrent(user.getUid());
        if (userItem != null && EmptyUtils.isEmpty(userItem.getUrl())) {
            showLoginFailedToast();
            startActivity(createWeicoIntent(this, true));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Closes the group-list request for both outcomes. onNext passes null and onError passes the
     * error. e is not read, so both end with the same toast and RESULT_OK.
     */
    public void onLoginError(final Throwable e) {
        ToastUtils.showError(R.string.complete_process);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Prepares the client first. Then, on the io scheduler, it fills base parameters and fetches
     * the group list. Results come back on the main thread, where the groups built for the current
     * uid replace the stored ones under the given token.
     */
    public void loadAccessToken(final String accessToken) {
        final UrlBuilder urlBuilder = new UrlBuilder();
        ApiClient.prepare()
                .flatMap(new Function<String, Observable<GroupListResponse>>() {
                    @Override
                    public Observable<GroupListResponse> apply(String s) {
                        // Base parameters are added inside flatMap, so they are set only after
                        // prepare emits.
                        WeiboUrls.putBaseParams(urlBuilder.getParams());
                        return ApiClients.getIpService().getGroupList(urlBuilder.getParams());
                    }
                })
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<GroupListResponse>() {

                    @Override
                    public void onNext(GroupListResponse response) {
                        final List<BillingItem> user = BillingItem.fromResponse(response, AccountManager.getCurrentUid());
                        AccountManager.replaceGroups(user, accessToken, true);
                        onLoginError(null);
                    }

                    @Override
                    public void onSubscribe(Disposable loadTask) {
                        // Only one request is kept alive: a repeat call disposes the previous one
                        // before storing the new handle.
                        if(subscription != null){
                            subscription.dispose();
                        }
                        subscription = loadTask;
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoginError(e);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginComplete(final LoginCompleteEvent event) {
        // The SMS page posts this event on success. Here it feeds the same listener that a normal
        // authorize result uses.
        listener.onComplete(event.extras);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // Only request 3, the authorize page, is handled. A success that carries no data falls
            // to the next branch and finishes the screen.
            if (resultCode == Activity.RESULT_OK && data != null) {
                listener.onComplete(data.getExtras());
            } else if (resultCode != Activity.RESULT_FIRST_USER) {
                // A verification under way answers RESULT_FIRST_USER: this screen waits for its LoginCompleteEvent.
                finish();
            }
        }
    }

    @Override
    public boolean isActivityEventEnabled() {
        return false;
    }

    @Override
    protected boolean shouldAnimateFinish() {
        return false;
    }

    class LoginListener extends AuthListener {
        @Override
        public void onComplete(final Bundle values) {
            super.onComplete(values);
            // A missing appKey falls back to SHARE. A value that is no AppType name makes valueOf
            // throw IllegalArgumentException.
            final StatsTracker.AppType appKey = StatsTracker.AppType.valueOf(values.getString("appKey", StatsTracker.AppType.SHARE.name()));
            // token comes from the AuthListener superclass and is read after
            // super.onComplete(values). A null or invalid token simply finishes the screen.
            if (token != null && token.isValid()) {
                final String account = values.getString("account");
                final String password = values.getString("password");
                // Kept for onLoadFailed, which uses it to decide whether to start a new login.
                uid = token.getUid();
                if (appKey == StatsTracker.AppType.SHARE) {
                    // The dialog stays up until onUserLoaded or onLoadFailed dismisses it.
                    progressDialog.show();
                    AccountManager.saveLoginUser(token, account, password);
                    presenter.loadUserInfo(token.getUid(), null);
                } else {
                    if(token.getUid() != null) {
                        final String gsid = values.getString("gsid");
                        final String cookie = values.getString("cookie");
                        final ShareItem user = AccountManager.getUserOrCurrent(token.getUid());
                        // An existing saved user gets the account, password, access token, gsid
                        // and cookie stored on it. With no such user these fields are skipped, but
                        // the group load still runs.
                        if (user != null) {
                            user.setReason(account);
                            user.setTag(password);
                            user.setUrl(token.getAccessToken());
                            // Without a gsid both source fields are cleared, so values from an
                            // earlier login are not kept.
                            if (gsid != null) {
                                user.setSource(gsid);
                                user.setSourceName(StatsTracker.getSourceName(token.getUid()));
                            } else {
                                user.setSource(null);
                                user.setSourceName(null);
                            }
                            user.setPath(cookie);
                            AccountManager.saveUser(user);
                        }
                        loadAccessToken(token.getUid());
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Carries the login bundle from the SMS page to this screen over the event bus.
     */
    public static class LoginCompleteEvent {
        public LoginCompleteEvent(final Bundle bundle) {
            extras = bundle;
        }

        Bundle extras;
    }
}
