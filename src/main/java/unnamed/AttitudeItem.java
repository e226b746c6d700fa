/*
 * Turns one parsed attitude (like) record into a Comment2, so that likes can be shown through the
 * same model as comments. toComment copies the shared fields, then branches on whether the record
 * carries a liked comment; that choice sets the like type, the text and where the status comes
 * from.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;


public class AttitudeItem {
    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "source_allowclick")
    private int allowClick;
    @SerializedName(value = "source_type")
    private int sourceType;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "comment")
    private Comment2 comment;
    @SerializedName(value = "status")
    private Mblog status;
    @SerializedName(value = "user")
    private User user;

    /**
     * Builds a new Comment2 on each call. idStr is the decimal form of id, so id 42 gives "42".
     */
    public Comment2 toComment() {
        Comment2 comment = new Comment2();
        comment.setId(this.id);
        comment.setIdStr(String.valueOf(this.id));
        comment.setCreatedAt(this.createdAt);
        comment.setSource(this.source);
        comment.setAllowClick(this.allowClick);
        comment.setSourceType(this.sourceType);
        comment.setUser(this.user);
        // A non-null nested comment means a comment was liked: the type is 1, the liked comment
        // becomes replyComment and its status is reused. Otherwise the type is 2 and this record's
        // own status is used, which may be null.
        if (this.comment != null) {
            comment.setLikeType(1);
            comment.setText(ResourceUtils.getString(R.string.attitude_comment_like));
            comment.setReplyComment(this.comment);
            comment.setStatus(this.comment.getStatus());
        } else {
            comment.setLikeType(2);
            comment.setText(ResourceUtils.getString(R.string.attitude_status_like));
            comment.setStatus(this.status);
        }
        return comment;
    }
}
