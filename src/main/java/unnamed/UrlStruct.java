/*
 * Gson model of one url_struct entry, plus helpers that turn such entries into display links.
 * buildPicInfoMapFrom maps short URLs to StatusUrl objects: picture links when picture sizes are
 * found, plain links otherwise. resolveUrl rewrites app-scheme URLs from any UrlSource into web
 * URLs, using the prefix table, query parameters and the source's container id. Picture info is
 * kept as raw JSON and parsed on demand by parsePicInfos.
 */
package unnamed;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class UrlStruct implements Serializable, UrlSource {
    private static final long serialVersionUID = -6292526607583343087L;
    // Scheme prefixes mapped to web URL prefixes; a null value has no web equivalent
    private static final Map<String, String> urlPrefixes = new HashMap();
    @SerializedName(value = "short_url")
    private String shortUrl;
    @SerializedName(value = "ori_url")
    private String oriUrl;
    @SerializedName(value = "url_title")
    private String urlTitle;
    @SerializedName(value = "url_type")
    private String urlType;
    @SerializedName(value = "page_id")
    private String pageId;
    /**
     * Only its oid is read, and it is copied into plain link entries as the object id.
     */
    @SerializedName(value = "actionlog")
    private ActionLog actionLog;
    @SerializedName(value = "pic_ids")
    private List<String> picIds;
    @SerializedName(value = "object_type")
    private String objectType;
    /**
     * Kept as an unparsed JsonElement; parsePicInfos converts it on each call.
     */
    @SerializedName(value = "pic_infos")
    private JsonElement picInfos;

    static class ActionLog implements Serializable {
        private static final long serialVersionUID = -1631407707192013586L;
        @SerializedName(value = "oid")
        private String objectId;

        public String getObjectId() {
            return this.objectId;
        }
    }

    static {
        // None of the four keys is a prefix of another, so HashMap iteration order in resolveUrl
        // cannot change which one matches. The infopage key maps to null, which sends matching
        // URLs to the showurl fallback.
        urlPrefixes.put("sinaweibo://pageinfo", "https://m.weibo.com/p/");
        urlPrefixes.put("sinaweibo://infopage", null);
        urlPrefixes.put("sinaweibo://article", "https://media.weibo.cn/article?jumpfrom=weibocom&id=");
        urlPrefixes.put("sinaweibo://qa", "https://weibo.com/ttwenda/p/show?id=");
    }

    /**
     * Passes no shared map, so each entry's own pic_infos is parsed.
     */
    public static HashMap<String, StatusUrl> buildPicInfoMap(List<UrlStruct> list) {
        return buildPicInfoMapFrom(list, null);
    }

    /**
     * Returns null when the list is null or when no entry produced a result. Otherwise returns a
     * map keyed by short URL, where a later entry with the same short URL replaces an earlier one.
     * Entries that have pic ids but no matching sizes are dropped.
     */
    public static HashMap<String, StatusUrl> buildPicInfoMapFrom(List<UrlStruct> list, HashMap<String, PictureSizes> hashMap) {
        HashMap<String, StatusUrl> picInfoMap = null;
        if (list != null) {
            Iterator<UrlStruct> iterator = list.iterator();
            HashMap<String, PictureSizes> picInfos = hashMap;
            while (iterator.hasNext()) {
                UrlStruct urlStruct = (UrlStruct) iterator.next();
                // A supplied map is shared by all entries. Without one, each entry's own pic_infos
                // is parsed, and the result may be null.
                if (hashMap == null) {
                    picInfos = urlStruct.parsePicInfos();
                }
                // Missing sizes or missing pic ids produce a plain link of type -2 that points at
                // ori_url, with the action log's oid as the object id when present.
                if (picInfos == null || EmptyUtils.isEmpty((Collection) urlStruct.getPicIds())) {
                    if (picInfoMap == null) {
                        picInfoMap = new HashMap();
                    }
                    StatusUrl statusUrl = new StatusUrl(urlStruct.getOriUrl(), -2);
                    if (urlStruct.getActionLog() != null) {
                        statusUrl.setObjectId(urlStruct.getActionLog().getObjectId());
                    }
                    statusUrl.setShortUrl(urlStruct.getShortUrl());
                    statusUrl.setDisplayName(urlStruct.getUrlTitle());
                    picInfoMap.put(urlStruct.getShortUrl(), statusUrl);
                } else {
                    // Only the first pic id is looked up; for example, ids [p1, p2] use p1's sizes
                    // alone.
                    String picId = (String) urlStruct.getPicIds().get(0);
                    PictureSizes pictureSizes = (PictureSizes) picInfos.get(picId);
                    if (pictureSizes != null) {
                        String bind = pictureSizes.getBestUrl();
                        StatusUrl statusUrl = new StatusUrl(bind, 1);
                        statusUrl.setShortUrl(urlStruct.getShortUrl());
                        statusUrl.setDisplayName(urlStruct.getUrlTitle());
                        statusUrl.setImageUrl(ImageInfo.fromPicture(bind, picId, pictureSizes));
                        if (picInfoMap == null) {
                            picInfoMap = new HashMap();
                        }
                        picInfoMap.put(urlStruct.getShortUrl(), statusUrl);
                    }
                }
            }
        }
        return picInfoMap;
    }

    /**
     * Appends the id unencoded to the same base as the article entry in the prefix table.
     */
    public static String buildArticleUrl(String id) {
        return "https://media.weibo.cn/article?jumpfrom=weibocom&id=" + id;
    }

    /**
     * Returns null for a null URL, or for a result that is neither accepted by NumberUtils.isUrl
     * nor starts with the userinfo scheme. The rewriting steps run only for the app scheme; other
     * URLs go straight to that final check.
     */
    public static String resolveUrl(UrlSource urlSource) {
        String correctPage;
        String url = urlSource.getUrl();
        if (url == null) {
            return null;
        }
        if (url.startsWith("sinaweibo://")) {
            UrlBuilder urlBuilder = UrlBuilder.parse(url);
            Map<String, String> params = urlBuilder.getParams();
            // A url query parameter takes priority over every other rule, including the browser
            // prefix.
            if (((String) params.get("url")) != null) {
                correctPage = (String) params.get("url");
                Logger.logInfo("correctPage url : %s", correctPage);
                url = correctPage;
            } else if (url.startsWith("sinaweibo://browser?url=")) {
                // Strips the prefix, then URL-decodes as UTF-8. If decoding throws, url keeps the
                // stripped but undecoded value.
                try {
                    url = url.substring("sinaweibo://browser?url=".length());
                    url = URLDecoder.decode(url, "UTF-8");
                    int questionIndex = url.indexOf("?");
                    int andIndex = url.indexOf("&");
                    // A decoded value with '&' but no '?' has its first '&' turned into '?', so
                    // "host/a&b=1" becomes "host/a?b=1".
                    if (questionIndex == -1 && andIndex != -1) {
                        url = url.replaceFirst("&", "?");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Map.Entry<String, String> entry = null;
                Iterator<Map.Entry<String, String>> iterator = urlPrefixes.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> candidate = iterator.next();
                    if (url.startsWith((String) candidate.getKey())) {
                        entry = candidate;
                        break;
                    }
                }
                // Schemes without a known prefix are left as they are
                if (entry != null) {
                    // The URL's own containerid parameter wins over the source's container id.
                    String pageId = (String) params.get("containerid");
                    if (pageId == null) {
                        pageId = urlSource.getContainerId();
                    }
                    // A null mapped prefix or a missing page id falls back to the showurl
                    // parameter; if that is also missing, url stays the scheme URL. Example: a
                    // pageinfo URL with containerid 123 becomes the mapped prefix followed by 123.
                    if (pageId == null || entry.getValue() == null) {
                        correctPage = (String) params.get("showurl");
                        if (correctPage != null) {
                            url = correctPage;
                        }
                    } else {
                        url = ((String) entry.getValue()) + pageId;
                    }
                }
            }
        }
        if (NumberUtils.isUrl((CharSequence) url)) {
            return url;
        }
        // The userinfo scheme is the only app-scheme form returned unchanged when
        // NumberUtils.isUrl rejects it.
        if (url.startsWith("sinaweibo://userinfo")) {
            return url;
        }
        return null;
    }

    @Override
    public String getUrl() {
        return this.oriUrl;
    }

    @Override
    public String getContainerId() {
        return this.pageId;
    }

    /**
     * false whenever this object's pageId is null, even if the argument is also null.
     */
    public boolean hasPageId(String pageId) {
        return this.pageId != null && this.pageId.equals(pageId);
    }

    /**
     * Null or non-numeric urlType values are handled entirely by NumberUtils.parseInt.
     */
    public int getUrlTypeCode() {
        return NumberUtils.parseInt(this.urlType);
    }

    public String getUrlTitle() {
        return this.urlTitle;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getShortUrl() {
        return this.shortUrl;
    }

    public String getOriUrl() {
        return this.oriUrl;
    }

    public ActionLog getActionLog() {
        return this.actionLog;
    }

    public List<String> getPicIds() {
        return this.picIds;
    }

    public String getObjectType() {
        return this.objectType;
    }

    /**
     * Returns null when pic_infos was absent. Otherwise it re-serializes the stored element and
     * parses it again on every call.
     */
    public HashMap<String, PictureSizes> parsePicInfos() {
        if (this.picInfos == null) {
            return null;
        }
        return (HashMap) JsonUtils.fromJson(this.picInfos.toString(), new TypeToken<HashMap<String, PictureSizes>>() {
        }.getType());
    }
}
