package unnamed;

import java.io.Serializable;

/**
 * Remind
 */
public class Remind {


    /**
     * 任意私信数
     */
    private int dmCount;

    /**
     * 信箱未读数
     */
    private int dmBoxCount;

    /**
     * 新粉丝数
     */
    private int followerCount;

    /**
     * 未读评论数
     */
    private int commentCount;

    /**
     * 微博和评论@我数
     */
    private int commentMentionCount;

    private int statusMentionCount;

    /**
     * 赞或点赞数
     */
    private int attitudeCount;

    private String uid;

    private boolean newRemindFlag;

    private boolean priorRemind;

    private boolean flagged;

    private TimeRecord lastRecord;

    /**
     * Marks remind as new when directMessage is newer than the time cached for its uid and was
     * sent to that uid. It does nothing if either argument is null, and it never clears the flag.
     */
    public static void refreshRemind(Remind remind, DirectMessage directMessage) {
        if (remind == null || directMessage == null) {
            return;
        }
        long lastMessageTime = TimeUtils.parseToMillis(directMessage.getCreatedAt());
        // The key is "Public/" plus the uid, so uid "42" gives "Public/42". A null uid still looks
        // up "Public/null" but is rejected by the recipient check below.
        TimeRecord record = (TimeRecord) StatusCache.loadValue(TimeRecord.withPublicPrefix(remind.getUid()), TimeRecord
                .class);
        // With no cached record the baseline is 0, so any message with a positive timestamp counts
        // as new.
        long lastBackupTime = record == null ? 0 : record.getLastMessageTime();
        // The comparison is strictly greater, so a message at exactly the cached time does not
        // trigger again.
        if (lastMessageTime > lastBackupTime) {
            if (remind.getUid() != null && remind.getUid().equals(directMessage.getRecipientId()))
            {
                // The new record is only attached to remind here. This method does not write it
                // back to StatusCache.
                remind.setNewRemind(true)
                        .setLastRecord(new TimeRecord(lastMessageTime));
            }
        }
    }

    /**
     * Any code other than 112 to 117 falls through to dmCount.
     */
    public int getCountByType(int type) {
        switch (type) {
            case 112: // 评论数
                return commentCount;
            case 113: // 微博和评论@我数
                return commentMentionCount;
            case 114: // @我数
                return statusMentionCount;
            case 115:
                return followerCount;
            case 116:
                return attitudeCount;
            case 117:
                return dmBoxCount;
            default: // 任意私信数
                return dmCount;
        }
    }

    public boolean isNewRemind() {
        return newRemindFlag;
    }

    /**
     * Returns this so it can be chained with setLastRecord, as refreshRemind does.
     */
    public Remind setNewRemind(boolean newRemind) {
        this.newRemindFlag = newRemind;
        return this;
    }

    public Remind setLastRecord(TimeRecord lastRecord) {
        this.lastRecord = lastRecord;
        return this;
    }

    public Remind() {

    }

    public int getDmCount() {
        return dmCount;
    }

    public void setDmCount(int dmCount) {
        this.dmCount = dmCount;
    }

    public int getDmBoxCount() {
        return dmBoxCount;
    }

    public void setDmBoxCount(int dmBoxCount) {
        this.dmBoxCount = dmBoxCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentMentionCount() {
        return commentMentionCount;
    }

    public void setCommentMentionCount(int commentMentionCount) {
        this.commentMentionCount = commentMentionCount;
    }

    public int getStatusMentionCount() {
        return statusMentionCount;
    }

    public void setStatusMentionCount(int statusMentionCount) {
        this.statusMentionCount = statusMentionCount;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAttitudeCount() {
        return attitudeCount;
    }

    public void setAttitudeCount(int attitudeCount) {
        this.attitudeCount = attitudeCount;
    }

    public boolean isPriorRemind() {
        return priorRemind;
    }

    public void setPriorRemind(boolean priorRemind) {
        this.priorRemind = priorRemind;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * dmBoxCount is not counted, so a remind whose only unread items are in the mailbox returns
     * false.
     */
    public boolean hasAnyRemind() {
        return dmCount != 0 || commentCount != 0 || commentMentionCount != 0 || statusMentionCount
                != 0 || followerCount != 0 || attitudeCount != 0;
    }

    /**
     * Same as hasAnyRemind, but it also ignores followerCount.
     */
    public boolean hasAnyRemindExceptFollower() {
        return dmCount != 0 || commentCount != 0 || commentMentionCount != 0 || statusMentionCount
                != 0 || attitudeCount != 0;
    }

    @Override
    public String toString() {
        // newRemindFlag, flagged and lastRecord are left out of this text.
        return "Remind{" +
                "dmCount=" + dmCount +
                ", dmBoxCount=" + dmBoxCount +
                ", followerCount=" + followerCount +
                ", commentCount=" + commentCount +
                ", commentMentionCount=" + commentMentionCount +
                ", statusMentionCount=" + statusMentionCount +
                ", attitudeCount=" + attitudeCount +
                ", uid='" + uid + '\'' +
                ", priorRemind=" + priorRemind +
                '}';
    }

    public static class TimeRecord implements Serializable {
        public static String withPublicPrefix(String uid) {
            return "Public/" + uid;
        }

        @JsonField(name = "lastMessageTime")
        private long lastMessageTime;

        /**
         * Kept fixed so TimeRecord values serialized earlier still deserialize. Changing it makes
         * them unreadable.
         */
        private static final long serialVersionUID = -8870523734139602926L;

        public TimeRecord(long lastMessageTime) {
            this.lastMessageTime = lastMessageTime;
        }

        public long getLastMessageTime() {
            return lastMessageTime;
        }
    }

}
