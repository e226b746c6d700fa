/*
 * Drives a chat screen: loading message pages, polling for new ones, deleting, and sending text,
 * image and voice messages. Every chain runs on the io scheduler and is observed on the main
 * thread. The constructor picks the message source. Pages pass through pageMapper, which turns a
 * DirectMessageList into a MessageList. Sent messages pass through messageMapper, which fills in
 * local sender data, and then sendObserver reports them to the view. Both mappers and the current
 * user are created on first use and cached in fields.
 */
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
import io.reactivex.BackpressureStrategy;

public class DirectMessagePresenter extends ListPresenter2<ChatMessage, ChatContract.ChatView> implements ChatContract.ChatPresenter {

    private ChatParams chatParams;
    private TimelineSource messageSource;

    private User user;
    private Function<DirectMessage, ObservableSource<DirectMessage>> messageMapper;
    private Function<DirectMessageList, ObservableSource<MessageList>> pageMapper;

    public DirectMessagePresenter(ChatContract.ChatView view, ChatParams params) {
        super(view);
        chatParams = params;
        // UserTimelineSource is used when neither isShowName nor isCompact is set, when there is
        // no tracker, or when the group setting is off. MessageRepository is used only when one of
        // the two flags is set, a tracker exists and the setting is on.
        if ((!params.isShowName() && !params.isCompact()) || Analytics.getTracker() == null || !AppSettings.isDirectMessageGroup()) {
            messageSource = new UserTimelineSource(params.getToken());
        } else {
            messageSource = new MessageRepository(params);
        }
    }

    @Override
    public void loadMessages(String id, boolean refresh) {
        // Each raw page is converted by the cached page mapper before it reaches the view.
        messageSource.loadTimeline(id, refresh)
                .flatMap(getPageMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(listObserver(refresh));
    }

    @Override
    public Disposable startPolling() {
        // The first fetch happens after 10 seconds, then one every 12 seconds. Ticks that
        // downstream cannot accept are dropped instead of queued.
        return Flowable.interval(10L, 12L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .flatMap(new Function<Long, Publisher<MessageList>>() {
                    @Override
                    public Publisher<MessageList> apply(Long aLong) throws Exception {
                        // Each tick asks for the messages after the view's last message id.
                        if (isViewAttached()) {
                            return messageSource.loadTimeline(getView().getLastMessageId(), false)
                                    .flatMap(getPageMapper())
                                    .toFlowable(BackpressureStrategy.BUFFER);
                        }
                        // Throwing here makes retryUntil see a detached view, so the error goes on
                        // to onError and polling ends instead of resubscribing.
                        throw new Exception("isViewDetach");
                    }
                })
                .retryUntil(new BooleanSupplier() {
                    @Override
                    public boolean getAsBoolean() {
                        // While the view stays attached, any fetch error resubscribes the whole
                        // chain, so the interval starts again with its 10-second delay.
                        return !isViewAttached();
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPage((MessageList) o);
                    }

                    public void onPage(MessageList conversation) {
                        if (!isViewAttached()) {
                            dispose();
                            return;
                        }
                        Logger.logInfo("listDMConversation onNext()");

                        // A page with a null message list is skipped, so the view is called only
                        // with an actual list.
                        if (conversation.getMessages() != null) {
                            getView().onNewMessages(conversation.getMessages());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.logInfo("listDMConversation onComplete()");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logInfo("listDMConversation onError()");
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void deleteMessage(final ChatMessage model) {
        // A false result is reported as ApiException.DEFAULT_ERROR. The view gets a null throwable
        // only on success.
        DirectMessageApi.deleteMessageById(chatParams.getToken(), model.getMessageId(), chatParams.isShowName())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<Boolean>() {
                    @Override
                    public void onSuccess(ChatContract.ChatView view, Boolean isSuccessfulCancel) {
                        view.onDeleteResult(model, (isSuccessfulCancel
                                ? null
                                : ApiException.DEFAULT_ERROR));
                    }

                    @Override
                    public void onError(ChatContract.ChatView view, Throwable throwable) {
                        view.onDeleteResult(model, throwable);
                    }
                });
    }

    @Override
    public void sendText(String text) {
        // Text goes to searchStatuses with a null second argument, while sendImage passes an
        // uploaded image id in that position.
        messageSource.searchStatuses(text, null)
                .flatMap(getMessageMapper())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(sendObserver());
    }

    /**
     * A returned message with a null id counts as a failed send. The view then gets a null message
     * plus ApiException.DEFAULT_ERROR.
     */
    private Observer<DirectMessage> sendObserver() {
        return new RequestObserver<DirectMessage>() {
            @Override
            public void onSuccess(ChatContract.ChatView view, DirectMessage message) {
                if (message.getId() != null) {
                    view.onSendResult(message.toMessage(), null);
                } else {
                    view.onSendResult(null, ApiException.DEFAULT_ERROR);
                }
            }

            @Override
            public void onError(ChatContract.ChatView view, Throwable throwable) {
                view.onSendResult(null, throwable);
            }
        };
    }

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
                        // The path is resolved before compression; the compressed file is what
                        // gets uploaded with the chat token and the isShowName flag.
                        final String path = ImageUtils.getCompressedPath(FileUtils.resolvePath(filePath), false);
                        return ImageUploader.getInstance().upload(path, chatParams.getToken(), chatParams.isShowName());
                    }
                })
                .flatMap(new Function<ImageUploadResult, ObservableSource<DirectMessage>>() { /** send image message */
                    @Override
                    public ObservableSource<DirectMessage> apply(ImageUploadResult gifImage) {
                        // An upload with no image id throws ApiException. That error reaches
                        // sendObserver's onError, so the view gets a null message.
                        if (EmptyUtils.isEmpty(gifImage.getImageId())) {
                            throw new ApiException("上传图片失败");
                        }
                        return messageSource.searchStatuses(ResourceUtils.getString(R.string.pic_upper_message), gifImage.getImageId())
                                .flatMap(getMessageMapper())
                                .flatMap(new Function<DirectMessage, ObservableSource<DirectMessage>>() {
                                    @Override
                                    public ObservableSource<DirectMessage> apply(DirectMessage message) {
                                        // Passes the mapped message on unchanged.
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
                        // The recording is sent as multipart form field "file", named with the
                        // current time in milliseconds plus ".amr". The chat token goes in the
                        // tuid parameter.
                        MediaType mediaType = MediaType.parse("audio/AMR");
                        File file = new File(filePath);
                        RequestBody requestBody = RequestBody.create(mediaType, file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".amr", requestBody);

                        UrlBuilder params = new UrlBuilder();
                        WeiboUrls.putCommonParams(params.getParams());
                        params.put("tuid", chatParams.getToken());
                        return ApiClients.getActiveCodeService().uploadFile(params.getParams(), body);
                    }
                })
                .flatMap(new Function<FileUploadResult, ObservableSource<DirectMessage>>() {
                    @Override
                    public ObservableSource<DirectMessage> apply(FileUploadResult mp3Image) {
                        // The message is sent with a fixed text, the chat token as uid and the
                        // uploaded file's fids. It then goes through the same message mapper as
                        // the other sends.
                        UrlBuilder params = new UrlBuilder();
                        WeiboUrls.putCommonParams(params.getParams());
                        params.put("text", "分享语音");
                        params.put("uid", chatParams.getToken());
                        params.put("fids", mp3Image.getFids());
                        return ApiClients.getIpService().searchStatuses(params.getParams()).flatMap(getMessageMapper()).flatMap(new Function<DirectMessage, ObservableSource<DirectMessage>>() {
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
     * Parsed from the current account once and then cached, so an account change after the first
     * call is not picked up.
     */
    private User getUser() {
        if (user == null) {
            user = AccountManager.getCurrentUser().parseJson();
        }
        return user;
    }

    /**
     * The returned message is the same object that came in, so its fields are filled in place
     * before it is emitted.
     */
    private Function<DirectMessage, ObservableSource<DirectMessage>> getMessageMapper() {
        if (messageMapper == null) {
            messageMapper = new Function<DirectMessage, ObservableSource<DirectMessage>>() {
                @Override
                public ObservableSource<DirectMessage> apply(DirectMessage message) {
                    DirectMessage realMessage = message;

                    // a message without a user gets the local sender's data
                    if (realMessage.getSender() == null) {
                        // A message without a sender is treated as sent by the current account to
                        // this chat, and its time is set to now.
                        realMessage.setRecipientId(chatParams.getToken());
                        realMessage.setSenderId(AccountManager.getCurrentUid());
                        realMessage.setCreatedAt(System.currentTimeMillis());
                        realMessage.setSender(getUser());
                    }

                    return Observable.just(realMessage);
                }
            };
        }
        return messageMapper;
    }

    private Function<DirectMessageList, ObservableSource<MessageList>> getPageMapper() {
        if (pageMapper == null) {
            pageMapper = new Function<DirectMessageList, ObservableSource<MessageList>>() {
                @Override
                public ObservableSource<MessageList> apply(DirectMessageList oldInner) {
                    // Each raw page becomes a MessageList; the list observer then passes its
                    // messages to the view.
                    MessageList newOutter = oldInner.toModel();
                    return Observable.just(newOutter);
                }
            };
        }
        return pageMapper;
    }

    private Observer<MessageList> listObserver(final boolean refresh) {
        return new LoadObserver<MessageList>(refresh) {
            @Override
            public void onSuccess(ChatContract.ChatView view, MessageList listSlice) {
                super.onSuccess(view, listSlice);
                view.onItemsLoaded(refresh, listSlice.getMessages());
                Logger.logInfo("onDirectMessage Success");
            }

            @Override
            public void onError(ChatContract.ChatView view, Throwable throwable) {
                super.onError(view, throwable);
                Logger.logInfo("onDirectMessage Error");
            }
        };
    }
}
