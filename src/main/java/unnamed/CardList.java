/*
 * Turns a parsed card-list response into Mblog objects for display. The nested types mirror the
 * JSON through SerializedName keys. A caller hands a parsed CardList to one of the extract
 * methods. That method walks the top-level cards and their card_group members and sends each
 * status it finds through convertStatus. convertStatus copies the fields, parses the raw user
 * JSON, chooses a picture source and converts one level of retweet. Card and CardPic parse some
 * values lazily and keep the result after the first getter call.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

public class CardList {
    @SerializedName(value = "pageInfo")
    PageInfo pageInfo;
    @SerializedName(value = "cardlistInfo")
    private CardListInfo cardlistInfo;
    @SerializedName(value = "cards")
    private List<Card> cards;
    /**
     * A nested list under the "data" key. The extract methods read only the cards of the object
     * they are given, never this nested one, so a wrapped response has to be unwrapped through
     * getData first.
     */
    @SerializedName(value = "data")
    private CardList data;

    /**
     * Takes one status per top-level card: the card's own mblog, or failing that the mblog of the
     * first card_group member. Returns null when cardList is null or EmptyUtils reports its cards
     * empty. Otherwise it returns a list that may be empty if no card carries a status. Example:
     * cards [A with mblog, B with group [C with mblog, D with mblog]] yields statuses for A and C
     * only.
     */
    public static List<Mblog> extractFirstStatuses(CardList cardList) {
        if (cardList != null && !EmptyUtils.isEmpty(cardList.getCards())) {
            List<Card> cards = cardList.getCards();
            List<Mblog> statuses = new ArrayList<>();
            if (!EmptyUtils.isEmpty(cards)) {
                Mblog status;
                for (Card card : cards) {
                    if (card.getMblog() != null) {
                        status = convertStatus(card.getMblog(), false);
                        // Every status from this method is marked liked, whatever the server sent,
                        // overwriting the value convertStatus copied.
                        status.setLiked(true);
                        statuses.add(status);
                    } else if (!EmptyUtils.isEmpty(card.getCardGroup())) {
                        // Only the first group member is looked at; later members are ignored even
                        // when the first has no mblog.
                        Card card1 = card.getCardGroup().get(0);
                        if (card1 != null && card1.getMblog() != null) {
                            status = convertStatus(card1.getMblog(), false);
                            status.setLiked(true);
                            statuses.add(status);
                        }
                    }
                }
            }
            return statuses;
        }
        return null;
    }

    /**
     * Collects every status found inside card_group members. A top-level card's own mblog is never
     * read here. Each member can add up to three statuses, in this order: its own mblog, then its
     * left element's, then its right element's. Example: a group [X with mblog and left element, Y
     * with right element only] gives three statuses: X, X-left, Y-right. Null and empty inputs
     * return null as in extractFirstStatuses. The liked flag is left as the server sent it.
     */
    public static List<Mblog> extractAllStatuses(CardList cardList) {
        if (cardList != null && !EmptyUtils.isEmpty(cardList.getCards())) {
            List<Card> cards = cardList.getCards();
            List<Mblog> statuses = new ArrayList<>();
            if (!EmptyUtils.isEmpty(cards)) {
                for (Card card : cards) {
                    // Cards without a group contribute nothing, even if they carry an mblog
                    // themselves.
                    if (EmptyUtils.isEmpty(card.getCardGroup())) {
                        continue;
                    }
                    for (Card card1 : card.getCardGroup()) {
                        // Null members are skipped, so a sparse group does not stop the walk.
                        if (card1 != null) {
                            if (card1.getMblog() != null) {
                                statuses.add(convertStatus(card1.getMblog(), false));
                            }
                            if (card1.getLeftElement() != null && card1.getLeftElement().getMblog() != null) {
                                statuses.add(convertStatus(card1.getLeftElement().getMblog(), false));
                            }
                            if (card1.getRightElement() != null && card1.getRightElement().getMblog() != null) {
                                statuses.add(convertStatus(card1.getRightElement().getMblog(), false));
                            }
                        }
                    }
                }
            }
            return statuses;
        }
        return null;
    }

    /**
     * Null-safe entry point that hands the cards to convertCards. It returns null both for a null
     * list and for empty cards.
     */
    public static List<Mblog> extractStatuses(CardList cardList, boolean fromMobileList) {
        if (cardList != null) {
            return convertCards(cardList.getCards(), fromMobileList);
        }
        return null;
    }

    /**
     * Like extractFirstStatuses, but it skips null cards, keeps each status's own liked flag, and
     * passes fromMobileList through to every Mblog. It returns null, not an empty list, when
     * EmptyUtils reports the input empty.
     */
    public static List<Mblog> convertCards(List<Card> cards, boolean fromMobileList) {
        if (EmptyUtils.isEmpty(cards)) {
            return null;
        }
        List<Mblog> list = new ArrayList<>();
        Card.Status status;
        for (Card card : cards) {
            // Reset on each pass so that a card with no status cannot re-add the previous card's
            // status.
            status = null;
            if (card != null) {
                if (card.getMblog() != null) {
                    status = card.getMblog();
                } else if (!EmptyUtils.isEmpty(card.getCardGroup())) {
                    // Only the first group member's mblog is used as a fallback.
                    Card card1 = card.getCardGroup().get(0);
                    if (card1.getMblog() != null) {
                        status = card1.getMblog();
                    }
                }
                if (status != null) {
                    list.add(convertStatus(status, fromMobileList));
                }
            }
        }
        return list;
    }

    /**
     * Builds an Mblog from a raw Status by copying its scalars and resolving the fields that need
     * a choice: text suffix, user, bulletin flag, link structs, pictures and retweet. It returns
     * null for a null status. Passing the input also changes it: the retweet's own retweet is
     * cleared, so the caller's Status tree loses that link.
     */
    public static Mblog convertStatus(Card.Status status, boolean fromMobileList) {
        if (status == null) {
            return null;
        }
        Mblog mblog = new Mblog();
        // Long texts get " ... " plus a fixed link appended. Text that already ends with that link
        // is left as it is, so converting twice does not add it twice. Example: "abc" with
        // isLongText true becomes "abc ... " followed by the link. A null text is copied as null
        // with nothing appended.
        if (status.isLongText() && status.getText() != null && !status.getText().endsWith("http://m.weibo.cn/client/version")) {
            mblog.setText(status.getText() + " ... http://m.weibo.cn/client/version");
        } else {
            mblog.setText(status.getText());
        }
        mblog.setCreatedAt(status.getCreatedAt());
        mblog.setTimestampText(status.getTimestampText());
        mblog.setUpdateTime(status.getUpdateTime());
        mblog.setIdStr(status.getId());
        mblog.setSource(status.getSource());
        mblog.setFavorited(status.isFavorited());
        mblog.setLiked(status.isLiked());
        mblog.setIsLongText(status.isLongText());
        User user = null;
        if (status.getUser() != null) {
            // The user arrives as a raw JsonElement and is parsed through its JSON text into a new
            // User, so changes to the result do not reach the source element.
            user = JsonUtils.fromJson(status.getUser().toString(), User.class);
        }
        if (user != null) {
            user.setIdStr(user.getIdStr());
            // screen name falls back to name, and uid falls back to id when the parsed uid is
            // null.
            if (user.getScreenName() == null) {
                user.setScreenName(user.getName());
            }
            user.setUid(user.getUid() != null ? user.getUid() : user.getId());
        }
        mblog.setUser(user);
        mblog.setRepostsCount(status.getRepostsCount());
        mblog.setCommentsCount(status.getCommentsCount());
        mblog.setAttitudesCount(status.getAttitudesCount());
        mblog.setReadsCount(status.getReadsCount());
        mblog.setFromMobile(fromMobileList);
        // The status field starts at -1, so a response without is_show_bulletin gives 2; any value
        // that was parsed, 0 included, passes through unchanged.
        mblog.setShowBulletinFlag(status.getShowBulletinFlag() == -1 ? 2 : status.getShowBulletinFlag());
        mblog.setUrlStructs(status.getUrlStruct());
        // common_struct wins when present; product_struct is used only when common_struct is null.
        mblog.setCommonStructs(status.getCommonStruct() == null ? status.getProductStruct() : status.getCommonStruct());
        mblog.setPageInfo(status.getPageInfo());
        mblog.setGeo(status.getGeo());
        mblog.setTitle(status.getTitleInfo());
        mblog.setComplaint(status.getComplaint());
        mblog.setExtendInfo(status.getExtendInfo());
        mblog.setCommentManageInfo(status.getCommentManageInfo());
        mblog.setComments(status.getCommentList());
        mblog.setEditConfig(status.getEditConfig());
        mblog.setLongText(status.getLongText());
        // Picture sources are exclusive. pic_ids with pic_infos are used when pic_ids is
        // non-empty; otherwise the pics list is turned into thumbnail URLs. When both are empty no
        // picture field is set.
        if (!EmptyUtils.isEmpty(status.getPicIds())) {
            mblog.setPicIds(status.getPicIds());
            mblog.setPicInfos(status.getPicInfos());
        } else if (!EmptyUtils.isEmpty(status.getPicList())) {
            List<Mblog.PicUrl> picUrls = new ArrayList<>();
            for (Card.Status.PicUrl picUrl : status.getPicList()) {
                Mblog.PicUrl temp = new Mblog.PicUrl();
                // Each thumbnail is built by passing the item's url, its size text and the
                // or480Suffix constant to replaceFirstMatch.
                temp.setThumbnailPic(WeiboUrls.replaceFirstMatch(picUrl.getUrl(), picUrl.getSize(), WeiboUrls.or480Suffix));
                picUrls.add(temp);
            }
            mblog.setPicUrls(picUrls);
        }
        if (status.getRetweetedStatus() != null) {
            // Clearing the nested retweet before recursing limits the conversion to one level.
            // Example: A retweets B, which retweets C; the result is A holding B, and B's link to
            // C is removed from the input.
            status.getRetweetedStatus().setRetweetedStatus(null);
            mblog.setRetweetedStatus(convertStatus(status.getRetweetedStatus(), fromMobileList));
        }
        return mblog;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public CardListInfo getCardlistInfo() {
        return cardlistInfo;
    }

    public CardList getData() {
        return data;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Holds the cardlistInfo block. Several accessors return a field other than the one their name
     * suggests: getTitle returns total, getSubtitle returns since_id, getType returns object_id
     * and isSelected returns portrait.
     */
    public static class CardListInfo {
        @SerializedName(value = "total")
        private int total;
        @SerializedName(value = "since_id")
        private String sinceId;
        @SerializedName(value = "cardlist_title")
        private String cardlistTitle;
        @SerializedName(value = "object_id")
        private String objectId;
        @SerializedName(value = "portrait")
        private String portrait;
        @SerializedName(value = "cardlist_head_cards")
        private List<PageInfo.ChannelGroup> headCards;
        @SerializedName(value = "toolbar_menus")
        private List<PageInfo.ToolbarMenu> toolbarMenus;

        public int getTitle() {
            return total;
        }

        public String getSubtitle() {
            return sinceId;
        }

        public String getSinceId() {
            return sinceId;
        }

        public String getCardlistTitle() {
            return cardlistTitle;
        }

        public String getType() {
            return objectId;
        }

        public String isSelected() {
            return portrait;
        }

        public List<PageInfo.ChannelGroup> getHeadCards() {
            return headCards;
        }

        public List<PageInfo.ToolbarMenu> getToolbarMenus() {
            return toolbarMenus;
        }
    }

    /**
     * One card of a list. A card may carry a status directly, hold child cards in card_group, or
     * expose left and right elements that each carry a status. The user, buttons and pic fields
     * are raw values that getters turn into typed objects on first use.
     */
    public static class Card {
        @SerializedName(value = "card_style")
        private int cardStyle;
        @SerializedName(value = "card_type")
        private int cardType;
        @SerializedName(value = "card_type_name")
        private String cardTypeName;
        @SerializedName(value = "scheme")
        private String scheme;
        @SerializedName(value = "card_id")
        private String cardId;
        @SerializedName(value = "card_group")
        private List<Card> cardGroup;
        @SerializedName(value = "left_element")
        private CardElement leftElement;
        @SerializedName(value = "right_element")
        private CardElement rightElement;
        @SerializedName(value = "mblog")
        private Status mblog;

        @SerializedName(value = "desc")
        private String desc;

        @SerializedName(value = "desc_extr")
        private String descExtra;

        @SerializedName(value = "desc1")
        private String desc1;

        @SerializedName(value = "desc2")
        private String desc2;

        @SerializedName(value = "pic")
        private String pic;

        @SerializedName(value = "pics")
        private List<CardPic> pics;

        @SerializedName(value = "user")
        private JsonElement user;


        @SerializedName(value = "title")
        private String title;

        @SerializedName(value = "title_sub")
        private String titleSub;

        @SerializedName(value = "title_flag_pic")
        private String titleFlagPic;

        @SerializedName(value = "buttons")
        private JsonElement buttons;
        @SerializedName(value = "users")
        private List<User> users;

        /**
         * Cache fields filled by getPicUrl, getUserInfo and getButtons. Once set, they are
         * returned even if the raw fields change later.
         */
        private String picUrl;
        private User userInfo;
        private List<ButtonInfo> buttonList;

        /**
         * Builds a User from the card and sets follow flags from the first button. The user
         * returned is the card's cached instance, so the flags stay on it for later calls. Returns
         * null when the card has no user.
         */
        public static User toUserInfo(Card card) {
            User user = card.getUserInfo();
            if (user == null) {
                return null;
            }
            // With no buttons the user is treated as already followed.
            if (EmptyUtils.isEmpty(card.getButtons())) {
                user.setFollowing(true);
            } else {
                ButtonInfo buttonInfo = card.getButtons().get(0);
                int relationship = buttonInfo.getRelationship();
                user.setRelationship(relationship);
                // Relationship 3 sets both flags, 2 only following, and 1 only followed-by. Any
                // other value falls back to sub_type, where 1 means following. Example:
                // relationship 0 with sub_type 1 sets following only. The relationship value
                // itself is stored in every case.
                if (relationship == 3) {
                    user.setFollowing(true);
                    user.setFollowedBy(true);
                } else if (relationship == 2) {
                    user.setFollowing(true);
                } else if (relationship == 1) {
                    user.setFollowedBy(true);
                } else if (buttonInfo.getSubType() == 1) {
                    user.setFollowing(true);
                }
            }
            return user;
        }

        public List<Card> getCardGroup() {
            return cardGroup;
        }

        public int getCardStyle() {
            return cardStyle;
        }

        public int getCardType() {
            return cardType;
        }

        public String getScheme() {
            return scheme;
        }

        public CardElement getLeftElement() {
            return leftElement;
        }

        public CardElement getRightElement() {
            return rightElement;
        }

        public Status getMblog() {
            return mblog;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescExtra() {
            return descExtra;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public String getCardId() {
            return cardId;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }

        /**
         * Converts pic to an https form once and caches it. If pic is null the method returns null
         * and tries again on the next call.
         */
        public String getPicUrl() {
            if (picUrl == null && pic != null) {
                picUrl = WeiboUrls.toHttpsUrl(pic);
            }
            return picUrl;
        }

        public List<CardPic> getPics() {
            return pics;
        }

        /**
         * Parses the raw user JSON the first time it is asked for. A null parse result is not
         * cached, so the parse is retried on the next call.
         */
        public User getUserInfo() {
            if (userInfo == null && user != null) {
                userInfo = JsonUtils.fromJson(user.toString(), User.class);
            }
            return userInfo;
        }

        public List<User> getUsers() {
            return users;
        }

        /**
         * Parses the buttons array into ButtonInfo objects on first use and caches the list that
         * comes back.
         */
        public List<ButtonInfo> getButtons() {
            if (buttonList == null && buttons != null) {
                buttonList = JsonUtils.fromJsonList(buttons.toString(), ButtonInfo.class);
            }
            return buttonList;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSub() {
            return titleSub;
        }

        /**
         * desc, or title_sub when desc is empty: the title a topic row shows.
         */
        public String getTopicTitle() {
            return EmptyUtils.isEmpty(desc) ? titleSub : desc;
        }

        public String getTitleFlagPic() {
            return titleFlagPic;
        }

        public static class ButtonInfo implements Serializable {
            private static final long serialVersionUID = 1320419105189886307L;
            @SerializedName(value = "sub_type")
            int subType;
            @SerializedName(value = "relationship")
            int relationship;

            public int getSubType() {
                return subType;
            }

            public int getRelationship() {
                return relationship;
            }
        }

        /**
         * One picture of a card, passed between components as a Parcelable. It also serves as a
         * MediaItem whose title and subtitle are the middle and big picture URLs.
         */
        public static class CardPic implements Parcelable, MediaItem {

            public static final Creator<CardPic> CREATOR = new Creator<CardPic>() {
                @Override
                public CardPic createFromParcel(Parcel source) {
                    return new CardPic(source);
                }

                @Override
                public CardPic[] newArray(int size) {
                    return new CardPic[size];
                }
            };

            @SerializedName(value = "pic")
            public String pic;
            @SerializedName(value = "scheme")
            public String scheme;
            @SerializedName(value = "desc1")
            public String desc1;
            @SerializedName(value = "pic_small")
            public String picSmall;
            @SerializedName(value = "pic_middle")
            public String picMiddle;
            @SerializedName(value = "pic_big")
            public String picBig;
            @SerializedName(value = "pic_id")
            public String picId;
            @SerializedName(value = "object_id")
            public String objectId;
            @SerializedName(value = "layer_text")
            public String layerText;
            @SerializedName(value = "mblog")
            public Status mblog; //图片关联的微博信息
            /**
             * Marked transient, so it is neither parceled nor written by Gson; a copy rebuilds it
             * from mblog when first asked.
             */
            private transient unnamed.Status cachedStatus;

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public String getTitle() {
                return picMiddle;
            }

            @Override
            public String getSubtitle() {
                return picBig;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The write order must match the read order in CardPic(Parcel): nine strings, then
             * mblog. Reordering one side without the other shifts every later field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.pic);
                dest.writeString(this.scheme);
                dest.writeString(this.desc1);
                dest.writeString(this.picSmall);
                dest.writeString(this.picMiddle);
                dest.writeString(this.picBig);
                dest.writeString(this.picId);
                dest.writeString(this.objectId);
                dest.writeString(this.layerText);
                // The status has no parcel form, so it travels as a JSON string and is parsed back
                // on read.
                dest.writeString(JsonUtils.toJson(mblog));
            }

            public CardPic() {
            }

            protected CardPic(Parcel in) {
                this.pic = in.readString();
                this.scheme = in.readString();
                this.desc1 = in.readString();
                this.picSmall = in.readString();
                this.picMiddle = in.readString();
                this.picBig = in.readString();
                this.picId = in.readString();
                this.objectId = in.readString();
                this.layerText = in.readString();
                mblog = JsonUtils.fromJson(in.readString(), Status.class);
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }

                CardPic cardPic = (CardPic) o;

                // Two pictures are equal when their picId matches, or when both picIds are null,
                // whatever their other fields hold; hashCode uses the same key.
                return picId != null ? picId.equals(cardPic.picId) : cardPic.picId == null;

            }

            @Override
            public int hashCode() {
                return picId != null ? picId.hashCode() : 0;
            }

            @Override
            public boolean isSelected() {
                return false;
            }

            /**
             * Converts mblog through convertStatus and then Status.fromBean, caching the outcome.
             * With a null mblog the result is null and is not cached. Conversion clears mblog's
             * nested retweet, as convertStatus does.
             */
            public unnamed.Status getCachedCard() {
                if (cachedStatus == null) {
                    Mblog status = CardList.convertStatus(mblog, false);
                    if (status != null) {
                        cachedStatus = unnamed.Status.fromBean(status);
                    }
                }
                return cachedStatus;
            }

            public unnamed.Status.VideoInfo getCardContent() {
                // The second call reads the cache filled by the first, so the conversion runs at
                // most once per successful build.
                return getCachedCard() == null ? null : getCachedCard().getVideoInfo();
            }
        }

        /**
         * Raw status as the server sends it. Several members stay as JsonElement and are parsed
         * only when a getter asks for them. Those getters parse again on every call rather than
         * caching.
         */
        public static class Status {
            @SerializedName(value = "created_at")
            private String createdAt;
            @SerializedName(value = "timestamp_text")
            private String timestampText;
            @SerializedName(value = "update_time")
            private String updateTime;
            @SerializedName(value = "id")
            private String id;
            @SerializedName(value = "text")
            private String text;
            @SerializedName(value = "source")
            private String source;
            @SerializedName(value = "favorited")
            private boolean favorited;
            @SerializedName(value = "liked")
            private boolean liked;
            @SerializedName(value = "reposts_count")
            private int repostsCount;
            @SerializedName(value = "comments_count")
            private int commentsCount;
            @SerializedName(value = "attitudes_count")
            private int attitudesCount;
            @SerializedName(value = "reads_count")
            private int readsCount;
            @SerializedName(value = "isLongText")
            private boolean isLongText;
            @SerializedName(value = "user")
            private JsonElement user;
            @SerializedName(value = "pics")
            private List<PicUrl> pics;
            @SerializedName(value = "pic_ids")
            private List<String> picIds;
            @SerializedName(value = "pic_infos")
            private HashMap<String, PictureSizes> picInfos;
            @SerializedName(value = "url_struct")
            private List<UrlStruct> urlStruct;
            @SerializedName(value = "product_struct")
            private List<LinkStruct> productStruct;
            @SerializedName(value = "common_struct")
            private List<LinkStruct> commonStruct;
            @SerializedName(value = "page_info")
            private JsonElement pageInfo;
            @SerializedName(value = "title")
            private JsonElement title;
            @SerializedName(value = "retweeted_status")
            private Status retweetedStatus;
            @SerializedName(value = "cluster_comment_info")
            private JsonElement clusterCommentInfo;
            @SerializedName(value = "comment_summary")
            private CommentSummary commentSummary;
            @SerializedName(value = "geo")
            private JsonElement geo;
            @SerializedName(value = "is_show_bulletin")
            private int isShowBulletin = -1;
            @SerializedName(value = "extend_info")
            private Mblog.ExtendInfo extendInfo;
            @SerializedName(value = "complaint")
            private Mblog.Complaint complaint;
            @SerializedName(value = "comment_manage_info")
            private Mblog.CommentManageInfo commentManageInfo;
            @SerializedName(value = "edit_config")
            private Mblog.EditConfig editConfig;
            @SerializedName(value = "longText")
            private Mblog.LongText longText;

            public String getCreatedAt() {
                return createdAt;
            }

            public String getTimestampText() {
                return timestampText;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getId() {
                return id;
            }

            public String getText() {
                return text;
            }

            public String getSource() {
                return source;
            }

            public boolean isFavorited() {
                return favorited;
            }

            public boolean isLiked() {
                return liked;
            }

            public int getRepostsCount() {
                return repostsCount;
            }

            public int getCommentsCount() {
                return commentsCount;
            }

            public int getAttitudesCount() {
                return attitudesCount;
            }

            public int getReadsCount() {
                return readsCount;
            }

            public boolean isLongText() {
                return isLongText;
            }

            public List<PicUrl> getPicList() {
                return pics;
            }

            public List<String> getPicIds() {
                return picIds;
            }

            public HashMap<String, PictureSizes> getPicInfos() {
                return picInfos;
            }

            public List<UrlStruct> getUrlStruct() {
                return urlStruct;
            }

            public List<LinkStruct> getProductStruct() {
                return productStruct;
            }

            public List<LinkStruct> getCommonStruct() {
                return commonStruct;
            }

            /**
             * Serialises the raw element back to text and parses it as CardContent. Returns null
             * when the element is null or EmptyUtils reports its text empty.
             */
            public CardContent getPageInfo() {
                String json = pageInfo == null ? null : pageInfo.toString();
                if (EmptyUtils.isEmpty(json)) {
                    return null;
                }
                return JsonUtils.fromJson(json, CardContent.class);
            }

            public JsonElement getGeo() {
                return geo;
            }

            public int getShowBulletinFlag() {
                return isShowBulletin;
            }

            public JsonElement getUser() {
                return user;
            }

            public Status getRetweetedStatus() {
                return retweetedStatus;
            }

            public void setRetweetedStatus(Status retweetedStatus) {
                this.retweetedStatus = retweetedStatus;
            }

            /**
             * cluster_comment_info takes priority. If it is present but parses to null, the method
             * returns null without trying comment_summary. comment_summary is read only when the
             * cluster info is null.
             */
            public List<Comment2> getCommentList() {
                if (clusterCommentInfo != null) {
                    ClusterComments clusterComments = JsonUtils.fromJson(clusterCommentInfo.toString(), ClusterComments.class);
                    if (clusterComments != null) {
                        return clusterComments.getComments();
                    }
                } else if (commentSummary != null) {
                    return commentSummary.getComments();
                }
                return null;
            }

            /**
             * Parses the raw title element on each call; returns null when the key was absent.
             */
            public Mblog.Title getTitleInfo() {
                if (title == null) {
                    return null;
                }
                return JsonUtils.fromJson(title.toString(), Mblog.Title.class);
            }

            public Mblog.ExtendInfo getExtendInfo() {
                return extendInfo;
            }

            public Mblog.Complaint getComplaint() {
                return complaint;
            }

            public Mblog.CommentManageInfo getCommentManageInfo() {
                return commentManageInfo;
            }

            public Mblog.EditConfig getEditConfig() {
                return editConfig;
            }

            public Mblog.LongText getLongText() {
                return longText;
            }

            public static class PicUrl {
                @SerializedName(value = "url")
                private String url;
                @SerializedName(value = "size")
                private String size;

                public String getUrl() {
                    return url;
                }

                public String getSize() {
                    return size;
                }
            }

            public static class CommentSummary {
                @SerializedName(value = "comment_list")
                private List<Comment2> comments;

                public List<Comment2> getComments() {
                    return comments;
                }
            }

        }

        /**
         * Parsed from cluster_comment_info. Its list has no SerializedName, so it maps from a key
         * spelled "comments".
         */
        public static class ClusterComments implements Serializable {
            private List<Comment2> comments;

            public List<Comment2> getComments() {
                return comments;
            }
        }

        /**
         * Left or right side of a card. getMblog is the only thing read from it, by
         * extractAllStatuses.
         */
        public static class CardElement {
            @SerializedName(value = "mblog")
            private Status mblog;

            public Status getMblog() {
                return mblog;
            }
        }
    }

}
