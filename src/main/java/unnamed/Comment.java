/*
 * Turns comment response beans into display-ready Comment models and caches the text and layouts
 * drawn for them. The static parse methods copy fields from each bean, recurse into its reply and
 * its floor sub-comments, and attach the related post as a Status. parseCommentPage wraps a whole
 * list response into a CommentPage. On the model, the styled body text is built once into a shared
 * spannable, and three StaticLayouts are cached against the current alt-layout flag and primary
 * width, so a width change drops all of them. Models travel between components as Parcels, written
 * and read in one fixed field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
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
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class Comment implements Parcelable, Identifiable, LinkSource, ItemHolder.Provider {

    /**
     * Shared instance handed out by obtain; it is created on the first call and never replaced
     * afterwards.
     */
    private static Comment instance;

    /**
     * Read once when the class loads. parseComment and buildCommentSpan test comment text against
     * it to detect replies and to tint the reply header.
     */
    private final static String replyPrefix = ResourceUtils.getString(R.string.comment_reply_prefix);

    /**
     * Returns one shared placeholder whose data type is 1, so isNormalType is false for it and
     * collectComments leaves it out.
     */
    public static Comment obtain() {
        if (instance == null) {
            instance = new Comment();
            instance.setDataType(1);
        }

        return instance;
    }

    /**
     * Builds a page from a list response. The comments list stays null when the response has none,
     * because parseReplies returns null in that case. The root comment and status are set only
     * when the response carries them.
     */
    public static CommentPage parseCommentPage(CommentList bean) {
        final CommentPage commentPage = new CommentPage();
        commentPage.setComments(parseReplies(bean));
        if (bean.getRootComment() != null) {
            commentPage.setRootComment(parseComment(bean.getRootComment()));
        }
        if (bean.getStatus() != null) {
            // The flag is set on the bean before Status.fromBean runs, so the converted status is
            // built with it.
            bean.getStatus().setLongTextLoaded(true);
            commentPage.setStatus(Status.fromBean(bean.getStatus()));
        }
        commentPage.setTotalNumber(bean.getTotalNumber());
        commentPage.setNextCursor(bean.getNextCursor());
        // loadedCount, timestamp and startIndex are filled from the max-id type, the anchor id and
        // the sort index, not from fields of the same name.
        commentPage.setLoadedCount(bean.getMaxIdType());
        commentPage.setCommentFloor(bean.isCommentFloor());
        commentPage.setHeaderText(bean.getHeaderText());
        commentPage.setTimestamp(bean.getAnchorId());
        commentPage.setHeader(CommentPage.CommentHeader.fromResponse(bean.getTopHotStructs()));
        commentPage.setStartIndex(bean.getSortIndex());
        return commentPage;
    }

    /**
     * Returns null, not an empty list, when the response or its comment list is missing or empty.
     * Each bean is prepared before parsing: the response's photo-link flag is copied onto it and
     * onto its reply. A bean liked by the post author gets a label formatted with the author's
     * screen name, which parseComment then stores as the tag.
     */
    public static ArrayList<Comment> parseReplies(CommentList jsonData) {
        if (jsonData == null || EmptyUtils.isEmpty(jsonData.getComments())) {
            return null;
        }

        ArrayList<Comment> comments = new ArrayList<>();

        for (Comment2 bean : jsonData.getComments()) {
            bean.setShowPhotoLink(jsonData.isShowPhotoLink());
            if (bean.isLikedByMblogAuthor() && jsonData.getStatus() != null && jsonData.getStatus().getUser() != null) {
                bean.setLikeByAuthorFormat(ResourceUtils.formatString(R.string.comment_like_by_author, jsonData.getStatus().getUser().getScreenName()));
            }
            if (bean.getReplyComment() != null) {
                bean.getReplyComment().setShowPhotoLink(jsonData.isShowPhotoLink());
            }
            comments.add(parseComment(bean));
        }

        return comments;
    }

    /**
     * Like parseReplies, but from raw beans and without the per-response preparation. Each
     * result's body layout is built up front with the current alt-layout setting, so the first
     * draw finds it cached. Returns null for null or empty input.
     */
    public static ArrayList<Comment> parseComments(List<Comment2> beans) {
        if (beans == null || beans.isEmpty()) {
            return null;
        }

        ArrayList<Comment> comments = new ArrayList<>();
        boolean altLayout = ViewLayoutHelper.getInstance().isAltLayout();
        for (Comment2 bean : beans) {
            Comment comment = parseComment(bean);
            comment.refreshLayout(altLayout);
            comments.add(comment);
        }
        return comments;
    }

    /**
     * Never returns null. A null bean yields a placeholder with a default parent, an empty Status
     * and an empty ChatUser, so callers can read those without null checks.
     */
    public static Comment parseComment(Comment2 bean) {

        Comment info = new Comment();

        info.setParent(Defaults.getInstance());

        if (bean == null) {
            info.setStatus(new Status());
            info.setUserInfo(new ChatUser());
            return info;
        }

        // User info must be set before setFolded, because setFolded also copies the fold tip onto
        // the user object it finds here.
        info.setUserInfo(ChatUser.convert(bean.getUser()));

        info.setFolded(ContentTip.createBlackListTip(1, bean.getText(), bean.getUser()));
        info.setDate(bean.getCreatedAt());
        info.setChannel(bean.getSource());
        info.setContent(bean.getText());
        info.setId((bean.getIdStr()));
        info.setRootId(String.valueOf(bean.getRootId()));
        info.setLiked(bean.isLiked());
        info.setLikedByAuthor(bean.isLikedByMblogAuthor());
        info.setTag(bean.getLikeByAuthorFormat());
        // A zero single count falls back to the plural count field. For example, likeCount 0 with
        // likeCounts 5 gives 5, while likeCount 3 gives 3 whatever likeCounts holds.
        info.setLikeCounts(bean.getLikeCount() == 0 ? bean.getLikeCounts() : bean.getLikeCount());
        info.setLikeType(bean.getLikeType());
        info.setShowPhotoLink(bean.isShowPhotoLink());

        // Recursion goes one level only, because the nested reply's own reply is cleared first. A
        // comment without a reply object still counts as replied when its text starts with the
        // reply prefix.
        if (bean.getReplyComment() != null) {
            bean.getReplyComment().setReplyComment(null); //解决循环引用的情况
            info.setReplyComment(parseComment(bean.getReplyComment()));
            info.setReplyed(true);
        } else {
            info.setReplyed(bean.getText() != null && bean.getText().startsWith(replyPrefix));
        }

        Status status = Status.fromBeanWithFlag(bean.getStatus(), true);
        // For a repost, content becomes the repost text, then " //", then the formatted original
        // post, while contentOrigin keeps the repost text alone. For example, a description of
        // "nice" gives "nice //" followed by the original's text.
        if (status.getRetweetedStatus() != null) {
            Status retweetedStatus = status.getRetweetedStatus();
            status.setContentOrigin(status.getDescription());
            status.setContent(status.getDescription() + " //" + NumberUtils.formatStatusText(retweetedStatus));
        }

        info.setStatus(status);
        info.setUrls(bean.buildPicInfos());

        // Each floor sub-comment is parsed with its own nested list cleared first, so floors never
        // nest, and it is marked as a floor so it can be told apart from top-level comments.
        if (bean.getComments() != null) {
            List<Comment> commentFloors = new ArrayList<>();
            for (Comment2 commentFloor : bean.getComments()) {
                commentFloor.setComments(null); //防止循环引用
                Comment comment = parseComment(commentFloor);
                comment.setCommentFloor(true);
                commentFloors.add(comment);
            }
            info.setCommentFloors(commentFloors);
        }

        // When more replies exist, the summary text is formatted with the bean's total number.
        // Only the first listed user's screen name is kept; getDisplayText puts it in front of the
        // summary.
        if (bean.getMoreInfo() != null) {
            Comment2.UserList userList = bean.getMoreInfo();

            info.setTotalReplyCommentDesc(ResourceUtils.formatString(R.string.comment_floor_more_format2, bean.getTotalNumber()));

            if (userList != null && !EmptyUtils.isEmpty(userList.getUserList())) {
                List<String> usernameList = new ArrayList<>();
                usernameList.add(userList.getUserList().get(0).getScreenName());
                info.setTotalReplyUsernames(usernameList);
            }
        }
        // Copied whether or not more-info is present, so it is zero only when the bean reports
        // zero.
        info.setTotalFloorNumber(bean.getTotalNumber());

        return info;
    }

    /**
     * Builds a comment view of a post: originStatus holds the post itself and status holds the
     * post it reposts. A null post yields a comment carrying only the default parent, with no
     * status or user, unlike parseComment's placeholder.
     */
    public static Comment parseStatusComment(Mblog mblog) {
        Comment info = new Comment();

        info.setParent(Defaults.getInstance());

        if (mblog == null) {
            return info;
        }

        info.setUserInfo(ChatUser.convert(mblog.getUser()));
        info.setDate(mblog.getCreatedAt());
        info.setChannel(mblog.getSource());
        info.setContent(mblog.getText());
        info.setId(mblog.getIdStr());
        info.setOriginStatus(Status.fromBean(mblog));
        info.setStatus(Status.fromBean(mblog.getRetweetedStatus()));

        info.setUrls(mblog.getUrlStructMap());

        return info;
    }

    /**
     * Returns null for null or empty input. Only normal-type comments contribute, each added with
     * its reply and all its floor sub-comments, flattened into one set. Duplicates are decided by
     * Comment's equals and hashCode, which this class does not override, so only identical objects
     * collapse.
     */
    public static HashSet<Comment> collectComments(List<Comment> comments) {
        if (EmptyUtils.isEmpty(comments)) {
            return null;
        }

        HashSet<Comment> commentSet = new HashSet<>();

        for (Comment comment : comments) {
            if (!comment.isNormalType()) {
                continue;
            }

            commentSet.add(comment);
            if (comment.getReplyComment() != null) {
                commentSet.add(comment.getReplyComment());
            }
            if (comment.getCommentFloors() != null) {
                commentSet.addAll(comment.getCommentFloors());
            }
        }

        return commentSet;
    }

    /* 普通评论类型 */
    public static final int COMMENT_NORMAL_TYPE = 0;

    /**
     * The transient fields below are caches rebuilt on demand. Gson skips transient fields, and
     * writeToParcel does not write them either.
     */
    private transient String thumbnailUrl;

    private transient TimeUtils.TimeText dateInfo;

    private transient Spanned channelText;

    private transient Spanned sourceText;

    /**
     * Reply-summary line built by getDisplayText.
     */
    private transient Spannable displayText;

    /**
     * Body text with emoticons, shared by getSpannableAt, buildSpanned and getContentLayout.
     * Whichever builds it first fixes its sizes and coloring until invalidateLayouts clears it or
     * setSpannable replaces it.
     */
    private transient Spannable cachedSpannable;

    /**
     * Title-style layout of the body text; see getContentLayout.
     */
    private transient StaticLayout contentLayout;

    /**
     * Subtitle layout of the reply summary; see getDisplayLayout.
     */
    private transient StaticLayout displayLayout;

    /**
     * Subtitle layout of the body text; parseComments and invalidateLayouts build it for each
     * comment and floor.
     */
    private transient StaticLayout bodyLayout;

    /**
     * Primary width the cached layouts were measured at. A mismatch rebuilds the requested layout
     * and discards the other two.
     */
    private transient int cacheKey;

    /**
     * Alt-layout flag the cached layouts were built with.
     */
    private transient boolean cacheFlag;

    @SerializedName(value = "id")
    private String commentId;

    @SerializedName(value = "rootId")
    private String rootId;

    @SerializedName(value = "likeCounts")
    private long likeCounts;

    @SerializedName(value = "isLiked")
    private boolean isLiked;

    @SerializedName(value = "date")
    private String date;

    @SerializedName(value = "channel")
    private String channel;

    @SerializedName(value = "content")
    private String content;

    /**
     * When set, it is shown instead of content; see getDisplayContent for the full priority.
     */
    @SerializedName(value = "displayContent")
    private String displayContent;

    //  Folder
    @SerializedName(value = "folded")
    private ContentTip folded;

    @SerializedName(value = "status")
    private Status status;

    @SerializedName(value = "replyComment")
    private Comment replyComment;

    @SerializedName(value = "parent")
    private Defaults parent;

    @SerializedName(value = "userInfo")
    private ChatUser userInfo;

    @SerializedName(value = "isLikedByAuthor")
    private boolean isLikedByAuthor;

    @SerializedName(value = "likeType")
    private int likeType;

    /**
     * Holds the liked-by-author label. It has no SerializedName, so Gson uses the field name
     * itself.
     */
    private String tag;

    @SerializedName(value = "isReplyed")
    private boolean isReplyed;

    @SerializedName(value = "imageUrls")
    private List<String> imageUrls;

    @SerializedName(value = "imageLargeUrls")
    private List<String> imageLargeUrls;

    @SerializedName(value = "imageUrlList")
    private List<ImageInfo> imageUrlList;

    @SerializedName(value = "commentFloors")
    private List<Comment> commentFloors;

    /**
     * When filled by parseComment, the list holds at most one name.
     */
    @SerializedName(value = "totalReplyUsernames")
    private List<String> totalReplyUsernames;

    @SerializedName(value = "totalReplyCommentDesc")
    private String totalReplyCommentDesc;

    @SerializedName(value = "totalFloorNumber")
    private int totalFloorNumber;

    @SerializedName(value = "isCommentFloor")
    private boolean isCommentFloor;

    @SerializedName(value = "isShowPhotoLink")
    private boolean isShowPhotoLink;

    /**
     * Link data keyed by string. It is read back into a fresh map when the comment is unparceled.
     */
    @SerializedName(value = "urlMap")
    private HashMap<String, StatusUrl> urlMap;

    @SerializedName(value = "originStatus")
    private Status originStatus;

    /**
     * 0 marks a normal comment; obtain's placeholder uses 1.
     */
    @SerializedName(value = "dataType")
    private int dataType;

    @SerializedName(value = "translation")
    private Translation translation;

    /**
     * Warms only the body layout, the layout parseComments needs for a list row.
     */
    public void refreshLayout(boolean altLayout) {
        getBodyLayout(altLayout);
    }

    /**
     * Clears the content layout and the shared body spannable, so both are rebuilt from the
     * current display content. It then rebuilds the content layout, the summary layout when a
     * summary exists, and each floor's body layout at the given flag.
     */
    public void invalidateLayouts(boolean altLayout) {
        contentLayout = null;
        cachedSpannable = null;
        getContentLayout(altLayout);
        if (totalReplyCommentDesc != null) {
            getDisplayLayout(altLayout);
        }
        if (commentFloors != null) {
            for (Comment comment : commentFloors) {
                comment.getBodyLayout(altLayout);
            }
        }
    }

    public boolean isNormalType() {
        return dataType == COMMENT_NORMAL_TYPE;
    }

    /**
     * The count moves by exactly one per call: true adds one and false subtracts one, regardless
     * of the current liked state.
     */
    public void toggleLike(boolean liked) {
        this.setLiked(liked);
        this.setLikeCounts(this.getLikeCounts() + (liked ? 1 : -1L));

        notifyChanged();
    }

    private void notifyChanged() {
    }

    /**
     * Rebuilt whenever the cached value is empty. With a username but no floors loaded, the text
     * is name + connector + summary: the name gets a mention link span and the summary part is
     * tinted. For example, name "ab", a 3-character connector and a 5-character summary give the
     * link over 0..2 and the tint over 5..10. Otherwise the whole summary, or an empty string, is
     * tinted.
     */
    public Spannable getDisplayText() {
        if (EmptyUtils.isEmpty(displayText)) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getInstance().getAppBarColor());

            if (EmptyUtils.isEmpty(commentFloors) && !EmptyUtils.isEmpty(totalReplyUsernames)) {
                String string1 = ResourceUtils.getString(R.string.comment_and_total_reply_more_format4_part1);
                String username = totalReplyUsernames.get(0);
                // A null name becomes empty, so the link span covers no characters.
                String string2 = username == null ? "" : username;

                String replyText = string2 + string1 + totalReplyCommentDesc;
                displayText = SpannableString.valueOf(replyText);

                LinkSpan span = new LinkSpan(0, string2.length(), "com.dalsaza.share.mention:@" + string2);
                displayText.setSpan(span, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                displayText.setSpan(colorSpan, string2.length() + string1.length(), replyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                String string = totalReplyCommentDesc == null ? "" : totalReplyCommentDesc;
                displayText = SpannableString.valueOf(string);
                displayText.setSpan(colorSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return displayText;
    }

    /**
     * Argument order matters: absSize becomes the emoticon size and scaledSize the text size. It
     * returns the shared cache if any builder has already filled it, whatever sizes were used
     * then.
     */
    public Spannable getSpannableAt(float scaledSize, float absSize) {
        if (cachedSpannable == null) {
            buildCommentSpan((int) absSize, (int) scaledSize, this);
        }
        return cachedSpannable;
    }

    /**
     * Uses the view's own text size unscaled, with reply coloring on.
     */
    public Spanned getSpannableFor(TextView view) {
        return getSpanned(view.getTextSize(), false);
    }

    public Spanned getSpanned(float textSize, boolean shouldScaleFont) {
        return buildSpanned(textSize, true, shouldScaleFont);
    }

    /**
     * Checks with EmptyUtils.isEmpty, so an empty cached spannable is rebuilt, unlike
     * getSpannableAt, which checks only for null. When scaling is requested, the emoticons use the
     * scaled size.
     */
    public Spanned buildSpanned(float baseTextSize, boolean color, boolean shouldScaleFont) {
        if (EmptyUtils.isEmpty(cachedSpannable)) {
            buildCommentSpan(shouldScaleFont ? (int) AppSettings.scaleFontSize(baseTextSize) : (int) baseTextSize, (int) baseTextSize, this, color);
        }

        return cachedSpannable;
    }

    public void setSpannable(Spannable spannable) {
        cachedSpannable = spannable;
    }

    /**
     * The three-argument form builds without reply-prefix coloring.
     */
    private static void buildCommentSpan(int emoticonSize, int textSize, Comment comment) {
        buildCommentSpan(emoticonSize, textSize, comment, false);
    }

    /**
     * Stores the shown text with its emoticons on the comment. With color, the reply prefix and
     * the name it answers are tinted with the app bar color.
     */
    private static void buildCommentSpan(int emoticonSize, int textSize, Comment comment, boolean color) {
        // Reads getDisplayContent, so a finished translation replaces the original text. Null text
        // is rendered as an empty string.
        String text = comment.getDisplayContent();
        SpannableStringBuilder span = NumberUtils.formatEmoticons(emoticonSize, emoticonSize, comment, text == null ? "" : text);
        if (color && text != null && text.startsWith(replyPrefix)) {
            // The tint ends at the first colon after the prefix, or at the end of the prefix when
            // there is none. For example, a 3-character prefix followed by "name:hi" puts the
            // colon at index 7, so indices 0..7 are tinted.
            int end = text.indexOf(':', replyPrefix.length());
            span.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getAppBarColor()), 0,
                    end < 0 ? replyPrefix.length() : end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        comment.setSpannable(span);
    }

    public StaticLayout getContentLayout(boolean altLayout) {
        // Rebuilds when the layout is missing or when the alt flag or primary width has changed. A
        // width change also discards the other two layouts, since they were measured at the old
        // width.
        if (contentLayout == null || cacheFlag != altLayout || cacheKey != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
            if (cacheKey != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
                displayLayout = null;
                bodyLayout = null;
            }
            cacheFlag = altLayout;
            cacheKey = ViewLayoutHelper.getInstance().getPrimaryWidth();
            // The text comes from buildSpanned with a scaled font and no coloring.
            contentLayout = ViewLayoutHelper.getInstance().createTitleLayout(buildSpanned(ViewLayoutHelper.getInstance().getTextPaint(true).getTextSize(), false, true), altLayout);
        }
        return contentLayout;
    }

    /**
     * Uses the same cache rule as getContentLayout, applied to the reply summary from
     * getDisplayText.
     */
    public StaticLayout getDisplayLayout(boolean altLayout) {
        if (displayLayout == null || cacheFlag != altLayout || cacheKey != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
            if (cacheKey != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
                contentLayout = null;
                bodyLayout = null;
            }
            cacheKey = ViewLayoutHelper.getInstance().getPrimaryWidth();
            displayLayout = ViewLayoutHelper.getInstance().createSubtitleLayout(getDisplayText(), altLayout);
        }
        return displayLayout;
    }

    /**
     * Uses the same cache rule, applied to the spannable from getSpannableAt.
     */
    public StaticLayout getBodyLayout(boolean altLayout) {
        if (bodyLayout == null || cacheFlag != altLayout || cacheKey != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
            if (cacheKey != ViewLayoutHelper.getInstance().getPrimaryWidth()) {
                contentLayout = null;
                displayLayout = null;
            }
            cacheKey = ViewLayoutHelper.getInstance().getPrimaryWidth();

            float baseTextSize = ViewLayoutHelper.getInstance().getSubtitlePaint().getTextSize();

            // The scaled size is passed as absSize, so the emoticons use the scaled subtitle size.
            Spannable spannable = getSpannableAt(baseTextSize, AppSettings.scaleFontSize(baseTextSize));
            bodyLayout = ViewLayoutHelper.getInstance().createSubtitleLayout(spannable, altLayout);
        }

        return bodyLayout;
    }

    public String getDateText() {
        TimeUtils.TimeText dateInfo = parseDate();
        return dateInfo.getText();
    }

    /**
     * Parsed once from the raw date string and cached; getSourceText reads the cached value's
     * highlight flag.
     */
    private TimeUtils.TimeText parseDate() {
        if (dateInfo == null) {
            dateInfo = TimeUtils.describeTimestamp(date);
        }

        return dateInfo;
    }

    /**
     * The channel is HTML; it is parsed once and the result is cached.
     */
    private Spanned getChannelText() {
        if (channelText == null) {
            channelText = Html.fromHtml(channel);
        }

        return channelText;
    }

    public Spanned getSourceText() {
        // The cached text is reused unless the date is highlighted, in which case it is rebuilt on
        // every call. The order is date, a space, the split string, then the channel text. With no
        // channel the text is the date alone, and with an empty date the space is left out.
        if (sourceText == null || (dateInfo != null && dateInfo.isHighlighted())) {
            SpannableStringBuilder spannable;
            if (TextUtils.isEmpty(channel)) {
                spannable = new SpannableStringBuilder(getDateText());
            } else {
                if (!EmptyUtils.isEmpty(getDateText())) {
                    spannable = new SpannableStringBuilder(getDateText() + " ");
                } else {
                    spannable = new SpannableStringBuilder("");
                }

                spannable.append(ResourceUtils.getString(R.string.comment_date_channel_split));

                String channel = getChannelText().toString();

                // Only a channel exactly equal to this fixed name is tinted with the app bar
                // color.
                if ("Share微博客户端".equals(channel)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getInstance().getAppBarColor());
                    int start = spannable.length();
                    spannable.append(channel);
                    spannable.setSpan(colorSpan, start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.append(channel);
                }
            }

            sourceText = spannable;
        }

        return sourceText;
    }

    //获取第一张图片的地址
    public String getThumbnailUrl() {
        // Fallback order: the post's first image, else the first image of the post it reposts,
        // else the post author's avatar. A null result is stored as an empty string, so the lookup
        // runs only once.
        if (thumbnailUrl == null) {
            if (!EmptyUtils.isEmpty(status.getImageInfos())) {
                thumbnailUrl = status.getImageInfos().get(0).getUrl();
            } else if (status.getRetweetedStatus() != null && !EmptyUtils.isEmpty(status.getRetweetedStatus().getImageInfos())) {
                thumbnailUrl = status.getRetweetedStatus().getImageInfos().get(0).getUrl();
            } else {
                thumbnailUrl = status.getUserInfo().getAvatarUrl();
            }

            if (thumbnailUrl == null) {
                thumbnailUrl = "";
            }
        }

        return thumbnailUrl;
    }

    public String getLikeCountText() {
        return NumberUtils.formatCount(getLikeCounts());
    }

    /**
     * getName and getLabel both return the comment id.
     */
    @Override
    public String getName() {
        return commentId;
    }

    @Override
    public String getLabel() {
        return commentId;
    }

    public void setId(String id) {
        commentId = id;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setParent(Defaults parent) {
        this.parent = parent;
    }

    public ChatUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ChatUser userInfo) {
        this.userInfo = userInfo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the raw content, not the translation or the displayContent override.
     */
    @Override
    public String getDescription() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayContent() {
        // Priority: a finished translation first, then displayContent, then content.
        if (translation != null && translation.isTranslated()) {
            return translation.getTranslatedText();
        }
        return displayContent == null ? content:displayContent;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public long getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(long likeCounts) {
        this.likeCounts = likeCounts;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isLikedByAuthor() {
        return isLikedByAuthor;
    }

    public void setLikedByAuthor(boolean likedByAuthor) {
        isLikedByAuthor = likedByAuthor;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Comment getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(Comment replyComment) {
        this.replyComment = replyComment;
    }

    public boolean isReplyed() {
        return isReplyed;
    }

    public void setReplyed(boolean replyed) {
        isReplyed = replyed;
    }

    public List<ImageInfo> getImageUrlList() {
        // On the first call with no list set, each plain url is wrapped in an ImageInfo. Later
        // changes to imageUrls do not reach the built list.
        if (imageUrlList == null && imageUrls != null) {
            imageUrlList = new ArrayList<>();
            for (String url : imageUrls) {
                imageUrlList.add(new ImageInfo(url));
            }
        }

        return imageUrlList;
    }

    public void setImageUrlList(List<ImageInfo> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public List<Comment> getCommentFloors() {
        return commentFloors;
    }

    public void setCommentFloors(List<Comment> commentFloors) {
        this.commentFloors = commentFloors;
    }

    public void setTotalReplyUsernames(List<String> totalReplyUsernames) {
        this.totalReplyUsernames = totalReplyUsernames;
    }

    public String getTotalReplyCommentDesc() {
        return totalReplyCommentDesc;
    }

    public void setTotalReplyCommentDesc(String totalReplyCommentDesc) {
        this.totalReplyCommentDesc = totalReplyCommentDesc;
    }

    public int getTotalFloorNumber() {
        return totalFloorNumber;
    }

    public void setTotalFloorNumber(int totalFloorNumber) {
        this.totalFloorNumber = totalFloorNumber;
    }

    public boolean isCommentFloor() {
        return isCommentFloor;
    }

    public void setCommentFloor(boolean commentFloor) {
        isCommentFloor = commentFloor;
    }

    public boolean isShowPhotoLink() {
        return isShowPhotoLink;
    }

    public void setShowPhotoLink(boolean showPhotoLink) {
        isShowPhotoLink = showPhotoLink;
    }

    @Override
    public HashMap<String, StatusUrl> getUrls() {
        return urlMap;
    }

    @Override
    public void setUrls(HashMap<String, StatusUrl> urls) {
        this.urlMap = urls;
    }

    @Override
    public boolean containsUrl(String url) {
        return false;
    }

    @Override
    public void clearUrls() {

    }

    public void setOriginStatus(Status originStatus) {
        this.originStatus = originStatus;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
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
     * Also pushes the tip onto userInfo when one is present, so it must run after setUserInfo for
     * the user to carry it. It returns this for chaining.
     */
    public Comment setFolded(ContentTip folded) {
        this.folded = folded;
        if (this.userInfo != null) {
            this.userInfo.setFoldInfo(folded);
        }
        return this;
    }

    public boolean hasFolded() {
        return folded != null;
    }

    public Translation getTranslation() {
        // Created on first access, so callers never get null. Until then the field stays null and
        // is parceled as null.
        if (translation == null) {
            translation = new Translation();
        }
        return translation;
    }

    /**
     * Acts as its own item for ItemHolder.Provider.
     */
    @Override
    public Comment getItem() {
        return this;
    }


    /**
     * Holder pairing a comment with a text and a flag. It offers only getters, though its fields
     * are package-visible.
     */
    public static class CommentRef {
        Comment comment;
        String text;
        boolean flagged;

        public CommentRef(Comment comment, String text, boolean flagged) {
            this.comment = comment;
            this.text = text;
            this.flagged = flagged;
        }

        public Comment getComment() {
            return comment;
        }

        public String getText() {
            return text;
        }

        public boolean isFlagged() {
            return flagged;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; a new field has to go at the
        // same position in both. Transient caches are not written, so an unparceled comment
        // rebuilds its text and layouts.
        dest.writeParcelable(this.parent, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.date);
        dest.writeString(this.channel);
        dest.writeString(this.content);
        dest.writeString(this.displayContent);
        dest.writeString(this.commentId);
        dest.writeString(this.rootId);
        dest.writeLong(this.likeCounts);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLikedByAuthor ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
        dest.writeParcelable(this.status, flags);
        // The reply and, below, the floors are written recursively through Comment's own
        // writeToParcel.
        dest.writeParcelable(this.replyComment, flags);
        dest.writeByte(this.isReplyed ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.imageUrls);
        dest.writeStringList(this.imageLargeUrls);
        dest.writeTypedList(this.imageUrlList);
        dest.writeTypedList(this.commentFloors);
        dest.writeStringList(this.totalReplyUsernames);
        dest.writeString(this.totalReplyCommentDesc);
        dest.writeInt(this.totalFloorNumber);
        dest.writeByte(this.isCommentFloor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowPhotoLink ? (byte) 1 : (byte) 0);
        dest.writeMap(this.urlMap);
        dest.writeParcelable(this.originStatus, flags);
        dest.writeInt(this.dataType);
        dest.writeInt(this.likeType);
        dest.writeParcelable(this.folded, flags);
        dest.writeParcelable(this.translation, flags);
    }

    public Comment() {
    }

    protected Comment(Parcel in) {
        // Reads fields in the same order writeToParcel writes them.
        this.parent = in.readParcelable(Defaults.class.getClassLoader());
        this.userInfo = in.readParcelable(ChatUser.class.getClassLoader());
        this.date = in.readString();
        this.channel = in.readString();
        this.content = in.readString();
        this.displayContent = in.readString();
        this.commentId = in.readString();
        this.rootId = in.readString();
        this.likeCounts = in.readLong();
        this.isLiked = in.readByte() != 0;
        this.isLikedByAuthor = in.readByte() != 0;
        this.tag = in.readString();
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.replyComment = in.readParcelable(Comment.class.getClassLoader());
        this.isReplyed = in.readByte() != 0;
        this.imageUrls = in.createStringArrayList();
        this.imageLargeUrls = in.createStringArrayList();
        this.imageUrlList = in.createTypedArrayList(ImageInfo.CREATOR);
        this.commentFloors = in.createTypedArrayList(Comment.CREATOR);
        this.totalReplyUsernames = in.createStringArrayList();
        this.totalReplyCommentDesc = in.readString();
        this.totalFloorNumber = in.readInt();
        this.isCommentFloor = in.readByte() != 0;
        this.isShowPhotoLink = in.readByte() != 0;

        // readMap fills an existing map, so an empty one is created first.
        this.urlMap = new HashMap<>();
        //noinspection unchecked
        in.readMap(this.urlMap, StatusUrl.class.getClassLoader());

        this.originStatus = in.readParcelable(Status.class.getClassLoader());
        this.dataType = in.readInt();
        this.likeType = in.readInt();
        this.folded = in.readParcelable(ContentTip.class.getClassLoader());
        this.translation = in.readParcelable(Translation.class.getClassLoader());
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
