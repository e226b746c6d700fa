/*
 * Maps a page of attitude records onto a CommentList by copying the paging cursors and the total,
 * then converting each record with AttitudeItem.toComment. The result always has the photo-link
 * flag set, and commentFloor keeps its default of false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class AttitudeList {
    @SerializedName(value = "hasvisible")
    private boolean hasVisible;
    @SerializedName(value = "previous_cursor")
    private long previousCursor;
    @SerializedName(value = "next_cursor")
    private long nextCursor;
    @SerializedName(value = "total_number")
    private long totalNumber;
    @SerializedName(value = "attitudes")
    private List<AttitudeItem> attitudes;

    /**
     * Returns a new list, never null, so toCommentList hands back a usable comments list even when
     * the attitudes array was absent or EmptyUtils reports it empty.
     */
    private static ArrayList<Comment2> convertComments(List<AttitudeItem> list) {
        ArrayList<Comment2> result = new ArrayList<>();
        if (EmptyUtils.isEmpty((Collection) list)) {
            return result;
        }
        // Keeps input order, and each item yields exactly one comment.
        for (AttitudeItem attitude : list) {
            result.add(attitude.toComment());
        }
        return result;
    }

    public CommentList toCommentList() {
        CommentList commentList = new CommentList();
        commentList.setHasVisible(this.hasVisible);
        commentList.setPreviousCursor(this.previousCursor);
        commentList.setNextCursor(this.nextCursor);
        commentList.setTotalNumber(this.totalNumber);
        commentList.setShowPhotoLink(true);
        commentList.setComments(convertComments(this.attitudes));
        return commentList;
    }
}
