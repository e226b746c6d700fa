package unnamed;

import com.dalsaza.share.R;

import java.io.File;
import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;
import org.reactivestreams.Publisher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter for one chat: loads and polls pages through a MessageSource and sends text, image and
 * voice messages, reporting each result to the ChatView.
 */
public class DirectMessagePresenter extends ListPresenter2<DirectMessage, ChatContract.ChatView> implements ChatContract.ChatPresenter {

    private ChatParams chatParams;
    private MessageSource messageSource;

    private User user;
    private Function<SendMessageResult, ObservableSource<DirectMessage>> messageMapper;
    private Function<MessageListResult, ObservableSource<MessagePage>> pageMapper;

    public DirectMessagePresenter(ChatContract.ChatView view, ChatParams params) {
        super(view);
        chatParams = params;
        // The advanced source is used only when all three hold: the chat is a group or stranger
        // chat, a tracker exists, and the advanced API setting is on. Otherwise the basic source
        // is built from the uid alone.
        if ((!params.isGroup() && !params.isStranger()) || Analytics.getTracker() == null || !AppSettings.isAdvancedApiEnabled()) {
            messageSource = new BasicMessageSource(params.getUid());
        } else {
            messageSource = new AdvancedMessageSource(params);
        }
    }

    @Override
    public void loadMessages(String id, boolean refresh) {
        messageSource.loadMessages(id, refresh)
                .flatMap(getPageMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(listObserver(refresh));
    }

    @Override
    public Disposable startPolling() {
        // Each tick reloads only messages newer than the view's latest message id. The timing
        // arguments are given in seconds.
        return Flowable.interval(10L, 12L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .flatMap(new Function<Long, Publisher<MessagePage>>() {
                    @Override
                    public Publisher<MessagePage> apply(Long aLong) throws Exception {
                        // Throwing when the view is detached turns the tick into an error, which
                        // the subscriber below only logs.
                        if (isViewAttached()) {
                            return messageSource.loadMessages(getView().getLatestMessageId(), false)
                                    .flatMap(getPageMapper())
                                    .b();
                        }
                        throw new Exception("isViewDetach");
                    }
                })
                .retryUntil(new BooleanSupplier() {
                    @Override
                    public boolean getAsBoolean() {
                        // Reports true once the view is gone, so the check runs on every tick.
                        return !isViewAttached();
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPage((MessagePage) o);
                    }

                    public void onPage(MessagePage conversation) {
                        // A page can still arrive after detach, so it is dropped here rather than
                        // touching a missing view.
                        if (!isViewAttached()) {
                            dispose();
                            return;
                        }
                        Logger.log("listDMConversation onNext()");

                        // A page with a null message list appends nothing.
                        if (conversation.getMessages() != null) {
                            getView().appendMessages(conversation.getMessages());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("listDMConversation onComplete()");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("listDMConversation onError()");
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void deleteMessage(final DirectMessage model) {
        // A false result is reported as ShareException.DEFAULT. The view gets a null throwable
        // only on success.
        DirectMessageApi.deleteMessageById(chatParams.getUid(), model.getId(), chatParams.isGroup())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Boolean>() {
                    @Override
                    public void onSuccess(ChatContract.ChatView view, Boolean isSuccessfulCancel) {
                        view.onDeleteResult(model, (isSuccessfulCancel
                                ? null
                                : ShareException.DEFAULT));
                    }

                    @Override
                    public void onError(ChatContract.ChatView view, Throwable throwable) {
                        view.onDeleteResult(model, throwable);
                    }
                });
    }

    @Override
    public void sendText(String text) {
        messageSource.sendMessage(text, null)
                .flatMap(getMessageMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(sendObserver());
    }

    /**
     * A returned message with a null id counts as a failed send. The view then gets a null message
     * plus ShareException.DEFAULT.
     */
    private Observer<DirectMessage> sendObserver() {
        return new RequestObserver<DirectMessage>() {
            @Override
            public void onSuccess(ChatContract.ChatView view, DirectMessage message) {
                if (message.getId() != null) {
                    view.onSendResult(message, null);
                } else {
                    view.onSendResult(null, ShareException.DEFAULT);
                }
            }

            @Override
            public void onError(ChatContract.ChatView view, Throwable throwable) {
                view.onSendResult(null, throwable);
            }
        };
    }

    /**
     * The string passed in by ApiClient.start() is ignored. The captured filePath is compressed
     * and uploaded first, and only then is the message sent.
     */
    @Override
    public void sendImage(final String filePath) {
        /*
         * 1. upload image
         * 2. send image message
         */
        ApiClient.start()
                .flatMap(new Function<String, ObservableSource<ImageUploadResult>>() {  /** upload image */
                    @Override
                    public ObservableSource<ImageUploadResult> apply(String s) {
                        final String path = ImageUtils.compress(FileUtils.resolvePath(filePath));
                        return ImageUploader.getInstance().upload(path, chatParams.getUid(), chatParams.isGroup());
                    }
                })
                .flatMap(new Function<ImageUploadResult, ObservableSource<DirectMessage>>() { /** send image message */
                    @Override
                    public ObservableSource<DirectMessage> apply(ImageUploadResult gifImage) {
                        // An empty image id stops the chain with a ShareException before any
                        // message is sent.
                        if (EmptyUtils.isEmpty(gifImage.getImageId())) {
                            throw new ShareException("上传图片失败");
                        }
                        return messageSource.sendMessage(ResourceUtils.getString(R.string.pic_upper_message), gifImage.getImageId())
                                .flatMap(getMessageMapper())
                                .flatMap(new Function<DirectMessage, ObservableSource<DirectMessage>>() {
                                    @Override
                                    public ObservableSource<DirectMessage> apply(DirectMessage message) {
                                        return Observable.just(message);
                                    }
                                });
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(sendObserver());
    }

    @Override
    public void sendVoice(final String filePath) {
        ApiClient.start()
                .flatMap(new Function<String, ObservableSource<FileUploadResult>>() {  /** upload voice */
                    @Override
                    public ObservableSource<FileUploadResult> apply(String s) {
                        // The uploaded part is named from the current millisecond time with a .amr
                        // suffix.
                        MediaType mediaType = MediaType.parse("audio/AMR");
                        File file = new File(filePath);
                        RequestBody requestBody = RequestBody.create(mediaType, file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".amr", requestBody);

                        UrlBuilder params = new UrlBuilder();
                        WeiboUrls.putCommonParams(params.getParams());
                        params.put("tuid", chatParams.getUid());
                        return ApiClients.getActiveCodeService().uploadFile(params.getParams(), body);
                    }
                })
                .flatMap(new Function<FileUploadResult, ObservableSource<DirectMessage>>() {
                    @Override
                    public ObservableSource<DirectMessage> apply(FileUploadResult mp3Image) {
                        // The voice message goes straight to the message service with the uploaded
                        // fids. It does not pass through messageSource, so the advanced source is
                        // never used for voice.
                        UrlBuilder params = new UrlBuilder();
                        WeiboUrls.putCommonParams(params.getParams());
                        params.put("text", "分享语音");
                        params.put("uid", chatParams.getUid());
                        params.put("fids", mp3Image.getFids());
                        return ApiClients.getIpService().sendMessage(params.getParams()).flatMap(getMessageMapper()).flatMap(new Function<DirectMessage, ObservableSource<DirectMessage>>() {
                            @Override
                            public ObservableSource<DirectMessage> apply(DirectMessage message) {
                                return Observable.just(message);
                            }
                        });
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(sendObserver());
    }

    /**
     * Fetched once and then reused for this presenter's lifetime. A null result is fetched again
     * on the next call.
     */
    private User getUser() {
        if (user == null) {
            user = AccountManager.getCurrentUser();
        }
        return user;
    }

    /**
     * Built once and shared by every send.
     */
    private Function<SendMessageResult, ObservableSource<DirectMessage>> getMessageMapper() {
        if (messageMapper == null) {
            messageMapper = new Function<SendMessageResult, ObservableSource<DirectMessage>>() {
                @Override
                public ObservableSource<DirectMessage> apply(SendMessageResult message) {
                    DirectMessage realMessage = message.getMessage();

                    // a message without a user gets the local sender's data
                    if (realMessage.getUser() == null) {
                        // The message is changed in place. The created time comes from the local
                        // clock, not the server.
                        realMessage.setRecipientId(chatParams.getUid());
                        realMessage.setSenderId(AccountManager.getCurrentUid());
                        realMessage.setCreatedAt(System.currentTimeMillis());
                        realMessage.setUser(getUser());
                    }

                    return Observable.just(realMessage);
                }
            };
        }
        return messageMapper;
    }

    /**
     * Unwraps the page from the list result. Built once and shared by every load.
     */
    private Function<MessageListResult, ObservableSource<MessagePage>> getPageMapper() {
        if (pageMapper == null) {
            pageMapper = new Function<MessageListResult, ObservableSource<MessagePage>>() {
                @Override
                public ObservableSource<MessagePage> apply(MessageListResult oldInner) {
                    MessagePage newOutter = oldInner.getPage();
                    return Observable.just(newOutter);
                }
            };
        }
        return pageMapper;
    }

    /**
     * The base observer runs first, then the view receives the messages with the refresh flag.
     */
    private Observer<MessagePage> listObserver(final boolean refresh) {
        return new LoadObserver<MessagePage>(refresh) {
            @Override
            public void onSuccess(ChatContract.ChatView view, MessagePage listSlice) {
                super.onSuccess(view, listSlice);
                view.onLoadData(isRefresh, listSlice.getMessages());
                Logger.log("onDirectMessage Success");
            }

            @Override
            public void onError(ChatContract.ChatView view, Throwable throwable) {
                super.onError(view, throwable);
                Logger.log("onDirectMessage Error");
            }
        };
    }
}
