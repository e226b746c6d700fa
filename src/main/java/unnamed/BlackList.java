package unnamed;

/**
 * A filter row: key is a keyword (blackType 0) or a user id (blackType 1); state 0 hides matching
 * content, state 1 lets it through.
 */
public class BlackList {

    private Long id;
    private String key;
    private String uid;
    private String info;
    private int type;
    private int state;
    private int blackType;

    public BlackList() {
    }

    public BlackList(Long id, String key, String uid, String info, int type, int state, int blackType) {
        this.id = id;
        this.key = key;
        this.uid = uid;
        this.info = info;
        this.type = type;
        this.state = state;
        this.blackType = blackType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBlackType() {
        return blackType;
    }

    public void setBlackType(int blackType) {
        this.blackType = blackType;
    }
}
