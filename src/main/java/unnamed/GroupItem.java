/*
 * JsonField-mapped group record whose fields are read-only after parsing, except displayName,
 * which can be set later.
 */
package unnamed;

public class GroupItem {

    @JsonField(value = "idstr")
    private String idStr;
    @JsonField(value = "name")
    private String name;
    @JsonField(value = "mode")
    private String mode;

    @JsonField(value = "visible")
    private int visible;
    @JsonField(value = "member_count")
    private int memberCount;
    @JsonField(value = "description")
    private String description;
    @JsonField(value = "ingroup")
    private int inGroup;
    @JsonField(value = "suggest")
    private int suggest;

    @JsonField(value = "displayName")
    private String displayName;

    /**
     * Maps mode to a code: system gives 1, private gives 0, and any other value, including null,
     * gives 2.
     */
    public int getType() {
        if ("system".equals(mode)) {
            return 1;
        } else if ("private".equals(mode)) {
            return 0;
        } else {
            return 2;
        }
    }

    public String getIdStr() {
        return idStr;
    }

    public String getName() {
        return name;
    }

    public int getVisible() {
        return visible;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getDescription() {
        return description;
    }

    public int getInGroup() {
        return inGroup;
    }

    public int getSuggest() {
        return suggest;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
