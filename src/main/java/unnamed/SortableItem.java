/*
 * Wraps a ChatUser with selected and checked flags, both false by default, so lists of users can
 * be ordered by their sort keys. Static helpers wrap a ChatUser list, unwrap it back, collect
 * names and join tags. compareTo delegates to compareWith, so sorting through the raw Comparable
 * uses the sort-key order.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortableItem implements Serializable, Comparable {

    /**
     * Fixed ID keeps serialized instances readable across compatible changes to the class.
     */
    private static final long serialVersionUID = -4261232745907154037L;
    private ChatUser item;
    private boolean selected;
    private boolean checked;

    public SortableItem() {

    }

    @Override
    public int compareTo(Object o) {
        // Anything that is not a SortableItem throws ClassCastException here.
        SortableItem another = (SortableItem) o;
        return compareWith(another);
    }

    public SortableItem(ChatUser item) {
        this.item = item;
    }

    public static String toTagString(List<String> list) {
        if (EmptyUtils.isEmpty(list)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append("@").append(item).append(" ");
        }

        return sb.toString();
    }

    /**
     * Skips wrappers without a ChatUser but keeps a null name; there is no empty check, so a null
     * list throws NullPointerException.
     */
    public static ArrayList<String> toNames(List<SortableItem> list) {
        ArrayList<String> names = new ArrayList<>();
        for (SortableItem sortableItem : list) {
            ChatUser item = sortableItem.getItem();
            if (null == item) {
                continue;
            }

            String name = item.getName();
            names.add(name);
        }

        return names;
    }

    public static ArrayList<SortableItem> wrapAll(List<ChatUser> all) {
        ArrayList<SortableItem> result = new ArrayList<>();
        if (EmptyUtils.isEmpty(all)) {
            return result;
        }

        for (ChatUser item : all) {
            SortableItem wrapped = new SortableItem(item);
            result.add(wrapped);
        }

        return result;
    }

    /**
     * Unlike toNames, null ChatUsers are kept, so the result has one entry per wrapper.
     */
    public static List<ChatUser> unwrapAll(List<SortableItem> list) {
        List<ChatUser> result = new ArrayList<>();
        if (EmptyUtils.isEmpty(list)) {
            return result;
        }

        for (SortableItem sortableItem : list) {
            ChatUser item = sortableItem.getItem();
            result.add(item);
        }

        return result;
    }

    public ChatUser getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    // 升序排列
    public int compareWith(SortableItem another) {

        // Returns 0 when either side lacks a ChatUser or EmptyUtils.hasEmpty reports a sort key,
        // so such items compare equal to any other.
        if (null == this.item || null == another.getItem()) {
            return 0;
        }

        String us1 = this.item.getSortKey();
        String us2 = another.getItem().getSortKey();
        if (EmptyUtils.hasEmpty(us1, us2)) {
            return 0;
        }

        char[] array1 = us1.toCharArray();
        char[] array2 = us2.toCharArray();

        // Compares char values one by one, and a key that is a prefix of the other sorts first:
        // "ab" vs "abc" returns -1 at i = 1 through the last branch, while "abc" vs "ab" returns 1
        // when i reaches 2.
        for (int i = 0; i < array1.length; i++) {
            if (i >= array2.length) {
                return 1;
            }
            char c1 = array1[i];
            char c2 = array2[i];

            if (c1 > c2) {
                return 1;
            } else if (c1 < c2) {
                return -1;
            } else if ((i == (array1.length - 1)) && (array2.length > array1.length)) {
                return -1;
            }
        }

        return 0;
    }

}
