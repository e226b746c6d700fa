package unnamed;

public class ShareJson {

    private String key;
    private String json;

    public ShareJson() {
    }

    public ShareJson(String key, String json) {
        this.key = key;
        this.json = json;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
