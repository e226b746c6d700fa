/*
 * Runs the status detail network requests and reports each outcome to the attached view with a
 * result type: 1 on success, otherwise a type from ErrorUtil or a specific error code. Each chain
 * starts from ApiClient.createSource(). The value it emits is ignored and only starts the service
 * call, which runs on the io scheduler and delivers on the main thread through a RequestObserver
 * that passes the view into onSuccess and onError. loadStatusById turns the fetched Mblog into a
 * Status, loadLongTextById returns the raw CommentSettings, and updateCommentPermission sets a
 * status's comment permission type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class DetailPresenter extends DetachPresenter<StatusDetailContract.View2> implements StatusDetailContract.Presenter {

    public DetailPresenter(StatusDetailContract.View2 view) {
        super(view);
    }

    @Override
    public void loadStatusById(String id) {

        ApiClient.createSource().flatMap(new Function<String, ObservableSource<Mblog>>() {
            @Override
            public ObservableSource<Mblog> apply(String source) {
                // The id is captured from the enclosing method and sent as the "id" parameter
                // built by buildStatusParams.
                return ApiClients.getIpService().loadStatus(buildStatusParams(id));
            }
        }).flatMap(new Function<Mblog, ObservableSource<ArrayList<Status>>>() {
            @Override
            public ObservableSource<ArrayList<Status>> apply(Mblog mblog) {
                ArrayList<Status> list = new ArrayList<>(1);
                // The bean is marked as long-text-loaded because buildStatusParams always asks for
                // long text with isGetLongText=1.
                mblog.setLongTextLoaded(true);
                // The single status goes into a one-element list. onSuccess takes element 0, or
                // null if the list is empty.
                list.add(Status.fromBean(mblog));
                return Observable.just(list);
            }
        }).compose(ApiClient.defaultTransformer()).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<ArrayList<Status>>() {
                    @Override
                    public void onSuccess(StatusDetailContract.View2 view, ArrayList<Status> result) {
                        view.onStatusLoaded(result.isEmpty() ? null : result.get(0), 1, null);
                    }

                    @Override
                    public void onError(StatusDetailContract.View2 view, Throwable throwable) {
                        // An ApiException whose error code is the string "20101" is reported as
                        // result type 20101. Every other error gets its type from ErrorUtil.
                        int resultType = throwable instanceof ApiException && "20101".equals(((ApiException) throwable).getErrorCode()) ? 20101 : ErrorUtil.getErrorType(throwable);
                        view.onStatusLoaded(null, resultType, throwable);
                    }
                });
    }

    @Override
    public void loadLongTextById(String id) {
        ApiClient.createSource().flatMap(new Function<String, ObservableSource<CommentSettings>>() {
            @Override
            public ObservableSource<CommentSettings> apply(String text) {
                return ApiClients.getIpService().loadLongText(buildStatusParams(id));
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<CommentSettings>() {
                    @Override
                    public void onSuccess(StatusDetailContract.View2 view, CommentSettings result) {

                        view.onLongTextLoaded(result, 1, null);
                    }

                    @Override
                    public void onError(StatusDetailContract.View2 view, Throwable throwable) {
                        // On failure the view receives a null result together with the ErrorUtil
                        // type and the throwable.
                        view.onLongTextLoaded(null, ErrorUtil.getErrorType(throwable), throwable);
                    }
                });
    }

    /**
     * Shared by both load methods, so the status request and the long text request send the same
     * parameters: the signed common parameters, the id, and isGetLongText set to 1.
     */
    private Map<String, String> buildStatusParams(String id) {
        UrlBuilder urlBuilder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(urlBuilder.getParams());
        urlBuilder.put2("id", id);
        urlBuilder.putInt("isGetLongText", 1);
        return urlBuilder.getParams();
    }

    @Override
    public void updateCommentPermission(final Status status, final int type) {
        ApiClient.createSource().flatMap(new Function<String, ObservableSource<BooleanResult>>() {
            @Override
            public ObservableSource<BooleanResult> apply(String text) {
                UrlBuilder urlBuilder = new UrlBuilder();
                // This request uses the base parameters rather than the signed common ones. The
                // status label goes into "mid" and the new type into "comment_permission_type".
                WeiboUrls.putBaseParams(urlBuilder.getParams());
                urlBuilder.put2("mid", status.getLabel());
                urlBuilder.putInt("comment_permission_type", type);
                return ApiClients.getIpService().setCommentPermission(urlBuilder.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new RequestObserver<BooleanResult>() {
            @Override
            public void onSuccess(StatusDetailContract.View2 mvpview, BooleanResult result) {
                boolean resultValue = result.getResult();
                // The status is changed locally only when the server returns true. A false result
                // is reported as type 4 with ApiException.DEFAULT_ERROR.
                if (resultValue) {
                    status.getCommentManage().setPermissionType(type);
                }
                mvpview.onCommentPermissionUpdated(status, resultValue ? 1 : 4, resultValue ? null : ApiException.DEFAULT_ERROR);
            }

            @Override
            public void onError(StatusDetailContract.View2 mvpview, Throwable throwable) {
                int resultType = throwable instanceof ApiException && "20141".equals(((ApiException) throwable).getErrorCode()) ? 20101 : ErrorUtil.getErrorType(throwable);
                mvpview.onCommentPermissionUpdated(status, resultType, throwable);
            }
        });
    }
}
