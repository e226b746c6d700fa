/*
 * Parcelable value pairing a timeline kind with an optional account, used as the key that
 * identifies a status list. Equality and hashing use both fields. The parcel form writes the
 * kind's ordinal (-1 for null) followed by the account, so the read side must follow the same
 * order and depends on TimelineType's declaration order. Static builders assemble the groups
 * offered to the user, filtering optional ones against a cached exclusion set keyed by getKindKey.
 * resolveTitle maps each kind to a display string.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StatusGroup implements Parcelable {

    private TimelineType kind;
    private BillingItem account;

    public StatusGroup(TimelineType kind) {
        this.kind = kind;
    }

    public StatusGroup(TimelineType kind, BillingItem account) {
        this.kind = kind;
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reverses this exactly, so the field order here and there must
        // match.
        dest.writeInt(this.kind == null ? -1 : this.kind.ordinal());
        dest.writeParcelable(this.account, flags);
    }

    protected StatusGroup(Parcel in) {
        int tmpKind = in.readInt();
        // Indexing values() by ordinal means that reordering TimelineType changes what previously
        // parcelled groups read back as.
        this.kind = tmpKind == -1 ? null : TimelineType.values()[tmpKind];
        this.account = in.readParcelable(BillingItem.class.getClassLoader());
    }

    public static final Creator<StatusGroup> CREATOR = new Creator<StatusGroup>() {
        @Override
        public StatusGroup createFromParcel(Parcel source) {
            return new StatusGroup(source);
        }

        @Override
        public StatusGroup[] newArray(int size) {
            return new StatusGroup[size];
        }
    };

    public BillingItem getAccount() {
        return account;
    }

    public TimelineType getKind() {
        return kind;
    }

    /**
     * True for ALL, UNREAD, ORIGINAL, BILATERAL and GROUP_LIST; the fragment uses it to choose the
     * feed page size over the default one.
     */
    public boolean isFeedKind() {
        return kind == TimelineType.ALL || kind == TimelineType.UNREAD || kind == TimelineType.ORIGINAL || kind == TimelineType.BILATERAL || kind == TimelineType.GROUP_LIST;
    }

    /**
     * Checks the same five kinds as isFeedKind; the fragment's updater uses it to decide whether
     * prepending is allowed.
     */
    public boolean isAllFeed() {
        return kind == TimelineType.ALL || kind == TimelineType.UNREAD || kind == TimelineType.ORIGINAL || kind == TimelineType.BILATERAL || kind == TimelineType.GROUP_LIST;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        StatusGroup thatGroup = (StatusGroup) that;

        // Kinds compare by identity because they are enum constants; accounts compare with equals,
        // and two null accounts count as equal.
        if (kind != thatGroup.kind) {
            return false;
        }
        return account != null ? account.equals(thatGroup.account) : thatGroup.account == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so a kind-only group hashes to 31 * kind.hashCode().
        int r = kind != null ? kind.hashCode() : 0;
        r = 31 * r + (account != null ? account.hashCode() : 0);
        return r;
    }

    @Override
    public String toString() {
        // Gives the kind alone when there is no account, otherwise the kind and account id joined
        // by a slash, e.g. GROUP_LIST/42.
        return account == null ? kind.toString() : kind + "/" + account.getId();
    }

    public String getTitle() {
        return resolveTitle(this, ResourceUtils.getResources());
    }

    /**
     * Builds the selectable groups in a fixed order. ALL always comes first, then STATUS_BY_ME,
     * UNREAD, ORIGINAL and BILATERAL unless excluded, then every account group from the account
     * manager unfiltered, then the two synthetic GROUP_LIST entries unless excluded.
     */
    public static List<StatusGroup> listAvailableGroups() {
        // The exclusion set holds kind keys, so each optional group is tested by its getKindKey
        // string.
        HashSet<String> excludeSet = new UserCache().getGroups();
        List<StatusGroup> statusGroups = new ArrayList<>();
        StatusGroup group;
        statusGroups.add(new StatusGroup(TimelineType.ALL));
        group = new StatusGroup(TimelineType.STATUS_BY_ME);
        if (!excludeSet.contains(getKindKey(group))) {
            statusGroups.add(group);
        }
        group = new StatusGroup(TimelineType.UNREAD);
        if (!excludeSet.contains(getKindKey(group))) {
            statusGroups.add(group);
        }
        group = new StatusGroup(TimelineType.ORIGINAL);
        if (!excludeSet.contains(getKindKey(group))) {
            statusGroups.add(group);
        }
        group = new StatusGroup(TimelineType.BILATERAL);
        if (!excludeSet.contains(getKindKey(group))) {
            statusGroups.add(group);
        }
        // fromAccounts returns null for an empty source, which is why emptiness is checked before
        // addAll.
        List<StatusGroup> favGroups = groupListGroups();
        if (!EmptyUtils.isEmpty(favGroups)) {
            statusGroups.addAll(favGroups);
        }
        BillingItem account;
        account = new BillingItem();
        // Synthetic account whose id is fixed digits followed by the current uid; getKindKey
        // returns that id, so it is also the exclusion key.
        account.setIdStr(String.format("10005%s", AccountManager.getCurrentUid()));
        account.setName(ResourceUtils.getString(R.string.title_fav_group));
        group = new StatusGroup(TimelineType.GROUP_LIST, account);
        if (!excludeSet.contains(getKindKey(group))) {
            statusGroups.add(group);
        }
        account = new BillingItem();
        account.setIdStr(String.format("10013%s", AccountManager.getCurrentUid()));
        account.setName(ResourceUtils.getString(R.string.title_fav_user));
        group = new StatusGroup(TimelineType.GROUP_LIST, account);
        if (!excludeSet.contains(getKindKey(group))) {
            statusGroups.add(group);
        }
        return statusGroups;
    }

    /**
     * Holds the same fixed and synthetic groups as listAvailableGroups, but with no ALL entry, no
     * account groups and no exclusion filtering.
     */
    public static List<StatusGroup> defaultGroups() {
        List<StatusGroup> statusGroups = new ArrayList<>();
        StatusGroup group;
        group = new StatusGroup(TimelineType.STATUS_BY_ME);
        statusGroups.add(group);
        group = new StatusGroup(TimelineType.UNREAD);
        statusGroups.add(group);
        group = new StatusGroup(TimelineType.ORIGINAL);
        statusGroups.add(group);
        group = new StatusGroup(TimelineType.BILATERAL);
        statusGroups.add(group);
        BillingItem account;
        account = new BillingItem();
        account.setIdStr(String.format("10005%s", AccountManager.getCurrentUid()));
        account.setName(ResourceUtils.getString(R.string.title_fav_group));
        group = new StatusGroup(TimelineType.GROUP_LIST, account);
        statusGroups.add(group);
        account = new BillingItem();
        account.setIdStr(String.format("10013%s", AccountManager.getCurrentUid()));
        account.setName(ResourceUtils.getString(R.string.title_fav_user));
        group = new StatusGroup(TimelineType.GROUP_LIST, account);
        statusGroups.add(group);
        return statusGroups;
    }

    public static List<StatusGroup> groupListGroups() {
        return fromAccounts(AccountManager.getGroups());
    }

    /**
     * Wraps each account as a GROUP_LIST group in order; null or empty input yields null rather
     * than an empty list, so callers must check for it.
     */
    public static List<StatusGroup> fromAccounts(List<BillingItem> items) {
        if (EmptyUtils.isEmpty(items)) {
            return null;
        }
        List<StatusGroup> groups = new ArrayList<>();
        StatusGroup group;
        for (BillingItem item : items) {
            group = new StatusGroup(TimelineType.GROUP_LIST, item);
            groups.add(group);
        }
        return groups;
    }

    /**
     * Returns fixed strings for the four filterable kinds, the account id for GROUP_LIST, and an
     * empty key for the rest; kind must be non-null, since a switch on a null enum throws
     * NullPointerException.
     */
    public static String getKindKey(StatusGroup statusGroup) {
        switch (statusGroup.kind) {
            case UNREAD:
                return "unread";
            case ORIGINAL:
                return "original";
            case BILATERAL:
                return "bilateral";
            case STATUS_BY_ME:
                return "my_status";
            case GROUP_LIST:
                // A GROUP_LIST with no account or no account id falls back to unknown, so all such
                // groups share one key.
                if (statusGroup.account != null && !EmptyUtils.isEmpty(statusGroup.account.getIdStr())) {
                    return statusGroup.account.getIdStr();
                }
                return "unknown";
            case COMMENT_AT_ME:
            case COMMENT_TO_ME:
            case COMMENT_BY_ME:
            case STATUS_AT_ME:
            case NONE:
            case ALL:
            default:
                return "";
        }
    }

    private static String resolveTitle(StatusGroup statusGroup, Resources resources) {
        switch (statusGroup.kind) {
            case ALL:
                return resources.getString(R.string.timeline_nav_all);
            case UNREAD:
                return resources.getString(R.string.timeline_nav_unread);
            case ORIGINAL:
                return resources.getString(R.string.timeline_nav_original);
            case BILATERAL:
                return resources.getString(R.string.timeline_nav_bilateral);
            case STATUS_BY_ME:
                return resources.getString(R.string.timeline_nav_by_me);
            case GROUP_LIST:
                // A group with an account shows that account's display name; one without an
                // account uses a fixed title.
                return statusGroup.account == null ? resources.getString(R.string.timeline_nav_jfriends) : statusGroup.account.getDisplayName();
            case NONE:
                return resources.getString(R.string.title_blank);
            case COMMENT_AT_ME:
                return resources.getString(R.string.comment_nav_at_me);
            case COMMENT_TO_ME:
                return resources.getString(R.string.comment_nav_to_me);
            case COMMENT_BY_ME:
                return resources.getString(R.string.comment_nav_by_me);
            case STATUS_AT_ME:
                return resources.getString(R.string.timeline_nav_at_me);
            // Any kind not listed here yields null, so getTitle can return null.
            default:
                return null;
        }
    }
}
