/*
 * Gson model of a comment-list response that toCommentList converts into a CommentList. The
 * conversion picks one of two comment arrays, carries max_id over as the next cursor, marks the
 * result as a comment floor and derives a sort index from the filter title. TopHotStructs and its
 * CallBackStruct are nested read-only models passed through unchanged.
 */
package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CommentResponse {
    @SerializedName(value = "status")
    private Mblog status;
    @SerializedName(value = "comments")
    private List<Comment2> comments;
    @SerializedName(value = "root_comments")
    private List<Comment2> rootComments;
    @SerializedName(value = "rootComment")
    private Comment2 rootComment;
    @SerializedName(value = "max_id")
    private long maxId;
    @SerializedName(value = "max_id_type")
    private int maxIdType;
    /**
     * An int here that widens to long in CommentList.
     */
    @SerializedName(value = "total_number")
    private int totalNumber;
    @SerializedName(value = "anchorId")
    private long anchorId;
    @SerializedName(value = "top_hot_structs")
    private TopHotStructs topHotStructs;
    @SerializedName(value = "filter_group_info")
    private FilterGroupInfo filterGroupInfo;
    @SerializedName(value = "header_text")
    private String headerText;

    public CommentList toCommentList() {
        CommentList commentList = new CommentList();
        commentList.setStatus(this.status);
        // rootComments wins whenever it is non-null, even when empty. comments is used only when
        // root_comments was absent.
        commentList.setComments(this.rootComments == null ? this.comments : this.rootComments);
        commentList.setRootComment(this.rootComment);
        commentList.setNextCursor(this.maxId);
        commentList.setMaxIdType(this.maxIdType);
        commentList.setTotalNumber(this.totalNumber);
        commentList.setCommentFloor(true);
        commentList.setHeaderText(this.headerText);
        commentList.setAnchorId(this.anchorId);
        commentList.setTopHotStructs(this.topHotStructs);
        // Without filter info or a title, sortIndex keeps CommentList's default of 0. A title
        // containing the fixed substring gives 2, and any other title gives 1.
        if (!(this.filterGroupInfo == null || this.filterGroupInfo.title == null)) {
            commentList.setSortIndex(this.filterGroupInfo.title.contains("时间") ? 2 : 1);
        }
        return commentList;
    }

    public List<Comment2> getRootComments() {
        return this.rootComments;
    }

    public List<Comment2> getComments() {
        return this.comments;
    }

    /**
     * title is read only by toCommentList and has no getter.
     */
    public static class FilterGroupInfo {
        @SerializedName(value = "title")
        private String title;
    }

    /**
     * Insert position and callback cursors as parsed; CommentList stores this object by reference.
     */
    public static class TopHotStructs {
        @SerializedName(value = "insert_position")
        private int insertPosition;
        @SerializedName(value = "call_back_struct")
        private CallBackStruct callBackStruct;

        public int getInsertPosition() {
            return this.insertPosition;
        }

        public CallBackStruct getCallBackStruct() {
            return this.callBackStruct;
        }

        /**
         * Since and max cursor pairs, each with its own type code, kept as parsed.
         */
        public static class CallBackStruct {
            @SerializedName(value = "since_id")
            private long sinceId;
            @SerializedName(value = "since_id_type")
            private int sinceIdType;
            @SerializedName(value = "max_id")
            private long maxId;
            @SerializedName(value = "max_id_type")
            private int maxIdType;

            public long getSinceId() {
                return this.sinceId;
            }

            public int getSinceIdType() {
                return this.sinceIdType;
            }

            public long getMaxId() {
                return this.maxId;
            }

            public int getMaxIdType() {
                return this.maxIdType;
            }
        }
    }
}
