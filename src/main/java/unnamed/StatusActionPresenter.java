/*
 * Sends the network requests behind per-status actions and reports each outcome to the attached
 * View2 through one of its callbacks, where a null error means success. Most requests begin with
 * ApiClient.getSignedObservable() and build their parameters inside flatMap, so the work runs on
 * the io scheduler once the signed value arrives. Results come back on the main thread through
 * RequestObserver, which supplies the view. The like and favorite toggles change the model before
 * the request and revert it on failure, so the view always receives the state it should draw.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

public class StatusActionPresenter extends DetachPresenter<StatusActionContract.View2>
        implements StatusActionContract.Presenter {

    /**
     * Created on first use by getSuccessMapper and reused for every later set-like request.
     */
    private Function<ApiResponse, Observable<BooleanResult>> successMapper;

    public StatusActionPresenter(StatusActionContract.View2 view) {
        super(view);
    }

    @Override
    public void onStatusSelected(final Status status) {
        // A null status sends no request and triggers no view callback.
        if (status == null) {
            return;
        }
        // The target state is captured before the flip; the closures use this final value, so a
        // revert restores the original state even if the status changes again in the meantime.
        final boolean like = !status.isLiked();
        // The change is applied before the request so the list can show it immediately; it is
        // undone when the result is false and in onError, except for the 20016 case below.
        status.toggleLike(like);
        Observable<BooleanResult> observable = ApiClient.getSignedObservable().flatMap(new Function<String, ObservableSource<BooleanResult>>() {
            @Override
            public ObservableSource<BooleanResult> apply(String s) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putAccountParams(builder.getParams());
                WeiboUrls.putVersionParams(builder.getParams());
                builder.put("id", status.getLabel());
                builder.put("aid", StatsTracker.getAid());
                builder.put("wb_version", "3728");
                builder.put("ft", "1");
                // attitude_type carries the direction: "1" to set a like, "0" to cancel one.
                if (like) {
                    builder.put("attitude_type", "1");
                } else {
                    builder.put("attitude_type", "0");
                }
                Map<String, String> paramsMap = builder.getParams();
                WeiboApi weiboApi = ApiClients.getIpService();
                // setLike returns an ApiResponse that the success mapper turns into a
                // BooleanResult, while cancelLike already yields one.
                return like ? weiboApi.setLike(paramsMap).flatMap(getSuccessMapper()) : weiboApi.cancelLike(paramsMap);
            }
        });
        // onErrorReturn rethrows network errors wrapped in a plain Exception and rethrows
        // ApiException as is, so onError sees only these; a wrapped network error is not an
        // ApiException and falls through to the revert.
        observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .onErrorReturn(new Function<Throwable, BooleanResult>() {
                    @Override
                    public BooleanResult apply(Throwable e) throws Exception {
                        // Only network and server errors are reported; other errors count as success
                        if (ErrorUtil.isNetworkError(e)) {
                            throw new Exception(e);
                        }
                        if (e instanceof ApiException) {
                            throw (ApiException) e;
                        }
                        return BooleanResult.success();
                    }
                })
                .subscribe(new RequestObserver<BooleanResult>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, BooleanResult result) {
                        Exception err = null;
                        // A false result also counts as failure: the flag goes back to its old
                        // value and the view gets CONNECT_EXCEPTION.
                        if (!result.getResult()) {
                            err = ApiException.CONNECT_EXCEPTION;
                            status.toggleLike(!like);
                        }
                        view.onStatusError(status, err);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        // Code 20016 with isShowLikeStatusError off is reported as success and the
                        // optimistic flip is kept. For example, a status with liked false becomes
                        // liked true and stays that way.
                        if (e instanceof ApiException && "20016".equals(((ApiException) e).getErrorCode())) {
                            if (!AppSettings.isShowLikeStatusError()) {
                                view.onStatusError(status, null);
                                return;
                            }
                        }
                        status.toggleLike(!like);
                        view.onStatusError(status, e);
                    }
                });
    }

    @Override
    public void onRepost(final Status status) {
        if (status == null) {
            return;
        }
        // Same optimistic pattern as likes: favorited is flipped now and restored or forced in the
        // observer.
        final boolean favorite = !status.isFavorited();
        status.setFavorited(favorite);
        final Observable<Mblog> observable = ApiClient.getSignedObservable().flatMap(new Function<String, ObservableSource<Mblog>>() {
            @Override
            public ObservableSource<Mblog> apply(String s) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putAccountParams(builder.getParams());
                builder.put("id", status.getLabel());
                Map<String, String> paramsMap = builder.getParams();
                WeiboApi weiboApi = ApiClients.getIpService();
                return favorite
                        ? weiboApi.createFavorite(paramsMap)
                        : weiboApi.destroyFavorite(paramsMap);
            }
        });
        // onErrorResumeNext sits before subscribeOn, so the fallback request built here also runs
        // on the io scheduler; it sends only the access token and the id.
        observable.onErrorResumeNext(new Function<Throwable, ObservableSource<Mblog>>() {
            @Override
            public ObservableSource<Mblog> apply(Throwable e) throws Exception {
                // Unless it is a network error or code 20704/20705, retry through the second service
                if (ErrorUtil.isNetworkError(e)) {
                    throw new Exception(e);
                }
                if (e instanceof ApiException) {
                    if ("20704".equals(((ApiException) e).getErrorCode()) || "20705".equals(((ApiException) e).getErrorCode())) {
                        throw (ApiException) e;
                    }
                }
                UrlBuilder builder = new UrlBuilder();
                builder.put("access_token", AccountManager.getCurrentAccessToken());
                builder.put("id", status.getLabel());
                Map<String, String> paramsMap = builder.getParams();
                WeiboJsonApi weiboJsonApi = ApiClients.getBmobService();
                return favorite
                        ? weiboJsonApi.createFavoriteJson(paramsMap)
                        : weiboJsonApi.destroyFavoriteJson(paramsMap);
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Mblog>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, Mblog status2) {
                        Exception e = null;
                        // A null Mblog is treated as failure: favorited is restored and
                        // DEFAULT_ERROR is reported.
                        if (status2 == null) {
                            e = ApiException.DEFAULT_ERROR;
                            status.setFavorited(!favorite);
                        }
                        view.onRepostError(status, e);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        // 20704 forces favorited to true and 20705 forces it to false, whatever
                        // direction was requested; any other error restores the previous value.
                        // For example, a favorite attempt (favorite true) that fails with 20704
                        // leaves the status favorited.
                        if (e instanceof ApiException) {
                            if ("20704".equals(((ApiException) e).getErrorCode())) {
                                status.setFavorited(true);
                            } else if ("20705".equals(((ApiException) e).getErrorCode())) {
                                status.setFavorited(false);
                            } else {
                                status.setFavorited(!favorite);
                            }
                        } else {
                            status.setFavorited(!favorite);
                        }
                        view.onRepostError(status, e);
                    }
                });
    }

    @Override
    public void onLike(final Status status) {
        // When isClientTokenEmpty() is true, the second service is called with the current access
        // token and the signed observable is skipped. No local state changes; the view only gets
        // the outcome.
        Observable<Mblog> observable = AccountManager.isClientTokenEmpty()
                ? ApiClients.getBmobService().destroyStatusJson(AccountManager.getCurrentAccessToken(), status.getLabel())
                : ApiClient.getSignedObservable().flatMap(new Function<String, ObservableSource<Mblog>>() {
                    @Override
                    public ObservableSource<Mblog> apply(String s) {
                        UrlBuilder builder = new UrlBuilder();
                        WeiboUrls.putAccountParams(builder.getParams());
                        builder.put("id", status.getLabel());
                        return ApiClients.getIpService().destroyStatus(builder.getParams());
                    }
                });
        observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Mblog>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, Mblog status2) {
                        // The returned Mblog is not inspected; any emission counts as success, and
                        // the fragment then removes the item.
                        view.onLikeError(status, null);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        view.onLikeError(status, e);
                    }
                });
    }

    @Override
    public void onComment(final Status status) {
        Observable<BooleanResult> observable = ApiClient.getSignedObservable().flatMap(new Function<String, ObservableSource<BooleanResult>>() {
            @Override
            public ObservableSource<BooleanResult> apply(String s) {
                UrlBuilder paramBuilder = new UrlBuilder();
                WeiboUrls.putAccountParams(paramBuilder.getParams());
                WeiboUrls.putVersionParams(paramBuilder.getParams());
                // The account and version values go in the first map and the action fields in a
                // separate body map, each passed to updateFilterCenterStatus as its own argument.
                UrlBuilder body = new UrlBuilder();
                body.putInt("status", 1);
                body.put("status_id", status.getLabel());
                return ApiClients.getIpService().updateFilterCenterStatus(paramBuilder.getParams(), body.getParams());
            }
        });
        observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<BooleanResult>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, BooleanResult result) {
                        // No local state is touched; a false result is mapped to DEFAULT_ERROR.
                        view.onCommentActionError(status, result.getResult() ? null : ApiException.DEFAULT_ERROR);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        view.onCommentActionError(status, e);
                    }
                });
    }

    @Override
    public void onDelete(final Status status) {
        // Title info of type 1 selects cancelTopStatus and anything else, including null, selects
        // setTopStatus.
        final boolean visible =  status.getTitleInfo() != null
                && status.getTitleInfo().getType() == 1;
        Observable<BooleanResult> observable = ApiClient.getSignedObservable()
                .flatMap(new Function<String, ObservableSource<BooleanResult>>() {
                    @Override
                    public ObservableSource<BooleanResult> apply(String s) {
                        UrlBuilder paramBuilder = new UrlBuilder("statuses/modify_visible");
                        WeiboUrls.putAccountParams(paramBuilder.getParams());
                        WeiboUrls.putVersionParams(paramBuilder.getParams());
                        paramBuilder.put("mid", status.getLabel());
                        return visible
                                ? ApiClients.getIpService().cancelTopStatus(paramBuilder.getParams())
                                : ApiClients.getIpService().setTopStatus(paramBuilder.getParams());
                    }
                });
        observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<BooleanResult>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, BooleanResult result) {
                        if (result.getResult()) {
                            // The model changes only after the server confirms: cancelling clears
                            // titleInfo and setting installs the default one, so the next call
                            // chooses the opposite request. Because nothing changes beforehand,
                            // the error path has nothing to revert.
                            status.setTitleInfo(visible ? null : Status.TitleInfo.createDefault());
                        }
                        view.onFavoriteError(status, result.getResult() ? null : ApiException.DEFAULT_ERROR);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        view.onFavoriteError(status, e);
                    }
                });
    }

    @Override
    public void onItemAction(final int action, final Status status) {
        Observable<Status> observable = ApiClient.getSignedObservable()
                .flatMap(new Function<String, ObservableSource<StatusTimeline>>() {
                    @Override
                    public ObservableSource<StatusTimeline> apply(String s) {
                        UrlBuilder paramBuilder = new UrlBuilder("statuses/modify_visible");
                        WeiboUrls.putAccountParams(paramBuilder.getParams());
                        WeiboUrls.putVersionParams(paramBuilder.getParams());
                        UrlBuilder body = new UrlBuilder();
                        // Action 1 sends visible "1"; every other action code sends "2".
                        body.put("visible", action == 1 ? "1" : "2");
                        body.put("ids", status.getLabel());
                        return ApiClients.getIpService().modifyVisible(paramBuilder.getParams(), body.getParams());
                    }
                })
                .flatMap(new Function<StatusTimeline, ObservableSource<Status>>() {
                    @Override
                    public ObservableSource<Status> apply(StatusTimeline timeline) {
                        // Only the first returned status is used. An empty list makes get(0)
                        // throw, and RxJava routes that exception to onError.
                        return Observable.just(Status.fromBean(timeline.getStatuses().get(0)));
                    }
                });
        observable.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Status>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, Status status2) {
                        // Only the title info is copied from the server's copy; the rest of the
                        // local status is left as it is.
                        status.setTitleInfo(status2.getTitleInfo());
                        view.onItemActionError(action, status, null);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        view.onItemActionError(action, status, e);
                    }
                });
    }

    /**
     * Any non-null response produces a BooleanResult with result true.
     */
    private Function<ApiResponse, Observable<BooleanResult>> getSuccessMapper() {
        if (successMapper == null) {
            successMapper = new Function<ApiResponse, Observable<BooleanResult>>() {
                @Override
                public Observable<BooleanResult> apply(ApiResponse apiResponse) {
                    BooleanResult result = new BooleanResult();
                    if (apiResponse != null) {
                        result.setResult(true);
                    }
                    return Observable.just(result);
                }
            };
        }
        return successMapper;
    }

    @Override
    public void onCommentSelected(final Comment comment) {
        if (comment == null) {
            return;
        }
        // Unlike statuses, comments are not changed before the request; setLiked runs only once
        // success is confirmed.
        final boolean like = !comment.isLiked();
        TimelineLoader.fetchComment(comment, like)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .onErrorReturn(new io.reactivex.functions.Function<Throwable, BooleanResult>() {
                    @Override
                    public BooleanResult apply(Throwable throwable) throws Exception {
                        // Server errors other than 10008 (already liked) are passed on; other
                        // non-network errors become success, and the success path then sets the
                        // liked flag.
                        if (ErrorUtil.isNetworkError(throwable)) {
                            throw new Exception(throwable);
                        }
                        if (throwable instanceof ApiException && !"10008".equals(((ApiException) throwable).getErrorCode())) {
                            throw (ApiException) throwable;
                        }
                        return BooleanResult.success();
                    }
                })
                .subscribe(new RequestObserver<BooleanResult>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, BooleanResult result) {
                        ApiException err = null;
                        // A null or false result is reported as DEFAULT_ERROR and the liked flag
                        // stays unchanged.
                        if (result == null || !result.getResult()) {
                            err = ApiException.DEFAULT_ERROR;
                        } else {
                            comment.setLiked(like);
                        }
                        view.onCommentError(comment, err);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        // For 20016 with isShowLikeStatusError off, success is reported, but since
                        // setLiked is never called the comment keeps its old flag.
                        if (e instanceof ApiException && "20016".equals(((ApiException) e).getErrorCode())) {
                            if (!AppSettings.isShowLikeStatusError()) {
                                view.onCommentError(comment, null);
                                return;
                            }
                        }
                        view.onCommentError(comment, e);
                    }
                });
    }

    @Override
    public void onFavorite(final Status status) {
        // The status is wrapped so the translation runs on the io scheduler and its text is
        // handled on the main thread.
        Observable.just(status).map(new Function<Status, String>() {
            @Override
            public String apply(Status item) {
                return GoogleTranslator.translateStatus(item);
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<String>() {
                    @Override
                    public void onSuccess(StatusActionContract.View2 view, String text) {
                        // An empty or null translation is treated as failure and reported to the
                        // view as CONNECT_EXCEPTION.
                        boolean translated = !EmptyUtils.isEmpty((CharSequence) text);
                        if (translated) {
                            status.getTranslationOrCreate().setTranslatedText(text);
                            status.getTranslationOrCreate().setTranslated(true);
                            // The layout cache is cleared after the translated text is stored,
                            // since the text the item shows has changed.
                            status.clearLayoutCache();
                        } else {
                            status.getTranslationOrCreate().setTranslated(false);
                        }
                        view.onDeleteError(status, translated ? null : ApiException.CONNECT_EXCEPTION);
                    }

                    @Override
                    public void onError(StatusActionContract.View2 view, Throwable e) {
                        status.getTranslationOrCreate().setTranslated(false);
                        view.onDeleteError(status, e);
                    }
                });
    }
}
