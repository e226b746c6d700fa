/*
 * Drives a chat screen: it loads message history through a presenter, shows it in a
 * bottom-anchored list, and sends text, images and voice clips that are typed, picked or recorded
 * here. The presenter calls back through the ChatView methods (onItemsLoaded, onNewMessages,
 * onSendResult, onDeleteResult, handleError), and the fragment turns each result into adapter
 * changes. The first load starts from message id "0". While the fragment is resumed, a polling
 * task feeds in new messages, and that task is disposed on pause. Each send locks the input
 * controls until onSendResult restores them, and picked images are sent one after another from a
 * shared queue. EventBus events clear, close or retitle the chat when their id matches this chat's
 * id.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import com.dalsaza.share.ui.widget.common.CommonToolBar;
import com.dalsaza.share.ui.widget.emoticon.EmoticonPicker;
import com.dalsaza.share.ui.widget.record.VolumeIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

/**
 * Lists rows, sends messages and handles permissions, voice recording and the volume meter. The
 * paired EventBus register and unregister calls in onCreate and onDestroy bound its event
 * handlers.
 */
public class ChatFragment extends BaseListFragment<ChatMessage> implements View.OnClickListener, ChatContract.ChatView, OnItemClickListener, OnItemLongClickListener, VolumeIndicator.VolumeLevelProvider, EasyPermissions.PermissionCallbacks {
    /**
     * Set from the "stranger" argument. It makes the list compact, and the first successful send
     * then also posts a ChatOpenedEvent.
     */
    boolean isStranger;
    /**
     * Set when a send succeeds before the first load has finished. The next non-refresh
     * onItemsLoaded then fetches again from the last message id, so the sent message shows up.
     */
    boolean pendingLoadMore;
    /**
     * True only from the first loadMessages call until handleError clears it. While it is true,
     * load errors are shown to the user.
     */
    boolean isInitialLoad;
    LinearLayoutManager layoutManager;
    Runnable hideVoiceHintTask;
    ChatContract.ChatPresenter presenter;
    /**
     * Disposable of the polling task from presenter.startPolling. cancelLoad disposes it but keeps
     * the reference, so a second dispose can follow.
     */
    Disposable loadTask;
    MessageAdapter messageAdapter;
    DirectMessageUser directMessageUser;
    ChatUser chatUser;
    SendContent pendingSendContent;
    String chatUserId;
    /**
     * Queue of image paths still waiting to be sent. The head is removed as each image goes out,
     * and onSendResult sends the next one.
     */
    private List<String> pendingImagePaths;
    boolean isFriend;
    /**
     * Makes sure the chat-list events in onSendResult are posted at most once for each fragment
     * instance.
     */
    boolean hasPostedOpenEvent = false;

    private View inputBar;
    private EditText messageInput;
    /**
     * Text size in pixels, read from messageInput. inputFilter uses it so that emoticon spans
     * match the typed text.
     */
    private int inputTextSize;
    private ProgressBar sendProgress;
    private ImageButton photoButton;
    private ImageButton emoticonButton;
    private ImageButton sendButton;
    /**
     * Starts false so that the first setSendMode(true) in initViews gets past the equality guard
     * and actually sets the send icon.
     */
    private boolean sendMode = false;
    private EmoticonPicker emoticonPicker;
    private View recordingPanel;
    private View emoticonPanel;
    private View recordingOverlay;
    private TextView voiceHintText;
    private VolumeIndicator volumeIndicator;
    VoiceMessagePresenter recorder;

    /**
     * The "dmUser" flag records the runtime type of the user. onInitData needs it to decide
     * whether to fill directMessageUser as well as chatUser. The keys here must match those read
     * there.
     */
    public static Bundle newArguments(ChatUser user, SendContent sendContent, boolean isStranger) {
        Bundle args = new Bundle();
        args.putBoolean("dmUser", user instanceof DirectMessageUser);
        args.putParcelable("user", user);

        args.putParcelable("sendContent", sendContent);
        args.putBoolean("stranger", isStranger);
        return args;
    }

    @Override
    protected void onInitData(Bundle savedState) {
        // Reads from the bundle built by newArguments. A missing "dmUser" key counts as a plain
        // ChatUser.
        boolean isDm = savedState.getBoolean("dmUser", false);
        if (isDm) {
            directMessageUser = savedState.getParcelable("user");
            chatUser = directMessageUser;
        } else {
            chatUser = savedState.getParcelable("user");
        }

        pendingSendContent = savedState.getParcelable("sendContent");
        isStranger = savedState.getBoolean("stranger");
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        String currentUid = AccountManager.getCurrentUid();
        if (currentUid == null) {
            getActivity().finish();
        }

        if (directMessageUser == null) {
            // For a plain user, friendship means the relation string equals "2". A null chatUser
            // gives false, so the options menu stays hidden.
            isFriend = chatUser != null && "2".equals(chatUser.getRelation());
        } else {
            isFriend = directMessageUser.isTypeThree();
        }
        chatUserId = chatUser == null ? null : chatUser.getUid();


        // The same settings object goes to both the adapter and the presenter. Token, name display
        // and compact mode therefore agree between the list and the network layer.
        ChatParams settings = new ChatParams();
        settings.setToken(chatUserId);
        settings.setShowName(isFriend);
        settings.setCompact(isStranger);
        NetCoreManager.initOrRefresh();

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setPadding(0, DisplayUtils.resDpToPx(R.dimen.chat_item_hide_avatar_left_margin), 0, 0);
        recyclerView.setClipToPadding(false);

        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Anchors the content at the bottom, so a short conversation sits just above the input
        // bar, like newest-last chat lists.
        layoutManager.setStackFromEnd(true);

        messageAdapter = new MessageAdapter(this, layoutManager, settings, currentUid);
        setAdapter2(messageAdapter);

        setUpdater(new ListDataUpdater(messageAdapter, 30));

        presenter = new DirectMessagePresenter(this, settings);
        recorder = new VoiceMessagePresenter(this);

        initViews();

        // Paging at the list end is turned off here and in isLoadMoreAllowed. Newer messages come
        // only from polling and pendingLoadMore, and older ones from pull-to-refresh.
        setLoadEnabled(false);
        showLoading();
        isInitialLoad = true;
        // Starts the first load from id "0", which asks for the latest page. The result arrives in
        // onItemsLoaded or handleError.
        presenter.loadMessages("0", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused, and saves the unsent draft under the chat user's uid.
        // initViews restores that draft the next time the chat opens without pending content.
        cancelLoad();
        if (chatUser != null) {
            StringCache.getInstance().put(chatUser.getUid(), messageInput.getText().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling each time the fragment resumes, so the list keeps receiving new
        // messages in onNewMessages.
        refreshData2();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu only exists when isFriend is true, and that case needs a non-null chatUser. So
        // chatUser.getUid() here runs only when chatUser is set.
        if (item.getItemId() == R.id.action_chat_record) {
            startActivity(ChatIntents.createIntent(getContext(), chatUser.getUid()));
        }
        return super.onOptionsItemSelected(item);
    }

    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            //如果是替换内容或删除内容
            if (dstart < dend) {
                // A replace or delete (dstart < dend) passes through untouched. Only pure
                // insertions get converted to emoticon spans.
                return source;
            }

            // Example: pasting a run of emoticon codes at the caret goes through here. Each
            // EmoticonSpan found is re-applied over its own range, sized to inputTextSize.
            SpannableString ss = SpannableString.valueOf(source);
            List<EmoticonSpan> emoticons = NumberUtils.parseEmoticons(inputTextSize, ss);
            if (emoticons != null) {
                for (EmoticonSpan span : emoticons) {
                    ss.setSpan(span, ss.getSpanStart(span), ss.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return ss;
        }
    };

    private void initViews() {
        // Only friends get the options menu, which holds the record action in
        // onOptionsItemSelected.
        if (isFriend) {
            setHasOptionsMenu(true);
        }

        CommonToolBar toolBar = (CommonToolBar) getActivity().findViewById(R.id.toolbar);
        if (toolBar != null) {
            // Title rule: no chat user gives the generic direct-message string, a non-empty remark
            // name wins, and otherwise the screen name is used.
            toolBar.setTitle(chatUser == null ? ResourceUtils.getString(R.string.direct_message) :
                    !EmptyUtils.isEmpty(chatUser.getRemarkName()) ? chatUser.getRemarkName() :
                            chatUser.getScreenName());
            toolBar.getTitleView().setCompoundDrawablesRelative(null, null, ResourceUtils.getDrawable(R.drawable.ic_channel_toolbar_arrow), null);
        }

        inputBar = findViewInContent(R.id.input_bar);

        messageInput = (EditText) findViewInContent(R.id.messageInput);
        // inputTextSize must be read here, before the filters are installed, because inputFilter
        // sizes its spans with it.
        messageInput.setSelection(0);
        inputTextSize = (int) messageInput.getTextSize();
        sendProgress = (ProgressBar) findViewInContent(R.id.sendProgress);
        photoButton = (ImageButton) findViewInContent(R.id.photo);
        photoButton.setOnClickListener(this);
        emoticonButton = (ImageButton) findViewInContent(R.id.emoticon);
        emoticonButton.setOnClickListener(this);
        sendButton = (ImageButton) findViewInContent(R.id.action);
        sendButton.setOnClickListener(this);

        emoticonPicker = (EmoticonPicker) findViewInContent(R.id.emoticon_picker);
        emoticonPicker.init(getActivity(), (ViewGroup) findViewInContent(R.id.content), inputBar, messageInput);
        emoticonPicker.setOnToggleListener(new EmoticonPicker.OnToggleListener() {
            @Override
            public void onToggle(boolean visible) {
                emoticonButton.setImageResource(visible ? R.drawable.vic_fw_emoji : R.drawable.vic_fw_input_emoji);
            }
        });

        recordingPanel = findViewInContent(R.id.recording_panel);
        emoticonPanel = findViewInContent(R.id.emoticon_panel);
        // This panel is the hold-to-record area. VoiceTouchListener starts recording when it is
        // pressed and sends or cancels the clip when it is released.
        emoticonPanel.setOnTouchListener(new VoiceTouchListener());
        recordingOverlay = findViewInContent(R.id.recording_overlay);
        voiceHintText = (TextView) findViewInContent(R.id.voice_hint_text);
        volumeIndicator = (VolumeIndicator) findViewInContent(R.id.volume_indicator);

        BackgroundHelper.getInstance().setStateBackground(emoticonPanel,
                ShapeDrawables.getInstance().createStrokedRoundedDrawable(
                        ThemeManager.getInstance().getDisabledColor(), DisplayUtils.dpToPx(1.0F),
                        ThemeManager.getInstance().getControlPressedColor(), DisplayUtils.dpToPx(5.0F)),
                ShapeDrawables.getInstance().createStrokedRoundedDrawable(
                        ThemeManager.getInstance().getSurfaceColor(), DisplayUtils.dpToPx(1.0F),
                        ThemeManager.getInstance().getControlPressedColor(), DisplayUtils.dpToPx(5.0F)));
        volumeIndicator.setDelegate(this);
        // Puts the action button into send mode. The performClick below depends on this, because
        // onActionButtonClick only calls sendMessage in send mode.
        setSendMode(true);

        // No chat user hides the expand bar. Pending content pre-fills the text unless its type is
        // 2 (the voice type sent by path below). Otherwise the cached draft from onPause is
        // restored.
        if (chatUser == null) {
            findViewInContent(R.id.inputExpandBar).setVisibility(View.GONE);
        } else if (pendingSendContent != null) {
            if (pendingSendContent.getType() != 2) {
                messageInput.setText(pendingSendContent.getText());
            }
        } else {
            String content = StringCache.getInstance().get(chatUser.getUid());
            messageInput.setText(content);
        }

        if (AppSettings.isDirectMessageEnter()) {
            // With the enter-to-send setting on, the field becomes a single-line text input whose
            // IME action sends directly. The same path as the action button is used, with the
            // keyboard hidden first.
            messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
            messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
            messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        DisplayUtils.hideKeyboard(messageInput);
                        onActionButtonClick();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // Android applies filters in array order. The picker's filter runs first, and inputFilter
        // then adds spans to its output.
        messageInput.setFilters(new InputFilter[]{emoticonPicker.getEmoticonInputFilter(), inputFilter});

        DisplayUtils.hideKeyboardOnScroll(getRecyclerView(), messageInput, new Runnable() {
            @Override
            public void run() {
                emoticonPicker.setPanelVisible(false);
            }
        });

        getRecyclerView().addItemDecoration(new DividerDecoration(ResourceUtils.getDrawable(R.drawable.divider_common)));
        messageAdapter.setOnItemClickListener(this);
        messageAdapter.setOnItemLongClickListener(this);

        // Runs last, after the input text, send mode and adapter are ready. It sends the content
        // passed in once, then clears it so the send is not repeated.
        if (pendingSendContent != null) {
            if (pendingSendContent.getType() == 2) {
                sendVoiceMessage(pendingSendContent.getVoicePath());
            } else {
                sendButton.performClick();
            }
            pendingSendContent = null;
        }
    }

    /**
     * Falls back to "0", the same id the first load uses, when there is no adapter or no message
     * yet.
     */
    @Override
    public String getLastMessageId() {
        if (messageAdapter != null) {
            ChatMessage lastMessage = messageAdapter.getLastMessage();
            if (lastMessage != null) {
                return lastMessage.getMessageId();
            }
        }
        return "0";
    }

    /**
     * Pull-to-refresh pages backwards from the earliest shown message, with isRefresh true. An
     * empty list instead reloads from "0" as a non-refresh load.
     */
    @Override
    public void onRefresh() {
        ChatMessage earliestMessage = messageAdapter.getEarliestMessage();
        if (earliestMessage != null) {
            presenter.loadMessages(earliestMessage.getMessageId(), true);
        } else {
            presenter.loadMessages("0", false);
        }
    }

    private void refreshData2() {
        cancelLoad();
        loadTask = presenter.startPolling();
    }

    /**
     * Exceptions thrown while disposing are only printed, so that pausing or restarting polling
     * cannot crash.
     */
    private void cancelLoad() {
        if (loadTask == null) {
            return;
        }
        try {
            loadTask.dispose();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void handleError(boolean isRefresh, Throwable throwable) {
        // Swaps the loading view shown in onViewCreated for the content, whatever the error.
        showContent();

        // A null-type error on the first load clears the flag, marks the data loaded (this
        // fragment loads without markVisibleAndLoad) and falls back to a load task. Only
        // first-load errors are shown to the user, and later ones are ignored.
        if (ErrorUtil.isErrorNull(throwable) && isInitialLoad) {
            isInitialLoad = false;
            setDataLoaded(true);
            updateLastItem(false);
            refreshData2();
        } else if (isInitialLoad) {
            ErrorUtil.showError(throwable);
        }
    }

    @Override
    public void onLoadError(boolean isNetworkError, Throwable throwable) {
        super.onLoadError(isNetworkError, throwable);
    }

    @Override
    public void onNewMessages(List<ChatMessage> newMessages) {
        // A batch that ends with the message already shown is dropped in full. A leading repeat is
        // removed before the rest is appended.
        if (dropDuplicateMessages(newMessages)) return;
        if (!EmptyUtils.isEmpty(newMessages)) {
            messageAdapter.addMessages(newMessages);
        }
    }

    @Override
    public void onItemsLoaded(boolean isRefresh, List<ChatMessage> newMessages) {
        // Runs duplicate trimming before the base class adds the items, so a page that overlaps
        // the newest shown message is not added twice.
        if (dropDuplicateMessages(newMessages)) return;
        super.onItemsLoaded(isRefresh, newMessages);

        if (isRefresh) {
            if (EmptyUtils.isEmpty(newMessages)) {
                ToastUtils.show(R.string.load_no_more);
            }
        } else {
            // Catches up after a message was sent before the first load finished, by fetching
            // forwards from the newest id now shown.
            if (pendingLoadMore) {
                pendingLoadMore = false;
                presenter.loadMessages(getLastMessageId(), false);
            }
        }
    }

    /**
     * Compares the adapter's last message id with the batch. Example: last shown "105" and batch
     * [105,106,107] becomes [106,107] and returns false; batch [103,104,105] returns true and
     * nothing is added. The list must support remove.
     */
    private boolean dropDuplicateMessages(List<ChatMessage> newMessages) {
        if (!EmptyUtils.isEmpty(newMessages)) {
            ChatMessage chatMessage = messageAdapter.getItem(messageAdapter.getLastPosition());
            if (chatMessage != null && chatMessage.getMessageId() != null) {
                ChatMessage firstMessage = newMessages.get(0);
                ChatMessage lastMessage = newMessages.get(newMessages.size() - 1);

                if (firstMessage != null && chatMessage.getMessageId().equals(firstMessage.getMessageId())) {
                    newMessages.remove(0);
                } else if (lastMessage != null && chatMessage.getMessageId().equals(lastMessage.getMessageId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isLoadMoreAllowed(List<ChatMessage> viewDatas, int lastVisibleItemIndex) {
        // Always false, so scrolling to the end never triggers a load; see onViewCreated.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo) {
            startPhotoPicker();
        } else if (id == R.id.emoticon) {
            // Closes the record panel before toggling the emoticon picker, so the text field is
            // visible for the picked emoticons.
            setEmoticonPanelVisible(false);
            emoticonPicker.toggle();
        } else if (id == R.id.messageInput) {
            emoticonPicker.setPanelVisible(true);
        } else if (id == R.id.action) {
            onActionButtonClick();
        }
    }

    private void onActionButtonClick() {
        // Outside send mode, the button toggles between the record panel and the text field. When
        // the panel closes, the keyboard is shown again after a delay.
        if (!sendMode) {
            boolean showEmoticons = emoticonPanel.getVisibility() == View.GONE;
            setEmoticonPanelVisible(showEmoticons);
            if (!showEmoticons) {
                DisplayUtils.showKeyboardDelayed(messageInput);
            }
        } else {
            sendMessage();
        }
    }

    @Override
    public void onDeleteResult(ChatMessage message, Throwable throwable) {
        // A null error means the delete succeeded on the server, so only then are the rows removed
        // locally.
        if (ErrorUtil.isErrorNull(throwable)) {
            int messageIndex = messageAdapter.indexOf(message);
            int timeIndex = messageIndex - 1;
            // If the row above is a time row, it and the message are removed together. Example:
            // time at 6 and message at 7; removeItem(6) drops the time row, the message shifts to
            // 6, and the second removeItem(6) drops it.
            if (!messageAdapter.isHeaderPosition(timeIndex) && messageAdapter.getItemLayout(timeIndex) == R.layout.item_direct_message_time) {
                messageAdapter.removeItem(timeIndex);
                messageAdapter.removeItem(timeIndex);
            } else {
                messageAdapter.removeItem(messageIndex);
            }
        } else {
            ErrorUtil.showError(throwable);
        }
    }

    @Override
    public void onSendResult(ChatMessage message, Throwable throwable) {
        if (message != null) {
            // The first successful send tells other screens that this chat now exists or changed.
            // Strangers also get a ChatOpenedEvent with the uid.
            if (!hasPostedOpenEvent) {
                hasPostedOpenEvent = true;
                if (chatUser != null) {
                    if (isStranger) {
                        EventBus.getDefault().post(new ChatOpenedEvent(chatUser.getUid()));
                    }
                    EventBus.getDefault().post(new ChatListChangedEvent());
                }
            }
            pendingSendContent = null;

            if (!isDataLoaded()) {
                pendingLoadMore = true;
                ToastUtils.showWarning(R.string.message_sent);
            }
            // Only a send status of 1 clears the input, so the typed text stays otherwise.
            if (message.getSendStatus() == 1) {
                messageInput.setText(null);
            }
            addMessageIfNew(message);
        } else {
            boolean handled = false;
            // An ApiException that carries a default error shows the server's message. Every other
            // failure gets the generic send-failed warning.
            if (throwable != null && throwable instanceof ApiException) {
                ApiException apiError = (ApiException) throwable;
                if (apiError.isDefaultError()) {
                    handled = true;
                    ToastUtils.showError(apiError.getError());
                }
            }

            if (!handled) {
                ToastUtils.showWarning(R.string.message_send_failed);
            }
        }

        // Restores every control that sendMessage, sendImage or sendVoiceMessage locked, whether
        // the send succeeded or not.
        sendButton.setVisibility(View.VISIBLE);
        sendProgress.setVisibility(View.GONE);
        photoButton.setEnabled(true);
        emoticonPanel.setEnabled(true);

        // The queue continues only when images remain, the last send returned a message and its
        // status is 2. Otherwise the remaining paths are dropped. Example: picking [a,b,c] sends
        // a, then b and c on the next two results.
        if (EmptyUtils.isEmpty(pendingImagePaths) || message == null || message.getSendStatus() != 2) {
            pendingImagePaths = null;
        } else {
            sendImage(pendingImagePaths.get(0));
            pendingImagePaths.remove(0);
        }
    }

    private void addMessageIfNew(ChatMessage message) {
        // Before the first load finishes, the message is not inserted. pendingLoadMore brings it
        // in later instead.
        if (message == null || !isDataLoaded()) {
            return;
        }

        ChatMessage chatMessage = messageAdapter.getItem(messageAdapter.getLastPosition());
        // Inserts when the list is empty or the last row's id differs, then scrolls to the bottom
        // so the new message is visible. A last row with a null id blocks the insert.
        if (chatMessage == null || (chatMessage.getMessageId() != null && !chatMessage.getMessageId().equals(message.getMessageId()))) {
            messageAdapter.insertMessage(message);
            layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1, 0);
        }
    }

    private void setSendMode(boolean sendMode) {
        if (this.sendMode == sendMode) {
            return;
        }
        this.sendMode = sendMode;
        if (sendMode) {
            sendButton.setImageResource(R.drawable.vic_fw_keyboard_send);
            sendButton.setContentDescription(ResourceUtils.getString(R.string.send));
        } else {
            sendButton.setImageResource(R.drawable.vic_fw_keyboard_extend);
            sendButton.setContentDescription(ResourceUtils.getString(R.string.input_more_options));
        }
    }

    private void setEmoticonPanelVisible(boolean visible) {
        // No-op when the panel is already in the requested state, so the icon and keyboard calls
        // below run only on real changes.
        if ((emoticonPanel.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        // Showing the panel hides the text field and keyboard and resets the picker. Hiding it
        // brings back the text field and the expand icon.
        if (visible) {
            emoticonPanel.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.GONE);
            sendButton.setImageResource(R.drawable.vic_fw_emoji);
            sendButton.setContentDescription(ResourceUtils.getString(R.string.input_emoji));
            DisplayUtils.hideKeyboard(messageInput);
            emoticonPicker.reset();
        } else {
            emoticonPanel.setVisibility(View.GONE);
            messageInput.setVisibility(View.VISIBLE);
            sendButton.setImageResource(R.drawable.vic_fw_keyboard_extend);
            sendButton.setContentDescription(ResourceUtils.getString(R.string.input_more_options));
        }
    }

    private void sendMessage() {
        // Skips the send while the button is disabled. Empty text gives a hint toast instead of a
        // request.
        if (!sendButton.isEnabled()) {
            return;
        }
        String message = messageInput.getText().toString();
        if (EmptyUtils.isEmpty(message)) {
            ToastUtils.showWarning(R.string.message_hint);
        } else {
            // Hides the send button and shows progress until onSendResult restores them. This also
            // blocks a second send in the meantime.
            sendButton.setVisibility(View.GONE);
            sendProgress.setVisibility(View.VISIBLE);
            photoButton.setEnabled(false);
            presenter.sendText(message);
        }
    }

    private void sendImage(String imagePath) {
        photoButton.setEnabled(false);
        sendButton.setVisibility(View.GONE);
        sendProgress.setVisibility(View.VISIBLE);
        presenter.sendImage(imagePath);
    }

    private void sendVoiceMessage(String voicePath) {
        photoButton.setEnabled(false);
        // Unlike text and image sends, this also disables the record panel, so no new recording
        // can start before the result arrives.
        emoticonPanel.setEnabled(false);
        sendButton.setVisibility(View.GONE);
        sendProgress.setVisibility(View.VISIBLE);
        presenter.sendVoice(voicePath);
    }

    private void sendImages(List<String> imagePaths) {
        if (!EmptyUtils.isEmpty(imagePaths)) {
            // Keeps the list as the queue and sends its head right away. onSendResult sends the
            // rest one per result.
            pendingImagePaths = imagePaths;
            sendImage(pendingImagePaths.get(0));
            pendingImagePaths.remove(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches builder.forResult(1) in launchImagePicker. A cancelled pick or
        // null data sends nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> photos = Matisse.obtainPathResult(data);
            sendImages(photos);
        }
    }

    @Override
    protected int getMenuRes() {
        return R.menu.chat;
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        ChatMessage item = messageAdapter.getItem(position);
        if (item == null) {
            return;
        }

        // Clicks are routed by the clicked child's id first. The item's send status is checked
        // only when neither the avatar nor the voice id matches.
        if (id == R.id.avatar) {
            PersonalHomepageActivity.startWithTransition(getContext(), null, item.getSenderMember());
        } else if (id == R.id.voice) {
            MediaInfo2 voiceInfo = item.getVoice();
            GalleryActivity.showImage(getContext(), new ImageInfo(voiceInfo.getTag(), voiceInfo.getHash()));
        } else if (item.getSendStatus() == 3) {
            recorder.playVoice(item);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        final ChatMessage message = messageAdapter.getItem(position);
        if (message == null) {
            return false;
        }
        // Messages with send status 4 get no menu, and returning false leaves the long press
        // unconsumed.
        if (message.getSendStatus() == 4) {
            return false;
        }
        final boolean canRecall = message.getSendStatus() == 3 && recorder.isProximityEnabled();
        boolean isGroup = chatUser == null;
        Context context = getContext();
        // The dialog callback reads the action code at position which from this list. The list
        // given to showMessageMenu must therefore line up with the rows it shows.
        final ArrayList<Integer> menuItems = new ArrayList<>();
        StatusDialogs.showMessageMenu(context, isGroup, canRecall, message, menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (menuItems.get(which)) {
                    case 1:
                        presenter.deleteMessage(message);
                        break;
                    case 2:
                        ClipboardUtils.copyWithToast(message.getDescription());
                        break;
                    case 3:
                        if (message.getSenderMember() != null) {
                            DirectMessageChatActivity.start(getContext(), message.getSenderMember());
                        }
                        break;
                    case 4:
                        recorder.toggleProximity();
                        // The toast picks its text from canRecall, captured when the menu opened,
                        // which means the state before the toggle.
                        ToastUtils.show(canRecall ? R.string.voice_history_cleared : R.string.voice_history_enabled);
                        break;
                    default:
                        break;
                }
            }
        });
        return true;
    }

    /**
     * EasyPermissions calls this method again once code 122 is granted, so the picker opens
     * without a second tap. The value must equal REQUEST_PHOTO.
     */
    @AfterPermissionGranted(122)
    private void startPhotoPicker() {
        Context context = getContext();
        if (context == null) return;
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(context, perms)) {
            launchImagePicker();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_photo),
                    R.string.allow, R.string.deny, REQUEST_PHOTO, perms);
        }
    }

    private void launchImagePicker() {
        // Image-only picker with camera capture and up to 9 selections. The paths come back to
        // onActivityResult under request code 1.
        SelectionCreator builder = Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .originalEnable(true)
                .maxSelectable(9)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader())
                .captureStrategy(new CaptureStrategy(true, FileUtils.getAuthority()));
        ThemeUtils.applyDialogTheme(builder);
        builder.forResult(1);
    }

    /**
     * Returns false and asks for the permission when it is missing. That makes ACTION_DOWN return
     * false, so the press is not consumed and recording does not start. A re-run after the grant
     * only returns true.
     */
    @AfterPermissionGranted(123)
    private boolean checkRecordPermission() {
        Context context = getContext();
        if (context == null) return false;
        String permission = Manifest.permission.RECORD_AUDIO;
        if (EasyPermissions.hasPermissions(context, permission)) {
            return true;
        }
        EasyPermissions.requestPermissions(this, getString(R.string.rationale_record_audio),
                R.string.allow, R.string.deny, REQUEST_RECORD_AUDIO, permission);
        return false;
    }

    private static final int REQUEST_RECORD_AUDIO = 123;

    private static final int REQUEST_PHOTO = 122;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // A denial shows the same rationale string that was used for the request.
        switch (requestCode) {
            case REQUEST_PHOTO:
                ToastUtils.showInfo(R.string.rationale_photo);
                break;
            case REQUEST_RECORD_AUDIO:
                ToastUtils.showInfo(R.string.rationale_record_audio);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void setPlayingMessage(ChatMessage message) {
        messageAdapter.setCurrentMessage(message);
    }

    public ChatMessage getExtras() {
        return messageAdapter.getCurrentMessage();
    }

    public Runnable getHideVoiceHintTask() {
        // Created lazily once, so every postDelayed uses the same Runnable instance.
        if (hideVoiceHintTask == null) {
            hideVoiceHintTask = new Runnable() {
                @Override
                public void run() {
                    recordingPanel.setVisibility(View.GONE);
                }
            };
        }
        return hideVoiceHintTask;
    }

    public void showVoiceHint() {
        // Shows the record panel only while proximity mode is off, and hides it again 2000 ms
        // later on the main handler.
        if (!recorder.isProximityEnabled()) {
            recordingPanel.setVisibility(View.VISIBLE);
            getMainHandler().postDelayed(getHideVoiceHintTask(), 2000);
        }
    }

    private void startVoiceRecording() {
        recorder.startRecording();
        recordingOverlay.setVisibility(View.VISIBLE);
    }

    private void stopVoiceRecording() {
        recorder.stopRecording();
        recordingOverlay.setVisibility(View.GONE);
    }

    class VoiceTouchListener implements View.OnTouchListener {

        private VoiceTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Without the record permission the gesture is not consumed, so no MOVE or UP
                    // follows for this press.
                    if (!checkRecordPermission()) return false;
                    // If starting fails, the recorder is stopped and the pressed state undone, so
                    // no half-started recording remains.
                    try {
                        v.setPressed(true);
                        startVoiceRecording();
                        voiceHintText.setText(R.string.chat_lab_sv_rec_down);
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        stopVoiceRecording();
                        return false;
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // 手指上滑超过一定距离时提示取消
                    if (event.getY() < -200) {
                        voiceHintText.setText(R.string.cancel);
                    } else {
                        voiceHintText.setText(R.string.chat_lab_sv_rec_down);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    v.setPressed(false);
                    stopVoiceRecording();
                    // Releasing anywhere above the view's top edge (y < 0) throws the clip away.
                    // Releasing inside or below it sends the recorder's file as a voice message.
                    if (event.getY() < 0) {
                        ToastUtils.show("取消录音");
                    } else {
                        ToastUtils.show("录音完成");
                        sendVoiceMessage(recorder.getRecorder().getFilePath());
                    }
                    return true;
                }
            }
            return false;
        }

    }

    @Override
    public int getVolumeLevel() {
        // Called by volumeIndicator, set as its delegate in initViews, to read the live recording
        // level.
        return recorder.getRecorder().getVolumeLevel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteChatRecord(DeleteChatRecordEvent event) {
        // Clears the list only when the event names this chat's id. A null id never matches.
        if (event.getChatUserId() != null && event.getChatUserId().equals(chatUserId)) {
            messageAdapter.setData(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitGroup(QuitGroupEvent event) {
        if (event.getGroupId() != null && event.getGroupId().equals(chatUserId)) {
            // Closes the host screen when this chat's group is quit.
            finishHost();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupName(GroupNameChangedEvent event) {
        if (event.getGroupId() != null && event.getGroupId().equals(chatUserId)) {
            // Updates the toolbar title for this chat when its group is renamed.
            getToolBar().setTitle(event.getNewName());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_message_list;
    }

    @Override
    public String getTitleString() {
        // Empty because initViews sets the toolbar title from the chat user.
        return "";
    }

    @Override
    public int getStateContainerId() {
        // The loading and content states driven by showLoading and showContent swap inside this
        // container.
        return R.id.message_list;
    }
}
