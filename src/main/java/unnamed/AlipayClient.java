package unnamed;

import java.util.Map;
import java.util.concurrent.Callable;

import com.alipay.sdk.app.PayTask;
import com.dalsaza.share.module.pay.SharePurchaseActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Pays an order through Alipay, then asks the licence host whether the order is paid. The screen gets purchase
 * step 1 (started), 2 (paid and activated), 3 (payment failed) or 4 (paid but the query failed).
 */
public class AlipayClient {
    private static final String RESULT_PAID = "9000";

    private final SharePurchaseActivity activity;

    public AlipayClient(SharePurchaseActivity activity) {
        this.activity = activity;
    }

    public void pay(final OrderRequest order) {
        activity.onPurchaseStep(1);
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                Map<String, String> result = new PayTask(activity).payV2(order.getRequest(), true);
                if (!RESULT_PAID.equals(result.get("resultStatus"))) {
                    return 3;
                }
                return queryOrder(order) ? 2 : 4;
            }
        })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer step) {
                        activity.onPurchaseStep(step);
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.onPurchaseStep(3);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A paid order carries the activation code, which is stored as the Pro state.
     */
    private boolean queryOrder(OrderRequest order) {
        try {
            Response<ApiResponse<ActiveCodeWrapper>> response = ApiClients.getSdkService()
                    .queryOrder(order.getOrderId(), DeviceInfo.getDeviceId(),
                            AccountManager.getCurrentUid(), AccountManager.getCurrentDisplayName())
                    .execute();
            ApiResponse<ActiveCodeWrapper> body = response.body();
            if (body == null || !body.isSuccess() || body.getData() == null || body.getData().getActiveCodeBean() == null) {
                return false;
            }

            PollResult pollResult = new PollResult();
            pollResult.setTime(1);
            pollResult.setActiveCode(body.getData().getActiveCodeBean());
            AppPrefs.putString("advanced_user_buy", JsonUtils.toJson(pollResult));
            AppSettings.setUextraFlag(true);
            return true;
        } catch (Exception e) {
            Logger.logInfo("order query failed");
            return false;
        }
    }
}
