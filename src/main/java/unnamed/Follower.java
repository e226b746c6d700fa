package unnamed;

public class Follower {

    private Long id;
    private String uid;
    private String tid;
    private String name;
    private String pinyinName;
    private String gender;
    private String description;
    private String avatar;
    private Integer verified;
    private Integer verifiedType;
    private Integer following;
    private Integer followMe;

    public Follower() {
    }

    public Follower(Long id, String uid, String tid, String name, String pinyinName, String gender, String description, String avatar, Integer verified, Integer verifiedType, Integer following, Integer followMe) {
        this.id = id;
        this.uid = uid;
        this.tid = tid;
        this.name = name;
        this.pinyinName = pinyinName;
        this.gender = gender;
        this.description = description;
        this.avatar = avatar;
        this.verified = verified;
        this.verifiedType = verifiedType;
        this.following = following;
        this.followMe = followMe;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getVerified() {
        return verified;
    }

    public void setVerified(Integer verified) {
        this.verified = verified;
    }

    public Integer getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(Integer verifiedType) {
        this.verifiedType = verifiedType;
    }

    public Integer getFollowing() {
        return following;
    }

    public void setFollowing(Integer following) {
        this.following = following;
    }

    public Integer getFollowMe() {
        return followMe;
    }

    public void setFollowMe(Integer followMe) {
        this.followMe = followMe;
    }
}
