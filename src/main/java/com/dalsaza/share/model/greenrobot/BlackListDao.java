/*
 * Maps BlackList entities to and from the BLACK_LIST SQLite table for greenDAO's AbstractDao.
 * createTable builds the schema, bindValues writes an entity's seven fields into a statement, and
 * the readEntity overloads and readKey rebuild entities from cursor rows. The column order is
 * shared by the Properties ordinals, the CREATE TABLE column list and every bind and cursor index,
 * so all of them must change together. After an insert the base class calls updateKeyAfterInsert
 * so the object carries its new row id, and it reads that id back through getKey and hasKey.
 */
package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import unnamed.BlackList;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import unnamed.DaoSession;
import org.greenrobot.greendao.Property;

public class BlackListDao extends AbstractDao {

    public static final String TABLENAME = "BLACK_LIST";

    // Untyped overrides that delegate to the typed methods below.
    @Override

    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return this.updateKeyAfterInsert((BlackList) entity, rowId);
    }

    @Override

    protected void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (BlackList) entity);
    }

    @Override

    protected void bindValues(DatabaseStatement statement, Object entity) {
        this.bindValues(statement, (BlackList) entity);
    }

    @Override

    public boolean hasKey(Object entity) {
        return this.hasKey((BlackList) entity);
    }

    @Override

    public Object getKey(Object entity) {
        return this.getKey((BlackList) entity);
    }

    /**
     * Column metadata used in query building. The first argument is the ordinal: it equals the
     * cursor index relative to offset, and is one less than the statement parameter index. The
     * last argument is the SQL column name.
     */
    public static class Properties {
        public static final Property Id
          = new Property(0, Long.class, "id", true, "_id");
        public static final Property Key
          = new Property(1, String.class, "key", false, "KEY");
        public static final Property Uid
          = new Property(2, String.class, "uid", false, "UID");
        public static final Property Info
          = new Property(3, String.class, "info", false, "INFO");
        public static final Property Type
          = new Property(4, int.class, "type", false, "TYPE");
        public static final Property State
          = new Property(5, int.class, "state", false, "STATE");
        public static final Property BlackType
          = new Property(6, int.class, "blackType", false, "BLACK_TYPE");
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so running it against an existing
     * schema does nothing instead of failing. The AUTOINCREMENT on _id stops SQLite from reusing a
     * row id, even after deletes.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        String constraint;
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        } else {
            constraint = "";
        }

        sql.append(constraint);
        sql.append("\"BLACK_LIST\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"KEY\" TEXT NOT NULL ,\"UID\" TEXT,\"INFO\" TEXT,\"TYPE\" INTEGER NOT NULL ,\"STATE\" INTEGER NOT NULL ,\"BLACK_TYPE\" INTEGER NOT NULL );");
        db.execSQL(sql.toString());
    }

    public BlackListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Parameters are 1-based, so ordinal n is bound at index n+1. clearBindings runs first because
     * statements are reused between rows; a skipped nullable field (id, uid or info) then binds as
     * NULL instead of keeping the previous entity's value. A null id lets SQLite assign one.
     */
    protected final void bindValues(DatabaseStatement statement, BlackList entity) {
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        statement.bindString(2, entity.getKey());
        String text = entity.getUid();
        if (text != null) {
            statement.bindString(3, text);
        }

        text = entity.getInfo();
        if (text != null) {
            statement.bindString(4, text);
        }

        statement.bindLong(5, entity.getType());
        statement.bindLong(6, entity.getState());
        statement.bindLong(7, entity.getBlackType());
    }

    protected final void bindValues(SQLiteStatement statement, BlackList entity) {
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        // Android's SQLiteStatement.bindString throws IllegalArgumentException on null, and the
        // KEY column is NOT NULL, so the entity's key must be set before it is written.
        statement.bindString(2, entity.getKey());
        String text = entity.getUid();
        if (text != null) {
            statement.bindString(3, text);
        }

        text = entity.getInfo();
        if (text != null) {
            statement.bindString(4, text);
        }

        statement.bindLong(5, entity.getType());
        statement.bindLong(6, entity.getState());
        statement.bindLong(7, entity.getBlackType());
    }

    /**
     * Returns null for a NULL _id rather than the 0 that getLong would give.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        Long id;
        if (cursor.isNull(offset + 0)) {
            id = null;
        } else {
            id = cursor.getLong(offset + 0);
        }

        return id;
    }

    @Override
    public BlackList readEntity(Cursor cursor, int offset) {
        Long id;
        if (cursor.isNull(offset + 0)) {
            id = null;
        } else {
            id = cursor.getLong(offset + 0);
        }

        String key = cursor.getString(offset + 1);
        String uid;
        if (cursor.isNull(offset + 2)) {
            uid = null;
        } else {
            uid = cursor.getString(offset + 2);
        }

        String info;
        if (cursor.isNull(offset + 3)) {
            info = null;
        } else {
            info = cursor.getString(offset + 3);
        }

        return new BlackList(id, key, uid, info, cursor.getInt(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6));
    }

    /**
     * Stores SQLite's new row id in the entity and returns it as the identity key.
     */
    protected final Long updateKeyAfterInsert(BlackList entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(BlackList entity) {
        Long id;
        if (entity != null) {
            id = entity.getId();
        } else {
            id = null;
        }

        return id;
    }

    /**
     * The entity must be non-null. The method returns true once an id is set, whether by the
     * caller or by updateKeyAfterInsert.
     */
    public boolean hasKey(BlackList entity) {
        boolean result;
        if (entity.getId() != null) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        BlackList blackList = (BlackList) entity;
        blackList.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        blackList.setKey(cursor.getString(offset + 1));
        blackList.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        blackList.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        blackList.setType(cursor.getInt(offset + 4));
        blackList.setState(cursor.getInt(offset + 5));
        blackList.setBlackType(cursor.getInt(offset + 6));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
