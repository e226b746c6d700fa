/*
 * Shows the conversation list. onViewCreated builds the divider, adapter and presenter, then
 * starts loading. A refresh always loads from "0", while loading more passes lastMessageId, which
 * each load result replaces with the page's title. Tapping the avatar opens a profile and tapping
 * anywhere else opens the chat; a long press asks for confirmation, and the dialog's click deletes
 * through the presenter. The fragment listens on EventBus between onCreate and onDestroy, and
 * removes the last opened conversation when a matching remind event arrives.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.R;
import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationListFragment extends BaseListFragment<StatusItem> implements DialogInterface.OnClickListener, ConversationListContract.View2 {

    ConversationAdapter adapter;

    ConversationListContract.Presenter presenter;

    DividerDecoration divider;

    /**
     * The sum of the icon size, huge margin and small padding, passed to the divider as its
     * offset.
     */
    int dividerOffset;  // distance   距离

    /**
     * Set by a long press and read by the dialog's onClick, which deletes it.
     */
    StatusItem selectedConversation;

    /**
     * Set when a conversation is tapped open; onMessageRemind compares incoming events against its
     * user id.
     */
    StatusItem openedConversation;

    /**
     * When true and the fragment becomes user-visible, it is cleared and a refresh is started.
     */
    boolean refreshPending;

    /**
     * Cursor for loading more: replaced by each load result's title, and seeded from the last
     * row's message id while it is empty.
     */
    String lastMessageId;

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.title_message);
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
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so the adapter exists here; this resumes any avatar
        // loads that were paused.
        adapter.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.track();

        // The divider is built and added once; when the view is created again with the field
        // already set, no second decoration is added.
        if (divider == null) {
            dividerOffset = DisplayUtils.getDimensionPixelSize(R.dimen.default_icon_size)
                    + DisplayUtils.getDimensionPixelSize(R.dimen.default_margin_huge)
                    + DisplayUtils.getDimensionPixelSize(R.dimen.default_padding_small);

            divider = new DividerDecoration(getContext());
            divider.setOffset(dividerOffset);
            divider.setIgnoreLast(true);
            getRecyclerView().addItemDecoration(divider);
        }

        getRecyclerView().setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());

        // add data to current adapter
        adapter = new ConversationAdapter(this);
        setAdapter2(adapter);
        setUpdater(new ListDataUpdater(adapter, 20));

        // create business to deal with
        presenter = new ConversationListPresenter(this);

        // bind click event of item
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The avatar opens the profile. Any other clicked view (name, time, content or the
                // row itself) opens the chat.
                final int id = v.getId();
                final StatusItem model = adapter.getItem(position);
                if (model == null) {
                    return;
                }

                if (id == R.id.user_icon) {
                    PersonalHomepageActivity.start(getContext(), v, model.getDetail());
                } else {
                    openedConversation = model;
                    // The unread count is cleared locally, and the row is redrawn only when it was
                    // above zero; the next line sets zero again in both cases.
                    if (model.getType() > 0) {
                        model.setType(0); // 本地将未读数改为0
                        adapter.updateItem(position);
                    }
                    model.setType(0);

                    // The last argument is true for single chats and false for groups.
                    DirectMessageChatActivity.start(getContext(), model.getDetail(), null, !model.getDetail().isGroup());
                }
            }
        });

        // bind long click event of item
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {
                // A position with no item still returns true, which consumes the long press
                // without showing a dialog.
                selectedConversation = adapter.getItem(position);
                if (selectedConversation == null) {
                    return true;
                }

                StatusDialogs.showConfirmDialog(getContext(), ConversationListFragment.this);

                return true;
            }
        });

        showLoading();
        markVisibleAndLoad();

        getExtras();
    }

    public void getExtras() {
        // Shows a one-time notice. The flag is stored as 1 before the dialog appears, so the
        // notice is shown at most once, even if the dialog is never dismissed.
        int versionCode = AppPrefs.getInt("showStrangerUpdateVersion", 0);
        if (versionCode == 1) {
            return;
        }

        AppPrefs.putInt("showStrangerUpdateVersion", 1);

        DialogUtils.createAlertBuilder(getContext())
                .setCancelable(false)
                .setTitle(R.string.like_tip)
                .setMessage("陌生人私信列表不支持未读数显示，请根据消息时间自行阅读")
                .setPositiveButton(R.string.button_know, null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes whichever conversation was long-pressed last; the button index is not checked.
        presenter.deleteConversation(selectedConversation);
    }

    @Override
    public boolean isLoadMoreAllowed(List<StatusItem> list, int action) {
        // Loading more is refused for an empty or missing list and for action 5.
        if (EmptyUtils.isEmpty(list) || action == 5) {
            return false;
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (getUserVisibleHint() && refreshPending) {
            refreshPending = false;
            setRefreshing2(true);
        }
    }

    @Override
    protected void loadInitialData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadConversations("0", true);
    }

    @Override
    public void markVisible() {
        // The cursor is seeded from the last row's message id only while it is empty. With no rows
        // it stays empty and is passed on as is.
        if (EmptyUtils.isEmpty(lastMessageId)) {  // 初始化
            final StatusItem model = adapter.getLastItem();

            if (model != null && model.getMessage() != null) {
                lastMessageId = model.getMessage().getMessageId(); // 下拉加载最后的数据
            }
        }

        presenter.loadConversations(lastMessageId, false);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadResult(TimelinePage conversation, boolean refresh) {
        // The page's title becomes the cursor for the next call to markVisible.
        lastMessageId = conversation.getTitle();
    }

    @Override
    public void onDeleteResult(StatusItem model, Throwable throwable) {
        // The row is removed only when ErrorUtil treats the throwable as no error. showError is
        // still called in both cases.
        if (ErrorUtil.isErrorNull(throwable)) {
            adapter.removeItem(model);
        }

        ErrorUtil.showError(throwable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRemind(MessageRemindEvent message) {
        // Each link of the chain is null-checked before the event's uid is compared with the
        // opened conversation's user id.
        if (openedConversation != null && openedConversation.getDetail() != null && message.getUid() != null
                && message.getUid().equals(openedConversation.getDetail().getUid())) {
            adapter.removeItem(openedConversation);
        }
    }

    @Override
    public void bindToolbarListener() {
    }
}
