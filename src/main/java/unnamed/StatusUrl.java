/*
 * Holds one link from a status with its card data, mapped by Gson and carried through Android
 * parcels. fromContent builds an instance from a ShortUrl. It takes the long URL and a type code
 * from the first annotation's object type, then the short URL. parseDetails then reads that
 * annotation's JSON object to fill the display name and, depending on type, an image string, video
 * info or place. The type field chooses the branch and can be reset to 0 when a video has no
 * stream URL. writeToParcel and the Parcel constructor share one fixed field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class StatusUrl implements Parcelable {
    public static final Creator<StatusUrl> CREATOR = new Creator<StatusUrl>() {
        @Override
        public StatusUrl createFromParcel(Parcel source) {
            return new StatusUrl(source);
        }

        @Override
        public StatusUrl[] newArray(int size) {
            return new StatusUrl[size];
        }
    };
    @SerializedName("article")
    Status.CardInfo article;
    @SerializedName("displayName")
    String displayName;
    @SerializedName("displayUrl")
    String displayUrl;
    @SerializedName("imageStr")
    String imageStr;
    @SerializedName("imageUrl")
    ImageInfo imageUrl;
    @SerializedName("objectId")
    String objectId;
    @SerializedName("originUrl")
    String originUrl;
    @SerializedName("pageId")
    String pageId;
    @SerializedName("place")
    Status.PlaceInfo place;
    @SerializedName("shortUrl")
    String shortUrl;
    @SerializedName("statusId")
    String statusId;
    @SerializedName("topic")
    Status.CardTextInfo topic;
    /**
     * Type codes come from typeCodeOf: 1 collection, 3 video, 5 place, 10 panorama and 0 for
     * anything else. parseDetails handles only 1, 3 and 5.
     */
    @SerializedName("type")
    int type;
    @SerializedName("url")
    String url;
    /**
     * Although serialized as videoUrl, this holds a VideoInfo and is reached through getVideo and
     * setVideo.
     */
    @SerializedName("videoUrl")
    Status.VideoInfo videoUrl;

    // Maps an annotation object type to the link type code; unknown types give 0.
    public static int typeCodeOf(String objectType) {
        if (objectType != null) {
            switch (objectType) {
                case "video":
                    return 3;
                case "collection":
                    return 1;
                case "place":
                    return 5;
                case "panorama":
                    return 10;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Only the first annotation decides the code. A null ShortUrl or an annotation list that
     * EmptyUtils reports empty gives 0, the same as an unknown type.
     */
    public static int typeOfContent(ShortUrl su) {
        if (su == null || EmptyUtils.isEmpty(su.getAnnotations())) {
            return 0;
        }
        return typeCodeOf(su.getAnnotations().get(0).getObjectType());
    }

    /**
     * Fills url in place. Any exception in the outer try is printed and stops parsing, so fields
     * already set stay set and later ones keep their old values. For example, a missing
     * display_name makes get return null, so getAsString throws and nothing is set.
     */
    private static void parseDetails(StatusUrl url, ShortUrl su) {
        if (su != null && !EmptyUtils.isEmpty(su.getAnnotations())) {
            ShortUrl.UrlAnnotation annotation = su.getAnnotations().get(0);
            try {
                JsonObject dataObject = JsonUtils.parseObject(annotation.getObject());
                JsonElement displayNameField = dataObject.get("display_name");
                String displayName = displayNameField.getAsString();
                url.setDisplayName(displayName);
                // Type 1 takes the first entry of pic_ids and stores it in imageStr after passing
                // it through buildOriginalUrl.
                if (url.getType() == 1) {
                    String imageStr = dataObject.get("pic_ids").getAsJsonArray().get(0).getAsString();
                    if (imageStr != null) {
                        url.setImageStr(WeiboUrls.buildOriginalUrl(imageStr));
                    }
                } else if (url.getType() == 3) {
                    // Type 3 needs image.url. If it is missing, the outer catch ends parsing and
                    // no VideoInfo is attached.
                    String imageUrl = dataObject.get("image").getAsJsonObject().get("url").getAsString();
                    long dur = 0;
                    String videoUrl = null;
                    // Duration comes from stream.duration if present, otherwise from a top-level
                    // duration. Failures here are swallowed, so a missing stream object leaves dur
                    // at 0 and videoUrl null.
                    try {
                        JsonObject streamObject = dataObject.get("stream").getAsJsonObject();
                        if (streamObject.get("duration") != null) {
                            dur = streamObject.get("duration").getAsLong();
                        } else {
                            dur = dataObject.get("duration").getAsLong();
                        }
                        if (streamObject.get("url") != null) {
                            videoUrl = streamObject.get("url").getAsString();
                        }
                    } catch (Exception e) {
                    }
                    // Without a stream URL the link drops to type 0. The VideoInfo below is still
                    // attached, with a null or empty video URL.
                    if (EmptyUtils.isEmpty(videoUrl)) {
                        url.setType(0);
                    }
                    url.setVideo(new Status.VideoInfo(displayName, imageUrl, videoUrl, url.getUrl(), dur));
                } else if (url.getType() == 5) {
                    Status.PlaceInfo card = new Status.PlaceInfo();
                    card.setAddress(displayName);
                    // Position is a space-separated pair. For " 39.9 116.4" the leading space is
                    // removed, the first space is then at index 4, and the result is latitude 39.9
                    // and longitude 116.4.
                    String posStr = dataObject.get("position").getAsString();
                    if (posStr != null && posStr.startsWith(" ")) {
                        posStr = posStr.replaceFirst(" ", "");
                    }
                    int spacePosition = -1;
                    if (posStr != null) {
                        spacePosition = posStr.indexOf(" ");
                    }
                    // With no space, or with text Float cannot parse, the PlaceInfo keeps its
                    // address and no coordinates are set. Both setters run only after both parses
                    // succeed.
                    if (spacePosition != -1) {
                        try {
                            float lat = Float.valueOf(posStr.substring(0, spacePosition)).floatValue();
                            float lon = Float.valueOf(posStr.substring(spacePosition + 1)).floatValue();
                            card.setLatitude(lat);
                            card.setLongitude(lon);
                        } catch (Exception e2) {
                        }
                    }
                    url.setPlace(card);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * su must be non-null, because getUrlLong is called before any check. The type is fixed in the
     * constructor before parseDetails runs, so the matching branch is chosen.
     */
    public static StatusUrl fromContent(String statusId, ShortUrl su) {
        StatusUrl url = new StatusUrl(statusId, su.getUrlLong(), typeOfContent(su));
        url.setShortUrl(su.getUrlShort());
        parseDetails(url, su);
        return url;
    }

    /**
     * Builds a link with no status id and none of the parsed card details.
     */
    public StatusUrl(String url, int type) {
        this(null, url, type);
    }

    public StatusUrl(String statusId, String url, int type) {
        this.statusId = statusId;
        this.url = url;
        this.type = type;
    }

    public String getStatusId() {
        return this.statusId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShortUrl() {
        return this.shortUrl;
    }

    public void setShortUrl(String url) {
        this.shortUrl = url;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public String getDisplayUrl() {
        return this.displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        // The value passes through WeiboUrls.toOr480Url, so getDisplayUrl may return a
        // different string from the one set here.
        this.displayUrl = WeiboUrls.toOr480Url(displayUrl);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Status.CardInfo getArticle() {
        return this.article;
    }

    public void setArticle(Status.CardInfo article) {
        this.article = article;
    }

    public Status.CardTextInfo getTopic() {
        return this.topic;
    }

    public void setTopic(Status.CardTextInfo topic) {
        this.topic = topic;
    }

    public String getImageStr() {
        return this.imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

    public ImageInfo getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(ImageInfo imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Status.VideoInfo getVideo() {
        return this.videoUrl;
    }

    public void setVideo(Status.VideoInfo video) {
        this.videoUrl = video;
    }

    public Status.PlaceInfo getPlace() {
        return this.place;
    }

    public void setPlace(Status.PlaceInfo place) {
        this.place = place;
    }

    public String getOriginUrl() {
        return this.originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String toString() {
        return "StatusUrl{statusId='" + this.statusId + '\'' + ", url='" + this.url + '\'' + ", displayName='" + this.displayName + '\'' + ", type=" + this.type + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads in exactly this order. Nested Parcelables are written with
     * their class name and read back using each type's own class loader.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusId);
        dest.writeString(this.url);
        dest.writeString(this.shortUrl);
        dest.writeString(this.originUrl);
        dest.writeString(this.displayName);
        dest.writeString(this.displayUrl);
        dest.writeInt(this.type);
        dest.writeString(this.pageId);
        dest.writeString(this.objectId);
        dest.writeString(this.imageStr);
        dest.writeParcelable(this.imageUrl, flags);
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.videoUrl, flags);
        dest.writeParcelable(this.place, flags);
    }

    protected StatusUrl(Parcel in) {
        this.statusId = in.readString();
        this.url = in.readString();
        this.shortUrl = in.readString();
        this.originUrl = in.readString();
        this.displayName = in.readString();
        this.displayUrl = in.readString();
        this.type = in.readInt();
        this.pageId = in.readString();
        this.objectId = in.readString();
        this.imageStr = in.readString();
        this.imageUrl = (ImageInfo) in.readParcelable(ImageInfo.class.getClassLoader());
        this.article = (Status.CardInfo) in.readParcelable(Status.CardInfo.class.getClassLoader());
        this.topic = (Status.CardTextInfo) in.readParcelable(Status.CardTextInfo.class.getClassLoader());
        this.videoUrl = (Status.VideoInfo) in.readParcelable(Status.VideoInfo.class.getClassLoader());
        this.place = (Status.PlaceInfo) in.readParcelable(Status.PlaceInfo.class.getClassLoader());
    }
}
