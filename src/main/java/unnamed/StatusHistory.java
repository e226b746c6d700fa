package unnamed;

public class StatusHistory {

    private Long id;
    private String statusId;
    private String username;
    private String totalText;
    private String uid;
    private String json;
    private long createAt;

    public StatusHistory() {
    }

    public StatusHistory(Long id, String statusId, String username, String totalText, String uid, String json, long createAt) {
        this.id = id;
        this.statusId = statusId;
        this.username = username;
        this.totalText = totalText;
        this.uid = uid;
        this.json = json;
        this.createAt = createAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTotalText() {
        return totalText;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
