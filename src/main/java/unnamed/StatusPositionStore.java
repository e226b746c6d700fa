/*
 * Persists the last scroll position and offset of the status timeline in app preferences. One pair
 * of keys serves the all-statuses timeline and a second pair is shared by every other kind.
 */
package unnamed;

public class StatusPositionStore {

    // 保存上次位置
    public static void saveLastPosition(StatusGroup statusGroup, int position) {
        // A null group is stored under the all-timeline keys, the same as TimelineType.ALL.
        if (statusGroup != null && statusGroup.getKind() != TimelineType.ALL) {
            AppPrefs.putInt("lastStatusOtherPosition", position);
        } else {
            AppPrefs.putInt("lastStatusPosition", position);
        }
    }

    // 保存上次偏移
    public static void saveLastOffset(StatusGroup statusGroup, int offset) {
        if (statusGroup != null && statusGroup.getKind() != TimelineType.ALL) {
            AppPrefs.putInt("lastStatusOtherOffset", offset);
        } else {
            AppPrefs.putInt("lastStatusOffset", offset);
        }
    }

    public static int getLastPosition(StatusGroup statusGroup) {
        if (statusGroup != null && statusGroup.getKind() != TimelineType.ALL) {
            // When nothing has been saved yet, the value reads as 0, the top of the list.
            return AppPrefs.getInt("lastStatusOtherPosition", 0);
        } else {
            return AppPrefs.getInt("lastStatusPosition", 0);
        }
    }

    public static int getLastOffset(StatusGroup statusGroup) {
        if (statusGroup != null && statusGroup.getKind() != TimelineType.ALL) {
            return AppPrefs.getInt("lastStatusOtherOffset", 0);
        } else {
            return AppPrefs.getInt("lastStatusOffset", 0);
        }
    }

    public static void clear() {
        // Removes all four keys in one editor batch, whichever timeline they belong to.
        AppPrefs.getSettings().edit()
                .remove("lastStatusPosition")
                .remove("lastStatusOffset")
                .remove("lastStatusOtherPosition")
                .remove("lastStatusOtherOffset")
                .apply();
    }
}
