/*
 * Builds RxJava Observables that load comment pages for one target, plus related comment requests.
 * loadStatuses picks a source: the service from getBmobService when useLocal is false, the
 * getBuildComments endpoint when fetchNew is set, or the getComment endpoint through fetchTimeline
 * otherwise. Each reply becomes a CommentPage through the shared mapper from getItemMapper, and a
 * rejected or failed getBuildComments load falls back to fetchTimeline through errorHandler.
 * Request parameters come from a CommentPageParams held only weakly, so each builder handles it
 * having been collected. loadCommentPage, fetchComment and fetchReplies make separate requests for
 * hot comments, likes and replies.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class TimelineLoader {
    /**
     * A weak reference, so this loader doesn't keep the params alive; once they are collected,
     * requests go out with empty parameters.
     */
    private WeakReference<CommentPageParams> paramsRef;
    private boolean useLocal;

    /**
     * Created on first use by getItemMapper and shared by every request of this loader.
     */
    Function<CommentList, ObservableSource<CommentPage>> mapper;

    public TimelineLoader(boolean useLocal, CommentPageParams params) {
        this.useLocal = useLocal;
        setParams(params);
    }

    public void setParams(CommentPageParams params) {
        this.paramsRef = new WeakReference<>(params);
    }


    public Observable<CommentPage> loadStatuses(boolean fetchNew, final int type, final String anchorWeiboId) {
        // Type 1 marks a cached load: buildBaseParams then sends since_id instead of max_id, and
        // fetchTimeline merges hot comments.
        final boolean cache = type == 1;
        if (!useLocal) {
            return ApiClients.getBmobService()
                    .getCommentTimeline(buildBaseParams(cache))
                    .flatMap(getItemMapper());
        } else if (fetchNew) {
            // The emitted token is not read; the request only starts after fetchToken emits.
            return ApiClient.fetchToken()
                    .flatMap(new Function<String, ObservableSource<CommentResponse>>() {
                        @Override
                        public ObservableSource<CommentResponse> apply(String token) {
                            return ApiClients.getIpService().getBuildComments(buildTimelineParams(type, anchorWeiboId));
                        }
                    })
                    .flatMap(new Function<CommentResponse, ObservableSource<CommentPage>>() {
                        @Override
                        public ObservableSource<CommentPage> apply(CommentResponse response) throws Exception {
                            final CommentPageParams params = paramsRef.get();
                            // The response is accepted for type 3, when params are gone or hold no
                            // items, or when either comment list holds comments.
                            // Otherwise the plain Exception reaches errorHandler, which retries
                            // through fetchTimeline unless ErrorUtil counts it as a network error.
                            if ((type == 3) || params == null || params.getItemCount() <= 0 ||
                                    !EmptyUtils.isAllEmpty(response.getComments(), response.getRootComments())) {
                                 return Observable.just(response.toCommentList()).flatMap(getItemMapper());
                            } else {
                                throw new Exception("Illegal Comments");
                            }
                        }
                    })
                    .onErrorResumeNext(errorHandler(cache));
        } else {
            return fetchTimeline(cache);
        }
    }

    private Observable<CommentPage> fetchTimeline(final boolean cache) {
        Observable<CommentPage> observable = ApiClient.fetchToken()
                .flatMap(new Function<String, ObservableSource<CommentPage>>() {
                    @Override
                    public ObservableSource<CommentPage> apply(String token) {
                        Map<String, String> params = buildBaseParams(cache);
                        WeiboUrls.putBaseParams(params);
                        return ApiClients.getIpService()
                                .getComment(params)
                                .flatMap(getItemMapper());
                    }
                });
        // Only a cached load merges hot comments, and only when the reported total exceeds one
        // page. With a page size of 20 and a total of 35, page 1 of hot comments with up to 10
        // items is fetched.
        if (cache) {
            observable = observable.flatMap(new Function<CommentPage, ObservableSource<CommentPage>>() {
                @Override
                public ObservableSource<CommentPage> apply(final CommentPage firstPage) {
                    final CommentPageParams params = paramsRef.get();
                    if (params == null || firstPage == null || firstPage.getTotalNumber() <= WeiboUrls.getPageSize()) {
                        // A null first page is replaced by an empty CommentPage so that a value is
                        // still emitted.
                        return Observable.just(firstPage != null ? firstPage : new CommentPage());
                    }

                    return loadCommentPage(params.getTargetId(), 1, 10)
                            .flatMap(new Function<CommentPage, ObservableSource<CommentPage>>() {
                                @Override
                                public ObservableSource<CommentPage> apply(CommentPage commentPage) {
                                    if (commentPage != null && !EmptyUtils.isEmpty(commentPage.getComments()) && firstPage.getComments() != null) {
                                        // The result order is hot comments, then the item from
                                        // Comment.obtain, then the page's own comments: hot [h1,
                                        // h2] and page [c1] give [h1, h2, obtained, c1].
                                        // firstPage's list is changed in place.
                                        firstPage.getComments().add(0, Comment.obtain());
                                        firstPage.getComments().addAll(0, commentPage.getComments());
                                        firstPage.setHotTotalNumber(commentPage.getHotTotalNumber());
                                    }

                                    return Observable.just(firstPage);
                                }
                            })
                            .onErrorReturnItem(firstPage);
                }
            });
        }
        return observable;
    }

    private Function<Throwable, ObservableSource<CommentPage>> errorHandler(final boolean cache) {
        return new Function<Throwable, ObservableSource<CommentPage>>() {
            @Override
            public ObservableSource<CommentPage> apply(Throwable throwable) throws Exception {
                // Every error is logged first. A network error is wrapped, so subscribers see an
                // Exception whose cause is the original throwable. The fallback to fetchTimeline
                // also covers failures of fetchToken and of the request itself, not only the
                // rejected reply.
                Logger.logInfo("test error : %s", throwable.toString());
                if (ErrorUtil.isNetworkError(throwable)) {
                    throw new Exception(throwable);
                } else {
                    return fetchTimeline(cache);
                }
            }
        };
    }

    private Map<String, String> buildTimelineParams(int type, String anchorWeiboId) {
        final CommentPageParams params = paramsRef.get();
        // When the params are gone, an immutable empty map is returned and passed straight to the
        // service, which adds nothing to it.
        if (params == null) {
            return Collections.emptyMap();
        }

        UrlBuilder builder = new UrlBuilder();
        builder.put2("id", params.getTargetId());
        builder.putInt("count", params.getPageSize());
        builder.putInt("is_reload", 1);
        builder.putInt("is_show_bulletin", 2);
        builder.put2("v_p", "43");
        builder.putInt("ft", 1);
        builder.putObject("ignore_inturrpted_error", true);

        // Type 1 either anchors at the given id or uses getCursor(true). Type 2 continues from
        // getCursor(false) and, with an anchor, also sends the loaded count. Type 3 copies header
        // stats into the since and max fields. Any other type sends only the shared fields.
        switch (type) {
            case 1:
                if (anchorWeiboId != null) {
                    builder.putInt("max_id", 0);
                    builder.put2("anchor_id", anchorWeiboId);
                    builder.putInt("max_id_type", 0);
                } else {
                    builder.putObject("max_id", params.getCursor(true));
                    builder.putInt("flow", params.getSortType() != 0 ? 1 : 0);
                }
                builder.putInt("refresh_type", 1);
                break;

            case 2:
                builder.putObject("max_id", params.getCursor(false));
                builder.putInt("flow", params.getSortType() != 0 ? 1 : 0);
                if (anchorWeiboId != null) {
                    builder.put2("anchor_id", anchorWeiboId);
                    builder.putObject("max_id_type", params.getLoadedCount());
                }
                break;

            case 3:
                CommentPage.CommentHeader commentHeader = params.getHeader();
                // Without a header or stats, type 3 sends no since or max fields at all.
                if (commentHeader != null && commentHeader.getStats() != null) {
                    CommentPage.CommentHeader.Stats stats = commentHeader.getStats();
                    builder.putObject("since_id", stats.getLatestCount());
                    builder.putObject("since_id_type", stats.getUnreadCount());
                    builder.putObject("max_id", stats.getTotalCount());
                    builder.putObject("max_id_type", stats.getRepliesCount());
                }

                if (anchorWeiboId != null) {
                    builder.put2("anchor_id", anchorWeiboId);
                }
                builder.putInt("refresh_type", 1);
                break;
        }

        if (params.hasParentComment()) {
            builder.putInt("fetch_level", 1);
        }

        WeiboUrls.putSignedCommonParams(builder.getParams());

        return builder.getParams();
    }

    private Map<String, String> buildBaseParams(boolean cache) {
        CommentPageParams params = paramsRef.get();
        // A mutable HashMap is returned here because fetchTimeline adds base parameters to the
        // result.
        if (params == null) {
            return new HashMap<>();
        }

        UrlBuilder builder = new UrlBuilder();
        builder.put2("access_token", AccountManager.getCurrentDisplayName());
        builder.put2("id", params.getTargetId());

        // A cached load asks from getDefaultCursor through since_id; otherwise the load continues
        // from getNextCursor through max_id.
        if (cache) {
            builder.putObject("since_id", params.getDefaultCursor());
        } else {
            builder.put2("max_id", params.getNextCursor());
        }

        builder.putInt("count", params.getPageSize());
        return builder.getParams();
    }

    private Function<CommentList, ObservableSource<CommentPage>> getItemMapper() {
        if (mapper == null) {
            mapper = new Function<CommentList, ObservableSource<CommentPage>>() {
                @Override
                public ObservableSource<CommentPage> apply(CommentList response) {
                    // Each CommentList is parsed by Comment.parseCommentPage and then passed
                    // through ApiClient.resultTransformer.
                    return Observable.just(Comment.parseCommentPage(response)).compose(ApiClient.resultTransformer());
                }
            };
        }
        return mapper;
    }

    /**
     * 加载热门评论
     */
    public Observable<CommentPage> loadCommentPage(final String statusId, final int page, final int count) {
        // page and count are sent as given; fetchTimeline asks for page 1 with count 10.
        return ApiClient.fetchToken()
                .flatMap(new Function<String, ObservableSource<CommentPage>>() {
                    @Override
                    public ObservableSource<CommentPage> apply(String s) {
                        UrlBuilder builder = new UrlBuilder();
                        WeiboUrls.putBaseParams(builder.getParams());
                        builder.put2("id", statusId);
                        builder.putInt("page", page);
                        builder.putInt("count", count);
                        return ApiClients.getIpService()
                                .getHotComments(builder.getParams())
                                .flatMap(getItemMapper());
                    }
                });
    }

    /**
     * 点赞或取消点赞评论
     */
    public static Observable<BooleanResult> fetchComment(final Comment comment, final boolean create) {
        // Static, so it uses neither the params nor the mapper of any loader. object_id is the
        // comment's label, and create chooses updateLike over destroyLike.
        return ApiClient.fetchToken()
                .flatMap(new Function<String, ObservableSource<BooleanResult>>() {
                    @Override
                    public ObservableSource<BooleanResult> apply(String token) {
                        UrlBuilder builder = new UrlBuilder();
                        WeiboUrls.putAccountParams(builder.getParams());
                        WeiboUrls.putVersionParams(builder.getParams());
                        builder.put2("object_id", comment.getLabel());
                        builder.put2("object_type", "comment");
                        Map<String, String> params = builder.getParams();

                        WeiboApi service = ApiClients.getIpService();
                        return create ? service.updateLike(params) : service.destroyLike(params);
                    }
                }).onErrorReturn(new Function<Throwable, BooleanResult>() {
                    // onErrorReturn never supplies a BooleanResult here: each branch throws, so
                    // every failure still reaches the subscriber.
                    @Override
                    public BooleanResult apply(Throwable throwable) throws Exception {
                        // Network errors are rethrown wrapped in a plain Exception; any other
                        // failure, such as an ApiException, is rethrown as it is.
                        if (ErrorUtil.isNetworkError(throwable)) {
                            throw new Exception(throwable);
                        } else if (throwable instanceof ApiException
                                && "10008".equals(((ApiException) throwable).getErrorCode())) {
                            throw (ApiException) throwable;
                        }
                        throw throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
                    }
                });
    }

    public Observable<Comment2> fetchReplies(final Comment comment) {
        return ApiClient.fetchToken()
                .flatMap(new Function<String, ObservableSource<Comment2>>() {
                    @Override
                    public ObservableSource<Comment2> apply(String s) {
                        // The comment's label goes in as cid, and the getRepostTimeline reply is
                        // returned as received, without the page mapper.
                        UrlBuilder builder = new UrlBuilder();
                        WeiboUrls.putBaseParams(builder.getParams());
                        builder.put2("cid", comment.getLabel());
                        Map<String, String> params = builder.getParams();
                        return ApiClients.getIpService()
                                .getRepostTimeline(params);
                    }
                });
    }
}
