/*
 * Finds the index in tlist at which plist's first item starts a run matching the rest of tlist's
 * tail, or -1 when either list is empty or nothing lines up.
 */
package unnamed;

import java.util.List;

public class ListMatchUtil {
    public static int findOverlapIndex(List<?> tlist, List<?> plist) {
        if (tlist.isEmpty() || plist.isEmpty()) {
            return -1;
        }
        Object pivot = plist.get(0);

        int len = tlist.size();
        int last = len - 1;
        Object tmp;

        // Scans from the end, so the latest start wins; a match on the last item returns at once.
        // Example: tlist [A,B,C,D], plist [C,D,E]: index 3 fails, index 2 matches C and then D
        // against plist[1], so 2 is returned.
        for (int a = last; a >= 0; a--) {
            tmp = tlist.get(a);
            if (tmp != null && pivot != null && !tmp.equals(pivot)) {
                continue;
            }
            if (a == last) {
                return a;
            }
            // Skips starts whose tail is longer than plist, which also keeps plist.get(b - a) in
            // range.
            if (len - a > plist.size()) {
                continue;
            }

            boolean containsAll = true;
            for (int b = a + 1; b < len; b++) {
                Object hostValue = tlist.get(b);
                Object newValue = plist.get(b - a);
                // A null on either side counts as a match, as it does for the pivot above.
                if (hostValue != null && newValue != null && !hostValue.equals(newValue)) {
                    containsAll = false;
                }
            }
            if (containsAll) {
                return a;
            }
        }
        return -1;
    }
}
