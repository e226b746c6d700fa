/*
 * Maps StatusHistory objects to and from rows of the STATUS_HISTORY SQLite table for greenDAO's
 * AbstractDao. The untyped overrides cast their argument and pass it to the typed methods. The
 * bindValues overloads write fields into statement parameters 1 to 7, while a, b and readEntity
 * read cursor columns from a given offset. Properties, createTable, binding and reading all use
 * the same column order: property ordinal n is bind parameter n+1 and cursor column offset+n.
 */
package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import unnamed.DaoSession;
import unnamed.StatusHistory;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STATUS_HISTORY".
*/
public class StatusHistoryDao extends AbstractDao {

    /**
     * Must match the quoted table name in createTable's SQL.
     */
    public static final String TABLENAME = "STATUS_HISTORY";

    /**
     * Properties of the entity, one per column.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, stored in column "_id"; ordinal 0 is both its
         * cursor offset and, plus one, its bind index.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property statusId = new Property(1, String.class, "statusId", false, "STATUS_ID");
        public final static Property username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property totalText = new Property(3, String.class, "totalText", false, "TOTAL_TEXT");
        public final static Property uid = new Property(4, String.class, "uid", false, "UID");
        public final static Property json = new Property(5, String.class, "json", false, "JSON");
        /**
         * Uses primitive long, so createAt is always bound and read without a null check, matching
         * the NOT NULL column.
         */
        public final static Property createAt = new Property(6, long.class, "createAt", false, "CREATE_AT");
    } ;


    public StatusHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeating the call on an existing table does nothing; with false,
        // SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STATUS_ID is NOT NULL UNIQUE, so inserting a second row with an existing statusId fails
        // the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"STATUS_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATUS_ID\" TEXT NOT NULL UNIQUE ," + // 1: statusId
                "\"USERNAME\" TEXT," + // 2: username
                "\"TOTAL_TEXT\" TEXT," + // 3: totalText
                "\"UID\" TEXT," + // 4: uid
                "\"JSON\" TEXT," + // 5: json
                "\"CREATE_AT\" INTEGER NOT NULL );"); // 6: createAt
    }

    // Untyped entry points of the base DAO, delegating to the typed methods below.

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((StatusHistory) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (StatusHistory) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (StatusHistory) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((StatusHistory) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((StatusHistory) entity);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads only the key column, through a.
        return a(cursor, offset);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return b(cursor, offset);
    }

    /** Binds the entity's columns to the statement. */
    protected final void bindValues(DatabaseStatement stmt, StatusHistory entity) {
        // Clearing first matters when a statement is reused: a null field is skipped below, and
        // its parameter must then be NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a fresh id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // statusId is bound unconditionally, so the entity must carry one, as the NOT NULL column
        // also requires.
        stmt.bindString(2, entity.getStatusId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String totalText = entity.getTotalText();
        if (totalText != null) {
            stmt.bindString(4, totalText);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(6, json);
        }
        stmt.bindLong(7, entity.getCreateAt());
    }

    /** Binds the entity's columns to the statement. */
    protected final void bindValues(SQLiteStatement stmt, StatusHistory entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; column
        // changes must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getStatusId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String totalText = entity.getTotalText();
        if (totalText != null) {
            stmt.bindString(4, totalText);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(6, json);
        }
        stmt.bindLong(7, entity.getCreateAt());
    }

    /** Reads the key column at the given offset. */
    public Long a(Cursor cursor, int offset) {
        // The offset lets callers read rows whose columns for this table do not start at 0; with
        // offset 3 the key comes from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads an entity from the columns starting at the given offset. */
    public StatusHistory b(Cursor cursor, int offset) {
        // Arguments follow constructor order; with offset 0, createAt comes from column 6 and
        // statusId from column 1, neither checked for NULL.
        StatusHistory entity = new StatusHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // statusId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // totalText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // json
            cursor.getLong(offset + 6) // createAt
        );
        return entity;
    }
    
    /** Stores the inserted row id as the entity's key. */
    protected final Long updateKeyAfterInsert(StatusHistory entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so it becomes the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    public Long getKey(StatusHistory entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    public boolean hasKey(StatusHistory entity) {
        // Unlike getKey, this does not check the entity for null.
        return entity.getId() != null;
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        // Refills an existing object in place, using the same column order and null handling as b.
        StatusHistory history = (StatusHistory) entity;
        history.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        history.setStatusId(cursor.getString(offset + 1));
        history.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        history.setTotalText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        history.setUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        history.setJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        history.setCreateAt(cursor.getLong(offset + 6));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO issue update statements for this entity.
        return true;
    }
    
}
