/*
 * Holds one group entry for a list, carrying the owning account uid, the group's id string,
 * display data and counts, and can be passed between Android components as a Parcelable. Static
 * helpers build entries from the GroupItem list of a GroupListResponse, stamping each entry with
 * its list position and a fixed label. Other helpers renumber a list after it changes and join the
 * group id strings into one comma-separated string. Equality and hashing use only uid and idStr,
 * so two entries for the same group under the same account match even when their names, counts or
 * ids differ.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BillingItem implements Parcelable {

    /**
     * Row identity; resetIdsAndIndexes clears it to null, and equals and hashCode ignore it.
     */
    private Long id;
    /**
     * 自定义索引
     */
    private int index;
    /**
     * 哪一个账号
     */
    private String uid;
    /**
     * 标识id, 分组id
     */
    private String idStr;
    /**
     * 类型标签
     */
    private String label;
    /**
     * 显示名字
     */
    private String name;
    private String description;
    /**
     * 群组人数
     */
    private Integer memberCount;
    /**
     * 群组类型
     */
    private Integer type;
    /**
     * 群组可见性
     */
    private Integer visible;
    /**
     * 未读数
     */
    private Integer unreadCount;

    /**
     * Optional override of name: getDisplayName falls back to name while this is null. It is
     * written last to the parcel and read last in the Parcel constructor.
     */
    private String displayName;

    public BillingItem() {
    }

    public BillingItem(Long id, int index, String uid, String idStr, String label,
                       String name, String description, Integer memberCount,
                       Integer type, Integer visible, Integer unreadCount) {
        this.id = id;
        this.index = index;
        this.uid = uid;
        this.idStr = idStr;
        this.label = label;
        this.name = name;
        this.description = description;
        this.memberCount = memberCount;
        this.type = type;
        this.visible = visible;
        this.unreadCount = unreadCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public Integer getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * A displayName that is set wins even when it is empty; otherwise name is returned, which may
     * itself be null.
     */
    public String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }

        return name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Joins the idStr of each item with commas and no trailing separator: ids "a", "b", "c" give
     * "a,b,c", a single item gives just its id, and an empty list gives "". A null idStr is
     * appended as the text "null". The list itself must not be null.
     */
    public static String joinIdStrs(List<BillingItem> billingItemList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < billingItemList.size(); i++) {
            stringBuilder.append(billingItemList.get(i).getIdStr());
            if (i != billingItemList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null, not an empty list, when the response or its list is null or empty, so callers
     * must check for null. Otherwise each GroupItem becomes an entry whose index is its position
     * in the response: 0, 1, 2 and so on.
     */
    public static ArrayList<BillingItem> fromResponse(GroupListResponse response, String uid) {
        if (response == null || EmptyUtils.isEmpty(response.getLists())) {
            return null;
        }

        ArrayList<BillingItem> billingItems = new ArrayList<>();
        List<GroupItem> groupItems = response.getLists();
        for (int i = 0; i < groupItems.size(); i++) {
            billingItems.add(fromGroupItem(groupItems.get(i), uid, i));
        }
        return billingItems;
    }

    /**
     * Builds a single entry that belongs to no list, marked with index -1.
     */
    public static BillingItem fromGroupItem(GroupItem groupItem, String uid) {
        return fromGroupItem(groupItem, uid, -1);
    }

    public static BillingItem fromGroupItem(GroupItem groupItem, String uid, int index) {
        BillingItem billingItem = new BillingItem();
        billingItem.setIndex(index);
        billingItem.setUid(uid);
        billingItem.setIdStr(groupItem.getIdStr());
        // Every entry built from a group gets this fixed label and an unread count of zero,
        // whatever the group item carries.
        billingItem.setLabel("我的分组");
        billingItem.setName(groupItem.getName());
        billingItem.setDescription(groupItem.getDescription());
        billingItem.setMemberCount(groupItem.getMemberCount());
        billingItem.setType(groupItem.getType());
        billingItem.setVisible(groupItem.getVisible());
        billingItem.setUnreadCount(0);
        billingItem.setDisplayName(groupItem.getDisplayName());
        return billingItem;
    }

    /**
     * Renumbers in place after items are added, removed or moved. Each item's index becomes its
     * position, and its id is cleared so no old row identity stays attached. The same list is
     * returned for chaining.
     */
    public static List<BillingItem> resetIdsAndIndexes(List<BillingItem> billingItems) {
        for (int i = 0; i < billingItems.size(); i++) {
            BillingItem billingItem = billingItems.get(i);
            billingItem.setId((Long) null);
            billingItem.setIndex(i);
        }
        return billingItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BillingItem that = (BillingItem) o;

        // Two entries are equal when uid and idStr both match, where null matches only null; all
        // other fields are ignored. This must stay in step with hashCode.
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) {
            return false;
        }
        return !(idStr != null ? !idStr.equals(that.idStr) : that.idStr != null);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, as 31 * hash(uid) + hash(idStr), with null
        // counting as 0.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (idStr != null ? idStr.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Boxed fields go through writeValue so that null survives the round trip.
        dest.writeValue(this.id);
        dest.writeInt(this.index);
        dest.writeString(this.uid);
        dest.writeString(this.idStr);
        dest.writeString(this.label);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeValue(this.memberCount);
        dest.writeValue(this.type);
        dest.writeValue(this.visible);
        dest.writeValue(this.unreadCount);
        dest.writeString(this.displayName);
    }

    protected BillingItem(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; reordering either side would
        // shift every later field.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.index = in.readInt();
        this.uid = in.readString();
        this.idStr = in.readString();
        this.label = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.memberCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.visible = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unreadCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.displayName = in.readString();
    }

    /**
     * Used by Android to rebuild entries, and arrays of them, from a Parcel.
     */
    public static final Creator<BillingItem> CREATOR = new Creator<BillingItem>() {
        public BillingItem createFromParcel(Parcel source) {
            return new BillingItem(source);
        }

        public BillingItem[] newArray(int size) {
            return new BillingItem[size];
        }
    };
}
