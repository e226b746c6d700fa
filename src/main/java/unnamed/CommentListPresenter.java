/*
 * Holds two presenters for comment screens. CommentListPresenter builds card-list and like
 * requests from account and version parameters, runs them on the io scheduler and hands the
 * results to callbacks on the main thread. CommentLoader loads comment pages for one MessageType.
 * It calls the IP service first and, for non-network failures on every type except LIKE_TO_ME,
 * falls back to the Bmob endpoints. Every page that passes through getCommentFunc is written to a
 * per-user, per-type cache, which loadInitial reads back when its load fails. MessageListArg
 * carries the MessageType across a Parcel.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.Observer;
import com.google.gson.reflect.TypeToken;

public class CommentListPresenter extends DetachPresenter<CommentListContract.CommentListViewContract> implements CommentListContract.CommentListPresenterContract {

    public CommentListPresenter(CommentListContract.CommentListViewContract view) {
        super(view);
    }

    @Override
    public void loadComments(final boolean refresh, final int page, final int count) {
        // getApiClient emits a uid that the request does not use; the request is built only after
        // that emission. page and count are sent unchanged, together with the fixed containerid.
        ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<CardList>>() {
            @Override
            public ObservableSource<CardList> apply(String uid) {
                UrlBuilder pb = new UrlBuilder();
                WeiboUrls.putAccountParams(pb.getParams());
                WeiboUrls.putVersionParams(pb.getParams());
                pb.putInt("page", page);
                pb.putInt("count", count);
                pb.put2("containerid", "231233");

                return ApiClients.getIpService().getCardList(pb.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new CommentListLoadCallback(this, refresh));
    }

    @Override
    public void repost(final CardList.Card card, final String id) {
        // The query map holds the account and version params, and the body holds status 0 and
        // status_id set to the given id. StatusLikeCallback reports the outcome through onDeleted
        // with the same card.
        ApiClient.getApiClient().flatMap(new Function<String, ObservableSource<BooleanResult>>() {
            @Override
            public ObservableSource<BooleanResult> apply(String uid) {
                UrlBuilder pb = new UrlBuilder();
                WeiboUrls.putAccountParams(pb.getParams());
                WeiboUrls.putVersionParams(pb.getParams());

                UrlBuilder body = new UrlBuilder();
                body.putInt("status", 0);
                body.put2("status_id", id);
                return ApiClients.getIpService().likeStatus(pb.getParams(),body.getParams());
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new StatusLikeCallback(this, card));
    }
}

/**
 * messageType is fixed from arg at construction. It selects the endpoints, the reminder type
 * marked read and part of the cache key.
 */
class CommentLoader extends ListPresenter2<Comment, CommentContract.CommentListView> implements CommentContract.CommentBaseView {
    private MessageType messageType;
    private MessageListArg arg;
    /**
     * Sent as filter_by_author 1 or 0 by buildCommentParams and buildSearchParams. A change
     * applies to the next request that is built.
     */
    private boolean filterByAuthor;
    /**
     * Created lazily by getCommentFunc and getLikeFunc and reused for every later request.
     */
    private Function<CommentList, ObservableSource<CommentPage>> commentFunc;
    private Function<AttitudeList, ObservableSource<CommentList>> likeFunc;
    /**
     * Cached key pieces. The suffix records the uid the prefix was built for, so getCacheKey can
     * tell when the account changed.
     */
    private String cacheKeyPrefix;
    private String cacheKeySuffix;

    public CommentLoader(CommentContract.CommentListView iView, MessageListArg arg){
        super(iView);
        this.arg = arg;
        messageType = arg.getType();
    }

    public void setFilterByAuthor(boolean filterByAuthor){
        this.filterByAuthor = filterByAuthor;
    }

    /**
     * isNewer also serves as the refresh flag passed to buildLoadObserver.
     */
    public void loadComments(String sinceId, boolean isNewer, int count) {
        loadWithCache(sinceId, isNewer, count)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(buildLoadObserver(isNewer));
    }

    /**
     * Fallback path. The comment types use the Bmob endpoints with access-token params, while
     * LIKE_TO_ME repeats the IP service call that loadRemote makes. When isNewer is true, the
     * reminder type for the case is marked read before the request is returned.
     */
    private Observable<CommentPage> loadPlain(String sinceId, boolean isNewer, int count) {
        switch (messageType) {
            case COMMENT_BY_ME:
                return ApiClients.getBmobService().getCommentsByMe(buildCommentParams(sinceId, isNewer, count)).flatMap(getCommentFunc());
            case COMMENT_AT_ME:
                if(isNewer) {
                    RemindManager.getInstance().markTypeRead(113);
                }
                return ApiClients.getBmobService().getCommentMentions(buildCommentParams(sinceId, isNewer, count)).flatMap(getCommentFunc());
            case LIKE_TO_ME:
                if(isNewer) {
                    RemindManager.getInstance().markTypeRead(116);
                }
                return ApiClients.getIpService().listAttitudesToMe(buildLikeParams(sinceId, isNewer, count)).flatMap(getLikeFunc()).flatMap(getCommentFunc());
            // COMMENT_TO_ME and every type without its own case, which here means STATUS_AT_ME and
            // LIKE_BY_ME, load comments to the user.
            case COMMENT_TO_ME:
            default:
                if(isNewer) {
                    RemindManager.getInstance().markTypeRead(112);
                }
                return ApiClients.getBmobService().getCommentsToMe(buildCommentParams(sinceId, isNewer, count)).flatMap(getCommentFunc());
        }
    }

    private Map<String, String> buildCommentParams(String sinceId, boolean isNewer, int count) {
        UrlBuilder builder = new UrlBuilder();
        builder.put2("access_token", AccountManager.getCurrentClientToken());
        // A null id becomes "0". Example: (null, true, 20) sends since_id=0, filter_by_author,
        // count=20 and the access token; ("500", false, 20) sends max_id=500 instead.
        sinceId = sinceId == null ? "0" : sinceId;
        if(isNewer){
            builder.put2("since_id", sinceId);
        }else{
            builder.put2("max_id", sinceId);
        }
        builder.put2("filter_by_author", filterByAuthor ? "1" : "0");
        builder.putInt("count", count);
        return builder.getParams();
    }

    /**
     * Uses the same paging rules as buildCommentParams but starts from the WeiboUrls base params
     * instead of the access token. loadRemote uses this builder.
     */
    private Map<String, String> buildSearchParams(String sinceId, boolean isNewer, int count) {
        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putBaseParams(builder.getParams());
        sinceId = sinceId == null ? "0" : sinceId;
        if(isNewer){
            builder.put2("since_id", sinceId);
        }else{
            builder.put2("max_id", sinceId);
        }
        builder.put2("filter_by_author", filterByAuthor ? "1" : "0");
        builder.putInt("count", count);
        return builder.getParams();
    }

    private Map<String, String> buildLikeParams(String sinceId, boolean isNewer, int count) {
        UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putBaseParams(builder.getParams());
        // Loading newer always sends since_id=0, whatever sinceId is. Loading older sends sinceId
        // as max_id, without the null-to-"0" substitution the other builders apply.
        sinceId = isNewer ? "0" : sinceId;
        if(isNewer){
            builder.put2("since_id", sinceId);
        }else{
            builder.put2("max_id", sinceId);
        }
        builder.putInt("count", count);
        builder.putInt("with_comment", 1);
        builder.putInt("with_common_attitude", 0);
        return builder.getParams();
    }

    private Observer<CommentPage> buildLoadObserver(final boolean isRefresh){
        // refresh is the flag held by LoadObserver. super.onSuccess runs first, then the comments
        // and then the whole page are passed to the view.
        return new LoadObserver<CommentPage>(isRefresh){
            @Override
            public void onSuccess(CommentContract.CommentListView view, CommentPage commentPage) {
                super.onSuccess(view, commentPage);
                view.onItemsLoaded(refresh, commentPage.getComments());
                view.onPageLoaded(commentPage, refresh);
            }

            @Override
            public void onError(CommentContract.CommentListView view, Throwable e) {
                super.onError(view, e);
            }
        };
    }

    private Function<CommentList, ObservableSource<CommentPage>> getCommentFunc(){
        if(commentFunc == null){
            commentFunc = new Function<CommentList, ObservableSource<CommentPage>>() {
                @Override
                public ObservableSource<CommentPage> apply(CommentList commentList) {
                    // Photo links are switched on in the raw list before it is parsed into a page.
                    commentList.setShowPhotoLink(true);
                    return Observable.just(Comment.parseCommentPage(commentList))
                            .compose(ApiClient.getRetryTransformer())
                            .flatMap(new Function<CommentPage, ObservableSource<CommentPage>>() {
                                @Override
                                public ObservableSource<CommentPage> apply(CommentPage list) {
                                    // Each page that passes here overwrites the cached list for
                                    // the current key. This includes older pages and pages from
                                    // the loadPlain fallback.
                                    saveCachedList(list.getComments());
                                    return Observable.just(list);
                                }
                            });
                }
            };
        }

        return commentFunc;
    }

    private Function<AttitudeList, ObservableSource<CommentList>> getLikeFunc(){
        if(likeFunc == null){
            likeFunc = new Function<AttitudeList, ObservableSource<CommentList>>() {
                @Override
                public ObservableSource<CommentList> apply(AttitudeList attitudeList) {
                    // Turns likes into a CommentList so they go through the same comment mapper.
                    return Observable.just(attitudeList.toCommentList());
                }
            };
        }

        return likeFunc;
    }

    private Function<Throwable, ObservableSource<CommentPage>> buildErrorFallback(final String sinceId, final boolean isNewer, final int count){
        return new Function<Throwable, ObservableSource<CommentPage>>() {
            @Override
            public ObservableSource<CommentPage> apply(Throwable throwable) throws Exception {
                // 网络错误直接抛出，其他错误改用另一个接口重试
                if (ErrorUtil.isNetworkError(throwable)) {
                    throw new Exception(throwable);
                }

                // Any other error retries the same page through loadPlain, and an error from that
                // call continues down the stream.
                return loadPlain(sinceId, isNewer, count);
            }
        };
    }

    private Observable<CommentPage> loadWithCache(final String sinceId, final boolean isNewer, final int count) {
        // The token value is not used; the remote request is built only once getTokenObservable
        // emits. Each subscription therefore rebuilds the params and, when isNewer is true, marks
        // the reminder read again.
        return ApiClient.getTokenObservable()
                    .flatMap(new Function<String, ObservableSource<CommentPage>>() {
                        @Override
                        public ObservableSource<CommentPage> apply(String s) {
                            return loadRemote(sinceId, isNewer, count);
                        }
                    });
    }

    /**
     * Primary path on the IP service with base params. The comment types fall back to loadPlain on
     * non-network errors. LIKE_TO_ME has no fallback, so its errors go straight to the
     * subscriber's error handling.
     */
    private Observable<CommentPage> loadRemote(String sinceId, boolean isNewer, int count) {
        switch (messageType) {
            case COMMENT_BY_ME:
                return ApiClients.getIpService().listCommentsByMe(buildSearchParams(sinceId, isNewer, count))
                        .flatMap(getCommentFunc())
                        .onErrorResumeNext(buildErrorFallback(sinceId, isNewer, count));
            case COMMENT_AT_ME:
                // The reminder is marked read while the stream is being assembled, before the
                // request result is known.
                if(isNewer) {
                    RemindManager.getInstance().markTypeRead(113);
                }
                return ApiClients.getIpService().listCommentMentions(buildSearchParams(sinceId, isNewer, count))
                        .flatMap(getCommentFunc())
                        .onErrorResumeNext(buildErrorFallback(sinceId, isNewer, count));
            case LIKE_TO_ME:
                if(isNewer) {
                    RemindManager.getInstance().markTypeRead(116);
                }
                return ApiClients.getIpService().listAttitudesToMe(buildLikeParams(sinceId, isNewer, count))
                        .flatMap(getLikeFunc())
                        .flatMap(getCommentFunc());
            case COMMENT_TO_ME:
            default:
                if(isNewer) {
                    RemindManager.getInstance().markTypeRead(112);
                }
                return ApiClients.getIpService().listCommentsToMe(buildSearchParams(sinceId, isNewer, count))
                        .flatMap(getCommentFunc())
                        .onErrorResumeNext(buildErrorFallback(sinceId, isNewer, count));
        }
    }

    /**
     * Loads the newest page. If that fails, the cached list for the current key is shown instead,
     * wrapped in a CommentPage that has only its comments set.
     */
    public void loadInitial(int count) {
        getView().onLoadStart();

        loadWithCache(null, true, count)
                .onErrorReturn(new Function<Throwable, CommentPage>() {
                    @Override
                    public CommentPage apply(Throwable throwable) throws Exception {
                        ArrayList<Comment> comments = loadCachedList();
                        // When no comments are cached, the original error is rethrown in a
                        // wrapper, so the observer's onError runs.
                        if(EmptyUtils.isEmpty(comments)){
                            throw new Exception(throwable);
                        }

                        CommentPage page = new CommentPage();
                        page.setComments(comments);
                        return page;
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(buildLoadObserver(true));
    }

    /**
     * A null comment is ignored. The detail is requested by comment.getLabel() as cid. A null
     * response is reported through onCommentDetailLoaded with ApiException.DEFAULT_ERROR, and success
     * passes back the original comment, not the loaded Comment2.
     */
    public void deleteComment(final Comment comment){
        if(comment == null){
            return;
        }

        ApiClient.getTokenObservable().flatMap(new Function<String, ObservableSource<Comment2>>() {
            @Override
            public ObservableSource<Comment2> apply(String s) {
                UrlBuilder builder = new UrlBuilder();
                WeiboUrls.putBaseParams(builder.getParams());
                builder.put2("cid", comment.getLabel());
                Map<String, String> params = builder.getParams();
                return ApiClients.getIpService().destroyComment(params);
            }
        })
        .subscribeOn(RxSchedulers.io())
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new RequestObserver<Comment2>(){
            @Override
            public void onSuccess(CommentContract.CommentListView commentListView, Comment2 comment2) {
                // The view learns of both outcomes through onLoadError with the passed-in comment;
                // a non-null response gives a null error.
                ApiException apiError = comment2 != null ? null : ApiException.DEFAULT_ERROR;
                commentListView.onLoadError(comment, apiError);
            }

            @Override
            public void onError(CommentContract.CommentListView commentListView, Throwable throwable) {
                commentListView.onLoadError(comment, throwable);
            }
        });
    }

    /**
     * Reads back the list that saveCachedList stored under the same key. The TypeToken keeps
     * Comment as the element type when the list is read.
     */
    private ArrayList<Comment> loadCachedList() {
        return StatusCache.loadValue(getCacheKey(), new TypeToken<ArrayList<Comment>>() {}.getType());
    }

    public void saveCachedList(List<Comment> list){
        StatusCache.saveStatusList(getCacheKey(), list);
    }

    /**
     * The key is rebuilt when either piece is null or the current uid differs from the stored one.
     * Example: uid 42 with COMMENT_TO_ME gives "Status42COMMENT_TO_ME", and switching to uid 7
     * gives "Status7COMMENT_TO_ME" on the next call.
     */
    public String getCacheKey() {
        if (cacheKeyPrefix == null || cacheKeySuffix == null || !cacheKeySuffix.equals(AccountManager.getCurrentUid())) {
            cacheKeySuffix = AccountManager.getCurrentUid();
            cacheKeyPrefix = "Status" + cacheKeySuffix + messageType;
        }

        return cacheKeyPrefix;
    }

    /**
     * Carries a MessageType across a Parcel. getTitle and titleFor map the type to a string
     * resource.
     */
    public static class MessageListArg implements Parcelable {
        private MessageType type;
        public MessageListArg(MessageType type) {
            this.type = type;
        }
        public MessageType getType() {
            return type;
        }
        public String toString() {
            return type.toString();
        }
        public String getTitle() {
            Resources r = ResourceUtils.getResources();
            return titleFor(this, r);
        }
        /**
         * Each of the six MessageType constants maps to its own string resource.
         */
        public static String titleFor(MessageListArg type, Resources r) {
            switch (type.type) {
                case COMMENT_TO_ME:
                    return r.getString(R.string.messagelist_title_cmt_to_me);
                case COMMENT_BY_ME:
                    return r.getString(R.string.messagelist_title_cmt_by_me);
                case COMMENT_AT_ME:
                    return r.getString(R.string.messagelist_title_cmt_at_me);
                case LIKE_TO_ME:
                    return r.getString(R.string.messagelist_title_like_to_me);
                case STATUS_AT_ME:
                    return r.getString(R.string.messagelist_title_status_at_me);
                case LIKE_BY_ME:
                    return r.getString(R.string.messagelist_title_you_liked);
                default:
                    return null;
            }
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null type is written as -1, and any other type as its ordinal. The order of the
            // MessageType constants must therefore stay the same between writing and reading a
            // parcel.
            dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        }

        public static final Parcelable.Creator<MessageListArg> CREATOR = new Parcelable.Creator<MessageListArg>() {
            @Override
            public MessageListArg createFromParcel(Parcel source) {
                return new MessageListArg(source);
            }

            @Override
            public MessageListArg[] newArray(int size) {
                return new MessageListArg[size];
            }
        };

        protected MessageListArg(Parcel in) {
            int tmpType = in.readInt();
            // -1 restores null; any other value indexes MessageType.values(). For example, 2 gives
            // COMMENT_AT_ME.
            this.type = tmpType == -1 ? null : MessageType.values()[tmpType];
        }
    }

    /**
     * MessageListArg writes the ordinals into parcels, and getCacheKey puts the names into cache
     * keys, so reordering or renaming constants changes both.
     */
    public enum MessageType {
        COMMENT_TO_ME,
        COMMENT_BY_ME,
        COMMENT_AT_ME,
        STATUS_AT_ME,
        LIKE_TO_ME,
        LIKE_BY_ME,
        ;

    }
}
