/*
 * Creates StatusDraft objects for each kind of post, comment, reply or repost, and turns a draft
 * back into a Status for display. Every factory sets a numeric type code and parent type 1. The
 * repost, comment and reply factories also copy the target status's label and JSON, so the draft
 * can be sent and shown later. The remaining methods read and write drafts through the greenDAO
 * session from DbHelper, filtering each query they build by the current account's uid. They also
 * move drafts between numeric status values, for example resetting drafts at status 1 back to 0.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import com.dalsaza.share.model.greenrobot.StatusDraftDao;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.QueryBuilder;

public class PublishDraftFactory {

    /**
     * Builds a display Status from a draft, with the current user as author rather than the
     * draft's uid. Attached file refs take priority over the share mid. Either one fills the image
     * list and sets status type 1; with neither, the image list is left unset. A non-empty fail
     * reason in the share params is attached as a complaint.
     */
    public static Status toStatus(StatusDraft statusDraft) {
        Status postStatus = new Status();
        postStatus.setContent(statusDraft.getContent());
        // A null draft date falls back to TimeUtils.now(); the Status stores the date in its
        // toString form.
        postStatus.setDate((statusDraft.getDate() == null ? TimeUtils.now() : statusDraft.getDate()).toString());
        postStatus.setUserInfo(ChatUser.from(AccountManager.getCurrentUser()));
        List<ImageInfo> imageInfoList = new ArrayList<>();
        List<FileRef> fileRefs = statusDraft.getFileRefs();
        if (!EmptyUtils.isEmpty(fileRefs)) {
            for (FileRef fileRef : fileRefs) {
                // Each file URL is passed through toOr480Url before it becomes an image entry.
                imageInfoList.add(new ImageInfo(WeiboUrls.toOr480Url(fileRef.getUrl())));
            }

            postStatus.setImageUrlList(imageInfoList);
            postStatus.setStatusType(1);
        } else if (statusDraft.getMid() != null) {
            imageInfoList.add(new ImageInfo(statusDraft.getMid()));
            postStatus.setImageUrlList(imageInfoList);
            postStatus.setStatusType(1);
        }

        ShareParams shareParams = statusDraft.getShareParams();
        // No null check is needed, because getShareParams creates an empty ShareParams when extra
        // holds none.
        if (!EmptyUtils.isEmpty(shareParams.getFailReason())) {
            Status.Complaint complaint = new Status.Complaint();
            complaint.setContent(shareParams.getFailReason());
            postStatus.setComplaint(complaint);
        }

        return postStatus;
    }

    /**
     * Plain new-post draft with type 0. It has no id, uid or date until the caller sets them
     * before saving.
     */
    public static StatusDraft createDraft(String content) {
        StatusDraft statusDraft = new StatusDraft();
        statusDraft.setContent(content);
        statusDraft.setType(0);
        statusDraft.setParentType(1);

        return statusDraft;
    }

    /**
     * Draft of type 4 built from an existing status. Its images become file refs, its label is
     * kept as the share mid, and the retweeted flag records whether it reposts another status.
     */
    public static StatusDraft fromStatus(Status status) {
        StatusDraft statusDraft = new StatusDraft();
        statusDraft.getShareParams().setRetweeted(status.getRetweetedStatus() != null);
        statusDraft.setContent(status.getDescription());
        if (status.getPlaceInfo() != null) {
            statusDraft.setContent(status.getPlaceInfo().getAddress());
        }

        statusDraft.setFileRefs(FileRef.fromFiles(status.getImageInfos()));
        statusDraft.setType(4);
        statusDraft.setParentType(1);
        statusDraft.getShareParams().setMid(status.getLabel());

        return statusDraft;
    }

    public static StatusDraft forwardStatus(Status status) {
        return fromStatusForward(status, null);
    }

    /**
     * 转发时, 外部文本放在原内容之前, 以 // 分隔
     *
     * @param status model
     * @return StatusDraft
     */
    public static StatusDraft fromStatusForward(Status status, String externalText) {
        StatusDraft statusDraft = new StatusDraft();
        // Only a status that itself reposts another one starts with text, namely the chain
        // formatted by NumberUtils.formatStatusText. Forwarding an original status starts with
        // null content.
        if (status.getRetweetedStatus() != null) {
            statusDraft.setContent(NumberUtils.formatStatusText(status));
        }

        // Worked case: externalText "hi" with existing content "@a: x" gives "hi//@a: x"; with no
        // existing content the result is just "hi". A null externalText leaves the content
        // unchanged.
        if (externalText != null) {
            if (statusDraft.getContent() == null) {
                statusDraft.setContent(externalText);
            } else {
                statusDraft.setContent(externalText + "//" + statusDraft.getContent());
            }
        }

        // The target id is always the status being forwarded. The stored JSON is of the status it
        // reposts when there is one, so the two can refer to different statuses.
        Status parentStatus = status.getRetweetedStatus() != null ?
                status.getRetweetedStatus() : status;
        statusDraft.setTargetStatusId(status.getLabel());
        statusDraft.setTargetStatusJson(parentStatus.toJsonString());
        statusDraft.setType(3);
        statusDraft.setParentType(1);

        return statusDraft;
    }

    /**
     * Repost draft of type 1 that carries only the target; its content is left null for the caller
     * to fill.
     */
    public static StatusDraft fromStatusRepost(Status status) {
        StatusDraft statusDraft = new StatusDraft();
        statusDraft.setTargetStatusId(status.getLabel());
        statusDraft.setTargetStatusJson(status.toJsonString());
        statusDraft.setType(1);
        statusDraft.setParentType(1);

        return statusDraft;
    }

    public static StatusDraft fromStatusComment(Status status, Comment comment) {
        StatusDraft statusDraft = new StatusDraft();
        statusDraft.setTargetStatusId(status.getLabel());
        statusDraft.setTargetStatusJson(status.toJsonString());
        statusDraft.setTargetCommentId(comment.getLabel());
        // Stores an empty name rather than null when the comment has no user info.
        statusDraft.setTargetCommentUserName(comment.getUserInfo() == null ? "" : comment.getUserInfo().getScreenName());
        statusDraft.setTargetCommentContent(comment.getDescription());
        // Comment drafts start with the comment-origin flag off, which is stored as 0.
        statusDraft.setCommentOrigin(false);
        statusDraft.setType(2);
        statusDraft.setParentType(1);

        return statusDraft;
    }

    /**
     * Reply draft of type 3, the same code a forward uses, prefilled with the comment's formatted
     * text. It carries no comment id or comment author.
     */
    public static StatusDraft fromCommentReply(Status status, Comment comment) {
        StatusDraft statusDraft = new StatusDraft();
        statusDraft.setContent(NumberUtils.formatCommentText(comment));
        statusDraft.setTargetStatusId(status.getLabel());
        statusDraft.setTargetStatusJson(status.toJsonString());
        statusDraft.setType(3);
        statusDraft.setParentType(1);

        return statusDraft;
    }

    /**
     * Uses the current time in milliseconds as the id, so this draft already passes hasId() before
     * it is ever saved.
     */
    public static StatusDraft createDraftForUser(String uid) {
        StatusDraft statusDraft = new StatusDraft();
        statusDraft.setId(System.currentTimeMillis());
        statusDraft.setUid(uid);
        statusDraft.setType(10);
        statusDraft.setParentType(1);

        return statusDraft;
    }

    /**
     * Drafts at status 0, 2 or 3 for the current account, newest first.
     */
    public static List<StatusDraft> loadDefaultDrafts() {
        return queryDrafts(StatusDraft.DEFAULT_STATUSES);
    }

    public static List<StatusDraft> loadReplyDrafts() {
        return queryDrafts(3);
    }

    /**
     * Matches drafts whose status is any of the given values; passing a null array applies no
     * status filter. A query failure is printed and null is returned, so callers must handle null
     * as well as an empty list.
     */
    public static List<StatusDraft> queryDrafts(Integer... deleteStatusDrafts) {
        QueryBuilder<StatusDraft> queryBuilder = DbHelper.getSession().getStatusDraftDao().queryBuilder();
        queryBuilder.where(StatusDraftDao.Properties.uid.eq(AccountManager.getCurrentUid()));
        if (deleteStatusDrafts != null) {
            queryBuilder.where(StatusDraftDao.Properties.status.in((Object[]) deleteStatusDrafts));
        }
        queryBuilder.orderDesc(StatusDraftDao.Properties.date);

        List<StatusDraft> list = null;
        try {
            list = queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns one draft at status 4 for the current account, or null when there is none or the
     * query fails. No order is set, so which draft comes first is up to the database.
     */
    public static StatusDraft loadFirstPending() {
        QueryBuilder<StatusDraft> queryBuilder = DbHelper.getSession().getStatusDraftDao().queryBuilder();
        queryBuilder.where(StatusDraftDao.Properties.uid.eq(AccountManager.getCurrentUid()));
        queryBuilder.where(StatusDraftDao.Properties.status.eq(Integer.valueOf(4)));
        try {
            List<StatusDraft> statusDrafts = queryBuilder.list();
            if (!EmptyUtils.isEmpty(statusDrafts)) {
                return statusDrafts.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The status is changed in memory before saving, so if the save fails the object keeps its new
     * status.
     */
    public static void setStatusAndSave(StatusDraft statusDraft, int status) {
        statusDraft.updateStatus(status);
        saveDraft(statusDraft);
    }

    /**
     * greenDAO save inserts or updates depending on whether the key is set. An SQLite error is not
     * rethrown; instead the user sees a toast saying the draft could not be saved and suggesting
     * they clear app data or reinstall.
     */
    public static void saveDraft(StatusDraft statusDraft) {
        try {
            DbHelper.getSession().getStatusDraftDao().save(statusDraft);
        } catch (SQLiteException e) {
            ToastUtils.show("保存草稿失败，请清除应用数据或者卸载重新安装");
        }
    }

    public static void deleteDraft(StatusDraft statusDraft) {
        // A null draft, or one without an id, was never stored, so nothing is deleted.
        if (statusDraft == null || statusDraft.getId() == null) {
            return;
        }

        DbHelper.getSession().getStatusDraftDao().delete(statusDraft);
    }

    public static void deleteAllDrafts() {
        // Removes the drafts of every account, not only the current one.
        DbHelper.getSession().getStatusDraftDao().deleteAll();
    }

    public static StatusDraft loadDraft(Long id) {
        // Looks up by primary key, without the uid filter the query methods use.
        return DbHelper.getSession().getStatusDraftDao().load(id);
    }

    public static void resetPendingDrafts() {
        // Sets every status-1 draft of the current account back to status 0 and writes them in one
        // transaction; any failure is printed and swallowed.
        QueryBuilder<StatusDraft> queryBuilder = DbHelper.getSession().getStatusDraftDao().queryBuilder();
        queryBuilder.where(StatusDraftDao.Properties.uid.eq(AccountManager.getCurrentUid()));
        queryBuilder.where(StatusDraftDao.Properties.status.eq(Integer.valueOf(1)));
        try {
            List<StatusDraft> statusDrafts = queryBuilder.list();
            if (statusDrafts != null) {
                for (StatusDraft statusDraft : statusDrafts) {
                    statusDraft.updateStatus(0);
                }
            }

            DbHelper.getSession().getStatusDraftDao().updateInTx(statusDrafts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
