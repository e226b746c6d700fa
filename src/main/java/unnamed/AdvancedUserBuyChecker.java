/*
 * Decides whether the stored premium state still holds. It reads a PollResult saved as JSON under
 * "advanced_user_buy": when none is stored or its time is 0 it starts billing, when time is 1 it
 * revalidates the stored active code with the server, and for any other value it clears the Uextra
 * flag. Validation and the fallback server-time check run asynchronously, and their callbacks
 * rewrite the same preference key and may clear the flag. That persisted PollResult is therefore
 * the state shared by all three steps. A failed time check raises a verify counter inside it, and
 * once the counter reaches 3 the flag is cleared.
 */
package unnamed;

import java.util.List;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.android.billingclient.api.Purchase;

/**
 * 管理高级版和高级版到期的逻辑
 */
public class AdvancedUserBuyChecker {

    /**
     * Entry point; a null parse result is handled exactly like time 0, so the billing path starts.
     */
    public void checkStatus() {
        final PollResult pollResult = JsonUtils.fromJson(AppPrefs.getString("advanced_user_buy", null), PollResult.class);
        if (pollResult == null || pollResult.getTime() == 0) {
            // 非Pro用户
            startBilling();
        } else if (pollResult.getTime() == 1) {
            // Pro用户，验证该用户是否在时间内
            verifyActiveCode(pollResult);
        } else {
            // Any other time value, for example 2, drops the flag without contacting the server.
            AppSettings.setUextraFlag(false);
        }
    }

    /**
     * 查询激活码状态：服务器端返回3001~3003时设置成非Pro用户，
     * 其他失败情况下查询服务器端时间并判断激活码是否过期
     */
    private void verifyActiveCode(final PollResult pollResult) {
        // Without a stored active code there is nothing to revalidate, so the flag is cleared
        // directly.
        if (pollResult != null && pollResult.getActiveCode() != null) {
            // Sends the stored code with this device's id on the io scheduler; there is no
            // observeOn here, so the callbacks below run on the emitting thread rather than the
            // main thread.
            ApiClients.getSdkService()
                    .validateActiveCode(pollResult.getActiveCode().getCode(), DeviceInfo.getDeviceId())
                    .subscribeOn(RxSchedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object data) {
                            // The raw Observer receives an untyped item, so it is cast here; an
                            // item of any other type would throw ClassCastException.
                            handleResponse((ApiResponse<ActiveCodeBean>) data);
                        }

                        public void handleResponse(ApiResponse<ActiveCodeBean> activeCodeBeanApiResponse) {
                            Logger.logInfo("activeCode查询成功");
                            // On success the returned code replaces the stored one, is marked
                            // unexpired and the verify counter is reset to 0 before persisting, so
                            // later time-check failures count again from zero.
                            if (activeCodeBeanApiResponse.isSuccess() && activeCodeBeanApiResponse.getData() != null) {
                                pollResult.setActiveCode(activeCodeBeanApiResponse.getData());
                                pollResult.getActiveCode().setExpired(false);
                                pollResult.setVerifyCode(0);
                                AppPrefs.putString("advanced_user_buy", JsonUtils.toJson(pollResult));
                            } else if (activeCodeBeanApiResponse.getCode() == 3001 || activeCodeBeanApiResponse.getCode() == 3002 || activeCodeBeanApiResponse.getCode() == 3003) {
                                pollResult.getActiveCode().setExpired(true);
                                pollResult.setActiveCode(activeCodeBeanApiResponse.getData());
                                pollResult.setVerifyCode(0);
                                AppPrefs.putString("advanced_user_buy", JsonUtils.toJson(pollResult));
                                AppSettings.setUextraFlag(false);
                            } else {
                                // Any other unsuccessful response falls back to comparing the
                                // code's timestamp with the server's clock.
                                checkExpiry(pollResult);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logInfo("activeCode查询失败");
                            // With no network the check is abandoned and the stored state is left
                            // untouched; only failures while online move on to the time check.
                            if (!NetworkUtils.isNetworkConnected()) {
                                Logger.logInfo("activeCode查询失败，没有网络不继续查询");
                                return;
                            }
                            checkExpiry(pollResult);
                        }

                        @Override
                        public void onSubscribe(Disposable task) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            AppSettings.setUextraFlag(false);
        }
    }

    /**
     * Fetches the server's current time and clears the flag when it is past the active code's
     * timestamp; a request failure instead raises the persisted verify counter.
     */
    private void checkExpiry(final PollResult pollResult) {
        ApiClients.getSdkService().getTimestamp()
                .subscribeOn(RxSchedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object data) {
                        checkTimestamp((Timestamp) data);
                    }

                    public void checkTimestamp(Timestamp timestamp) {
                        // The comparison is strict, so a server time equal to the code's timestamp
                        // still counts as valid; getActiveCode() must be non-null here.
                        if (timestamp.getTimestamp() > pollResult.getActiveCode().getTimestamp()) {
                            Logger.logInfo("activeCode已过期");
                            AppSettings.setUextraFlag(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logInfo("activeCode时间校验失败");
                        // Counter trace over successive failing runs: a stored 0 is persisted as
                        // 1, then 2, then 3; the fourth failure sees 3 and clears the flag without
                        // persisting again.
                        if (pollResult.getVerifyCode() >= 3) {
                            AppSettings.setUextraFlag(false);
                        } else {
                            pollResult.setVerifyCode(pollResult.getVerifyCode() + 1);
                            AppPrefs.putString("advanced_user_buy", JsonUtils.toJson(pollResult));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable task) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens a billing session whose listener passes each purchase update to PurchaseProcessor;
     * setup completion is only logged and response codes are ignored.
     */
    private void startBilling() {
        new SubscriptionManager(AppHolder.getApplication(), new SubscriptionManager.Listener() {
            @Override
            public void onBillingClientSetupFinished() {
                Logger.logInfo("onBillingClientSetupFinished");

            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                Logger.logInfo("onPurchasesUpdated");
                PurchaseProcessor.process(purchases);
            }

            @Override
            public void onResponseCode(int responseCode) {

            }
        });
    }
}
