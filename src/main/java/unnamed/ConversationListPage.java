/*
 * Converts a Gson-parsed conversation page into a TimelinePage: the cursors become title and
 * subtitle, totalNumber the unread count, and each GroupConversation a StatusItem. With the
 * direct-message group setting on, items whose detail is neither type one nor type three are
 * skipped. Top users are placed first and their uids added to the shared
 * DirectMessageApi.topContactIds set, while every other kept uid is removed from it.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ConversationListPage implements Serializable {

    private static final long serialVersionUID = -1162670444095544645L;

    @SerializedName(value = "user_list")
    private List<GroupConversation> users;
    @SerializedName(value = "next_cursor")
    private String nextCursor;
    @SerializedName(value = "previous_cursor")
    private String previousCursor;
    @SerializedName(value = "totalNumber")
    private int totalNumber;

    public TimelinePage toModel() {
        TimelinePage model = new TimelinePage();
        model.setTitle(nextCursor);
        model.setSubtitle(previousCursor);
        model.setUnreadCount(totalNumber);
        // A null user list leaves the page's items unset.
        if (users != null) {
            final boolean directMessageList = AppSettings.isDirectMessageGroup();
            List<StatusItem> history = new ArrayList<StatusItem>();
            List<StatusItem> topUsers = new ArrayList<>();
            for (GroupConversation user : users) {
                StatusItem chatItem = user.toModel();
                if (directMessageList && chatItem.getDetail() != null && !chatItem.getDetail().isTypeOne() && !chatItem.getDetail().isTypeThree()) {
                    continue;
                }
                chatItem.getDisplaySpannable();
                // Items without a detail pass the filter above but are never added to either list.
                if (chatItem.getDetail() != null) {
                    if (chatItem.getDetail().isTopUser()) {
                        topUsers.add(chatItem);
                        DirectMessageApi.topContactIds.add(chatItem.getDetail().getUid());
                    } else {
                        history.add(chatItem);
                        DirectMessageApi.topContactIds.remove(chatItem.getDetail().getUid());
                    }
                }
            }
            if (!topUsers.isEmpty()) {
                // Inserting at index 0 keeps top users in their own order ahead of the rest:
                // history [a, b] with top users [t1, t2] becomes [t1, t2, a, b].
                history.addAll(0, topUsers);
            }
            model.setItems(history);
        }
        return model;
    }


}
