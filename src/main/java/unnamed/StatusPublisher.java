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

public class StatusPublisher {

    String captchaId;

    public cqb<Mblog> publish(final ResultEntry entry) throws Exception {
        if (entry.getAccount().getImagePath() != null) {
            return publishPhotos(entry);
        } else if (entry.getAccount().getVideoFile() != null) {
            return publishMedia(entry);
        } else {
            return sendStatus(entry);
        }
    }

    protected cqb<Mblog> sendStatus(final ResultEntry entry) {
        if (!entry.getAccount().isSignedApi()) {
            return ApiClients.getBmobService().postStatus(StatusRequests.buildBaseStatusParams(entry))
                    .b(RxSchedulers.io())
                    .a(RxSchedulers.mainThread());
        } else {
            return resolveShortUrl(entry.getAccount()).a(new cqz<String, cqf<Mblog>>() {
                @Override
                public cqf<Mblog> a(String o) {
                    return ApiClients.getIpService().postStatus(StatusRequests.newStatusRequest(entry.getAccount()).getUrl(), StatusRequests.buildStatusStringParams(entry));
                }
            }).b(RxSchedulers.io()).a(RxSchedulers.mainThread());
        }
    }

    private cqb<String> resolveShortUrl(final StatusDraft draft) {
        return UidResolver.resolve(draft.getUid()).a(new cqz<String, cqf<String>>() {
            @Override
            public cqf<String> a(String s) {
                draft.setResolvedUid(s);
                return cqb.a(s);
            }
        });
    }

    protected cqb<Mblog> publishPhotos(final ResultEntry entry) throws Exception {
        ArrayList<FileRef> photos = entry.getAccount().getPhotos();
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


    protected cqb<Mblog> publishMedia(final ResultEntry entry) {
        return (entry.getAccount().getMedia() != null ? sendPrepared(entry)
                : UploadManager.getInstance().uploadLocalFile(entry, entry.getAccount().getVideoFile())
                .a(new cqz<PendingMessage, cqf<Mblog>>() {
                    @Override
                    public cqf<Mblog> a(PendingMessage media) {
                        final String pic_json = PicJsonBuilder.buildVideoJson(media.getMimeType());
                        entry.getAccount().setMedia(pic_json);
                        return sendPrepared(entry);
                    }
                })
        ).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread());
    }

    protected cqb<Mblog> publishFile(final ResultEntry entry) {
        return cqb.a(entry).a(new cqz<ResultEntry, cqf<Mblog>>() {
            @Override
            public cqf<Mblog> a(ResultEntry entry) throws FileNotFoundException {
                return ApiClients.getBmobService().postStatusWithPic(StatusRequests.buildMultipartParams(entry), StatusRequests.newPicPart(entry.getAccount().getImagePath(), null));
            }
        }).b(RxSchedulers.io()).a(RxSchedulers.mainThread());

    }

    protected cqb<Mblog> publishWithPhotos(final ResultEntry entry, List<FileRef> photos) {
        return (entry.getAccount().getMedia() != null ? sendPrepared(entry)
                : UploadManager.getInstance().uploadPics(entry, photos)
                .a((new cqz<List<PendingMessage>, cqf<Mblog>>() {
                    @Override
                    public cqf<Mblog> a(List<PendingMessage> images) {
                        final String pic_json = PicJsonBuilder.buildPicJson(images);
                        entry.getAccount().setMedia(pic_json);
                        return sendPrepared(entry);
                    }
                }))
        ).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread());
    }

    private cqb<Mblog> sendPrepared(final ResultEntry entry) {
        return resolveShortUrl(entry.getAccount()).a(new cqz<String, cqf<Mblog>>() {
            @Override
            public cqf<Mblog> a(String o) {
                return ApiClients.getIpService().postStatus(StatusRequests.newStatusRequest(entry.getAccount()).getUrl(), StatusRequests.buildStatusStringParams(entry));
            }
        });
    }


    //--------------------------------------评论转发相关-----------------------------------------------
    public cqb<Comment2> repost(final ResultEntry entry, final boolean isRepost) {
        ArrayList<FileRef> photos = entry.getAccount().getPhotos();
        final FileRef photo;
        photo = EmptyUtils.isEmpty((Collection) photos) ? null : photos.get(0);
        return repostWith(entry, isRepost, photo);
    }

    private cqb<Comment2> repostWith(final ResultEntry entry, final boolean isRepost, final FileRef photo) {
        return resolveShortUrl(entry.getAccount()).a(new cqz<String, cqf<Comment2>>() {
            @Override
            public cqf<Comment2> a(String o) {
                return photo == null ? ApiClients.getIpService().postRepost(StatusRequests.newCommentRequest(entry.getAccount(), isRepost).getUrl(), buildRepostParams(entry, true, isRepost))
                        : entry.getAccount().getMedia() != null ? ApiClients.getIpService().postRepost(StatusRequests.newCommentRequest(entry.getAccount(), isRepost).getUrl(), buildRepostParams(entry, true, isRepost))
                        : UploadManager.getInstance().uploadPics(entry, Collections.singletonList(photo))
                        .a(new cqz<List<PendingMessage>, cqf<Comment2>>() {
                            @Override
                            public cqf<Comment2> a(List<PendingMessage> images) {
                                final String pic_json = PicJsonBuilder.buildPicJson(images);
                                entry.getAccount().setMedia(pic_json);
                                return ApiClients.getIpService().postRepost(StatusRequests.newCommentRequest(entry.getAccount(), isRepost).getUrl(), buildRepostParams(entry, true, isRepost));
                            }
                        });
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread()).b(handleError(entry));
    }


    private cqb<Mblog> commentWithPhoto(final ResultEntry entry, final FileRef photo) {
        return resolveShortUrl(entry.getAccount()).a(new cqz<String, cqf<StatusesResponse>>() {
            @Override
            public cqf<StatusesResponse> a(String s) {

                final UrlBuilder urlBuilder = StatusRequests.newRepostRequest(entry.getAccount());
                return photo == null ? ApiClients.getIpService().postComment(urlBuilder.getUrl(), buildCommentParams(entry))
                        : entry.getAccount().getMedia() != null ? ApiClients.getIpService().postComment(urlBuilder.getUrl(), buildCommentParams(entry))
                        : UploadManager.getInstance().uploadPics(entry, Collections.singletonList(photo))
                        .a(new cqz<List<PendingMessage>, cqf<StatusesResponse>>() {
                            @Override
                            public cqf<StatusesResponse> a(List<PendingMessage> images) {
                                final String pic_json = PicJsonBuilder.buildPicJson(images);
                                entry.getAccount().setMedia(pic_json);
                                return ApiClients.getIpService().postComment(urlBuilder.getUrl(), buildCommentParams(entry));
                            }
                        });


            }
        }).a(new cqz<StatusesResponse, cqf<Mblog>>() {
            @Override
            public cqf<Mblog> a(StatusesResponse statusesResponse) {
                return cqb.a(statusesResponse.getStatuses());
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread()).b(handleError(entry));
    }

    public cqb<Mblog> publishComment(final ResultEntry entry) {
        ArrayList<FileRef> photos = entry.getAccount().getPhotos();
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
    private cqb<Mblog> sendComment(final ResultEntry entry) {
        return ApiClients.getBmobService().postComment(buildStatusParams(entry, true))
                .b(RxSchedulers.io())
                .a(RxSchedulers.mainThread());
    }

    private cqy<Throwable> handleError(final ResultEntry entry) {
        return new cqy<Throwable>() {
            @Override
            public void a(Throwable throwable) {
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
                Map<String, String> params = new HashMap<>();
                params.put("c", "weicoandroid");
                params.put("i", WeiboSecurityUtils.b());
                ApiClients.getIpService()
                        .refreshCaptcha(params)
                        .b(RxSchedulers.io())
                        .a(RxSchedulers.mainThread())
                        .a(new cqd() {

                            @Override
                            public void b_(Object data) {
                                handleEntry((ImageEntry) data);
                            }

                            public void handleEntry(ImageEntry entry) {
                                imageView.setUrl(entry.getPic());
                                captchaId = entry.getCpt();
                            }

                            @Override
                            public void a(Throwable e) {
                                imageView.setUrl(null);
                                ErrorUtil.showError(e);
                            }

                            @Override
                            public void a(cqk task) {

                            }
                        });

            }
        });

        if (EmptyUtils.isEmpty((CharSequence) msg)) {
            msg = ResourceUtils.getString(R.string.action_fail);
        }
        DialogUtils.createThemedBuilder(activity)
                .a(false)
                .a(msg)
                .a(view)
                .b((DialogInterface.OnClickListener) null)
                .a(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String code = etCaptcha.getText().toString().trim();
                        entry.getAccount().setCaptcha(new AdInfo(captchaId, code, imageEntry.getEntry()));
                        StatusPublishService.start(AppHolder.getApplication(), entry.getAccount());
                    }
                }).b();
    }

    private Map<String, String> buildStatusParams(ResultEntry entry, boolean isComment) {
        final StatusDraft draft = entry.getAccount();
        UrlBuilder urlBuilder = new UrlBuilder();

        urlBuilder.put2("access_token", entry.getLabel());
        urlBuilder.put2("status", draft.getContent());
        urlBuilder.put2("id", draft.getTargetId());

        if (isComment && draft.isCrossPost()) {
            urlBuilder.putInt("is_comment", 1);
        }

        final int visible = draft.getVisible();
        urlBuilder.putInt("visible", visible);
        if (visible == 3) {
            urlBuilder.put2("list_id", draft.getListId());
        }

        return urlBuilder.getParams();
    }

    private Map<String, String> buildRepostParams(ResultEntry entry, boolean hasUpload, boolean isRepost) {
        final StatusDraft draft = entry.getAccount();
        final UrlBuilder urlBuilder = new UrlBuilder();

        urlBuilder.put2("i", WeiboSecurityUtils.b());

        if (draft.getAccountInfo() != null) {
            WeiboUrls.putParamsForAccount(urlBuilder.getParams(), draft.getUid(), draft.getToken(), new ClientInfo(3));
        } else {
            WeiboUrls.putSignedParams(urlBuilder.getParams(), draft.getUid(), draft.getToken());
        }

        urlBuilder.put2("comment", draft.getContent());
        urlBuilder.put2("id", draft.getTargetId());
        if (isRepost) {
            urlBuilder.put2("cid", draft.getCommentId());
        }
        urlBuilder.put2("comment_ori", draft.getOriginalComment());

        // pic_json 只有有上传图片的时候才有
        if (draft.getMedia() != null) {
            urlBuilder.put2("media", draft.getMedia());
        }

        if (hasUpload && draft.isCrossPost()) {
            urlBuilder.putInt("rt", 1);
        }

        return urlBuilder.getParams();
    }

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
        urlBuilder.put2("id", draft.getTargetId());
        if (draft.isCrossPost()) {
            urlBuilder.putInt("is_comment", 1);
        }

        final int visible = draft.getVisible();
        urlBuilder.putInt("visible", visible);
        if (visible == 3) {
            urlBuilder.put2("list_id", draft.getListId());
        }
        if (entry.getAccount().getMedia() != null) {
            urlBuilder.put2("media", entry.getAccount().getMedia());
        }
        return urlBuilder.getParams();
    }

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
