/*
 * Serializable value holder for a group's id, id string, name, description, avatar and cover image
 * URLs, and last update time, with no behaviour beyond its accessors.
 */
package unnamed;

import java.io.Serializable;

public class GroupSummary implements Serializable {

    /**
     * A fixed serial version, so that data serialized before a compatible change to the fields
     * still deserializes.
     */
    private static final long serialVersionUID = -4170248996009652336L;

    private Long id;
    private String idStr;
    private String name;
    private String description;
    private String avatarUrl;
    private String coverUrl;
    /**
     * As a primitive long it is 0 after the no-argument constructor. The avatar URL and update
     * time have no setters and can only be set through the full constructor.
     */
    private long updateTime;

    public GroupSummary(Long id, String idStr, String name, String description,
                        String avatarUrl, String coverUrl, long updateTime) {
        this.id = id;
        this.idStr = idStr;
        this.name = name;
        this.description = description;
        this.avatarUrl = avatarUrl;
        this.coverUrl = coverUrl;
        this.updateTime = updateTime;
    }

    public GroupSummary() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
