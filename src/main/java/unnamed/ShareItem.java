/*
 * Serializable record of one shared item, filled through the all-fields constructor or through
 * setters. Equality and hashing use only keyword, so two items with the same keyword are equal
 * whatever their other fields hold, which matters when items go into sets or map keys. The json
 * field is parsed into a User on demand.
 */
package unnamed;

import java.io.Serializable;

public class ShareItem implements Serializable {

    /**
     * Boxed type, so null is a valid value alongside any numeric id.
     */
    private Long rowId;
    private String keyword;
    private String content;
    /**
     * Primitive, so a new item built with the empty constructor starts at 0.
     */
    private int type;
    private String source;
    private String sourceName;
    private String createdAt;
    private String json;
    private String extra;
    /**
     * Boxed like rowId, so it may be null, unlike type.
     */
    private Long timestamp;
    private String userId;
    private String userName;
    private String avatar;
    private String location;
    private String status;
    private String reason;
    private String tag;
    private String url;
    private String path;
    private String note;

    /**
     * Fixed serial version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -308923963776940281L;

    public ShareItem() {
    }

    /**
     * Arguments must follow the field order exactly; most of them are Strings, so a swapped pair
     * still compiles.
     */
    public ShareItem(Long rowId, String keyword, String content, int type, String source, String sourceName, String createdAt, String json, String extra, Long timestamp, String userId, String userName, String avatar, String location, String status, String reason, String tag, String url, String path, String note) {
        this.rowId = rowId;
        this.keyword = keyword;
        this.content = content;
        this.type = type;
        this.source = source;
        this.sourceName = sourceName;
        this.createdAt = createdAt;
        this.json = json;
        this.extra = extra;
        this.timestamp = timestamp;
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
        this.location = location;
        this.status = status;
        this.reason = reason;
        this.tag = tag;
        this.url = url;
        this.path = path;
        this.note = note;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * An item with a null keyword equals only itself, even compared with another item whose
     * keyword is also null. The getClass check means a subclass instance never equals a ShareItem.
     * Example: two items with keyword "a" but different content compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if(keyword == null) {
            return false;
        }

        ShareItem item = (ShareItem)obj;

        return keyword.equals(item.keyword);
    }

    /**
     * Consistent with equals: equal keywords give equal hashes, and a null keyword gives 0.
     */
    @Override
    public int hashCode() {
        return keyword == null ? 0 : keyword.hashCode();
    }

    /**
     * Parses the current json string on every call with nothing cached, so a value set through
     * setJson is used on the next call.
     */
    public User parseJson() {
        return JsonUtils.fromJson(getJson(), User.class);
    }
}
