package unnamed;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * 获取话题
 */
public class Topic {

    @SerializedName(value = "desc")
    private String desc;

    @SerializedName(value = "spell")
    private String spell;

    @SerializedName(value = "user")
    private ChatUser user;

    /**
     * Makes one Topic per entry, in list order. An empty list gives an empty result, and a null
     * list throws NullPointerException.
     */
    public static ArrayList<Topic> convertList(ArrayList<UserDescription> topics) {
        ArrayList<Topic> topic = new ArrayList<>();
        for (UserDescription userDescription : topics) {
            topic.add(Topic.fromSource(userDescription));
        }
        return topic;
    }

    /**
     * user stays null when the source has none. spell is derived from desc only here, so a later
     * setDesc does not update it.
     */
    public static Topic fromSource(UserDescription userDescription) {
        Topic topic = new Topic();
        topic.setDesc(userDescription.getDesc());
        if (userDescription.getUser() != null) {
            topic.setUser(ChatUser.convert(userDescription.getUser()));
        }
        topic.setSpell(KeywordUtils.extract(userDescription.getDesc()));
        return topic;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
