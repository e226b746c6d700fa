package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.StatusDraft;

public class StatusDraftDao extends AbstractDao<StatusDraft, Long> {

    public static final String TABLENAME = "STATUS_DRAFT";

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property urls = new Property(3, String.class, "urls", false, "URLS");
        public final static Property uid = new Property(4, String.class, "uid", false, "UID");
        public final static Property targetStatusJson = new Property(5, String.class, "targetStatusJson", false, "TARGET_STATUS_JSON");
        public final static Property targetStatusId = new Property(6, String.class, "targetStatusId", false, "TARGET_STATUS_ID");
        public final static Property targetCommentId = new Property(7, String.class, "targetCommentId", false, "TARGET_COMMENT_ID");
        public final static Property targetCommentUserName = new Property(8, String.class, "targetCommentUserName", false, "TARGET_COMMENT_USER_NAME");
        public final static Property targetCommentContent = new Property(9, String.class, "targetCommentContent", false, "TARGET_COMMENT_CONTENT");
        public final static Property assignGroupIdStr = new Property(10, String.class, "assignGroupIdStr", false, "ASSIGN_GROUP_ID_STR");
        public final static Property assignGroupType = new Property(11, Integer.class, "assignGroupType", false, "ASSIGN_GROUP_TYPE");
        public final static Property address = new Property(12, String.class, "address", false, "ADDRESS");
        public final static Property publishTiming = new Property(13, Long.class, "publishTiming", false, "PUBLISH_TIMING");
        public final static Property isCommentOrigin = new Property(14, Integer.class, "isCommentOrigin", false, "IS_COMMENT_ORIGIN");
        public final static Property status = new Property(15, int.class, "status", false, "STATUS");
        public final static Property isMention = new Property(16, Integer.class, "isMention", false, "IS_MENTION");
        public final static Property state = new Property(17, Integer.class, "state", false, "STATE");
        public final static Property extra = new Property(18, String.class, "extra", false, "EXTRA");
        public final static Property type = new Property(19, Integer.class, "type", false, "TYPE");
        public final static Property parentType = new Property(20, Integer.class, "parentType", false, "PARENT_TYPE");
    }

    public StatusDraftDao(DaoConfig config) {
        super(config);
    }

    public StatusDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATUS_DRAFT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"DATE\" INTEGER," + // 2: date
                "\"URLS\" TEXT," + // 3: urls
                "\"UID\" TEXT," + // 4: uid
                "\"TARGET_STATUS_JSON\" TEXT," + // 5: targetStatusJson
                "\"TARGET_STATUS_ID\" TEXT," + // 6: targetStatusId
                "\"TARGET_COMMENT_ID\" TEXT," + // 7: targetCommentId
                "\"TARGET_COMMENT_USER_NAME\" TEXT," + // 8: targetCommentUserName
                "\"TARGET_COMMENT_CONTENT\" TEXT," + // 9: targetCommentContent
                "\"ASSIGN_GROUP_ID_STR\" TEXT," + // 10: assignGroupIdStr
                "\"ASSIGN_GROUP_TYPE\" INTEGER," + // 11: assignGroupType
                "\"ADDRESS\" TEXT," + // 12: address
                "\"PUBLISH_TIMING\" INTEGER," + // 13: publishTiming
                "\"IS_COMMENT_ORIGIN\" INTEGER," + // 14: isCommentOrigin
                "\"STATUS\" INTEGER NOT NULL ," + // 15: status
                "\"IS_MENTION\" INTEGER," + // 16: isMention
                "\"STATE\" INTEGER," + // 17: state
                "\"EXTRA\" TEXT," + // 18: extra
                "\"TYPE\" INTEGER," + // 19: type
                "\"PARENT_TYPE\" INTEGER );"); // 20: parentType
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATUS_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatusDraft entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }

        String urls = entity.getUrls();
        if (urls != null) {
            stmt.bindString(4, urls);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }

        String targetStatusJson = entity.getTargetStatusJson();
        if (targetStatusJson != null) {
            stmt.bindString(6, targetStatusJson);
        }

        String targetStatusId = entity.getTargetStatusId();
        if (targetStatusId != null) {
            stmt.bindString(7, targetStatusId);
        }

        String targetCommentId = entity.getTargetCommentId();
        if (targetCommentId != null) {
            stmt.bindString(8, targetCommentId);
        }

        String targetCommentUserName = entity.getTargetCommentUserName();
        if (targetCommentUserName != null) {
            stmt.bindString(9, targetCommentUserName);
        }

        String targetCommentContent = entity.getTargetCommentContent();
        if (targetCommentContent != null) {
            stmt.bindString(10, targetCommentContent);
        }

        String assignGroupIdStr = entity.getAssignGroupIdStr();
        if (assignGroupIdStr != null) {
            stmt.bindString(11, assignGroupIdStr);
        }

        Integer assignGroupType = entity.getAssignGroupType();
        if (assignGroupType != null) {
            stmt.bindLong(12, assignGroupType);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(13, address);
        }

        Long publishTiming = entity.getPublishTiming();
        if (publishTiming != null) {
            stmt.bindLong(14, publishTiming);
        }

        Integer isCommentOrigin = entity.getCommentOrigin();
        if (isCommentOrigin != null) {
            stmt.bindLong(15, isCommentOrigin);
        }
        stmt.bindLong(16, entity.getStatus());

        Integer isMention = entity.getMention();
        if (isMention != null) {
            stmt.bindLong(17, isMention);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(18, state);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(19, extra);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(20, type);
        }

        Integer parentType = entity.getParentType();
        if (parentType != null) {
            stmt.bindLong(21, parentType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StatusDraft entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }

        String urls = entity.getUrls();
        if (urls != null) {
            stmt.bindString(4, urls);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }

        String targetStatusJson = entity.getTargetStatusJson();
        if (targetStatusJson != null) {
            stmt.bindString(6, targetStatusJson);
        }

        String targetStatusId = entity.getTargetStatusId();
        if (targetStatusId != null) {
            stmt.bindString(7, targetStatusId);
        }

        String targetCommentId = entity.getTargetCommentId();
        if (targetCommentId != null) {
            stmt.bindString(8, targetCommentId);
        }

        String targetCommentUserName = entity.getTargetCommentUserName();
        if (targetCommentUserName != null) {
            stmt.bindString(9, targetCommentUserName);
        }

        String targetCommentContent = entity.getTargetCommentContent();
        if (targetCommentContent != null) {
            stmt.bindString(10, targetCommentContent);
        }

        String assignGroupIdStr = entity.getAssignGroupIdStr();
        if (assignGroupIdStr != null) {
            stmt.bindString(11, assignGroupIdStr);
        }

        Integer assignGroupType = entity.getAssignGroupType();
        if (assignGroupType != null) {
            stmt.bindLong(12, assignGroupType);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(13, address);
        }

        Long publishTiming = entity.getPublishTiming();
        if (publishTiming != null) {
            stmt.bindLong(14, publishTiming);
        }

        Integer isCommentOrigin = entity.getCommentOrigin();
        if (isCommentOrigin != null) {
            stmt.bindLong(15, isCommentOrigin);
        }
        stmt.bindLong(16, entity.getStatus());

        Integer isMention = entity.getMention();
        if (isMention != null) {
            stmt.bindLong(17, isMention);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(18, state);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(19, extra);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(20, type);
        }

        Integer parentType = entity.getParentType();
        if (parentType != null) {
            stmt.bindLong(21, parentType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StatusDraft readEntity(Cursor cursor, int offset) {
        StatusDraft entity = new StatusDraft( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // urls
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetStatusJson
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // targetStatusId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // targetCommentId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // targetCommentUserName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // targetCommentContent
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // assignGroupIdStr
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // assignGroupType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // address
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // publishTiming
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // isCommentOrigin
            cursor.getInt(offset + 15), // status
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // isMention
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // state
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // extra
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // type
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20) // parentType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StatusDraft entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setUrls(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetStatusJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTargetStatusId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTargetCommentId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTargetCommentUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTargetCommentContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAssignGroupIdStr(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAssignGroupType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPublishTiming(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCommentOrigin(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setStatus(cursor.getInt(offset + 15));
        entity.setMention(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setState(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setExtra(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setParentType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
    }

    @Override
    protected final Long updateKeyAfterInsert(StatusDraft entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StatusDraft entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StatusDraft entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
