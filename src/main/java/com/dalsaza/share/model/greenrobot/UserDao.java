package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.ShareItem;

public class UserDao extends AbstractDao<ShareItem, Long> {

    public static final String TABLENAME = "USER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property Uid = new Property(1, String.class, "keyword", false, "UID");
        public final static Property AccessToken = new Property(2, String.class, "content", false, "ACCESS_TOKEN");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Gsid = new Property(4, String.class, "source", false, "GSID");
        public final static Property SValue = new Property(5, String.class, "sourceName", false, "S_VALUE");
        public final static Property IValue = new Property(6, String.class, "createdAt", false, "I_VALUE");
        public final static Property UserJson = new Property(7, String.class, "json", false, "USER_JSON");
        public final static Property Extra = new Property(8, String.class, "extra", false, "EXTRA");
        public final static Property ExpiresAt = new Property(9, Long.class, "timestamp", false, "EXPIRES_AT");
        public final static Property ScreenName = new Property(10, String.class, "userId", false, "SCREEN_NAME");
        public final static Property AvatarUrl = new Property(11, String.class, "userName", false, "AVATAR_URL");
        public final static Property Gender = new Property(12, String.class, "avatar", false, "GENDER");
        public final static Property Location = new Property(13, String.class, "location", false, "LOCATION");
        public final static Property Description = new Property(14, String.class, "status", false, "DESCRIPTION");
        public final static Property Account = new Property(15, String.class, "reason", false, "ACCOUNT");
        public final static Property Password = new Property(16, String.class, "tag", false, "PASSWORD");
        public final static Property ClientToken = new Property(17, String.class, "url", false, "CLIENT_TOKEN");
        public final static Property Cookie = new Property(18, String.class, "path", false, "COOKIE");
        public final static Property CoverUrl = new Property(19, String.class, "note", false, "COVER_URL");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"UID\" TEXT," + // 1: keyword
                "\"ACCESS_TOKEN\" TEXT," + // 2: content
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"GSID\" TEXT," + // 4: source
                "\"S_VALUE\" TEXT," + // 5: sourceName
                "\"I_VALUE\" TEXT," + // 6: createdAt
                "\"USER_JSON\" TEXT," + // 7: json
                "\"EXTRA\" TEXT," + // 8: extra
                "\"EXPIRES_AT\" INTEGER," + // 9: timestamp
                "\"SCREEN_NAME\" TEXT," + // 10: userId
                "\"AVATAR_URL\" TEXT," + // 11: userName
                "\"GENDER\" TEXT," + // 12: avatar
                "\"LOCATION\" TEXT," + // 13: location
                "\"DESCRIPTION\" TEXT," + // 14: status
                "\"ACCOUNT\" TEXT," + // 15: reason
                "\"PASSWORD\" TEXT," + // 16: tag
                "\"CLIENT_TOKEN\" TEXT," + // 17: url
                "\"COOKIE\" TEXT," + // 18: path
                "\"COVER_URL\" TEXT );"); // 19: note
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShareItem entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getType());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }

        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(6, sourceName);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(7, createdAt);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(8, json);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(9, extra);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(13, avatar);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(14, location);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(15, status);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(16, reason);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(17, tag);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(18, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(20, note);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShareItem entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getType());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }

        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(6, sourceName);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(7, createdAt);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(8, json);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(9, extra);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(10, timestamp);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(13, avatar);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(14, location);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(15, status);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(16, reason);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(17, tag);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(18, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(20, note);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShareItem readEntity(Cursor cursor, int offset) {
        ShareItem entity = new ShareItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // source
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sourceName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createdAt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // json
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extra
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // timestamp
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // avatar
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // location
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // status
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // reason
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tag
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // url
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // path
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShareItem entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSourceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtra(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocation(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReason(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNote(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(ShareItem entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShareItem entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShareItem entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
