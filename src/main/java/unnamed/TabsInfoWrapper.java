package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Profile answer: the user and the tabs of the user's profile page.
 */
public class TabsInfoWrapper {
    @SerializedName("userInfo")
    private User userInfo;
    @SerializedName("tabsInfo")
    public TabsInfo tabsInfo;

    public User getUserInfo() {
        return userInfo;
    }

    public static class TabsInfo {
        @SerializedName("tabs")
        public List<TabItem> tabs;
    }

    public static class TabItem {
        @SerializedName("tab_type")
        public String tabType;
        @SerializedName("filter_group")
        public List<PageInfo.ChannelInfo> filterGroup;
    }
}
