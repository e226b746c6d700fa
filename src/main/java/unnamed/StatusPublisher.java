/*
 * Sends posts, reposts and comments built from a ResultEntry whose getAccount() draft holds the
 * text, target ids and attachments. Text and photo posts, and photo-less comments, from drafts
 * where isSignedApi() is false go directly to the service from getBmobService. The other routes
 * first resolve the uid, upload pictures or video through UploadManager when no media JSON is
 * stored yet, write that JSON back into the draft and then post through the service from
 * getIpService. Most routes run on the io scheduler and deliver results on the main thread. Repost
 * and comment errors carrying a captcha open a dialog that shares the captchaId field with its
 * refresh requests.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.service.StatusPublishService;
import com.dalsaza.share.ui.widget.image.ShareImageView;
import com.sina.weibo.security.WeiboSecurityUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class StatusPublisher {

    /**
     * Id of the captcha currently shown; refreshes overwrite it and the confirm handler reads it,
     * so the id of the latest refreshed image is the one submitted.
     */
    String captchaId;

    /**
     * An image path takes precedence over a video file, and with neither the plain text route is
     * used; only publishPhotos can throw, when the draft's file list is null.
     */
    public Observable<Mblog> publish(final ResultEntry entry) throws Exception {
        if (entry.getAccount().getImagePath() != null) {
            return publishPhotos(entry);
        } else if (entry.getAccount().getVideoFile() != null) {
            return publishMedia(entry);
        } else {
            return sendStatus(entry);
        }
    }

    protected Observable<Mblog> sendStatus(final ResultEntry entry) {
        // Unsigned drafts post form params in one request. Signed drafts resolve the uid first;
        // the apply argument is not read, and what matters is that resolveShortUrl has already
        // written the uid into the draft before the request URL and params are built from it.
        if (!entry.getAccount().isSignedApi()) {
            return ApiClients.getBmobService().postStatus(StatusRequests.buildBaseStatusParams(entry))
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread());
        } else {
            return resolveShortUrl(entry.getAccount()).flatMap(new Function<String, ObservableSource<Mblog>>() {
                @Override
                public ObservableSource<Mblog> apply(String o) {
                    return ApiClients.getIpService().postStatus(StatusRequests.newStatusRequest(entry.getAccount()).getUrl(), StatusRequests.buildStatusStringParams(entry));
                }
            }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
        }
    }

    /**
     * Resolves the draft's uid through UidResolver and stores the result with setUid before
     * emitting it, so every later step that reads the draft sees the resolved value; this happens
     * on each subscription.
     */
    private Observable<String> resolveShortUrl(final StatusDraft draft) {
        return UidResolver.resolve(draft.getUid()).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) {
                draft.setUid(s);
                return Observable.just(s);
            }
        });
    }

    /**
     * Unsigned drafts upload the single image path as multipart, while signed drafts upload every
     * file ref; in both cases the file list must be non-null.
     */
    protected Observable<Mblog> publishPhotos(final ResultEntry entry) throws Exception {
        ArrayList<FileRef> photos = entry.getAccount().getFileRefs();
        if (photos != null) {
            if (!entry.getAccount().isSignedApi()) {
                return publishFile(entry);
            } else {
                return publishWithPhotos(entry, photos);
            }
        } else {
            throw new Exception("photo url is invalid!");
        }
    }


    /**
     * A draft that already carries media JSON skips the upload and posts at once. Otherwise the
     * video is uploaded, the JSON built from its MIME type is stored in the draft, and the post
     * follows.
     */
    protected Observable<Mblog> publishMedia(final ResultEntry entry) {
        return (entry.getAccount().getMedia() != null ? sendPrepared(entry)
                : UploadManager.getInstance().uploadLocalFile(entry, entry.getAccount().getVideoFile())
                .flatMap(new Function<PendingMessage, ObservableSource<Mblog>>() {
                    @Override
                    public ObservableSource<Mblog> apply(PendingMessage media) {
                        final String pic_json = PicJsonBuilder.buildVideoJson(media.getMimeType());
                        entry.getAccount().setMedia(pic_json);
                        return sendPrepared(entry);
                    }
                })
        ).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread());
    }

    /**
     * Wrapping the entry in just and flatMap defers building the multipart part until subscription
     * on the io thread, so a FileNotFoundException arrives as onError instead of being thrown to
     * the caller.
     */
    protected Observable<Mblog> publishFile(final ResultEntry entry) {
        return Observable.just(entry).flatMap(new Function<ResultEntry, ObservableSource<Mblog>>() {
            @Override
            public ObservableSource<Mblog> apply(ResultEntry entry) throws FileNotFoundException {
                return ApiClients.getBmobService().postStatusWithPic(StatusRequests.buildMultipartParams(entry), StatusRequests.newPicPart(entry.getAccount().getImagePath(), null));
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());

    }

    /**
     * Same skip-or-upload logic as publishMedia, but buildPicJson combines all uploaded images
     * into one media JSON before the post.
     */
    protected Observable<Mblog> publishWithPhotos(final ResultEntry entry, List<FileRef> photos) {
        return (entry.getAccount().getMedia() != null ? sendPrepared(entry)
                : UploadManager.getInstance().uploadPics(entry, photos)
                .flatMap((new Function<List<PendingMessage>, ObservableSource<Mblog>>() {
                    @Override
                    public ObservableSource<Mblog> apply(List<PendingMessage> images) {
                        final String pic_json = PicJsonBuilder.buildPicJson(images);
                        entry.getAccount().setMedia(pic_json);
                        return sendPrepared(entry);
                    }
                }))
        ).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread());
    }

    /**
     * Final step shared by the signed routes: the URL and params are built from the draft at that
     * moment, so media JSON stored just before is included. No schedulers are set here; callers
     * add them.
     */
    private Observable<Mblog> sendPrepared(final ResultEntry entry) {
        return resolveShortUrl(entry.getAccount()).flatMap(new Function<String, ObservableSource<Mblog>>() {
            @Override
            public ObservableSource<Mblog> apply(String o) {
                return ApiClients.getIpService().postStatus(StatusRequests.newStatusRequest(entry.getAccount()).getUrl(), StatusRequests.buildStatusStringParams(entry));
            }
        });
    }


    //--------------------------------------评论转发相关-----------------------------------------------
    public Observable<Comment2> repost(final ResultEntry entry, final boolean isRepost) {
        // Only the first file ref is attached; a null or empty list means no picture.
        ArrayList<FileRef> photos = entry.getAccount().getFileRefs();
        final FileRef photo;
        photo = EmptyUtils.isEmpty((Collection) photos) ? null : photos.get(0);
        return repostWith(entry, isRepost, photo);
    }

    /**
     * No photo posts the repost directly, a photo with media JSON already stored reuses it, and
     * otherwise the photo is uploaded and its JSON stored before posting. Every path passes
     * hasUpload as true, so a cross-post draft always adds rt=1. doOnError hands errors to the
     * captcha check while they still propagate downstream.
     */
    private Observable<Comment2> repostWith(final ResultEntry entry, final boolean isRepost, final FileRef photo) {
        return resolveShortUrl(entry.getAccount()).flatMap(new Function<String, ObservableSource<Comment2>>() {
            @Override
            public ObservableSource<Comment2> apply(String o) {
                return photo == null ? ApiClients.getIpService().postRepost(StatusRequests.newCommentRequest(entry.getAccount(), isRepost).getUrl(), buildRepostParams(entry, true, isRepost))
                        : entry.getAccount().getMedia() != null ? ApiClients.getIpService().postRepost(StatusRequests.newCommentRequest(entry.getAccount(), isRepost).getUrl(), buildRepostParams(entry, true, isRepost))
                        : UploadManager.getInstance().uploadPics(entry, Collections.singletonList(photo))
                        .flatMap(new Function<List<PendingMessage>, ObservableSource<Comment2>>() {
                            @Override
                            public ObservableSource<Comment2> apply(List<PendingMessage> images) {
                                final String pic_json = PicJsonBuilder.buildPicJson(images);
                                entry.getAccount().setMedia(pic_json);
                                return ApiClients.getIpService().postRepost(StatusRequests.newCommentRequest(entry.getAccount(), isRepost).getUrl(), buildRepostParams(entry, true, isRepost));
                            }
                        });
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread()).doOnError(handleError(entry));
    }


    /**
     * Same three cases as repostWith, but for comments: the URL builder is created once before any
     * upload, and the StatusesResponse is flattened so each status it lists is emitted as its own
     * Mblog item.
     */
    private Observable<Mblog> commentWithPhoto(final ResultEntry entry, final FileRef photo) {
        return resolveShortUrl(entry.getAccount()).flatMap(new Function<String, ObservableSource<StatusesResponse>>() {
            @Override
            public ObservableSource<StatusesResponse> apply(String s) {

                final UrlBuilder urlBuilder = StatusRequests.newRepostRequest(entry.getAccount());
                return photo == null ? ApiClients.getIpService().postComment(urlBuilder.getUrl(), buildCommentParams(entry))
                        : entry.getAccount().getMedia() != null ? ApiClients.getIpService().postComment(urlBuilder.getUrl(), buildCommentParams(entry))
                        : UploadManager.getInstance().uploadPics(entry, Collections.singletonList(photo))
                        .flatMap(new Function<List<PendingMessage>, ObservableSource<StatusesResponse>>() {
                            @Override
                            public ObservableSource<StatusesResponse> apply(List<PendingMessage> images) {
                                final String pic_json = PicJsonBuilder.buildPicJson(images);
                                entry.getAccount().setMedia(pic_json);
                                return ApiClients.getIpService().postComment(urlBuilder.getUrl(), buildCommentParams(entry));
                            }
                        });


            }
        }).flatMap(new Function<StatusesResponse, ObservableSource<Mblog>>() {
            @Override
            public ObservableSource<Mblog> apply(StatusesResponse statusesResponse) {
                return Observable.fromIterable(statusesResponse.getStatuses());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread()).doOnError(handleError(entry));
    }

    /**
     * A photo or a signed draft takes the upload-capable route; only unsigned comments without a
     * photo use sendComment.
     */
    public Observable<Mblog> publishComment(final ResultEntry entry) {
        ArrayList<FileRef> photos = entry.getAccount().getFileRefs();
        FileRef photo = null;
        if (!EmptyUtils.isEmpty((Collection) photos)) {
            photo = photos.get(0);
        }
        if (photo != null || entry.getAccount().isSignedApi()) {
            return commentWithPhoto(entry, photo);
        } else {
            return sendComment(entry);
        }
    }

    /**
     * 发送评论
     */
    private Observable<Mblog> sendComment(final ResultEntry entry) {
        // Sends the params with isComment true, so a cross-post draft adds is_comment=1; errors on
        // this route are not passed to handleError.
        return ApiClients.getBmobService().postComment(buildStatusParams(entry, true))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread());
    }

    /**
     * Opens the dialog only for an ApiException whose original JSON parses into a
     * CaptchaErrorResponse that carries a captcha; every other error is ignored here and still
     * reaches the subscriber.
     */
    private Consumer<Throwable> handleError(final ResultEntry entry) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (throwable instanceof ApiException) {
                    ApiException e = (ApiException) throwable;
                    CaptchaErrorResponse response = JsonUtils.fromJson(e.getOriginJson(), CaptchaErrorResponse.class);
                    ImageEntry imageEntry = null;
                    if (response != null) {
                        imageEntry = response.getCaptcha();
                    }
                    if (imageEntry != null) {
                        showCaptchaDialog(entry, imageEntry, e.getError());
                    }
                }
            }
        };
    }

    /**
     * Without a current activity the captcha is dropped. Otherwise a non-cancelable dialog shows
     * the captcha image; the refresh button fetches a new image and id, and confirm stores the id,
     * the typed code and the captcha entry as an AdInfo on the draft, then restarts
     * StatusPublishService with it. The negative button has no listener, so it only dismisses.
     */
    private void showCaptchaDialog(final ResultEntry entry, final ImageEntry imageEntry, String msg) {
        final BaseActivity activity = BaseActivity.getCurrentActivity();
        if (activity == null) {
            return;
        }
        captchaId = imageEntry.getCpt();
        final View view = View.inflate(activity, R.layout.dialog_captcha_layout, null);
        final ShareImageView imageView = view.findViewById(R.id.siv);
        imageView.setImageBuilder(new ImageRequestManagerBuilder().fromActivity((Activity) activity));
        imageView.setUrl(imageEntry.getPic());
        final TextView refreshBtn = view.findViewById(R.id.refresh_iv);
        final EditText etCaptcha = view.findViewById(R.id.et_captcha);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh request carries a fixed client identifier and the security i-value.
                Map<String, String> params = new HashMap<>();
                params.put("c", "weicoandroid");
                params.put("i", WeiboSecurityUtils.getIValue());
                ApiClients.getIpService()
                        .refreshCaptcha(params)
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Observer() {

                            @Override
                            public void onNext(Object data) {
                                handleEntry((ImageEntry) data);
                            }

                            // Image and id are replaced together, so the confirm handler submits
                            // the id that matches the picture on screen.
                            public void handleEntry(ImageEntry entry) {
                                imageView.setUrl(entry.getPic());
                                captchaId = entry.getCpt();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the image is cleared and the error shown, while
                                // captchaId keeps the previous id.
                                imageView.setUrl(null);
                                ErrorUtil.showError(e);
                            }

                            @Override
                            public void onComplete() {
                            }


                            @Override
                            public void onSubscribe(Disposable task) {

                            }
                        });

            }
        });

        // An empty server message falls back to the generic failure string for the title.
        if (EmptyUtils.isEmpty((CharSequence) msg)) {
            msg = ResourceUtils.getString(R.string.action_fail);
        }
        DialogUtils.createThemedBuilder(activity)
                .setCancelable(false)
                .setTitleText(msg)
                .setCustomView(view)
                .setNegativeButton((DialogInterface.OnClickListener) null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace around the typed code is trimmed before it goes into the
                        // AdInfo.
                        final String code = etCaptcha.getText().toString().trim();
                        entry.getAccount().setMediaInfo(new AdInfo(captchaId, code, imageEntry.getEntry()));
                        StatusPublishService.start(AppHolder.getApplication(), entry.getAccount());
                    }
                }).show();
    }

    /**
     * Builds the params for the unsigned comment route: the entry's label as access token, the
     * text and the target status id.
     */
    private Map<String, String> buildStatusParams(ResultEntry entry, boolean isComment) {
        final StatusDraft draft = entry.getAccount();
        UrlBuilder urlBuilder = new UrlBuilder();

        urlBuilder.put2("access_token", entry.getLabel());
        urlBuilder.put2("status", draft.getContent());
        urlBuilder.put2("id", draft.getTargetStatusId());

        if (isComment && draft.isCrossPost()) {
            urlBuilder.putInt("is_comment", 1);
        }

        final int visible = draft.getAssignGroupTypeInt();
        urlBuilder.putInt("visible", visible);
        // Only visibility 3 adds a list id; for example visibility 0 sends just visible=0.
        if (visible == 3) {
            urlBuilder.put2("list_id", draft.getAssignGroupIdStr());
        }

        return urlBuilder.getParams();
    }

    /**
     * Adds the i-value, then credentials: account params when getAccountInfo() is non-null,
     * otherwise signed params. It follows with the comment text, target id, cid only for reposts,
     * comment_ori, media when present, and rt=1 for cross-posts when hasUpload is true.
     */
    private Map<String, String> buildRepostParams(ResultEntry entry, boolean hasUpload, boolean isRepost) {
        final StatusDraft draft = entry.getAccount();
        final UrlBuilder urlBuilder = new UrlBuilder();

        urlBuilder.put2("i", WeiboSecurityUtils.getIValue());

        if (draft.getAccountInfo() != null) {
            WeiboUrls.putParamsForAccount(urlBuilder.getParams(), draft.getUid(), draft.getToken(), new ClientInfo(3));
        } else {
            WeiboUrls.putSignedParams(urlBuilder.getParams(), draft.getUid(), draft.getToken());
        }

        urlBuilder.put2("comment", draft.getContent());
        urlBuilder.put2("id", draft.getTargetStatusId());
        if (isRepost) {
            urlBuilder.put2("cid", draft.getTargetCommentId());
        }
        urlBuilder.put2("comment_ori", draft.getCommentOriginInt());

        // pic_json 只有有上传图片的时候才有
        if (draft.getMedia() != null) {
            urlBuilder.put2("media", draft.getMedia());
        }

        if (hasUpload && draft.isCrossPost()) {
            urlBuilder.putInt("rt", 1);
        }

        return urlBuilder.getParams();
    }

    /**
     * Signed comment params also carry version params and a fixed luicode; cross-posts add
     * is_comment=1 and visibility 3 adds list_id. Media is read from the draft at call time, which
     * is why the upload branches call this only after setMedia.
     */
    private Map<String, String> buildCommentParams(ResultEntry entry) {
        final StatusDraft draft = entry.getAccount();
        final UrlBuilder urlBuilder = new UrlBuilder();
        if (draft.getAccountInfo() != null) {
            WeiboUrls.putParamsForAccount(urlBuilder.getParams(), draft.getUid(), draft.getToken(), new ClientInfo(3));
        } else {
            WeiboUrls.putSignedParams(urlBuilder.getParams(), draft.getUid(), draft.getToken());
        }
        WeiboUrls.putVersionParams(urlBuilder.getParams());
        urlBuilder.putInt("luicode", 10000001);
        urlBuilder.put2("status", draft.getContent());
        urlBuilder.put2("id", draft.getTargetStatusId());
        if (draft.isCrossPost()) {
            urlBuilder.putInt("is_comment", 1);
        }

        final int visible = draft.getAssignGroupTypeInt();
        urlBuilder.putInt("visible", visible);
        if (visible == 3) {
            urlBuilder.put2("list_id", draft.getAssignGroupIdStr());
        }
        if (entry.getAccount().getMedia() != null) {
            urlBuilder.put2("media", entry.getAccount().getMedia());
        }
        return urlBuilder.getParams();
    }

    /**
     * Mutable option holder whose setters return this so calls can be chained; its package-private
     * fields are not validated and default to null, 0, 0f and false.
     */
    public static class RequestOptions {
        ResultEntry request;
        int type;
        int count;
        float ratio;
        boolean enabled;

        public ResultEntry getRequest() {
            return request;
        }

        public RequestOptions setRequest(ResultEntry request) {
            this.request = request;
            return this;
        }

        public int getType() {
            return type;
        }

        public RequestOptions setType(int type) {
            this.type = type;
            return this;
        }

        public int getCount() {
            return count;
        }

        public RequestOptions setCount(int count) {
            this.count = count;
            return this;
        }

        public float getRatio() {
            return ratio;
        }

        public RequestOptions setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public RequestOptions setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
