/*
 * Gson model of a status's comment settings. applyTo copies the picture-comment flag, the read
 * count and the optional management info onto a Status. allowComment is exposed only through its
 * getter, and getPrivilegeMessage maps the privilege code to a fixed user-facing message.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;


public class CommentSettings {
    @SerializedName(value = "allow_comment")
    private boolean allowComment;
    @SerializedName(value = "pic_cmt_in")
    private boolean picCmtIn;
    @SerializedName(value = "reads_count")
    public Integer readsCount;
    @SerializedName(value = "comment_privilege")
    public int commentPrivilege;
    @SerializedName(value = "comment_manage_info")
    private Mblog.CommentManageInfo commentManageInfo;

    public void applyTo(Status s) {
        s.setAllowCommentWithPic(this.picCmtIn);
        // A missing reads_count becomes 0 instead of failing to unbox.
        s.setReadsCount(this.readsCount == null ? 0 : this.readsCount.intValue());
        // Without management info, the status keeps whatever comment-manage value it already had.
        if (this.commentManageInfo != null) {
            s.setCommentManage(this.commentManageInfo.toCommentManage());
        }
    }

    public boolean isAllowComment() {
        return this.allowComment;
    }

    public boolean isPicCmtIn() {
        return this.picCmtIn;
    }

    /**
     * Codes 1, 3 and 4 each have a specific message. Every other code, including 0 and 2, gets the
     * generic one.
     */
    public String getPrivilegeMessage() {
        if (this.commentPrivilege == 1) {
            return "由于对方的设置，只有他关注的人才能评论";
        }
        if (this.commentPrivilege == 3) {
            return "由于对方的设置，你需要先关注他才能评论";
        }
        if (this.commentPrivilege == 4) {
            return "由于对方的设置，只有他自己才能评论";
        }
        return "由于对方的设置，你不能评论哦";
    }
}
