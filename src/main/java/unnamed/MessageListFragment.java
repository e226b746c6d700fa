package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.module.directmessage.DirectMessageChatActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.statusnotify.StatusNotifyActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.MessageContract.MessagePresenterContract;
import unnamed.MessageContract.MessageView;
import unnamed.NewStatusEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Message management
 */
public class MessageListFragment extends BaseListFragment<StatusItem> implements DialogInterface.OnClickListener,
        View.OnClickListener, MessageView, PullRefreshListeners.RefreshListener {

    /**
     * Assigned in onViewCreated. getExtras and onPause dereference it, so both assume the view has
     * already been created.
     */
    ConversationAdapter adapter5;

    @Override
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        // The list goes into the bundle only when it holds fewer than 35 items. With 35 or more,
        // the bundle has no "data" key, and a reader that falls back on a missing key, as
        // onViewCreated does, loads from the network.
        if (adapter5.getItems().size() < 35) {
            // The raw cast holds only if getItems() really returns an ArrayList; any other List
            // type throws ClassCastException here.
            bundle.putParcelableArrayList("data", (ArrayList) adapter5.getItems());
        }
        return bundle;
    }

    MessagePresenterContract presenter;
    StatusItem selectedStatus;
    /**
     * Set from NewStatusEvent and consumed once by setUserVisibleHint, but only after data has
     * been loaded.
     */
    boolean pendingRefresh;

    boolean hasDirectMessage;

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the b(this) call in onDestroy; the two calls must stay balanced across the
        // fragment's life.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    boolean isPaused = false;

    @Override public void onPause() {
        super.onPause();
        // While paused, refreshIfVisible skips reloads; events that arrive in this window do not
        // queue a reload.
        isPaused = true;
        adapter5.pauseLoading();
    }

    @Override public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hasDirectMessage = AppSettings.isDirectMessageGroup();

        Analytics.initOrRefresh();

        if (headerDecoration == null) {
            // Header height is avatar size + corner size + corner offset. buildMenu reuses it as
            // the divider left margin, so it must be set before buildMenu runs.
            headerHeight = DisplayUtils.resDpToPx(R.dimen.comment_acount_list_item_user_avatar_layout_loose_size)
                    + DisplayUtils.resDpToPx(R.dimen.comment_acount_list_item_header_left_corner_size)
                    + DisplayUtils.resDpToPx(R.dimen.comment_acount_list_item_header_left_corner_off_size);

            headerDecoration = new DividerDecoration(getActivity());
            headerDecoration.setOffset(headerHeight);
            headerDecoration.setEnabled(true);
            getRecyclerView().addItemDecoration(headerDecoration);
        }

        getRecyclerView().setBackgroundColor(ThemeManager.getInstance().getTabIndicatorColor());
        // The adapter must exist before setUpdater, the listeners and buildMenu, which adds the
        // header view and sets badges through it.
        setAdapter2(adapter5 = new ConversationAdapter(this));
        setUpdater(new ListDataUpdater(adapter5, WeiboUrls.getPageSize()));

        presenter = new MessagePresenter(this);

        adapter5.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                int id = view.getId();
                StatusItem item = adapter5.getItem(position);
                // Positions that have no item, such as a null from getItem, are ignored.
                if (item == null) {
                    return;
                }

                DirectMessageUser user = item.getDetail();

                // The avatar opens the homepage only for type-one users. Type-two users open the
                // conversation list whichever view was clicked; all other clicks open the chat.
                if (id == R.id.avatar_img && user.isTypeOne()) {
                    PersonalHomepageActivity.startWithTransition(getActivity(), view, item.getDetail());
                } else if (user.isTypeTwo()) {
                    openDirectMessages();
                } else {
                    // decreaseCount must read the old type before setType(0) clears it. The global
                    // count is only decreased in direct-message group mode.
                    if (item.getType() > 0) {
                        if (hasDirectMessage) {
                            RemindManager.getInstance().decreaseCount(item.getType());
                        }
                        item.setType(0);
                        adapter5.updateItem(position);
                    }

                    item.clearSpannableCache();
                    DirectMessageChatActivity.start(getActivity(), item.getDetail());
                }
            }
        });

        adapter5.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override public boolean onItemLongClick(View view, int position) {
                // Kept for the dialog callback, which deletes this item whichever choice is
                // picked.
                selectedStatus = adapter5.getItem(position);
                if (selectedStatus == null) {
                    return true;
                }

                StatusDialogs.showSingleChoiceDialog(getActivity(), MessageListFragment.this);
                return true;
            }
        });

        buildMenu();

        //Retrieve Data.
        Bundle bundle = getArguments();
        List<StatusItem> data = null;
        if (bundle != null) {
            data = (ArrayList<StatusItem>) bundle.<StatusItem>getParcelableArrayList("data");
        }

        // Items passed in the arguments are shown at once; otherwise a spinner is shown and the
        // first load starts.
        if (data != null) {
            onItemsLoaded(true, data);
        } else {
            showLoading();
            markVisibleAndLoad();
        }
    }

    @Override public void onLoadStart() {

    }

    @Override public void onClick(DialogInterface dialogInterface,
                                  int position) {
        // The choice position is ignored; every choice deletes selectedStatus.
        presenter.deleteSession(selectedStatus);
    }

    private void requestMessages() {
        presenter.loadSessions(true, false);
    }

    private void openDirectMessages() {
        startActivity(FragmentActivity.createIntent(getActivity(), ConversationListFragment.class));

    }

    private DividerDecoration headerDecoration;

    /**
     * The order of menuItems fixes the badge indexes: 0 comment, 1 good, 2 follower, 3 direct
     * messages, then letter. setBadge and onRemind rely on this order.
     */
    private void buildMenu() {
        menuItems.add(new MenuEntry(R.string.message_comment_list_title, R.drawable.ic_comment_white_24dp));

        menuItems.add(new MenuEntry(R.string.message_good_list_title, R.drawable.ic_thumb_up_white_24dp));

        menuItems.add(new MenuEntry(R.string.message_follower_list_title, R.drawable.ic_perm_identity_white_24dp));

        menuItems.add(new MenuEntry(R.string.message_direct_messages_title, R.drawable.ic_email_white_24dp));

        // The optional entry is appended last so that indexes 0 to 3 never shift.
        if (!AppSettings.isDirectMessageGroup()) {
            menuItems.add(new MenuEntry(R.string.message_letter_list_title, R.drawable.ic_mail_outline_24dp));
        }

        menuViews = new ArrayList<>();
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int dividerSize = ResourceUtils.getDimensionPixelSize(R.dimen.divider_size_flexible);

        final int iconTintColor = ThemeManager.getInstance().getWhiteColor();
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            MenuEntry item = menuItems.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_menu, getRecyclerView(), false);
            // The tag is the index into menuItems and is read back by onClick(View).
            view.setTag(i);

            View iconContainer = view.findViewById(R.id.avatar_img);
            iconContainer.setBackgroundColor(ThemeManager.getInstance().getAccentColor());

            ((ImageView) view.findViewById(R.id.icon_img)).setImageDrawable(DrawableTints.getColorTintedDrawable(item.getIconResId(), iconTintColor).mutate());

            ((TextView) view.findViewById(R.id.title_txt)).setText(item.getTextResId());

            View badgeView;
            // The direct-message entry gets a dot with no number; the other entries get a text
            // badge that shows a count.
            if (item.getTextResId() == R.string.message_direct_messages_title) {
                View roundView = view.findViewById(R.id.message_badge_dot);
                roundView.setBackground(ShapeDrawables.getInstance().createRoundedDrawable(ThemeManager.getInstance
                        ().getAccentColor(), ResourceUtils
                        .getDimensionPixelSize(R.dimen.message_list_item_badge_round_dot_size)));
                badgeView = roundView;
            } else {
                TextView roundTextView = ((TextView) view.findViewById(R.id.message_badge));
                roundTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ResourceUtils.getFloatValue(R.dimen.size_m));
                roundTextView.setBackground(ShapeDrawables.getInstance().createRoundedDrawable(ThemeManager.getInstance
                        ().getAccentColor(), ResourceUtils
                        .getDimensionPixelSize(R.dimen.message_list_item_badge_round_size)));
                roundTextView.setTextColor(ThemeManager.getInstance().getWhiteColor());
                badgeView = roundTextView;
            }

            // menuViews gets exactly one badge per entry, so its indexes match menuItems.
            menuViews.add(badgeView);
            badgeView.setVisibility(View.GONE);
            view.setOnClickListener(this);

            container.addView(view);

            // A divider goes between entries but not after the last one, indented by headerHeight.
            if (i != size - 1) {
                View view2 = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        dividerSize);
                lp.setMargins(headerHeight, 0, 0, 0);
                view2.setBackgroundResource(2131231161);
                container.addView(view2, lp);
            }
        }

        // Must run after menuViews is filled, because setBadge indexes into it.
        Remind remindCount = RemindManager.getInstance().getUnreadCounts();
        onRemind(remindCount);
        adapter5.addHeader(container);
    }

    @Override public void onClick(View view) {
        int position = (int) view.getTag();
        int textResId = menuItems.get(position).getTextResId();

        switch (textResId) {
            case R.string.message_comment_list_title:
                Remind remindCount = RemindManager.getInstance().getUnreadCounts();
                // Opens tab 1 when there are unread comment mentions, otherwise tab 0.
                startActivity(StatusNotifyActivity.start(getActivity(),
                        (remindCount == null || remindCount.getCommentMentionCount() <= 0) ? 0 : 1));
                // Only the local badge is hidden here; no count is changed.
                setBadge(0, 0);
                break;
            case R.string.message_good_list_title:
                startActivity(StatusNotifyActivity.start(getActivity(), 2));
                setBadge(1, 0);
                break;
            case R.string.message_direct_messages_title:
                if (hasDirectMessage) {
                    openDirectMessages();
                } else {
                    DirectMessageChatActivity.start(getActivity(), null);
                }
                setBadge(3, 0);
                break;
            case R.string.message_follower_list_title:
                startActivity(StatusNotifyActivity.start(getActivity(), 3));
                setBadge(2, 0);
                break;
            case R.string.message_letter_list_title:
                IntentUtils.openUrl(getActivity(), "https://m.weibo.cn/msg");
                break;
        }
    }

    @Override protected void handleError(boolean refresh, Throwable t) {
        showContent();
        ErrorUtil.showError(t);
    }

    @Override public boolean isLoadMoreAllowed(List<StatusItem> items, int mode) {
        // Load more is allowed only after a non-empty page and when mode is not 2, 3, 5 or 6.
        return !EmptyUtils.isEmpty(items) && mode != 2 && mode != 3 && mode != 5 && mode != 6;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If data is not yet loaded, pendingRefresh stays true until a later visibility change.
        if (isDataLoaded() && pendingRefresh) {
            pendingRefresh = false;
            setRefreshing2(true);
        }
    }

    @Override protected void loadInitialData() {
        // The initial load goes through onRefresh, so it starts at cursor 0 and may mark items
        // read.
        onRefresh();
    }

    @Override public void onRefresh() {
        presenter.loadSessions(true, true);
    }

    @Override public void markVisible() {
        presenter.loadSessions(false, true);
    }

    @Override public void onDeleteResult(StatusItem item, Throwable t) {
        if (ErrorUtil.isErrorNull(t)) {
            // The item is removed only when no error came back; the error is passed on in every
            // case.
            adapter5.removeItem(item);
        }
        ErrorUtil.showError(t);
    }

    private int headerHeight;

    /***
     * Menu entries shown in the list header.
     */
    List<MenuEntry> menuItems = new ArrayList<>();

    /**
     * Badge views, one per menu entry
     */
    List<View> menuViews;

    static class MenuEntry {
        private int textResId;
        private int iconResId;

        public MenuEntry(int textResId, int iconResId) {
            this.textResId = textResId;
            this.iconResId = iconResId;
        }

        public int getTextResId() {
            return textResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemind(Remind remindCount) {

        if (remindCount == null) {
            return;
        }

        Set<String> unreadTypes = AppSettings.getRemindUnreadTypes();

        RemindManager manager = RemindManager.getInstance();
        boolean isCommentEnable = manager.isTypeEnabled(unreadTypes, 113);
        // The comment badge is comment mentions plus status mentions. Each numeric badge shows 0,
        // which hides it, when its type is not in the enabled unread types.
        setBadge(0, isCommentEnable ? remindCount.getCommentMentionCount() + remindCount
                .getStatusMentionCount() : 0);

        boolean isGoodEnable = manager.isTypeEnabled(unreadTypes, 116);
        setBadge(1, isGoodEnable ? remindCount.getAttitudeCount() : 0);

        boolean isFollowerEnable = manager.isTypeEnabled(unreadTypes, 115);
        setBadge(2, isFollowerEnable ? remindCount.getFollowerCount() : 0);

        // -1 is nonzero, so the dot becomes visible; the dot is not a TextView, so no number is
        // set.
        setBadge(3, remindCount.isNewRemind() ? -1 : 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRemind(NewStatusEvent event) {
        // The flag is stored for setUserVisibleHint, and a reload is also tried right away.
        pendingRefresh = event.getHasNewStatus();
        refreshIfVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRemind(ChatListChangedEvent event) {
        refreshIfVisible();
    }

    private void refreshIfVisible() {
        // The null check covers events that arrive before onViewCreated has created the presenter.
        if (presenter != null && !isPaused) {
            requestMessages();
        }
    }

    @Override public void onLoadFinished() {

    }

    /**
     * Display Badge.
     */
    private void setBadge(int index, int count) {
        // Indexes with no badge, such as the letter entry, are ignored.
        if (index < 0 || index >= menuViews.size()) {
            return;
        }

        View view = menuViews.get(index);
        // Zero hides the badge; any other value, including negatives, shows it. Only TextView
        // badges display the number.
        if (count == 0) {
            view.setVisibility(View.GONE);
            return;
        }

        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(count));
        }

        view.setVisibility(View.VISIBLE);
    }
}
