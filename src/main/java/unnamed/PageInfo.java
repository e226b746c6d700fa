/*
 * Page header model mapped through JsonField: title, URLs, portrait, follow relation, channel head
 * cards and toolbar menus. Several accessors compute a value on first use and keep it.
 * resolvePageType fixes the page type from pageView, and isSigned latches a signed flag from the
 * first toolbar menu's name. getCards builds ChannelList wrappers from the head cards, and
 * ChannelGroup.getChannels parses its raw JSON once. Replacing head cards or menus after a first
 * read therefore leaves a cached card list or a latched signed flag unchanged.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.JsonElement;

public class PageInfo {

    /**
     * Page type codes; a pageType of 0 means the type is not yet resolved.
     */
    public static final int T_COMMON = 1;
    public static final int T_SUPER_TOPIC = 2;
    @JsonField(name = "page_title")
    private String pageTitle;
    @JsonField(name = "page_attr")
    private String pageAttr;
    @JsonField(name = "page_url")
    private String pageUrl;
    @JsonField(name = "oid")
    private String oid;
    @JsonField(name = "follow_relation")
    private int followRelation;
    @JsonField(name = "page_view")
    private String pageView;
    @JsonField(name = "detail_desc")
    private String detailDesc;
    @JsonField(name = "portrait")
    private String portrait;
    @JsonField(name = "portrait_sub_text")
    private String portraitSubText;
    @JsonField(name = "background_client")
    private String backgroundClient;
    @JsonField(name = "since_id")
    private String sinceId;
    @JsonField(name = "page_common_ext")
    private String pageCommonExt;
    @JsonField(name = "desc_more")
    private List<String> descMore;
    /**
     * Raw head card groups. getCards converts them once into the transient cache below, which is
     * why the cache is left out of serialization.
     */
    @JsonField(name = "cardlist_head_cards")
    private List<ChannelGroup> cardlistHeadCards;
    /** 缓存 */
    private transient List<ChannelList> cardListCache;
    @JsonField(name = "toolbar_menus")
    private List<ToolbarMenu> toolbarMenus;

    /** 签到状态 */
    private boolean signed = false;

    /**
     * Set on the first resolvePageType call and never reset, so it reflects pageView as it was at
     * that time.
     */
    private int pageType = 0;

    /**
     * Example: a pageView of "super" yields 2; anything else, null included, yields 1.
     */
    private int resolvePageType() {
        if (pageType == 0) {
            if ("super".equals(pageView)) {
                pageType = T_SUPER_TOPIC;
            } else {
                pageType = T_COMMON;
            }
        }
        return pageType;
    }

    public boolean isSuperPage() {
        return resolvePageType() == T_SUPER_TOPIC;
    }

    /**
     * Returns null when the menu list is null or empty.
     */
    public ToolbarMenu getFirstToolbarMenu() {
        if (!EmptyUtils.isEmpty(toolbarMenus)) {
            return toolbarMenus.get(0);
        }
        return null;
    }

    /**
     * Only a true result is cached: once the first menu's name equals the signed label the flag
     * stays set, while a false result re-checks the menu on every call. setSigned can set or clear
     * the flag directly.
     */
    public boolean isSigned() {
        if (signed) {
            return true;
        }
        ToolbarMenu menu = getFirstToolbarMenu();
        if (menu != null && "已签到".equals(menu.getName())) {
            signed = true;
            return true;
        }
        return false;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageAttr() {
        return pageAttr;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getFollowRelation() {
        return followRelation;
    }

    public void setFollowRelation(int followRelation) {
        this.followRelation = followRelation;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortraitSubText() {
        return portraitSubText;
    }

    public String getBackgroundClient() {
        return backgroundClient;
    }

    public String getSinceId() {
        return sinceId;
    }

    public String getPageCommonExt() {
        return pageCommonExt;
    }

    public List<String> getDescMore() {
        return descMore;
    }

    public void setDescMore(List<String> descMore) {
        this.descMore = descMore;
    }

    /**
     * Each head card group becomes one ChannelList, in order, and later calls return that same
     * list instance. With no head cards the cache stays null, so null is returned and the check
     * repeats on each call.
     */
    public List<ChannelList> getCards() {
        if (cardListCache != null) {
            return cardListCache;
        }

        if (!EmptyUtils.isEmpty(cardlistHeadCards)) {
            cardListCache = new ArrayList<>();
            for (ChannelGroup channelGroup : cardlistHeadCards) {
                cardListCache.add(channelGroup.toChannelList());
            }
        }
        return cardListCache;
    }

    public void setCardlistHeadCards(List<ChannelGroup> cardlistHeadCards) {
        this.cardlistHeadCards = cardlistHeadCards;
    }

    public void setToolbarMenus(List<ToolbarMenu> toolbarMenus) {
        this.toolbarMenus = toolbarMenus;
    }

    /**
     * Toolbar entry whose name isSigned compares against the signed label, and whose params carry
     * an action string.
     */
    public static class ToolbarMenu {
        @JsonField(name = "name")
        private String name;
        @JsonField(name = "params")
        private MenuParams params;

        public String getName() {
            return name;
        }

        public MenuParams getParams() {
            return params;
        }

        public static class MenuParams {
            @JsonField(name = "action")
            private String action;

            public String getAction() {
                return action;
            }
        }
    }

    /**
     * Serializable channel entry. filterGroup nests more entries of the same shape, and
     * customSearch starts as false.
     */
    public static class ChannelInfo implements Serializable {
        private static final long serialVersionUID = 6097251498604505883L;

        @JsonField(name = "id")
        private String id;
        @JsonField(name = "name")
        private String name;
        @JsonField(name = "containerid")
        private String containerid;
        @JsonField(name = "filter_group_info")
        private TitledResult filterGroupInfo;
        @JsonField(name = "filter_group")
        private List<ChannelInfo> filterGroup;
        @JsonField(name = "customSearch")
        private boolean customSearch = false;

        public boolean isCustomSearch() {
            return customSearch;
        }

        public void setCustomSearch(boolean customSearch) {
            this.customSearch = customSearch;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContainerid() {
            return containerid;
        }

        public void setContainerid(String containerid) {
            this.containerid = containerid;
        }

        public TitledResult getFilterGroupInfo() {
            return filterGroupInfo;
        }

        public List<ChannelInfo> getFilterGroup() {
            return filterGroup;
        }
    }

    /**
     * Wrapper list of channels built by ChannelGroup.toChannelList and returned by getCards.
     */
    public static class ChannelList implements Serializable {
        private static final long serialVersionUID = -5322638894825419482L;

        @JsonField(name = "channel_list")
        private List<ChannelInfo> channelList;

        public List<ChannelInfo> getChannelList() {
            return channelList;
        }

        public void setChannelList(List<ChannelInfo> channelList) {
            this.channelList = channelList;
        }
    }

    public static class ChannelGroup implements Serializable {
        private static final long serialVersionUID = -5322638894825419482L;

        /**
         * Kept as a raw JsonElement and parsed into ChannelInfo only when getChannels is first
         * called.
         */
        @JsonField(name = "channel_list")
        private JsonElement channelList;

        /**
         * Parsed form of channelList. It has no JsonField annotation, unlike the other mapped
         * fields.
         */
        private List<ChannelInfo> channels;

        /**
         * Each call makes a new wrapper, but all wrappers share the cached channel list.
         */
        public ChannelList toChannelList() {
            ChannelList channelList = new ChannelList();
            channelList.setChannelList(getChannels());
            return channelList;
        }

        /**
         * Returns null when the raw element is null. Otherwise it parses the element's JSON text
         * once and reuses the result; if parsing yields null, the next call parses again.
         */
        public List<ChannelInfo> getChannels() {
            if (channels != null) {
                return channels;
            }

            if (channelList == null) {
                return null;
            }

            channels = JsonUtils.fromJsonList(channelList.toString(), ChannelInfo.class);
            return channels;
        }
    }
}
