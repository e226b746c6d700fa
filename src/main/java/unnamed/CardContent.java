/*
 * Models a Gson-parsed status card and converts it to a StatusUrl in toMessage, choosing a
 * sub-type code from the numeric card type and the object_type string. The checks run in a fixed
 * order: video cards, then types 5 and 24 backed by a cards array, then named object types, then a
 * generic entry when a media URL resolves, else null. MediaInfo, PageExtra and Panorama mirror the
 * nested JSON, and MediaInfo.resolveUrls must run before its play URL and size getters are read.
 * As a UrlSource the card exposes its page URL and page id to UrlStruct.resolveUrl.
 */
package unnamed;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import unnamed.Status.VideoInfo;
import unnamed.Status.CardInfo;
import unnamed.Status.PlaceInfo;
import unnamed.Status.CardTextInfo;

public class CardContent implements UrlSource, Serializable {

    private static final long serialVersionUID = 1760637961677712026L;

    @SerializedName("type")
    private String type;
    @SerializedName("page_pic")
    private String pagePic;
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("page_desc")
    private String pageDesc;
    @SerializedName("page_id")
    private String pageId;
    @SerializedName("page_url")
    private String pageUrl;

    @SerializedName("content1")
    private String content1;
    @SerializedName("content2")
    private String content2;
    @SerializedName("content3")
    private String content3;
    @SerializedName("tips")
    private String tips;

    @SerializedName("object_type")
    private String objectType;
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("act_status")
    private int actStatus;

    /**
     * Kept as a raw JsonElement and parsed into a PageExtra list only in the type 5/24 branch of
     * toMessage.
     */
    @SerializedName("cards")
    private JsonElement cards; // contains pagePic, content1, content2

    @SerializedName("media_info")
    private MediaInfo mediaInfo;

    @SerializedName("panorama_info")
    private Panorama panoramaInfo;

    /**
     * Each branch passes host through to the StatusUrl it builds; null is returned only when no
     * branch matches and resolveMediaUrl also yields null.
     */
    public StatusUrl toMessage(String host) {
        final int type = getTypeCode();

        // media info cards
        if (type == 11 || "video".equals(objectType)) {
            // Type 11 or object_type video enters here, but when resolveUrls finds neither an SD
            // nor an HD URL the method does not return and falls through to the later checks.
            if (mediaInfo != null && mediaInfo.resolveUrls()) {
                StatusUrl item = new StatusUrl(host, mediaInfo.getH5Url(), 3);
                item.setPageId(pageId);
                item.setObjectId(objectId);
                item.setDisplayName(pageTitle);
                VideoInfo video = new VideoInfo();
                video.setDisplayName(pageTitle);
                video.setCover(pagePic);
                // A nonzero parse is stored as a numeric duration; a zero result keeps the raw
                // string as the formatted duration instead.
                long duration = NumberUtils.parseLong(mediaInfo.getDuration());
                if (duration == 0) {
                    video.setFormatDuration(mediaInfo.getDuration());
                } else {
                    video.setDuration(duration);
                }
                video.setLongUrl(mediaInfo.getH5Url());
                video.setMediaUrl(mediaInfo.getPlayUrl());
                video.setMediaSize(mediaInfo.getSdSize());
                video.setMediaHDUrl(mediaInfo.getPlayUrlHd());
                video.setMediaHDSize(mediaInfo.getHdSize());
                item.setVideo(video);
                // Any exception from WeiboUrls.isVideoUrl is swallowed and leaves the external
                // flag unset; a video with no long URL is marked external.
                try {
                    if (video.getLongUrl() != null) {
                        video.setExternalUrl(WeiboUrls.isVideoUrl(video.getLongUrl()));
                    } else {
                        video.setExternalUrl(true);
                    }
                } catch (Exception ignored) {
                }
                return item;
            }
        }

        if (type == 5 || type == 24) {
            // Types 5 and 24 need a JSON array of cards and a page id; otherwise they fall through
            // to the object_type checks below.
            if (cards != null && cards.isJsonArray() && pageId != null) {
                List<PageExtra> cardList = JsonUtils.fromJsonList(cards.toString(), PageExtra.class);
                if (cardList != null) {
                    // The first card with a page picture decides the result; cards without one are
                    // skipped.
                    for (int i = 0; i < cardList.size(); i++) {
                        PageExtra extra = cardList.get(i);
                        if (extra.getPagePic() == null) {
                            continue;
                        }
                        // source_type article gives 4, wenda gives 9, and any other value,
                        // including null, gives 6.
                        int subType = "article".equals(extra.getSourceType()) ? 4 : ("wenda".equals(extra.getSourceType()) ? 9 : 6);
                        StatusUrl item = new StatusUrl(host, resolveMediaUrl(), subType);
                        item.setOriginUrl(pageUrl);
                        item.setDisplayUrl(extra.getPagePic());
                        item.setDisplayName(pageTitle);
                        item.setPageId(pageId);
                        if (subType == 4) {
                            CardInfo info = new CardInfo();
                            info.setTitle(extra.getContent1());
                            info.setDesc(!EmptyUtils.isEmpty(content1) ? content1 : pageTitle);
                            item.setArticle(info);
                        } else if (subType == 9) {
                            CardInfo info = new CardInfo();
                            info.setTitle(extra.getContent1());
                            // For a wenda card the following entry, if any, supplies desc and
                            // subDesc: with cards [question, answer] at index 0 the answer's
                            // content1 and content2 are used, whether or not it has a picture.
                            if (i + 1 < cardList.size()) {
                                PageExtra boot = cardList.get(i + 1);
                                info.setDesc(boot.getContent1());
                                info.setSubDesc(boot.getContent2());
                            }
                            item.setArticle(info);
                        }
                        return item;
                    }
                }
                // no card with a picture: an article on a media host, else a plain card
                String mediaUrl = resolveMediaUrl();
                boolean mediaHost = false;
                if (mediaUrl != null) {
                    String urlHost = Uri.parse(mediaUrl).getHost();
                    // Any host containing the substring media counts; a URL without a host leaves
                    // mediaHost false.
                    if (urlHost != null && urlHost.contains("media")) {
                        mediaHost = true;
                    }
                }
                // Sub-type 4 needs both a media host and object_type article; every other case
                // becomes 7 with a topic text block.
                int subType = mediaHost && "article".equals(objectType) ? 4 : 7;
                StatusUrl item = new StatusUrl(host, mediaUrl, subType);
                item.setOriginUrl(pageUrl);
                item.setDisplayName(pageTitle);
                item.setDisplayUrl(pagePic);
                item.setPageId(pageId);
                item.setObjectId(objectId);
                if (subType == 4) {
                    CardInfo info = new CardInfo();
                    // The title prefers content3 and falls back to content2 when content3 is
                    // empty.
                    info.setTitle(!EmptyUtils.isEmpty(content3) ? content3 : content2);
                    info.setDesc(content1);
                    item.setArticle(info);
                } else {
                    CardTextInfo info = new CardTextInfo();
                    info.setTitle(content1);
                    info.setDesc(content2);
                    item.setTopic(info);
                }
                return item;
            }
        }

        // Also reached by types 5 and 24 when their cards check above fails.
        if ("article".equals(objectType) || "wenda".equals(objectType)) {
            String url = resolveMediaUrl();
            int subType = ("wenda".equals(objectType) ? 9 : 4);
            StatusUrl item = new StatusUrl(host, url, subType);
            item.setOriginUrl(pageUrl);
            item.setDisplayUrl(pagePic);
            item.setPageId(pageId);
            item.setObjectId(objectId);
            CardInfo info = new CardInfo();
            info.setTitle(!EmptyUtils.isEmpty(content3) ? content3 : content2);
            // The description prefers content1 and falls back to pageDesc; the display name below
            // reuses it when pageTitle is empty.
            info.setDesc(!EmptyUtils.isEmpty(content1) ? content1 : pageDesc);
            item.setArticle(info);
            if (EmptyUtils.isEmpty(pageTitle)) {
                item.setDisplayName(info.getDesc());
            } else {
                item.setDisplayName(pageTitle);
            }
            return item;
        } else if ("topic".equals(objectType) || "audio".equals(objectType)
                || "book".equals(objectType) || "movie".equals(objectType)
                || "stock".equals(objectType) || "webpage".equals(objectType)
                ) {
            // Audio with act_status 1 gets 2; every other listed type, and audio with another
            // status, gets 8.
            int subType = "audio".equals(objectType) && actStatus == 1 ? 2 : 8;
            StatusUrl item = new StatusUrl(host, resolveMediaUrl(), subType);
            item.setOriginUrl(pageUrl);
            item.setDisplayName(pageTitle);
            item.setDisplayUrl(pagePic);
            item.setPageId(pageId);
            item.setObjectId(objectId);
            CardTextInfo info = new CardTextInfo();
            info.setTitle(pageTitle);
            info.setDesc(pageDesc);
            info.setTips(tips);
            item.setTopic(info);
            return item;
        } else if ("panorama".equals(objectType)) {
            // The page picture is the target URL with sub-type 10; the display URL is the first HD
            // stream URL when that list is non-empty, else the page picture.
            StatusUrl item = new StatusUrl(host, getPagePic(), 10);
            item.setDisplayUrl(panoramaInfo != null && panoramaInfo.getStream() != null
                    && !EmptyUtils.isEmpty(panoramaInfo.getStream().getHd()) ? panoramaInfo.getStream().getHd().get(0).getUrl() : pagePic);
            item.setDisplayName(pageTitle);
            return item;
        } else if ("place".equals(objectType)) {
            // Only the address, taken from pageTitle, is set; no display name, page id or object
            // id are copied.
            StatusUrl item = new StatusUrl(host, resolveMediaUrl(), 5);
            PlaceInfo placeInfo = new PlaceInfo();
            placeInfo.setAddress(pageTitle);
            item.setPlace(placeInfo);
            return item;
        }
        // Fallback sub-type 0 is produced only when a media URL resolves.
        String mediaUrl = resolveMediaUrl();
        if (mediaUrl != null) {
            StatusUrl item = new StatusUrl(host, mediaUrl, 0);
            item.setDisplayName(pageTitle);
            item.setDisplayUrl(pagePic);
            item.setPageId(pageId);
            item.setObjectId(objectId);
            return item;
        }

        return null;
    }

    /**
     * Resolution goes through UrlStruct with this card as the UrlSource, whose getUrl and
     * getContainerId return pageUrl and pageId.
     */
    private String resolveMediaUrl() {
        return UrlStruct.resolveUrl(this);
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    @Override
    public String getContainerId() {
        return pageId;
    }

    /**
     * The type string is parsed with NumberUtils.parseInt; toMessage checks this value for codes
     * 5, 11 and 24.
     */
    public int getTypeCode() {
        return NumberUtils.parseInt(type);
    }

    public String getPagePic() {
        return pagePic;
    }

    public String getPageIdentifier() {
        return pageId;
    }

    /**
     * One entry of the cards array; toMessage uses its picture, first content line and
     * source_type, and reads content2 only from the entry after a wenda card.
     */
    public static class PageExtra implements Serializable {

        private static final long serialVersionUID = 3758106233204148763L;

        @SerializedName("page_pic")
        String pagePic;
        @SerializedName("content1")
        String content1;
        @SerializedName("content2")
        String content2;
        @SerializedName("source_type")
        String sourceType;

        public String getPagePic() {
            return pagePic;
        }

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }

        public String getSourceType() {
            return sourceType;
        }
    }

    /**
     * Raw stream and MP4 URLs plus per-label sizes from video_details; the transient fields are
     * filled only by resolveUrls.
     */
    public static class MediaInfo implements Serializable {

        private static final long serialVersionUID = 2642529248025828570L;

        @SerializedName("stream_url")
        private String streamUrl;
        @SerializedName("stream_url_hd")
        private String streamUrlHd;
        @SerializedName("mp4_sd_url")
        private String mp4SdUrl;
        @SerializedName("mp4_hd_url")
        private String mp4HdUrl;

        @SerializedName("h5_url")
        private String h5Url;
        @SerializedName("duration")
        private String duration;

        // resolve urls
        private transient String playUrl;
        /**
         * Transient, so these are neither read by Gson nor kept by Java serialization and must be
         * recomputed with resolveUrls after loading.
         */
        private transient String playUrlHd;
        private transient long sdSize;
        private transient long hdSize;

        @SerializedName("video_details")
        private List<VideoDetail> videoDetails;

        /**
         * For each quality the MP4 URL wins over the stream URL: with an empty mp4_sd_url and a
         * set stream_url, playUrl is stream_url and sdSize is the size of the detail labelled
         * stream_url. Returns true when at least one quality has a URL.
         */
        public boolean resolveUrls() {
            playUrl = null;
            if (!EmptyUtils.isEmpty(mp4SdUrl)) {
                playUrl = mp4SdUrl;
                sdSize = findSize("mp4_sd_url");
            } else if (!EmptyUtils.isEmpty(streamUrl)) {
                playUrl = streamUrl;
                sdSize = findSize("stream_url");
            }
            playUrlHd = null;
            if (!EmptyUtils.isEmpty(mp4HdUrl)) {
                playUrlHd = mp4HdUrl;
                hdSize = findSize("mp4_hd_url");
            } else if (!EmptyUtils.isEmpty(streamUrlHd)) {
                playUrlHd = streamUrlHd;
                hdSize = findSize("stream_url_hd");
            }
            return playUrl != null || playUrlHd != null;
        }

        /**
         * Returns the size of the first detail whose label equals the given key, or 0 when the
         * list is null or nothing matches.
         */
        private long findSize(String label) {
            if (videoDetails != null && label != null) {
                for (VideoDetail item : videoDetails) {
                    if (label.equals(item.label)) {
                        return item.size;
                    }
                }
            }
            return 0L;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getPlayUrlHd() {
            return playUrlHd;
        }

        public long getSdSize() {
            return sdSize;
        }

        public long getHdSize() {
            return hdSize;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getDuration() {
            return duration;
        }

        /**
         * A size and label pair looked up by findSize.
         */
        public static class VideoDetail implements Serializable {

            @SerializedName("size")
            private long size;
            @SerializedName("label")
            private String label;

        }

    }

    /**
     * Only the url of the first entry in stream.hd is read, by the panorama branch of toMessage.
     */
    public static class Panorama implements Serializable {

        private static final long serialVersionUID = 7641530533959541938L;

        @SerializedName("stream")
        private Stream stream;

        public Stream getStream() {
            return stream;
        }

        public static class Stream implements Serializable {

            @SerializedName("hd")
            private List<StreamUrl> hd;

            public List<StreamUrl> getHd() {
                return hd;
            }

            public static class StreamUrl implements Serializable {

                @SerializedName("url")
                private String url;
                public String getUrl() {
                    return url;
                }
            }

        }

    }

}
