package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.BillingItem;

public class GroupListDao extends AbstractDao<BillingItem, Long> {

    public static final String TABLENAME = "GROUP_LIST";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property ListId = new Property(3, String.class, "idStr", false, "LIST_ID");
        public final static Property Label = new Property(4, String.class, "label", false, "LABEL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property MemberCount = new Property(7, Integer.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property Visible = new Property(9, Integer.class, "visible", false, "VISIBLE");
        public final static Property UnreadCount = new Property(10, Integer.class, "unreadCount", false, "UNREAD_COUNT");
    }

    public GroupListDao(DaoConfig config) {
        super(config);
    }

    public GroupListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INDEX\" INTEGER NOT NULL ," + // 1: index
                "\"UID\" TEXT," + // 2: uid
                "\"LIST_ID\" TEXT," + // 3: idStr
                "\"LABEL\" TEXT," + // 4: label
                "\"NAME\" TEXT," + // 5: name
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"MEMBER_COUNT\" INTEGER," + // 7: memberCount
                "\"TYPE\" INTEGER," + // 8: type
                "\"VISIBLE\" INTEGER," + // 9: visible
                "\"UNREAD_COUNT\" INTEGER );"); // 10: unreadCount
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillingItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndex());

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String idStr = entity.getIdStr();
        if (idStr != null) {
            stmt.bindString(4, idStr);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }

        Integer memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindLong(8, memberCount);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }

        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(10, visible);
        }

        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(11, unreadCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BillingItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndex());

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String idStr = entity.getIdStr();
        if (idStr != null) {
            stmt.bindString(4, idStr);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(5, label);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }

        Integer memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindLong(8, memberCount);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }

        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(10, visible);
        }

        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(11, unreadCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BillingItem readEntity(Cursor cursor, int offset) {
        BillingItem entity = new BillingItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // index
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // idStr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // label
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // memberCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // visible
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // unreadCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BillingItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMemberCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setVisible(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUnreadCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(BillingItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BillingItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BillingItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
