package unnamed;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * One chat: the view that shows its messages and the presenter that loads, polls, sends and
 * deletes them.
 */
public interface ChatContract {

    interface ChatView extends ListMvpView<ChatMessage> {

        /**
         * The id of the newest message shown, "0" when none is.
         */
        String getLastMessageId();

        /**
         * Messages newer than the shown ones, found by polling.
         */
        void onNewMessages(List<ChatMessage> newMessages);

        /**
         * throwable is null on success.
         */
        void onSendResult(ChatMessage message, Throwable throwable);

        /**
         * throwable is null on success.
         */
        void onDeleteResult(ChatMessage message, Throwable throwable);
    }

    interface ChatPresenter extends Detachable<ChatView> {

        /**
         * With loadMore the messages older than id, else those newer than id.
         */
        void loadMessages(String id, boolean loadMore);

        /**
         * Polls for new messages until the returned task is disposed.
         */
        Disposable startPolling();

        void deleteMessage(ChatMessage message);

        void sendText(String text);

        void sendImage(String filePath);

        void sendVoice(String filePath);
    }
}
