/*
 * Null-safe emptiness checks for strings, collections, iterables and maps, plus list, join, split
 * and number-parsing helpers that return null or 0 in place of throwing. The vararg checks apply
 * isEmpty to each argument. With no arguments, hasEmpty returns false and both isNoneEmpty and
 * isAllEmpty return true.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmptyUtils {
    public static boolean isNoneEmpty(CharSequence... chars){
        return !hasEmpty(chars);
    }

    public static boolean hasEmpty(CharSequence... chars){
        for (CharSequence charSequence: chars) {
            if(isEmpty(charSequence)){
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence str){
        return TextUtils.isEmpty(str);
    }

    public static boolean isAllEmpty(CharSequence... chars){
        for (CharSequence charSequence: chars) {
            if(!isEmpty(charSequence)){
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(Collection c){
        return  c == null || c.isEmpty();
    }

    public static boolean isAllEmpty(Collection... cs){
        for (Collection c: cs) {
            if(!isEmpty(c)){
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(Iterable i) {
        // Calls iterator() twice, so the check looks at a fresh iterator rather than one the
        // caller holds.
        return i == null || i.iterator() == null || !i.iterator().hasNext();
    }

    public static boolean isNoneEmpty(Collection... cs){
        return !hasEmpty(cs);
    }

    public static boolean hasEmpty(Collection... cs){
        for (Collection c: cs) {
            if(isEmpty(c)){
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * Only the space character counts as blank; a string holding a tab or a newline is not blank.
     * The scan runs from the end.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = strLen - 1; i >= 0; i--) {
            if (str.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * A null string and an empty string count as equal, so (null, "") is true, while (null, "a")
     * is false.
     */
    public static boolean isEqualOrBothEmpty(String str1, String str2) {
        if(str1 == null) {
            return isEmpty(str2);
        } else if(str2 == null){
            return isEmpty(str1);
        }

        return str1.equals(str2);
    }

    /**
     * A null list equals an empty one; otherwise List.equals compares the elements in order.
     */
    public static boolean isSameList(List stringList1, List stringList2) {
        if(stringList1 == null) {
            return isEmpty(stringList2);
        } else if(stringList2 == null){
            return isEmpty(stringList1);
        }

        return stringList1.equals(stringList2);
    }


    /**
     * Requires a non-null, non-empty list; an empty list throws IndexOutOfBoundsException.
     */
    public static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    public static int sizeOf(Collection collection) {
        if(isEmpty(collection)) {
            return 0;
        }

        return collection.size();
    }

    /**
     * Returns null, not "", when there is nothing to join or the separator is empty. Elements go
     * through StringBuilder.append, so a null element shows as "null"; for example [a, b, c] with
     * "," gives "a,b,c".
     */
    public static String join(Iterable iterable, CharSequence separator) {
        if (isEmpty(iterable) || isEmpty(separator)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object obj : iterable) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            sb.append(obj);
        }
        return sb.toString();
    }

    /**
     * Returns null for empty input or when the split throws, for instance on an invalid regex;
     * String.split drops trailing empty strings, so "a,b,," gives [a, b].
     */
    public static ArrayList<String> splitToList(String expression, String regex) {
        if(isEmpty(expression)) return null;
        ArrayList<String> results = null;
        try {
            results = new ArrayList<>(Arrays.asList(expression.split(regex)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    public static String[] split(String str, String regex) {
        if(isEmpty(str)) return null;
        String[] results = null;
        try {
            results = str.split(regex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Null and unparsable input both give 0, so a result of 0 does not show whether parsing
     * succeeded.
     */
    public static long parseLong(String longString) {
        if(longString == null) return 0;

        long result = 0;
        try {
            result = Long.valueOf(longString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return  result;
    }

}
