/*
 * Per-account PrefsStore of JSON strings: the at-users list, status drafts, recent users with the
 * time they were saved, and a set of group strings. Each list getter returns null when nothing is
 * stored; getGroups returns an empty set instead. Users are stored through UserInfo, which copies
 * four fields each way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class UserCache extends PrefsStore {
    /** 当前账号的缓存*/
    public UserCache(){
        this(AccountManager.getCurrentUid());
    }

    public UserCache(String uid){
        // Each uid gets its own store; for example uid "42" uses "cache_at_user_42".
        super("cache_at_user_" + uid);
    }

    public ArrayList<ChatUser>getAtUsers(){
        String json = getString("AU%user", null);
        if(json != null){
            // Rebuilds new ChatUser objects, so only the four stored fields are set.
            return UserInfo.toUserList(JsonUtils.fromJsonList(json, UserInfo.class));
        }

        return null;
    }

    public void setAtUsers(List<ChatUser> userList){
        // Only uid, name, desc and avatar are stored. Any other state on ChatUser is lost on
        // reload.
        putString("AU%user", JsonUtils.toJson(UserInfo.fromUserList(userList)));
    }

    public ArrayList<StatusDraft>getDrafts(){
        String json = getString("RD%draft", null);
        if(json != null){
            ArrayList<StatusDraft>list = JsonUtils.fromJsonList(json, StatusDraft.class);
            if(list != null){
                Iterator<StatusDraft>iterator = list.iterator();
                while(iterator.hasNext()){
                    StatusDraft draft = iterator.next();
                    // Entries missing content or uid are dropped before the list is returned; the
                    // stored JSON is not rewritten.
                    if(draft.getContent() == null || null == draft.getUid()){ //过滤空值
                        iterator.remove();
                    }
                }

                return list;
            }
        }

        return null;
    }

    public void setDrafts(List<StatusDraft>draftList){
        putString("RD%draft", JsonUtils.toJson(draftList));
    }

    /**
     * Example: a list saved 11 minutes ago gives 660000 ms, above the 600000 ms limit, so it is
     * expired; with no saved time the default 0 also makes it expired. abs makes a saved time more
     * than 10 minutes ahead expired as well.
     */
    public boolean isRecentExpired(){
        //最近联系人有效时间10分钟
        return Math.abs(System.currentTimeMillis() - getLong("RC%saved^time", 0L)) > 1000L * 60 * 10;
    }

    public ArrayList<ChatUser> getRecentUsers(){
        String json = getString("RC%user", null);
        if(json != null){
            return UserInfo.toUserList(JsonUtils.fromJsonList(json, UserInfo.class));
        }

        return null;
    }

    public void setRecentUsers(List<ChatUser> userList){
        putString("RC%user", JsonUtils.toJson(UserInfo.fromUserList(userList)));
        // The timestamp is written after the list and read by isRecentExpired.
        putLong("RC%saved^time", System.currentTimeMillis());
    }

    public HashSet<String>getGroups(){
        HashSet<String>result = null;
        String json = getString("CSG%group", null);
        if(json != null){
            result = (HashSet<String>)JsonUtils.fromJson(json, new TypeToken<HashSet<String>>(){}.getType());
        }

        // Nothing stored, or parsing that gives null, yields a new empty set, so callers never get
        // null.
        if(result == null){
            return new HashSet<>();
        }
        return result;
    }

    public void setGroups(HashSet<String> groups){
        putString("CSG%group", JsonUtils.toJson(groups));
    }

    /**
     * Gson-mapped copy of a ChatUser's uid, name, description and avatar URL, used as the stored
     * JSON form.
     */
    static class UserInfo{
        @SerializedName("uid")
        private String uid;
        @SerializedName("name")
        private String name;
        @SerializedName("desc")
        private String desc;
        @SerializedName("avatar")
        private String avatar;

        /**
         * Private, so instances come only from Gson or the conversion methods below.
         */
        private UserInfo(){}

        public static ArrayList<ChatUser> toUserList(List<UserInfo> list){
            ArrayList<ChatUser> result = new ArrayList<>();

            // The result is a new list and never null.
            if(EmptyUtils.isEmpty(list)){
                return result;
            }

            for(UserInfo info : list){
                ChatUser user = new ChatUser();
                user.setUid(info.getUid());
                user.setName(info.getName());
                user.setDescription(info.getDesc());
                user.setAvatarUrl(info.getAvatar());

                result.add(user);
            }

            return result;
        }

        public static ArrayList<UserInfo> fromUserList(List<ChatUser> list){
            ArrayList<UserInfo> result = new ArrayList<>();

            if(EmptyUtils.isEmpty(list)){
                return result;
            }

            for(ChatUser info : list){
                UserInfo user = new UserInfo();
                user.setUid(info.getUid());
                user.setName(info.getName());
                user.setDesc(info.getDescription());
                user.setAvatar(info.getAvatarUrl());

                result.add(user);
            }

            return result;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
