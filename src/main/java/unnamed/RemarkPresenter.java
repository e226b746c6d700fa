/*
 * Posts a remark for a user to the server and reports the outcome to the attached view. The
 * request is built only after ApiClient.getInstance emits. It runs on the IO scheduler and
 * delivers results on the main thread through a RequestObserver that passes the view to each
 * callback.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RemarkPresenter extends DetachPresenter<RemarkContract.View2>
        implements RemarkContract.Presenter {
    public RemarkPresenter(RemarkContract.View2 view) {
        super(view);
    }

    public void updateRemark(final String uid, final String remark) {
        ApiClient.getInstance().flatMap(new Function<String, Observable<User>>() {
            @Override
            public Observable<User> apply(String s) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putBaseParams(builder.getParams());
                // A null remark is sent as an empty string; uid is sent as given.
                builder.put("remark", remark == null ? "" : remark);
                builder.put("uid", uid);
                return ApiClients.getIpService().postRemark(builder.getParams());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<User>() {
                    @Override
                    public void onSuccess(RemarkContract.View2 view, User userInfo) {
                        // Success is also reported through showRemarkError, carrying the remark
                        // and a null error.
                        view.showRemarkError(remark, null);
                    }

                    @Override
                    public void onError(RemarkContract.View2 view, Throwable e) {
                        // Both branches pass a null remark and the error to the view.
                        if (e instanceof ApiException &&
                                "20503".equals(((ApiException) e).getErrorCode())) {
                            view.showRemarkError(null, e);
                        } else {
                            view.showRemarkError(null, e);
                        }
                    }
                });
    }
}
