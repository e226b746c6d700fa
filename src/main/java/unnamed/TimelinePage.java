/*
 * Holds one page of StatusItem rows with a title, subtitle, unread count and a Remind extra, for
 * Java serialization.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class TimelinePage implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized pages readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1927293731467986898L;

    private List<StatusItem> items;
    private String title;
    private String subtitle;
    private int unreadCount;
    private Remind extraInfo;

    public List<StatusItem> getItems() {
        return items;
    }

    public void setItems(List<StatusItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Remind getExtraInfo() {
        return extraInfo;
    }
}
