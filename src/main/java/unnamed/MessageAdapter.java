package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.image.ShareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a chat, oldest first: incoming and outgoing messages, with a time row before a
 * message sent more than five minutes after the one above it. A refresh brings older messages,
 * which go on top; other loads bring newer ones, which go below.
 */
public class MessageAdapter extends BaseListAdapter<ChatMessage> {

    static final long TIME_GAP = 5 * 60 * 1000L;

    private final ImageRequestManagerBuilder imageBuilder;
    private final LinearLayoutManager layoutManager;
    private final ChatParams settings;
    private final String currentUid;
    private ChatMessage currentMessage;

    public MessageAdapter(ChatFragment fragment, LinearLayoutManager layoutManager, ChatParams settings, String currentUid) {
        super(fragment.getContext());
        this.imageBuilder = new ImageRequestManagerBuilder().fromSupportFragment(fragment);
        this.layoutManager = layoutManager;
        this.settings = settings;
        this.currentUid = currentUid;
    }

    /**
     * A time row: its send status is 4, which has no message menu.
     */
    static class TimeRow extends ChatMessage {
        TimeRow(long timestamp) {
            setTimestamp(timestamp);
            setSendStatus(4);
        }
    }

    @Override
    public void replaceItems(List<ChatMessage> data) {
        if (EmptyUtils.isEmpty(data)) {
            return;
        }
        List<ChatMessage> rows = withTimeRows(data, null);
        ChatMessage first = getEarliestMessage();
        if (first != null && !needsTimeRow(data.get(data.size() - 1), first) && getItem(0) instanceof TimeRow) {
            removeItemAt(0);
        }
        addItemsAt(0, rows);
    }

    @Override
    public void appendItems(List<ChatMessage> data) {
        if (EmptyUtils.isEmpty(data)) {
            return;
        }
        super.appendItems(withTimeRows(data, getLastMessage()));
        layoutManager.scrollToPositionWithOffset(toAdapterPosition(getLastPosition()), 0);
    }

    /**
     * Adds the messages below the shown ones.
     */
    public void addMessages(List<ChatMessage> messages) {
        appendItems(messages);
    }

    /**
     * Adds one sent message below the shown ones.
     */
    public void insertMessage(ChatMessage message) {
        List<ChatMessage> one = new ArrayList<>(1);
        one.add(message);
        super.appendItems(withTimeRows(one, getLastMessage()));
    }

    private List<ChatMessage> withTimeRows(List<ChatMessage> data, ChatMessage previous) {
        List<ChatMessage> rows = new ArrayList<>(data.size() * 2);
        for (ChatMessage message : data) {
            if (needsTimeRow(previous, message)) {
                rows.add(new TimeRow(message.getTimestamp()));
            }
            rows.add(message);
            previous = message;
        }
        return rows;
    }

    private static boolean needsTimeRow(ChatMessage previous, ChatMessage message) {
        return previous == null || message.getTimestamp() - previous.getTimestamp() > TIME_GAP;
    }

    /**
     * Shows the given messages only; null clears the chat.
     */
    public void setData(List<ChatMessage> messages) {
        getItems().clear();
        if (messages != null) {
            getItems().addAll(withTimeRows(messages, null));
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row at the item position.
     */
    public void removeItem(int position) {
        removeItemAt(position);
    }

    public int getLastPosition() {
        return getLastItemPosition();
    }

    public ChatMessage getLastMessage() {
        List<ChatMessage> items = getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!(items.get(i) instanceof TimeRow)) {
                return items.get(i);
            }
        }
        return null;
    }

    public ChatMessage getEarliestMessage() {
        for (ChatMessage message : getItems()) {
            if (!(message instanceof TimeRow)) {
                return message;
            }
        }
        return null;
    }

    /**
     * The voice message being played, or null.
     */
    public ChatMessage getCurrentMessage() {
        return currentMessage;
    }

    public void setCurrentMessage(ChatMessage message) {
        ChatMessage old = currentMessage;
        currentMessage = message;
        if (old != null) {
            updateItem(old);
        }
        if (message != null) {
            updateItem(message);
        }
    }

    /**
     * The layout of the row at the item position, 0 outside the list.
     */
    public int getItemLayout(int position) {
        ChatMessage item = getItem(position);
        if (item == null) {
            return 0;
        }
        if (item instanceof TimeRow) {
            return R.layout.item_direct_message_time;
        }
        return isOutgoing(item) ? R.layout.item_direct_message_out : R.layout.item_direct_message_in;
    }

    /**
     * Sent by the current account; the message's own direction only when its sender is unknown.
     */
    private boolean isOutgoing(ChatMessage message) {
        String senderId = message.getSenderMember() != null ? message.getSenderMember().getUid() : null;
        if (senderId == null) {
            senderId = message.getMediaUrl();
        }
        if (senderId != null && currentUid != null) {
            return currentUid.equals(senderId);
        }
        return message.isOutgoing();
    }

    @Override
    public int getItemViewType2(int position) {
        return getItemLayout(position);
    }

    @Override
    public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_direct_message_time) {
            return new TimeHolder(inflate(viewType, parent));
        }
        return new MessageHolder(inflate(viewType, parent), imageBuilder);
    }

    static class TimeHolder extends ClickViewHolder<ChatMessage> {
        TextView timeView;

        TimeHolder(View itemView) {
            super(itemView);
            timeView = (TextView) findView(R.id.time_text);
        }

        @Override
        public void bind(Context ctx, ChatMessage item, int position) {
            timeView.setText(TimeUtils.formatSmartDate(item.getTimestamp(), true));
        }
    }

    class MessageHolder extends ClickViewHolder<ChatMessage> {
        ShareImageView avatarView;
        TextView nameView;
        TextView contentView;
        ShareImageView pictureView;

        MessageHolder(View itemView, ImageRequestManagerBuilder builder) {
            super(itemView);
            avatarView = (ShareImageView) findView(R.id.avatar);
            avatarView.setImageBuilder(builder);
            nameView = (TextView) findView(R.id.name);
            contentView = (TextView) findView(R.id.content);
            pictureView = (ShareImageView) findView(R.id.voice);
            pictureView.setImageBuilder(builder);
            bindClick(avatarView);
            bindClick(pictureView);
            bindClick(contentView);
            bindLongClick(contentView);
            bindLongClick(pictureView);
        }

        @Override
        public void bind(Context ctx, ChatMessage item, int position) {
            ChatUser sender = item.getSenderMember();
            avatarView.setUrl(sender == null ? null : sender.getAvatarUrl());

            boolean showName = settings.isShowName() && !isOutgoing(item) && sender != null;
            nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
            if (showName) {
                nameView.setText(!EmptyUtils.isEmpty(sender.getRemarkName()) ? sender.getRemarkName() : sender.getScreenName());
            }

            MediaInfo2 attachment = item.getVoice();
            if (item.getSendStatus() == 3) {
                boolean playing = item == currentMessage;
                contentView.setVisibility(View.VISIBLE);
                contentView.setText((playing ? "\u25A0 " : "\u25B6 ") + attachment.getDurationText(false));
                pictureView.setVisibility(View.GONE);
            } else if (item.getSendStatus() == 2 && attachment != null) {
                pictureView.setVisibility(View.VISIBLE);
                pictureView.setUrl(attachment.getTag());
                contentView.setVisibility(View.GONE);
            } else {
                pictureView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(item.getSpannableText(contentView.getTextSize(), false));
            }
        }
    }
}
