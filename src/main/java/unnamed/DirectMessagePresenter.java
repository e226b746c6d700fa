package unnamed;

import com.dalsaza.share.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for one chat: loads and polls pages through a MessageSource and sends text, image and
 * voice messages, reporting each result to the ChatView.
 */
public class DirectMessagePresenter extends ListPresenter2<DirectMessage, ChatContract.ChatView> implements ChatContract.ChatPresenter {

    private ChatParams chatParams;
    private MessageSource messageSource;

    private User user;
    private cqz<SendMessageResult, cqf<DirectMessage>> messageMapper;
    private cqz<MessageListResult, cqf<MessagePage>> pageMapper;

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
                .a(getPageMapper())
                .b(SchedulerProvider.io())
                .a(SchedulerProvider.ui())
                .a(listObserver(refresh));
    }

    @Override
    public cqk startPolling() {
        // Each tick reloads only messages newer than the view's latest message id. The timing
        // arguments are given in seconds.
        return cpr.a(10L, 12L, TimeUnit.SECONDS)
                .e()
                .a(new cqz<Long, ddl<MessagePage>>() {
                    @Override
                    public ddl<MessagePage> a(Long aLong) throws Exception {
                        // Throwing when the view is detached turns the tick into an error, which
                        // the subscriber below only logs.
                        if (isViewAttached()) {
                            return messageSource.loadMessages(getView().getLatestMessageId(), false)
                                    .a(getPageMapper())
                                    .b();
                        }
                        throw new Exception("isViewDetach");
                    }
                })
                .a(new cqx() {
                    @Override
                    public boolean a() {
                        // Reports true once the view is gone, so the check runs on every tick.
                        return !isViewAttached();
                    }
                })
                .b(SchedulerProvider.io())
                .a(SchedulerProvider.ui())
                .c(new cvo() {
                    @Override
                    public void a_(Object o) {
                        onPage((MessagePage) o);
                    }

                    public void onPage(MessagePage conversation) {
                        // A page can still arrive after detach, so it is dropped here rather than
                        // touching a missing view.
                        if (!isViewAttached()) {
                            a();
                            return;
                        }
                        Logger.log("listDMConversation onNext()");

                        // A page with a null message list appends nothing.
                        if (conversation.getMessages() != null) {
                            getView().appendMessages(conversation.getMessages());
                        }
                    }

                    @Override
                    public void u_() {
                        Logger.log("listDMConversation onComplete()");

                    }

                    @Override
                    public void a(Throwable e) {
                        Logger.log("listDMConversation onError()");
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void deleteMessage(final DirectMessage model) {
        // A false result is reported as ShareException.DEFAULT. The view gets a null throwable
        // only on success.
        MessageApi.deleteMessage(chatParams.getUid(), model.getId(), chatParams.isGroup())
                .b(SchedulerProvider.io())
                .a(SchedulerProvider.ui())
                .a(new ViewObserver<Boolean>() {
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
                .a(getMessageMapper())
                .b(SchedulerProvider.io())
                .a(SchedulerProvider.ui())
                .a(sendObserver());
    }

    /**
     * A returned message with a null id counts as a failed send. The view then gets a null message
     * plus ShareException.DEFAULT.
     */
    private cqd<DirectMessage> sendObserver() {
        return new ViewObserver<DirectMessage>() {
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
                .a(new cqz<String, cqf<ImageUploadResult>>() {  /** upload image */
                    @Override
                    public cqf<ImageUploadResult> a(String s) {
                        final String path = ImageUtils.compress(FileUtils.getPath(filePath));
                        return ImageUploader.getInstance().upload(path, chatParams.getUid(), chatParams.isGroup());
                    }
                })
                .a(new cqz<ImageUploadResult, cqf<DirectMessage>>() { /** send image message */
                    @Override
                    public cqf<DirectMessage> a(ImageUploadResult gifImage) {
                        // An empty image id stops the chain with a ShareException before any
                        // message is sent.
                        if (EmptyUtils.isEmpty(gifImage.getImageId())) {
                            throw new ShareException("上传图片失败");
                        }
                        return messageSource.sendMessage(ResourceUtils.getString(R.string.pic_upper_message), gifImage.getImageId())
                                .a(getMessageMapper())
                                .a(new cqz<DirectMessage, cqf<DirectMessage>>() {
                                    @Override
                                    public cqf<DirectMessage> a(DirectMessage message) {
                                        return cqb.a(message);
                                    }
                                });
                    }
                })
                .b(SchedulerProvider.io())
                .a(SchedulerProvider.ui())
                .a(sendObserver());
    }

    @Override
    public void sendVoice(final String filePath) {
        ApiClient.start()
                .a(new cqz<String, cqf<FileUploadResult>>() {  /** upload voice */
                    @Override
                    public cqf<FileUploadResult> a(String s) {
                        // The uploaded part is named from the current millisecond time with a .amr
                        // suffix.
                        cwx mediaType = cwx.b("audio/AMR");
                        File file = new File(filePath);
                        cxd requestBody = cxd.a(mediaType, file);
                        cwy.b body = cwy.b.a("file", System.currentTimeMillis() + ".amr", requestBody);

                        RequestParams params = new RequestParams();
                        ParamsHelper.addCommon(params.getParams());
                        params.put("tuid", chatParams.getUid());
                        return ApiClients.getUploadService().uploadFile(params.getParams(), body);
                    }
                })
                .a(new cqz<FileUploadResult, cqf<DirectMessage>>() {
                    @Override
                    public cqf<DirectMessage> a(FileUploadResult mp3Image) {
                        // The voice message goes straight to the message service with the uploaded
                        // fids. It does not pass through messageSource, so the advanced source is
                        // never used for voice.
                        RequestParams params = new RequestParams();
                        ParamsHelper.addCommon(params.getParams());
                        params.put("text", "分享语音");
                        params.put("uid", chatParams.getUid());
                        params.put("fids", mp3Image.getFids());
                        return ApiClients.getMessageService().sendMessage(params.getParams()).a(getMessageMapper()).a(new cqz<DirectMessage, cqf<DirectMessage>>() {
                            @Override
                            public cqf<DirectMessage> a(DirectMessage message) {
                                return cqb.a(message);
                            }
                        });
                    }
                })
                .b(SchedulerProvider.io())
                .a(SchedulerProvider.ui())
                .a(sendObserver());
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
    private cqz<SendMessageResult, cqf<DirectMessage>> getMessageMapper() {
        if (messageMapper == null) {
            messageMapper = new cqz<SendMessageResult, cqf<DirectMessage>>() {
                @Override
                public cqf<DirectMessage> a(SendMessageResult message) {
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

                    return cqb.a(realMessage);
                }
            };
        }
        return messageMapper;
    }

    /**
     * Unwraps the page from the list result. Built once and shared by every load.
     */
    private cqz<MessageListResult, cqf<MessagePage>> getPageMapper() {
        if (pageMapper == null) {
            pageMapper = new cqz<MessageListResult, cqf<MessagePage>>() {
                @Override
                public cqf<MessagePage> a(MessageListResult oldInner) {
                    MessagePage newOutter = oldInner.getPage();
                    return cqb.a(newOutter);
                }
            };
        }
        return pageMapper;
    }

    /**
     * The base observer runs first, then the view receives the messages with the refresh flag.
     */
    private cqd<MessagePage> listObserver(final boolean refresh) {
        return new ListObserver<MessagePage>(refresh) {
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
