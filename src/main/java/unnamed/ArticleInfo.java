/*
 * Turns a Gson-mapped article payload into a DetailInfo card whose item list drives rendering.
 * toCard fills the card's fields, then builds items in order: a cover item, body blocks from
 * parseHtml, a pay or follow prompt, and an author item. Last, it gives each image item an index
 * into an ImageInfo list stored on the card. parseHtml scans the HTML character by character and
 * hands each recognised block to buildItem. buildComments separately wraps comments as comment
 * items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jsoup.nodes.Element;
import com.google.gson.annotations.SerializedName;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class ArticleInfo {
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "summary")
    private String summary;
    @SerializedName(value = "cover_img")
    private CoverInfo coverImg;

    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "read_count")
    private String readCount;
    @SerializedName(value = "readable_scale")
    private float readableScale;

    @SerializedName(value = "ispay")
    private int isPay;
    @SerializedName(value = "pay_text")
    private String payText;
    @SerializedName(value = "pay_scheme")
    private String payScheme;
    @SerializedName(value = "pay_content")
    private String payContent;
    @SerializedName(value = "pay_status")
    private int payStatus;

    @SerializedName(value = "is_follow_to_read")
    private int isFollowToRead;

    @SerializedName(value = "userinfo")
    private User userInfo;

    @SerializedName(value = "mblog")
    private Mblog mblog;

    @SerializedName(value = "pic_infos")
    private HashMap<String, PictureSizes> picInfos;

    @SerializedName(value = "created_at")
    private String createdAt;

    public DetailInfo toCard() {
        DetailInfo info = new DetailInfo();
        info.setTitle(title);
        info.setSubtitle(summary);
        // Setter names don't match the values: the created time, HTML content and read count go
        // into code, cover URL and URL, so readers of the card must look them up under those
        // names.
        info.setCode(createdAt);
        info.setCoverUrl(content);
        if (coverImg != null && coverImg.getImage() != null) {
            // The cover image URL is stored as the description, and only when both the cover and
            // its image are present.
            info.setDescription(coverImg.getImage().getUrl());
        }
        info.setUrl(readCount);
        info.setOwner(Status.fromBean(mblog));
        info.setInfo(ChatUser.convert(userInfo));

        // A pay article is flagged through favorite, and its pay text, scheme and paid HTML travel
        // on tag, phone and note.
        info.setFavorite(isPay == 1);
        info.setTag(payText);
        info.setPhone(payScheme);
        info.setNote(payContent);

        // getInfo() is dereferenced here, so ChatUser.convert must return non-null. The
        // article is open only to readers who don't already follow the author.
        info.setOpen(isFollowToRead == 1 && !info.getInfo().isFollowing());

        List<ArticleItem> items = new ArrayList<>();
        info.setItems(items);
        items.add(new ArticleItem(ArticleItem.ItemType.cover));

        if (info.isOpen()) {
            // an out-of-range visible share falls back to half of the content
            if (0 >= readableScale || readableScale >= 1) {
                readableScale = 0.5f;
            }
            info.setRating(readableScale);
            // Worked example: with the fallback scale 0.5, (int)(0.5 * 100) gives 50, so the
            // notice shows "50%".
            info.setAddress(String.format("还有%s的精彩内容，作者设置为仅对粉丝可见", (int) (readableScale * 100) + "%"));
            List<ArticleItem> contentItems = new ArrayList<>();
            parseHtml(content, contentItems);
            // Keeps the floor of size × scale blocks: 10 blocks at 0.5 keep items 0 to 4, while 1
            // block at 0.5 keeps none.
            items.addAll(contentItems.subList(0, (int) (contentItems.size() * readableScale)));
        } else {
            parseHtml(content, items);
        }

        if (info.isFavorite()) {
            // Paid HTML is appended in full once payStatus or the mblog's paid flag says it is
            // paid; otherwise a pay button item is added instead.
            if (payStatus == 1 || (mblog != null && mblog.isPaid())) {
                parseHtml(payContent, items);
            } else {
                items.add(new ArticleItem(ArticleItem.ItemType.pay_btn));
            }
        } else if (info.isOpen()) {
            items.add(new ArticleItem(ArticleItem.ItemType.follow_to_read));
        }

        ArticleItem authorItem = new ArticleItem(ArticleItem.ItemType.author);
        // getItems() returns the same list as items, so the author item sits after all body and
        // prompt items.
        info.getItems().add(authorItem);

        ArrayList<ImageInfo> infoList = new ArrayList<>();
        // Each img item with a URL gets the position of its ImageInfo in infoList, so the first
        // such item gets 0; img items without a URL get no index.
        for (int i = 0; i < items.size(); i++) {
            ArticleItem item = items.get(i);
            if (item.getType() == ArticleItem.ItemType.img && item.getUrl() != null) {
                ImageInfo imageInfo = new ImageInfo(item.getUrl());
                infoList.add(imageInfo);
                int currentIndex = infoList.size() - 1;
                // picInfos is keyed by the file base name of the item URL; a hit upgrades the
                // ImageInfo to the best URL among the stored sizes.
                String key = WeiboUrls.getFileBaseName(item.getUrl());
                if (!EmptyUtils.isEmpty(key) && !EmptyUtils.isEmpty(picInfos)) {
                    PictureSizes pictureSizes = picInfos.get(key);
                    if (pictureSizes != null) {
                        imageInfo.setBestUrl(pictureSizes.getBestUrl());
                    }
                }
                item.setImageIndex(currentIndex);
            }
        }
        // The image list is stored on the card through setComments.
        info.setComments(infoList);

        return info;
    }

    public Mblog getMblog() {
        return mblog;
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise it makes one comment
     * item per comment, in order.
     */
    public static List<ArticleItem> buildComments(List<Comment> comments) {
        if (EmptyUtils.isEmpty(comments)) {
            return null;
        }
        List<ArticleItem> items = new ArrayList<>();
        for (Comment comment : comments) {
            ArticleItem item = new ArticleItem(ArticleItem.ItemType.comment);
            item.setComment(comment);
            items.add(item);
        }
        return items;
    }

    /**
     * Walks the HTML and turns each known block tag into an item of the list.
     */
    public static void parseHtml(String text, List<ArticleItem> list) {
        if (text == null) {
            return;
        }

        Pattern p;
        ArticleItem item;
        // Every name here must also be an ItemType constant, because valueOf(tagName) below throws
        // IllegalArgumentException for any other name.
        List<String> tags = Arrays.asList("blockquote", "hr", "li", "p", "hr", "h1", "h2", "h3", "h4", "h5", "h6");
        boolean transparentMode = ThemeManager.getInstance().isTransparentMode();

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '<') {
                String tagName = "";
                // Moves i past '<' and collects characters until '>', space, '/' or newline. For
                // "</p>" the name is empty because '/' stops it at once, so closing tags match
                // nothing.
                for (int j = i; j < text.length(); j++) {
                    char c = text.charAt(++i);
                    if (c == '>' || c == ' ' || c == '/' || c == '\n') {
                        break;
                    }
                    tagName += c;
                }
                if (tags.contains(tagName)) {

                    // Matches either a paired element whose closing tag repeats the captured name
                    // (\1), up to the first such close, or a self-closing form. Group 2 is the
                    // body and is null for the self-closing branch.
                    p = Pattern.compile("<(" + tagName + ").*?>([\\w\\W]*?)</\\1>|<(" + tagName + ").*?/>");
                    Matcher matcher = p.matcher(text);
                    // i now points at the character that ended the name, so this steps back to the
                    // '<'. Example: "<p>" at index 0 leaves i at 2, and 2 - 1 - 1 = 0.
                    int start = i - tagName.length() - 1;
                    if (start < 0) continue;
                    // find(start) searches from the tag's '<' onward, so a match can't begin
                    // before it.
                    if (matcher.find(start)) {
                        String content = matcher.group(0);
                        String body = matcher.group(2);
                        ArticleItem.ItemType type = ArticleItem.ItemType.valueOf(tagName);
                        boolean embedVideo = false;
                        // Only p bodies are special-cased: a leading "<img " turns the item into
                        // an image, a video card paragraph is dropped, and the listed color
                        // attribute is stripped. The gray one is stripped only in transparent
                        // mode.
                        if (EmptyUtils.isEqualOrBothEmpty(tagName, "p") && body != null) {
                            if (body.startsWith("<img ")) {
                                type = ArticleItem.ItemType.img;
                            } else if (body.contains("data-card-type=\"video\"")) {
                                embedVideo = true;
                            } else if (body.contains("color=\"#333333\"")) {
                                body = body.replace("color=\"#333333\"", "");
                            } else if (transparentMode && body.contains("color=\"#808080\"")) {
                                body = body.replace("color=\"#808080\"", "");
                            }
                        }
                        if (!embedVideo) {
                            item = buildItem(type, body);
                            list.add(item);
                        }
                        // Jumps to the last character of the matched element, so the loop's i++
                        // resumes right after it. Example: "<p>ab</p>" at 0 has length 9, giving i
                        // = 8.
                        i = start + content.length() - 1;
                    }
                } else if (EmptyUtils.isEqualOrBothEmpty(tagName, "ul")) {
                    item = buildItem(ArticleItem.ItemType.ul, null);
                    list.add(item);
                }
            }
        }
    }


    /**
     * Image items take the first img element's src resized with or480Suffix, and its alt as text;
     * with no img element they get neither. All other types carry the raw inner HTML as text,
     * which is null for ul and self-closing tags.
     */
    private static ArticleItem buildItem(ArticleItem.ItemType type, String content) {
        ArticleItem item = new ArticleItem(type);
        switch (type) {
            case img: {
                Elements elements = Jsoup.parse(content).select("img");
                if (elements != null && elements.size() > 0) {
                    Element imgEle = elements.get(0);
                    item.setUrl(WeiboUrls.withSize(imgEle.attr("src"), WeiboUrls.or480Suffix));
                    item.setText(imgEle.attr("alt"));
                }
                break;
            }
            default:
                item.setText(content);
                break;
        }
        return item;
    }
}
