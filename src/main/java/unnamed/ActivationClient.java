package unnamed;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Requests on the licence host for the purchase screen: a payment order, binding an activation code to this
 * device, and recovering the code of a paid order. Results go to the screen's {@link PageContract.PageView}:
 * orders to onPageError (a null throwable means the order was made), activations to onPageLoaded (0 network
 * failure, 2 other failure, 1 the server's answer).
 */
public class ActivationClient implements Detachable {

    private final PageContract.PageView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ActivationClient(PageContract.PageView view) {
        this.view = view;
        view.addDestroyListener(this);
    }

    public void requestPayment(final String method) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", method);
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("uid", AccountManager.getCurrentUid());
        params.put("name", AccountManager.getCurrentDisplayName());
        ApiClients.getSdkService().createActiveCodeOrder(params)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<OrderRequest>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<OrderRequest> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            view.onPageError(null, method, response.getData());
                        } else {
                            view.onPageError(ApiException.DEFAULT_ERROR, method, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onPageError(e, method, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void activate(String code) {
        load(ApiClients.getSdkService().bindActiveCode(code, DeviceInfo.getDeviceId(),
                AccountManager.getCurrentUid(), AccountManager.getCurrentDisplayName()));
    }

    public void recoverOrder(String orderId) {
        load(ApiClients.getSdkService().recoverActiveCode(orderId, DeviceInfo.getDeviceId(),
                AccountManager.getCurrentUid(), AccountManager.getCurrentDisplayName()));
    }

    private void load(Observable<ApiResponse<ActiveCodeBean>> request) {
        request.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ActiveCodeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<ActiveCodeBean> response) {
                        view.onPageLoaded(1, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onPageLoaded(ErrorUtil.isNetworkError(e) ? 0 : 2, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void detach() {
        disposables.clear();
    }
}
