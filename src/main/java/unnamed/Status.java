/*
 * Converts the feed's raw Mblog and Comment2 beans into Status objects shaped for list display,
 * then precomputes and caches the text, spans and layouts that views draw. fromBeanList is the
 * main path: it drops filtered beans, converts each one with fromBeanWithFlag (which recurses once
 * for a retweet and remaps page, common and place cards onto the shown status), calls
 * prepareDisplay, and hands the result to the history store. The display caches are transient
 * fields shared by the getters; setContent and setDisplayContent clear them, and getStaticLayout
 * and buildSpanned rebuild them on demand. Parcel reads and writes must follow the same field
 * order. The nested classes are parcelable holders for sub-objects of a status.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * 微博消息数据结构
 */
public class Status extends BaseModel implements Parcelable, Identifiable, LinkSource {

    /**
     * Values for dataType. getHomeStatus and getMyStatus tag their shared instances with HOME and
     * MY; isDefaultType tests for 0, the value TYPE_DEFAULT holds and the value every freshly
     * built status has.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_HOME = 1;
    public static int TYPE_MY = 2;
    public static int TYPE_FAVORITE = 3;
    public static int TYPE_TRENDS = 4;


    // MARK: - 静态方法
    private static Status homeStatus;
    /**
     * Lazily created by getMyStatus; homeStatus above is the same kind of holder for
     * getHomeStatus.
     */
    private static Status myStatus;

    /**
     * Returns one shared status tagged TYPE_HOME, creating it on the first call and returning the
     * same object afterwards. Because its dataType is 1, toHashSet leaves it out.
     */
    public static Status getHomeStatus() {
        if (homeStatus == null) {
            homeStatus = new Status();
            homeStatus.setDataType(TYPE_HOME);
        }
        return homeStatus;
    }

    /**
     * Same lazy shared-instance pattern as getHomeStatus, tagged TYPE_MY.
     */
    public static Status getMyStatus() {
        if (myStatus == null) {
            myStatus = new Status();
            myStatus.setDataType(TYPE_MY);
        }
        return myStatus;
    }

   /**
    * A null timeline is passed on as a null list, which fromBeanList answers with null.
    */
   public static ArrayList<Status> fromTimeline(StatusTimeline bean) {
        return fromBeanList(bean != null ? bean.getStatuses() : null);
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise every bean that
     * passes both filters is converted, laid out ahead of time and collected. The history store
     * receives only the kept statuses, so it may get an empty list when every bean is filtered.
     */
    public static ArrayList<Status> fromBeanList(List<Mblog> beanList) {
        Logger.logInfo("status count : %s", beanList == null ? 0 : beanList.size());
        if (EmptyUtils.isEmpty(beanList)) {
            return null;
        }
        ArrayList<Status> statusList = new ArrayList<>();
        // Read once per call. When the setting is off, filterFavoriteBean returns true for the
        // liked and tipped source labels and those beans are dropped.
        boolean showRecommend = AppSettings.isShowRecommendStatus();
        for (Mblog each : beanList) {
            // Must run before fromBean: besides deciding the drop, it sets the bean's
            // share-abnormal flag, which fromBeanWithFlag copies into the status's abnormal field.
            if (filterFavoriteBean(each, !showRecommend)) {
                continue;
            }
            if (each.shouldFilter()) {
                continue;
            }
            Status status = fromBean(each);
            // Building the layout here means the first bind in a list hits the cached StaticLayout
            // instead of measuring text on the UI path.
            status.prepareDisplay();
            statusList.add(status);
        }
        
        StatusHistoryManager.saveHistory(statusList);
        return statusList;
    }

    /**
     * Returns value only when the source contains either of the two fixed labels; a null bean, a
     * null source or any other source gives false. The abnormal flag is set on a match even when
     * value is false, so a kept bean still carries it. Example: a matching source with value true
     * marks the bean and returns true, and fromBeanList skips it.
     */
    private static boolean filterFavoriteBean(Mblog mblog, boolean value) {
        if (mblog == null) {
            return false;
        }
        if (mblog.getSource() != null
                && (mblog.getSource().contains("最近赞过的微博")
                        || mblog.getSource().contains("最近打赏过的微博"))) {
            mblog.setShareAbnormal(true);
            return value;
        }
        return false;

    }

    // CHECKSTYLE:OFF 
    /**
     * 将{@link Mblog}转换成{@link Status}，两者的区别在于{@link Mblog}是对json结果的简单映射而<br>
     * {@link Status}是针对UI层使用优化后的数据结构
     */
    public static Status fromBean(Mblog bean) {
        // Delegates with defective set to false.
        return fromBeanWithFlag(bean, false);
    }
    /**
     * 将{@link Mblog}转换成{@link Status}，两者的区别在于{@link Mblog}是对json结果的简单映射而<br>
     * {@link Status}是针对UI层使用优化后的数据结构
     */
    public static Status fromBeanWithFlag(Mblog bean, boolean defective) {
        // The parent is set before the null check, so even the empty status returned for a null
        // bean has it, along with an empty ChatUser so callers need no null check on the user.
        Status item = new Status();
        item.setParent(Defaults.getInstance());
        if (bean == null) {
            item.setUserInfo(new ChatUser());
            return item;
        }
        item.setRetweeted(bean.isRetweeted());
        item.setFromMobile(bean.isFromMobile());
        item.setAbnormal(bean.isShareAbnormal());

        // User info is set before the fold info because setFoldInfo copies the tip into userInfo
        // only when userInfo is already non-null.
        item.setUserInfo(ChatUser.convert(bean.getUser()));
        item.setFoldInfo(ContentTip.createBlackListTip(0, bean.getText(), bean.getUser()));
        // setDate also parses the date into timestamp.
        item.setDate(bean.getCreatedAt());
        item.setTimestampText(bean.getTimestampText());
        item.setUpdateTime(bean.getUpdateTime());
        item.setChannel(bean.getSource());
        
        boolean hasLongText = false;
        // When the full long text is present, it overwrites the bean's own text (the input bean is
        // changed) and hasLongText is set, so the content branch below takes the plain else path
        // with the full text.
        if (bean.getLongText() != null 
                && !EmptyUtils.isEmpty(bean.getLongText().getContentOrLongText())) {
            bean.setText(bean.getLongText().getContentOrLongText());
            hasLongText = true;
        }
        item.setDefective(defective);
        item.setHasLongText(hasLongText);

        // Handles a truncated long text whose full text is not loaded: content must end with the
        // fixed client-version link exactly once. Example: "abc" becomes "abc ... <link>"; "abc
        // ... <link> xyz" loses the inner marker and becomes "abc xyz ... <link>"; text already
        // ending with the link is kept as is. containsUrl later relies on this suffix.
        if (!hasLongText && bean.isLongText() && bean.getText() != null) {
            if (bean.getText().endsWith("http://m.weibo.cn/client/version")) {
                item.setContent(bean.getText());
            } else if (bean.getText().contains(" ... http://m.weibo.cn/client/version")) {
                item.setContent(bean.getText().replace(" ... http://m.weibo.cn/client/version", "")
                        + " ... http://m.weibo.cn/client/version");
            } else {
                item.setContent(bean.getText() + " ... http://m.weibo.cn/client/version");
            }
        } else {
            item.setContent(bean.getText());
        }

        item.setStatusId(bean.getIdStr());
        item.setFavorited(bean.isFavorited());
        item.setLiked(bean.isLiked());
        item.setRepostsCount(bean.getRepostsCount());
        item.setCommentsCount(bean.getCommentsCount());
        item.setAttitudesCount(bean.getAttitudesCount());
        item.setReadsCount(bean.getReadsCount());

        item.setLongText(bean.isLongText());
        // Only flag values 1 and 2 turn the comment floor on; any other value leaves it off.
        item.setCommentFloor(bean.getShowBulletinFlag() == 2 || bean.getShowBulletinFlag() == 1);
        if (bean.getVisible() != null) {
            item.setVisibleInfo(bean.getVisible().toVisibleInfo());
        }
        item.setVisibleInfo(Mblog.buildVisibilityInfo(bean));
        
        // Each optional sub-object is converted only when present; absent ones leave the field
        // null.
        if (bean.getComplaint() != null) {
            item.setComplaint(bean.getComplaint().toComplaint());
        }
        if (bean.getCommentManageInfo() != null) {
            item.setCommentManage(bean.getCommentManageInfo().toCommentManage());
        }
        
        if (bean.getComments() != null) {
            item.setStatusComments(Comment.parseComments(bean.getComments()));
        }
        if (bean.getEditConfig() != null) {
            item.setEditConfig(bean.getEditConfig().toEditConfig());
        }
        
        // Pictures come from picIds first. Each id is resolved through picInfos to its best URL,
        // falling back to a URL built from the id alone. The last argument is true only when there
        // is exactly one picture. Only when picIds is empty are picUrls thumbnails used, passed
        // through toOr480Url.
        if (!EmptyUtils.isEmpty(bean.getPicIds())) {
            List<ImageInfo> urls = new ArrayList<>();
            HashMap<String, PictureSizes> infos = bean.getPicInfos();
            for (String pid : bean.getPicIds()) {
                PictureSizes ps = null;
                String url = null;
                if (!EmptyUtils.isEmpty(infos)) {
                    ps = infos.get(pid);
                    if (ps != null) {
                        url = ps.getBestUrl();
                    }
                }
                if (url == null) {
                    url = WeiboUrls.buildOriginalUrl(pid);
                }
                urls.add(ImageInfo.create(url, pid, ps, bean.getPicIds().size() == 1));
            }
            item.setImageUrlList(urls);
        } else if (!EmptyUtils.isEmpty(bean.getPicUrls())) {
            List<ImageInfo> urls = new ArrayList<>();
            for (Mblog.PicUrl pu : bean.getPicUrls()) {
                urls.add(new ImageInfo(WeiboUrls.toOr480Url(pu.getThumbnailPic())));
            }
            item.setImageUrlList(urls);
        }

        // Type 1 marks an image status. The card remapping below and applyPicInfo both test for it
        // so cards never replace existing pictures.
        if (!EmptyUtils.isEmpty(item.getImageInfos())) {
            // 图片类型
            item.setStatusType(1);
        }
        item.setUrls(bean.getUrlStructMap());
        item.setTitleInfo(bean.getTitleInfo());

        // Clearing the retweet's own retweet before recursing limits nesting to one level, and
        // marking it retweeted makes the recursive call return early at the isRetweeted check, so
        // only the outer status does URL merging and card remapping. Both changes are made on the
        // input bean.
        if (bean.getRetweetedStatus() != null) {
            bean.getRetweetedStatus().setRetweetedStatus(null);
            bean.getRetweetedStatus().setRetweeted(true);
            item.setRetweetedStatus(fromBean(bean.getRetweetedStatus()));
        }
        
        // Retweeted statuses, including the nested one built above, stop here with only their own
        // fields filled.
        if (item.isRetweeted()) {
            return item;
        }
        
        // 转发的urls合并到原微博
        if (item.getRetweetedStatus() != null && item.getUrls() != null) {
            if (item.getRetweetedStatus().getUrls() == null) {
                item.getRetweetedStatus().setUrls(item.getUrls());
            } else {
                item.getRetweetedStatus().getUrls().putAll(item.getUrls());
            }
        }
        
        // Cards belong to the content actually shown: the retweet when there is one, else this
        // status. cardTarget picks the matching bean the same way for buildCard.
        Status pageTarget = item.getRetweetedStatus() != null ? item.getRetweetedStatus() : item;
        Mblog cardTarget = bean.getRetweetedStatus() != null ? bean.getRetweetedStatus() : bean;
        
        // remap page card
        StatusUrl pageCard = bean.buildPageCard();
        if (pageCard != null) {
            // Card type 5 is treated as a place and goes through setPicInfo, which also strips its
            // short URL from the content. Other card types are applied only when the target is not
            // already an image status.
            if (pageCard.getType() == 5) {
                pageTarget.setPicInfo(pageCard);
            } else if (pageTarget.getStatusType() != 1) {
                // 已有图片时不替换
                pageTarget.applyPicInfo(pageCard);
                // Registers the card under its short URL so links in the text resolve to it; a
                // missing map is created first.
                if (pageCard.getShortUrl() != null && pageCard.getUrl() != null) {
                    HashMap<String, StatusUrl> urlMap = pageTarget.getUrls();
                    if (urlMap == null) {
                        urlMap = new HashMap<>();
                    }
                    urlMap.put(pageCard.getShortUrl(), pageCard);
                    pageTarget.setUrls(urlMap);
                }
                // Status types 5, 3 and 9 come from card types 7, 4 and 2 in fromPicInfo. For them
                // the card's short URL is removed from the description (the raw content) to form
                // the display text. Example: description "look ABC" with short URL "ABC" becomes
                // "look ". A blank result or one equal to the fixed space and zero-width sequence
                // is not applied, so the raw content stays visible.
                boolean remapDesc = pageTarget.getStatusType() == 5
                        || pageTarget.getStatusType() == 3
                        || pageTarget.getStatusType() == 9;
                if (remapDesc && pageTarget.getDescription() != null 
                        && pageCard.getShortUrl() != null) {
                    String ndesc = pageTarget.getDescription()
                            .replace(pageCard.getShortUrl(), "");
                    if (!EmptyUtils.isBlank(ndesc) && !ndesc.equals(" \u200B\u200B\u200B")) {
                        pageTarget.setDisplayContent(ndesc);
                    }
                }
            }
        }

        // The common card is assigned even when buildCommonCard returns null. When one exists on a
        // type 6 status, the page card is dropped so only the common card is used.
        pageTarget.setCommonUrl(bean.buildCommonCard());
        if (pageTarget.getCommonUrl() != null) {
            if (pageTarget.getStatusType() == 6) {
                pageTarget.setStatusUrl(null);
            }
        }

        // Skipped when a type 5 page card already set the place above.
        if (pageTarget.getPlaceInfo() == null) {
            pageTarget.setPlaceInfo(bean.buildCard(cardTarget));
        }

        return item;
    }
    
    /**
     * Returns null for a null bean or an empty comment list; each comment becomes one status, in
     * order.
     */
    public static ArrayList<Status> fromGroup(CommentList bean) {
        if (bean == null || EmptyUtils.isEmpty(bean.getComments())) {
            return null;
        }
        ArrayList<Status> list = new ArrayList<>();
        for (Comment2 each : bean.getComments()) {
            list.add(fromGroupItem(each));
        }
        return list;
    }
    
    /**
     * Converts a comment into a status. The commented status and the replied comment both go into
     * retweetedStatus; when both exist the reply wins because it is assigned second. Clearing the
     * nested retweet and the nested reply on the input beans keeps recursion to one level.
     */
    public static Status fromGroupItem(Comment2 bean) {
        Status item = new Status();
        item.setParent(Defaults.getInstance());
        if (bean == null) {
            return item;
        }
        item.setUserInfo(ChatUser.convert(bean.getUser()));
        item.setDate(bean.getCreatedAt());
        item.setChannel(bean.getSource());
        item.setContent(bean.getText());
        item.setStatusId(bean.getIdStr());

        if (bean.getStatus() != null) {
            bean.getStatus().setRetweetedStatus(null);
            item.setRetweetedStatus(fromBean(bean.getStatus()));
        }
        if (bean.getReplyComment() != null) {
            bean.getReplyComment().setReplyComment(null);
            item.setRetweetedStatus(fromGroupItem(bean.getReplyComment()));
        }
        return item;
    }
    // CHECKSTYLE:ON 

    public static HashSet<Status> toHashSet(List<Status> statusList) {
        if (EmptyUtils.isEmpty(statusList)) {
            return null;
        }
        HashSet<Status> set = new HashSet<>();
        for (Status status : statusList) {
            if (!status.isDefaultType()) {
                continue;
            }
            set.add(status);
            if (status.getRetweetedStatus() != null) {
                set.add(status.getRetweetedStatus());
            }
        }
        return set;
    }
    
    /**
     * True only for dataType 0; the shared home and my statuses return false.
     */
    public boolean isDefaultType() {
        return dataType == 0;
    }
    
    /**
     * Ignores a null card or a card without a place. Copies the card's short and full URL into the
     * place object the card returns, stores that place, then removes the short URL from the
     * content.
     */
    public void setPicInfo(StatusUrl card) {
        if (card == null || card.getPlace() == null) {
            return;
        }
        PlaceInfo pi = card.getPlace();
        pi.setShortUrl(card.getShortUrl());
        pi.setUrl(card.getUrl());
        setPlaceInfo(pi);
        refreshDisplayText();
    }
    
    /**
     * Removes every occurrence of the place's short URL from content through setContent, which
     * also clears the layout caches. Example: "at XYZ now" with short URL "XYZ" becomes "at  now".
     */
    public void refreshDisplayText() {
        if (placeInfo != null && placeInfo.getShortUrl() != null && content != null) {
            setContent(content.replace(placeInfo.getShortUrl(), ""));
        }
    }

    /**
     * 提前计算布局
     */
    public void prepareDisplay() {
        // Own layout uses the retweeted flag; the retweet's layout is forced to the retweet style,
        // and its count text is built here too so the first bind finds both cached.
        getStaticLayout(isRetweeted(), true);
        
        if (retweetedStatus != null) {
            retweetedStatus.getStaticLayout(true, true);
            retweetedStatus.getCountText();
        }
    }
    
    // MARK: -
    @SerializedName(value = "date")
    private String date; // 发送时间
    /**
     * Raw text; setContent clears the span and layout caches, and getDisplayContent falls back to
     * it when displayContent is null.
     */
    @SerializedName(value = "content")
    private String content;	// 微博内容
    /**
     * When non-null, overrides content for display; fromBeanWithFlag sets it to the content with a
     * card short URL removed.
     */
    @SerializedName(value = "displayContent")
    private String displayContent;
    /**
     * Set only through setContentOrigin; no method in this class changes it otherwise.
     */
    @SerializedName(value = "contentOrigin")
    private String contentOrigin;

    /**
     * Counts copied from the bean; getCountText formats the three non-read ones and leaves out any
     * that are zero or below.
     */
    @SerializedName(value = "repostsCount")
    private int repostsCount; // 转发数
    @SerializedName(value = "commentsCount")
    private int commentsCount; // 评论数
    @SerializedName(value = "attitudesCount")
    private int attitudesCount; // 点赞数
    @SerializedName(value = "readsCount")
    private int readsCount; // 浏览次数

    /**
     * toggleLike changes this and attitudesCount together.
     */
    @SerializedName(value = "liked")
    private boolean liked; // 当前用户点赞标志
    @SerializedName(value = "favorited")
    private boolean favorited; // 当前用户收藏标志
    /**
     * Copied from the bean's share-abnormal flag, which filterFavoriteBean sets for liked or
     * tipped sources.
     */
    @SerializedName(value = "abnormal")
    private boolean abnormal;
    /**
     * Marks a status built as someone else's retweet; it also selects the retweet text style in
     * getSpanned and prepareDisplay.
     */
    @SerializedName(value = "isRetweeted")
    private boolean retweeted; // 转发
    /**
     * When true, getTextCache shows the raw date instead of a described timestamp.
     */
    @SerializedName(value = "fromMobile")
    private boolean fromMobile;

    /**
     * Plain URL list; getImageInfos converts it into imageUrlList only while imageUrlList is still
     * null.
     */
    @SerializedName(value = "imageUrls")
    private List<String> imageUrls;// 图片信息
    /**
     * Takes precedence over imageUrls once set.
     */
    @SerializedName(value = "imageUrlList")
    private List<ImageInfo> imageUrlList;

    /**
     * Page card applied by applyPicInfo; returned by getPicUrls.
     */
    @SerializedName(value = "statusUrl")
    private StatusUrl statusUrl; // 外链
    /**
     * Set to the result of buildCommonCard, which may be null.
     */
    @SerializedName(value = "commonUrl")
    private StatusUrl commonUrl;
    /**
     * Set from a type 5 page card or from buildCard; refreshDisplayText strips its short URL from
     * content.
     */
    @SerializedName(value = "place")
    private PlaceInfo placeInfo;
    /**
     * Copied from the bean; the nested TitleInfo maps its type to an icon.
     */
    @SerializedName(value = "title")
    private TitleInfo titleInfo;
    /**
     * 视频信息
     */
    @SerializedName(value = "videoUrl")
    private VideoInfo videoInfo;
    /**
     * 来源
     */
    @SerializedName(value = "channel")
    private String channel;
    /**
     * 创建时间
     */
    @SerializedName(value = "timestamp")
    private long timestamp;
    /**
     * Optional format pattern applied to the described time in getTextCache.
     */
    @SerializedName(value = "timestampText")
    private String timestampText;
    /**
     * Used instead of date for the described time when timestampText is non-empty and this is
     * non-null.
     */
    @SerializedName(value = "updateTime")
    private String updateTime;
    /**
     * 用户信息
     */
    @SerializedName(value = "userInfo")
    private ChatUser userInfo;
    /**
     * 转发或者转载的微博
     */
    @SerializedName(value = "retweetedStatus")
    private Status retweetedStatus;
    /**
     * 微博Id
     */
    @SerializedName(value = "id")
    private String statusId;

    /**
     * True when the bean's bulletin flag is 1 or 2.
     */
    @SerializedName(value = "isCommentFloor")
    private boolean isCommentFloor;

    /**
     * 可见性
     */
    @SerializedName(value = "visible")
    private VisibleInfo visibleInfo;
    /**
     * 投诉信息
     */
    @SerializedName(value = "complaint")
    private Complaint complaint;
    /**
     * 评论设置信息
     */
    @SerializedName(value = "commentManage")
    private CommentManage commentManage;
    /**
     * 最新评论信息
     */
    @SerializedName(value = "statusComments")
    private List<Comment> statusComments;
    /**
     * 编辑信息
     */
    @SerializedName(value = "editConfig")
    private EditConfig editConfig;
    /**
     * 微博中的url
     */
    @SerializedName(value = "urlMap")
    private HashMap<String, StatusUrl> urlMap;

    /**
     * 是否长文本
     */
    @SerializedName(value = "isLongText")
    private boolean isLongText;
    /**
     * 是否已包含完整长文本
     */
    @SerializedName(value = "hasLongText")
    private boolean hasLongText;
    /**
     * Set from the flag passed to fromBeanWithFlag.
     */
    @SerializedName(value = "defective")
    private boolean defective;
    /**
     * Defaults to true and is carried through parcels.
     */
    @SerializedName(value = "allowCommentWithPic")
    private boolean allowCommentWithPic = true; // 是否允许图片评论

    /**
     * 请参考{@link #TYPE_HOME}定义
     */
    @SerializedName(value = "dataType")
    private int dataType;
    /**
     * 折叠信息
     */
    @SerializedName(value = "folded")
    private ContentTip folded;
    
    /**
     * 翻译
     */
    @SerializedName(value = "translation")
    private Translation translation;

    /**
     * Empty status; the fromBean family and Gson fill it.
     */
    public Status() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must go to the same position in the other or every later field is misread. urlMap is always
     * a new map here, so it is never null after unparcelling. The retweet is read recursively
     * through the same creator.
     */
    protected Status(Parcel in) {
        super(in);
        this.date = in.readString();
        this.timestamp = in.readLong();
        this.timestampText = in.readString();
        this.updateTime = in.readString();
        this.channel = in.readString();
        this.content = in.readString();
        this.displayContent = in.readString();
        this.contentOrigin = in.readString();
        this.statusId = in.readString();
        this.repostsCount = in.readInt();
        this.commentsCount = in.readInt();
        this.attitudesCount = in.readInt();
        this.readsCount = in.readInt();
        this.retweetedStatus = in.readParcelable(Status.class.getClassLoader());
        this.userInfo = in.readParcelable(ChatUser.class.getClassLoader());
        this.favorited = in.readByte() != 0;
        this.liked = in.readByte() != 0;
        this.isLongText = in.readByte() != 0;
        this.hasLongText = in.readByte() != 0;
        this.defective = in.readByte() != 0;
        this.isCommentFloor = in.readByte() != 0;
        this.imageUrls = in.createStringArrayList();
        this.imageUrlList = in.createTypedArrayList(ImageInfo.CREATOR);
        this.videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        this.placeInfo = in.readParcelable(PlaceInfo.class.getClassLoader());
        this.visibleInfo = in.readParcelable(VisibleInfo.class.getClassLoader());
        this.titleInfo = in.readParcelable(TitleInfo.class.getClassLoader());
        this.complaint = in.readParcelable(Complaint.class.getClassLoader());
        this.commentManage = in.readParcelable(CommentManage.class.getClassLoader());
        this.retweeted = in.readByte() != 0;
        this.statusComments = in.createTypedArrayList(Comment.CREATOR);
        this.editConfig = in.readParcelable(EditConfig.class.getClassLoader());
        this.statusUrl = in.readParcelable(StatusUrl.class.getClassLoader());
        this.commonUrl = in.readParcelable(StatusUrl.class.getClassLoader());
        this.statusType = in.readInt();
        this.urlMap = new HashMap<>();
        in.readMap(urlMap, StatusUrl.class.getClassLoader());
        this.allowCommentWithPic = in.readByte() != 0;
        this.dataType = in.readInt();
        this.folded = in.readParcelable(ContentTip.class.getClassLoader());
        this.translation = in.readParcelable(Translation.class.getClassLoader());
        this.fromMobile = in.readByte() != 0;
        this.abnormal = in.readByte() != 0;
    }

    /**
     * Gson leaves out transient fields, so the span, layout and text caches are not part of the
     * JSON.
     */
    public String toJsonString() {
        return JsonUtils.toJson(this);
    }

    /**
     * The count moves by one per call regardless of the previous liked value. Example:
     * attitudesCount 10 with like true gives 11, then like false gives 10.
     */
    public void toggleLike(boolean like) {
        setLiked(like);
        setAttitudesCount(getAttitudesCount() + (like ? 1 : -1));
        notifyFavoriteChanged();
    }
    
    /**
     * Statuses with an id are equal only to statuses with the same id; without an id, they are
     * equal when both have the same non-null date. Two statuses lacking both are equal only when
     * they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Status status = (Status) o;

        if (statusId != null) {
            return statusId.equals(status.statusId);
        }
        return date != null && date.equals(status.date);
    }

    /**
     * Hashes the date when it is set; otherwise the inherited hash is used.
     */
    @Override
    public int hashCode() {
        if (date == null) {
            return super.hashCode();
        }
        return date.hashCode();
    }

    public ChatUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ChatUser userInfo) {
        this.userInfo = userInfo;
    }

    public Status getRetweetedStatus() {
        return retweetedStatus;
    }

    public void setRetweetedStatus(Status retweetedStatus) {
        this.retweetedStatus = retweetedStatus;
    }

    /**
     * Discards the cached span and layout and immediately rebuilds the layout with the current
     * text.
     */
    @Override
    public void clearUrls() {
        clearLayoutCache();
    }

    public void clearLayoutCache() {
        this.staticLayout = null;
        this.contentSpanned = null;
        getStaticLayout(isRetweeted(), true);
    }

    /**
     * Both the name and the label expose the status id.
     */
    @Override
    public String getName() {
        return statusId;
    }

    @Override
    public String getLabel() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;

    }

    /**
     * The timestamp is always derived from the new date, so the two stay in step when set through
     * here.
     */
    public void setDate(String date) {
        this.date = date;
        this.setTimestamp(TimeUtils.parseToMillis(date));
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampText(String timestampText) {
        this.timestampText = timestampText;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the raw content, not displayContent; the card remapping uses it as the base for the
     * display text.
     */
    @Override
    public String getDescription() {
        return content;
    }

    /**
     * Clearing both caches forces the next getStaticLayout or buildSpanned call to rebuild from
     * the new text.
     */
    public void setContent(String content) {
        this.content = content;
        this.staticLayout = null;
        this.contentSpanned = null;
    } 
    
    /**
     * A finished translation replaces the display text; otherwise displayContent, or content when
     * that is null.
     */
    public String getDisplayTitle() {
        if (translation != null && translation.isTranslated()) {
            return translation.getTranslatedText();
        }
        return getDisplayContent();
    }
    
    public String getDisplayContent() {
        return displayContent == null ? content : displayContent;
    }
    
    /**
     * Clears the same caches as setContent so the next layout uses the new text.
     */
    public void setDisplayContent(String text) {
        this.displayContent = text;
        this.staticLayout = null;
        this.contentSpanned = null;
    }

    public List<ImageInfo> getImageInfos() {
        // Converts the plain URL list once and keeps the result; when both lists are null the
        // method returns null.
        if (imageUrlList == null && imageUrls != null) {
            imageUrlList = new ArrayList<>();
            for (String string : imageUrls) {
                imageUrlList.add(new ImageInfo(string));
            }
        }
        return imageUrlList;
    }

    /**
     * 设定外部设置的值，不对imageUrls数据解析
     */
    public void setImageUrlList(List<ImageInfo> imageUrlList) {
        // Replaces the list directly, so imageUrls is no longer consulted afterwards.
        this.imageUrlList = imageUrlList;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public HashMap<String, StatusUrl> getUrls() {
        return urlMap;
    }
    
    @Override
    public void setUrls(HashMap<String, StatusUrl> urls) {
        this.urlMap = urls;
    }

    public int getRepostsCount() {
        return repostsCount;
    }

    public void setRepostsCount(int repostsCount) {
        this.repostsCount = repostsCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getAttitudesCount() {
        return attitudesCount;
    }

    public void setAttitudesCount(int attitudes_count) {
        this.attitudesCount = attitudes_count;
    }

    public int getReadsCount() {
        return readsCount;
    }

    public void setReadsCount(int readsCount) {
        this.readsCount = readsCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    /**
     * Returns the page card stored by setStatusUrl and applyPicInfo.
     */
    public StatusUrl getPicUrls() {
        return statusUrl;
    }

    public void setStatusUrl(StatusUrl statusUrl) {
        this.statusUrl = statusUrl;
    }
    
    public StatusUrl getCommonUrl() {
        return commonUrl;
    }

    public void setCommonUrl(StatusUrl commonUrl) {
        this.commonUrl = commonUrl;
    }

    public boolean isCommentFloor() {
        return isCommentFloor;
    }

    public void setCommentFloor(boolean commentFloor) {
        isCommentFloor = commentFloor;
    }

    public void setVisibleInfo(VisibleInfo visible) {
        this.visibleInfo = visible;
    }

    /**
     * 位置信息
     */
    public PlaceInfo getPlaceInfo() {
        return placeInfo;
    }

    public void setPlaceInfo(PlaceInfo placeInfo) {
        this.placeInfo = placeInfo;
    }

    public boolean isRetweeted() {
        return retweeted;
    }

    public void setRetweeted(boolean retweeted) {
        this.retweeted = retweeted;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public ContentTip getFolded() {
        return folded;
    }

    /**
     * 同时设置到用户信息中
     */
    public Status setFoldInfo(ContentTip fold) {
        this.folded = fold;
        // Only reaches the user when one is already set, so setUserInfo has to run first for the
        // user to carry the tip too.
        if (userInfo != null) {
            userInfo.setFoldInfo(fold);
        }
        return this;
    }

    /**
     * Any non-null tip counts, including one created for an empty text.
     */
    public boolean hasFolded() {
        return folded != null;
    }
    
    /**
     * 微博显示类型
     */
    @SerializedName(value = "statusType")
    private int statusType;

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public boolean isFromMobile() {
        return fromMobile;
    }

    public void setFromMobile(boolean fromMobile) {
        this.fromMobile = fromMobile;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public TitleInfo getTitleInfo() {
        return titleInfo;
    }

    public void setTitleInfo(TitleInfo titleInfo) {
        this.titleInfo = titleInfo;
    }

    public Complaint getComplaint() {
        return complaint;
    }

    public void setComplaint(Complaint complaint) {
        this.complaint = complaint;
    }

    public CommentManage getCommentManage() {
        return commentManage;
    }

    public void setCommentManage(CommentManage commentManage) {
        this.commentManage = commentManage;
    }

    public List<Comment> getStatusComments() {
        return statusComments;
    }

    public void setStatusComments(List<Comment> statusComments) {
        this.statusComments = statusComments;
    }

    public void setAllowCommentWithPic(boolean comment) {
        this.allowCommentWithPic = comment;
    }

    /**
     * Edited status drives the edited suffix in getSummarySpanned and getCountText; canEditComment
     * reads the separate canEdited flag.
     */
    public boolean isEditable() {
        return editConfig != null && editConfig.isEdited();
    }
    
    public boolean canEditComment() {
        return editConfig != null && editConfig.isCanEdited();
    }

    public EditConfig getEditConfig() {
        return editConfig;
    }

    public void setEditConfig(EditConfig editConfig) {
        this.editConfig = editConfig;
    }

    public void applyPicInfo(StatusUrl info) {
        // The card is stored first even when its type maps to nothing.
        setStatusUrl(info);

        // Type is changed only for known card types and never away from 1, so image statuses keep
        // their pictures. Example: card type 3 maps to 2, the status becomes type 2 and takes the
        // card's video.
        int mapType = fromPicInfo(info);
        if (mapType != -1) {
            if (getStatusType() != 1) {
                setStatusType(mapType);
            }
        }

        if (mapType == 2) {
            setVideoInfo(info.getVideo());
        }
        // Mapped type 8 turns the card into a single picture built from its URL and preferred
        // display URL; the new list replaces any previous pictures.
        if (mapType == 8) {
            ImageInfo pic = new ImageInfo(info.getUrl(), WeiboUrls.toPreferredUrl(info.getDisplayUrl()));
            pic.setType(1);
            List<ImageInfo> picList = new ArrayList<>();
            picList.add(pic);
            setImageUrlList(picList);
        }
    }

    /**
     * Uses the view's current text size as the cache key.
     */
    public Spanned getSpannedForView(TextView tv, boolean appendTail) {
        return getSpanned(tv.getTextSize(), appendTail);
    }

    public Spanned getSpanned(float textSize, boolean appendTail) {
        return buildSpanned(textSize, retweeted, appendTail);
    }

    /**
     * The cached span is reused unless it is empty or the text size changed; isDeepRecycle and
     * appendTail are not part of that check. With a tail the first size is scaled by the font
     * setting. The result is read back from contentSpanned after fillSpanned receives this status.
     */
    public Spanned buildSpanned(float textSize, boolean isDeepRecycle, boolean appendTail) {
        if (EmptyUtils.isEmpty(contentSpanned) || this.textSize != textSize) {
            this.textSize = textSize;
            NumberUtils.fillSpanned(appendTail ? (int) AppSettings.scaleFontSize(textSize) : (int) textSize,
                    (int) textSize, this, isDeepRecycle);
        }
        return this.contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }
    
    /**
     * Transient caches are neither parceled nor serialized, so unparcelled and deserialized
     * statuses rebuild them on first use.
     */
    private transient Spanned contentSpanned;
    private transient String countText;
    private transient StaticLayout staticLayout;
    /**
     * Holds the primary width the cached layout was built for.
     */
    private transient int layoutVersion;

    public StaticLayout getStaticLayout(boolean retweet, boolean showTag) {
        // Rebuilt when missing or when the primary width changed. The same staticLayout field is
        // written by getStaticLayoutForFlag; this method does not check layoutFlag.
        if (staticLayout == null || layoutVersion != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
            layoutVersion = ViewLayoutHelper.getInstance().getPrimaryWidth();
            Spanned span = buildSpanned(ViewLayoutHelper.getInstance().getTextPaint(retweet).getTextSize(), retweet,
                    showTag);
            staticLayout = ViewLayoutHelper.getInstance().createLayout(span, retweet);
        }
        return staticLayout;
    }

    /**
     * 返回原文的布局信息
     * 
     * @param isDeepRecycle true为二次转发， false为原创
     * @param showTag 是否追加尾部内容
     */
    // CHECKSTYLE:OFF
    public StaticLayout getStaticLayoutForFlag(boolean isDeepRecycle, boolean showTag) {
        // Rebuilds also when the flag differs from the last build here. The span always uses the
        // retweet text size and the non-retweet style, and the result is a title layout.
        if (staticLayout == null || layoutFlag != isDeepRecycle || layoutVersion != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
            layoutVersion = ViewLayoutHelper.getInstance().getPrimaryWidth();
            layoutFlag = isDeepRecycle;
            Spanned span = buildSpanned(ViewLayoutHelper.getInstance().getTextPaint(true).getTextSize(), false, showTag);
            staticLayout = ViewLayoutHelper.getInstance().createTitleLayout(span, isDeepRecycle);
        }
        return staticLayout;
    }
    // CHECKSTYLE:ON
    
    private transient boolean displayTime;
    /**
     * Text size the cached span was built for; compared in buildSpanned.
     */
    private transient float textSize;
    /**
     * Flag of the last getStaticLayoutForFlag build.
     */
    private transient boolean layoutFlag;

    /**
     * Takes effect only when textCache is next rebuilt; it does not clear the cache.
     */
    public void setDisplayTime(boolean displayTime) {
        this.displayTime = displayTime;
    }

    public String getPlainText() {
        return getTextCache().getText();
    }
    
    /**
     * Rebuilt when missing or highlighted. Mobile statuses show the raw date unhighlighted; others
     * describe updateTime when timestampText is non-empty and updateTime is set, else date. A
     * non-empty timestampText is then used as a format pattern with the time text as its argument.
     * Example: "edited %s" with time "5m" gives "edited 5m"; a malformed pattern leaves the time
     * text unchanged.
     */
    private TimeUtils.TimeText getTextCache() {
        if (textCache == null || textCache.isHighlighted()) {
            textCache = isFromMobile() ? new TimeUtils.TimeText(date, false) : TimeUtils
                    .describeTimestamp(EmptyUtils.isEmpty(timestampText) || updateTime == null ? date : updateTime,
                            displayTime);
            if (!EmptyUtils.isEmpty(timestampText)) {
                try {
                    textCache.setText(String.format(timestampText, textCache.getText()));
                } catch (IllegalFormatException e) {
                    // ignorable
                }
            }
        }
        return textCache;
    }

    /**
     * Only textCache is dropped; summarySpanned keeps its text until it is null or the new time
     * text is highlighted.
     */
    public void clearTextCache() {
        this.textCache = null;
    }
    
    private transient TimeUtils.TimeText textCache;
    private transient Spanned titleSpanned;
    private transient Spanned summarySpanned;

    public Spanned getTitleSpanned() {
        // The channel is parsed as HTML once and cached; a null result becomes an empty span.
        if (titleSpanned == null) {
            titleSpanned = Html.fromHtml(channel);
            if (titleSpanned == null) {
                titleSpanned = new SpannableString("");
            }
        }
        return titleSpanned;
    }

    public Spanned getSummarySpanned() {
        // Built as time, a space, the localized "from" text, then the source label. It is rebuilt
        // only when missing or when the time text is highlighted. Without a channel it is just the
        // time text. An editable status gets the edited suffix after two spaces.
        if (summarySpanned == null
                || (textCache != null && textCache.isHighlighted())) {
            SpannableStringBuilder spanned = null;
            if (!TextUtils.isEmpty(channel)) {
                if (!EmptyUtils.isEmpty(getPlainText())) {
                    spanned = new SpannableStringBuilder(getPlainText() + " ");
                } else {
                    spanned = new SpannableStringBuilder("");
                }
                spanned.append(ResourceUtils.getString(R.string.time_from));

                String from = getTitleSpanned().toString();
                // Only an exact match with this one label is tinted with the theme's app bar
                // color; every other source is appended plain.
                if ("Share微博客户端".equals(from)) {
                    ForegroundColorSpan span = new ForegroundColorSpan(ThemeManager.getInstance().getAppBarColor());
                    int start = spanned.length();
                    spanned.append(from);
                    spanned.setSpan(span, start, spanned.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spanned.append(from);
                }
            } else {
                spanned = new SpannableStringBuilder(getPlainText());
            }
            if (isEditable()) {
                spanned.append("  ").append(ResourceUtils.getString(R.string.time_edited));
            }
            summarySpanned = spanned;
        }
        return summarySpanned;
    }

    public String getCountText() {
        // Built once per instance and kept; nothing in this class resets countText. Example: 3
        // reposts, 0 comments and 5 likes give the repost text, the combine separator and the like
        // text, with comments left out; all zero and not edited give an empty string.
        if (countText == null) {
            StringBuilder sbHeader = new StringBuilder();
            boolean isClutter = false;

            /* 转发信息 */
            if (getRepostsCount() > 0) {
                sbHeader.append(ResourceUtils.formatString(R.string.count_of_repost,
                        NumberUtils.formatCount(getRepostsCount())));
                isClutter = true;
            }

            if (getCommentsCount() > 0) {
                // The separator is added only when an earlier part was written, so the text never
                // starts with one.
                if (isClutter) {
                    sbHeader.append(ResourceUtils.getString(R.string.count_combine));
                }
                sbHeader.append(ResourceUtils.formatString(R.string.back,
                        NumberUtils.formatCount(getCommentsCount())));
                isClutter = true;
            }
            if (getAttitudesCount() > 0) {
                if (isClutter) {
                    sbHeader.append(ResourceUtils.getString(R.string.count_combine));
                }
                sbHeader.append(ResourceUtils.formatString(R.string.attitude,
                        NumberUtils.formatCount(getAttitudesCount())));
            }
            if (isEditable()) {
                sbHeader.append("  ").append(ResourceUtils.getString(R.string.time_edited));
            }

            countText = sbHeader.toString();
        }
        return countText;
    }
    
    public String getRepostsText() {
        return NumberUtils.formatCount(getCommentsCount());
    }
    
    public String getCommentsText() {
        return NumberUtils.formatCount(getRepostsCount());
    }
    
    public String getAttitudesText() {
        return NumberUtils.formatCount(getAttitudesCount());
    }
    
    public boolean isLongText() {
        return isLongText;
    }

    public void setLongText(boolean isLongText) {
        this.isLongText = isLongText;
    }

    public boolean isDefective() {
        return defective;
    }

    public void setDefective(boolean defective) {
        this.defective = defective;
    }
    
    public boolean hasLongTextFlag() {
        return hasLongText;
    }

    /**
     * A long text whose full text has not been loaded yet.
     */
    public boolean needsDetail() {
        return isLongText && !hasLongText;
    }
    
    public void setHasLongText(boolean hasLongText) {
        this.hasLongText = hasLongText;
    }
    
    public String getContentOrigin() {
        return contentOrigin;
    }

    public void setContentOrigin(String contentOrigin) {
        this.contentOrigin = contentOrigin;
    }
    
    /**
     * Creates the translation on first call and keeps it, so later calls return the same object.
     */
    public Translation getTranslationOrCreate() {
        if (translation == null) {
            translation = new Translation();
        }
        return translation;
    }
    
    public void setTranslation(Translation translation) {
        this.translation = translation;
    }

    @Override
    public boolean containsUrl(String url) {
        // Only a truncated long text can match. True when content ends with the URL, or with the
        // URL followed by a space and a zero-width space. Example: with the client-version suffix
        // from fromBeanWithFlag, that link matches.
        return !hasLongText && isLongText && content != null
                && ((content.endsWith(url)) || (content.endsWith(url + " \u200B" )));
    }
    
    private void notifyFavoriteChanged() {
    }

    // CHECKSTYLE:OFF
    public static int fromPicInfo(StatusUrl card) {
        // Maps a page card type to a status display type; unlisted types give -1, which
        // applyPicInfo leaves alone. Example: 2 gives 9, 3 gives 2 (video), 10 gives 8 (single
        // picture). Card type 5 is handled as a place in fromBeanWithFlag before this is reached.
        switch (card.getType()) {
            case 2:
                return 9;
            case 3:
                return 2;
            case 4:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            default:
                return -1;
        }
    }
    
    /**
     * Unparcels through the protected constructor, which reads the fields in write order.
     */
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, matching the super(in) call that reads first in the
        // constructor. Every write below pairs with one read in the same position there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.date);
        dest.writeLong(this.timestamp);
        dest.writeString(this.timestampText);
        dest.writeString(this.updateTime);
        dest.writeString(this.channel);
        dest.writeString(this.content);
        dest.writeString(this.displayContent);
        dest.writeString(this.contentOrigin);
        dest.writeString(this.statusId);
        dest.writeInt(this.repostsCount);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.attitudesCount);
        dest.writeInt(this.readsCount);
        dest.writeParcelable(this.retweetedStatus, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeByte(this.favorited ? (byte) 1 : 0);
        dest.writeByte(this.liked ? (byte) 1 : 0);
        dest.writeByte(this.isLongText ? (byte) 1 : 0);
        dest.writeByte(this.hasLongText ? (byte) 1 : 0);
        dest.writeByte(this.defective ? (byte) 1 : 0);
        dest.writeByte(this.isCommentFloor ? (byte) 1 : 0);
        dest.writeStringList(this.imageUrls);
        dest.writeTypedList(this.imageUrlList);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.placeInfo, flags);
        dest.writeParcelable(this.visibleInfo, flags);
        dest.writeParcelable(this.titleInfo, flags);
        dest.writeParcelable(this.complaint, flags);
        dest.writeParcelable(this.commentManage, flags);
        dest.writeByte(this.retweeted ? (byte) 1 : 0);
        dest.writeTypedList(this.statusComments);
        dest.writeParcelable(this.editConfig, flags);
        dest.writeParcelable(this.statusUrl, flags);
        dest.writeParcelable(this.commonUrl, flags);
        dest.writeInt(this.statusType);
        dest.writeMap(this.urlMap);
        dest.writeByte(this.allowCommentWithPic ? (byte) 1 : 0);
        dest.writeInt(this.dataType);
        dest.writeParcelable(this.folded, flags);
        dest.writeParcelable(this.translation, flags);
        dest.writeByte(this.fromMobile ? (byte) 1 : 0);
        dest.writeByte(this.abnormal ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable edit flags: edited feeds isEditable and canEdited feeds canEditComment. Parcel
     * order is edited, canEdited, scheme in both directions.
     */
    public static class EditConfig implements Parcelable {
        @SerializedName(value = "edited")
        private boolean edited;
        @SerializedName(value = "canEdited")
        private boolean canEdited;

        @SerializedName(value = "scheme")
        private String scheme;

        public boolean isEdited() {
            return edited;
        }

        public void setEdited(boolean edited) {
            this.edited = edited;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public boolean isCanEdited() {
            return canEdited;
        }

        public void setCanEdited(boolean canEdited) {
            this.canEdited = canEdited;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.edited ? (byte) 1 : 0);
            dest.writeByte(this.canEdited ? (byte) 1 : 0);
            dest.writeString(this.scheme);
        }

        public EditConfig() {
        }

        protected EditConfig(Parcel in) {
            this.edited = in.readByte() != 0;
            this.canEdited = in.readByte() != 0;
            this.scheme = in.readString();
        }

        public static final Parcelable.Creator<EditConfig> CREATOR = new Parcelable.Creator<EditConfig>() {
            @Override
            public EditConfig createFromParcel(Parcel source) {
                return new EditConfig(source);
            }

            @Override
            public EditConfig[] newArray(int size) {
                return new EditConfig[size];
            }
        };
    }

    public static class TitleInfo implements Parcelable {
        /**
         * Zero means not yet computed; an unknown type caches -1, which is non-zero, so the lookup
         * runs once either way.
         */
        private transient int iconCache = 0;
        @SerializedName(value = "desc")
        private String desc;
        @SerializedName(value = "type")
        private int type;
        
        /**
         * Builds a type 1 title whose text is the localized back label.
         */
        public static TitleInfo createDefault() {
            TitleInfo info = new TitleInfo();
            info.setDesc(ResourceUtils.getString(R.string.navigation_back));
            info.setType(1);
            return info;
        }
        /**
         * Computed once from the type; setType after the first call does not update the cached
         * icon.
         */
        public int getIconResId() {
            if (iconCache == 0) {
                iconCache = iconResForType(type);
            }
            return iconCache;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.desc);
            dest.writeInt(this.type);
        }

        public TitleInfo() {
        }

        protected TitleInfo(Parcel in) {
            this.desc = in.readString();
            this.type = in.readInt();
        }

        public static final Parcelable.Creator<TitleInfo> CREATOR = new Parcelable.Creator<TitleInfo>() {
            @Override
            public TitleInfo createFromParcel(Parcel source) {
                return new TitleInfo(source);
            }

            @Override
            public TitleInfo[] newArray(int size) {
                return new TitleInfo[size];
            }
        };
        
        /**
         * Types 0 to 6 each map to a vector icon; any other type gives -1.
         */
        private static int iconResForType(int type) {
            switch (type) {
                case 0:
                    return R.drawable.ic_vector_status_info_at;
                case 1:
                    return R.drawable.ic_vector_status_info_welcome;
                case 2:
                    return R.drawable.ic_vector_status_info_chaohua;
                case 3:
                    return R.drawable.ic_vector_status_info_user_done;
                case 4:
                    return R.drawable.ic_vector_status_info_pencil;
                case 5:
                    return R.drawable.ic_vector_status_info_checker;
                case 6:
                    return R.drawable.ic_vector_status_info_bookmark;
                default:
                    return -1;
            }
        }
    }

    /**
     * Parcelable complaint entry; all five strings are written and read in the same order.
     */
    public static class Complaint implements Parcelable {
        @SerializedName(value = "url")
        private String url;
        @SerializedName(value = "content")
        private String content;
        @SerializedName(value = "classType")
        private String classType;
        @SerializedName(value = "classDesc")
        private String classDesc;
        @SerializedName(value = "statusId")
        private String statusId;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setClassType(String classType) {
            this.classType = classType;
        }

        public void setClassDesc(String classDesc) {
            this.classDesc = classDesc;
        }

        public String getStatusId() {
            return statusId;
        }

        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.content);
            dest.writeString(this.classType);
            dest.writeString(this.classDesc);
            dest.writeString(this.statusId);
        }

        public Complaint() {
        }

        protected Complaint(Parcel in) {
            this.url = in.readString();
            this.content = in.readString();
            this.classType = in.readString();
            this.classDesc = in.readString();
            this.statusId = in.readString();
        }

        public static final Parcelable.Creator<Complaint> CREATOR = new Parcelable.Creator<Complaint>() {
            @Override
            public Complaint createFromParcel(Parcel source) {
                return new Complaint(source);
            }

            @Override
            public Complaint[] newArray(int size) {
                return new Complaint[size];
            }
        };
    }

    /**
     * Parcelable comment settings; the flag is stored as a byte and the two types as ints, in the
     * same order both ways.
     */
    public static class CommentManage implements Parcelable {
        @SerializedName(value = "canManage")
        private boolean canManage;
        @SerializedName(value = "permissionType")
        private int permissionType;
        @SerializedName(value = "approvalType")
        private int approvalType;

        public boolean isCanManage() {
            return canManage;
        }

        public void setCanManage(boolean canManage) {
            this.canManage = canManage;
        }

        public int getPermissionType() {
            return permissionType;
        }

        public void setPermissionType(int permissionType) {
            this.permissionType = permissionType;
        }

        public void setApprovalType(int approvalType) {
            this.approvalType = approvalType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.canManage ? (byte) 1 : 0);
            dest.writeInt(this.permissionType);
            dest.writeInt(this.approvalType);
        }

        public CommentManage() {
        }

        protected CommentManage(Parcel in) {
            this.canManage = in.readByte() != 0;
            this.permissionType = in.readInt();
            this.approvalType = in.readInt();
        }

        public static final Parcelable.Creator<CommentManage> CREATOR = new Parcelable.Creator<CommentManage>() {
            @Override
            public CommentManage createFromParcel(Parcel source) {
                return new CommentManage(source);
            }

            @Override
            public CommentManage[] newArray(int size) {
                return new CommentManage[size];
            }
        };
    }

    /**
     * 可见性
     */
    public static class VisibleInfo implements Parcelable {
        /**
         * Written and read before listId in the parcel.
         */
        @SerializedName(value = "type")
        private int type;
        @SerializedName(value = "listId")
        private String listId;

        public void setType(int type) {
            this.type = type;
        }

        public void setListId(String listId) {
            this.listId = listId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.listId);
        }

        public VisibleInfo() {
        }

        protected VisibleInfo(Parcel in) {
            this.type = in.readInt();
            this.listId = in.readString();
        }

        public static final Parcelable.Creator<VisibleInfo> CREATOR = new Parcelable.Creator<VisibleInfo>() {
            @Override
            public VisibleInfo createFromParcel(Parcel source) {
                return new VisibleInfo(source);
            }

            @Override
            public VisibleInfo[] newArray(int size) {
                return new VisibleInfo[size];
            }
        };
    }

    /**
     * Location attached to a status, either from a place card (with its short and full URL copied
     * in by setPicInfo) or from buildCard.
     */
    public static class PlaceInfo implements Parcelable {
        @SerializedName(value = "shortUrl")
        private String shortUrl; // 短链
        @SerializedName(value = "url")
        private String url; // 地址
        @SerializedName(value = "address")
        private String address;
        @SerializedName(value = "longitude")
        private float longitude;
        @SerializedName(value = "latitude")
        private float latitude;
        @SerializedName(value = "poiid")
        private String poiId;

        public String getShortUrl() {
            return shortUrl;
        }
        
        /**
         * Copies address, coordinates and id; the short and full URL are not carried over.
         */
        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.setAddress(address);
            info.setLongitude(longitude);
            info.setLatitude(latitude);
            info.setPoiId(poiId);
            return info;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        /**
         * Null when the place has no coordinates.
         */
        public Float getLatitude() {
            // Only both coordinates at exactly zero count as missing. Example: latitude 0 and
            // longitude 120 return 0.0, not null.
            return latitude == 0 && longitude == 0 ? null : latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Longitude is written before latitude, and the parcel constructor reads them in that
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.shortUrl);
            dest.writeString(this.url);
            dest.writeString(this.address);
            dest.writeFloat(this.longitude);
            dest.writeFloat(this.latitude);
            dest.writeString(this.poiId);
        }

        public PlaceInfo() {
        }

        protected PlaceInfo(Parcel in) {
            this.shortUrl = in.readString();
            this.url = in.readString();
            this.address = in.readString();
            this.longitude = in.readFloat();
            this.latitude = in.readFloat();
            this.poiId = in.readString();
        }

        public static final Parcelable.Creator<PlaceInfo> CREATOR = new Parcelable.Creator<PlaceInfo>() {
            @Override
            public PlaceInfo createFromParcel(Parcel source) {
                return new PlaceInfo(source);
            }

            @Override
            public PlaceInfo[] newArray(int size) {
                return new PlaceInfo[size];
            }
        };
    }

    /**
     * Parcelable video description; the transient fields playedTime and cachedAt are not parceled.
     */
    public static class VideoInfo implements Parcelable {
        // 媒体显示标题
        @SerializedName(value = "displayName")
        private String displayName;
        // 视频封面图资源地址
        @SerializedName(value = "cover")
        private String cover;
        // SD视频地址
        @SerializedName(value = "mediaUrl")
        private String mediaUrl;
        // HD视频地址
        @SerializedName(value = "mediaHDUrl")
        private String mediaHDUrl;
        // SD视频大小，HD视频大小
        @SerializedName(value = "mediaSize")
        private long mediaSize;
        @SerializedName(value = "mediaHDSize")
        private long mediaHDSize;
        // 长链接
        @SerializedName(value = "longUrl")
        private String longUrl;
        // 视频时长[单位：s]
        @SerializedName(value = "duration")
        private long duration;
        // 是否为外链 [true/false]
        @SerializedName(value = "externalUrl")
        private boolean externalUrl;
        // 格式化的时间
        @SerializedName(value = "formatDuration")
        private String formatDuration;

        /**
         * Playback position kept only in memory.
         */
        private transient long playedTime;

        public VideoInfo() {
        }

        /**
         * externalUrl is set only when a media URL is given; otherwise it stays false.
         */
        public VideoInfo(String name, String cover, String mediaUrl, String longUrl, long duration) {
            this.displayName = name;
            this.cover = cover;
            this.mediaUrl = mediaUrl;
            this.longUrl = longUrl;
            this.duration = duration;
            if (mediaUrl != null) {
                externalUrl = WeiboUrls.isVideoUrl(mediaUrl);
            }
        }
        
        /**
         * Format type 1 prefers the HD URL and falls back to SD; every other value prefers SD and
         * falls back to HD. Null only when both are missing, which isMediaMissing reports.
         */
        public String getPlayUrl(int formatType) {
            if (formatType != 1) {
                return mediaUrl == null ? mediaHDUrl : mediaUrl;
            } else {
                return mediaHDUrl == null ? mediaUrl : mediaHDUrl;
            }
        }
        
        public boolean isMediaMissing() {
            return mediaUrl == null && mediaHDUrl == null;
        }
        
        public boolean hasBothMedia() {
            return mediaUrl != null && mediaHDUrl != null;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public void setMediaHDUrl(String mediaHDUrl) {
            this.mediaHDUrl = mediaHDUrl;
        }

        public void setMediaSize(long mediaSize) {
            this.mediaSize = mediaSize;
        }

        public void setMediaHDSize(long mediaHDSize) {
            this.mediaHDSize = mediaHDSize;
        }

        public String getLongUrl() {
            return longUrl;
        }

        public void setLongUrl(String longUrl) {
            this.longUrl = longUrl;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public boolean isExternalUrl() {
            return externalUrl;
        }

        public void setExternalUrl(boolean externalUrl) {
            this.externalUrl = externalUrl;
        }

        public long getPlayedTime() {
            return playedTime;
        }

        public void setPlayedTime(long playedTime) {
            this.playedTime = playedTime;
        }

        public String getFormatDuration() {
            if (formatDuration == null) {
                // Duration is in seconds and is converted to milliseconds for formatting; the
                // result is cached, and a parceled or set value is used as is.
                formatDuration = TimeUtils.formatDuration(duration * 1000L);
            }
            return formatDuration;
        }

        public void setFormatDuration(String formatDuration) {
            this.formatDuration = formatDuration;
        }

        /**
         * In-memory only, like playedTime.
         */
        private transient long cachedAt;

        public long getCachedAt() {
            return cachedAt;
        }

        public void setCachedAt(long cachedAt) {
            this.cachedAt = cachedAt;
        }

        /**
         * Fills the video from a page card JSON, as the media api answers it. Unparsable or
         * video-less JSON leaves the media missing.
         */
        public void setData(String json) {
            // Each step stops at null: empty JSON, a parse returning null, no converted card or a
            // card without video all leave this object as it was.
            CardContent card = EmptyUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, CardContent.class);
            StatusUrl url = card == null ? null : card.toMessage(null);
            VideoInfo video = url == null ? null : url.getVideo();
            if (video == null) {
                return;
            }
            // The copy overwrites every listed field, including with nulls; externalUrl,
            // playedTime and cachedAt keep their current values.
            this.displayName = video.displayName;
            this.cover = video.cover;
            this.mediaUrl = video.mediaUrl;
            this.mediaHDUrl = video.mediaHDUrl;
            this.mediaSize = video.mediaSize;
            this.mediaHDSize = video.mediaHDSize;
            this.longUrl = video.longUrl;
            this.duration = video.duration;
            this.formatDuration = video.formatDuration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.displayName);
            dest.writeString(this.cover);
            dest.writeString(this.mediaUrl);
            dest.writeString(this.mediaHDUrl);
            dest.writeLong(this.mediaSize);
            dest.writeLong(this.mediaHDSize);
            dest.writeString(this.longUrl);
            dest.writeLong(this.duration);
            // The boolean is stored as one byte, read back as non-zero.
            dest.writeByte(this.externalUrl ? (byte) 1 : 0);
            dest.writeString(this.formatDuration);
        }

        protected VideoInfo(Parcel in) {
            this.displayName = in.readString();
            this.cover = in.readString();
            this.mediaUrl = in.readString();
            this.mediaHDUrl = in.readString();
            this.mediaSize = in.readLong();
            this.mediaHDSize = in.readLong();
            this.longUrl = in.readString();
            this.duration = in.readLong();
            this.externalUrl = in.readByte() != 0;
            this.formatDuration = in.readString();
        }

        public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel source) {
                return new VideoInfo(source);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }

    /**
     * Parcelable card text with title, description and sub-description, written and read in that
     * order.
     */
    public static class CardInfo implements Parcelable {
        @SerializedName(value = "title")
        private String title;
        @SerializedName(value = "desc")
        private String desc;
        @SerializedName(value = "subDesc")
        private String subDesc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSubDesc() {
            return subDesc;
        }

        public void setSubDesc(String subDesc) {
            this.subDesc = subDesc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.subDesc);
        }

        public CardInfo() {
        }

        protected CardInfo(Parcel in) {
            this.title = in.readString();
            this.desc = in.readString();
            this.subDesc = in.readString();
        }

        public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
            @Override
            public CardInfo createFromParcel(Parcel source) {
                return new CardInfo(source);
            }

            @Override
            public CardInfo[] newArray(int size) {
                return new CardInfo[size];
            }
        };
    }

    /**
     * Parcelable card text with title, description and tips, written and read in that order.
     */
    public static class CardTextInfo implements Parcelable {
        @SerializedName(value = "title")
        private String title;
        @SerializedName(value = "desc")
        private String desc;
        @SerializedName(value = "tips")
        private String tips;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.tips);
        }

        public CardTextInfo() {
        }

        protected CardTextInfo(Parcel in) {
            this.title = in.readString();
            this.desc = in.readString();
            this.tips = in.readString();
        }

        public static final Parcelable.Creator<CardTextInfo> CREATOR = new Parcelable.Creator<CardTextInfo>() {
            @Override
            public CardTextInfo createFromParcel(Parcel source) {
                return new CardTextInfo(source);
            }

            @Override
            public CardTextInfo[] newArray(int size) {
                return new CardTextInfo[size];
            }
        };
    }

}
// CHECKSTYLE:ON
