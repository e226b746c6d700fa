package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import unnamed.DaoSession;
import unnamed.GroupSummary;
import unnamed.dba;
import unnamed.dbg;
import unnamed.dbh;
import unnamed.dbj;
import unnamed.dbq;

/** 
 * DAO for table "STATUS_HISTORY".
*/
public class StatusHistoryDao extends dba {

    public static final String TABLENAME = "STATUS_HISTORY";

    /**
     * Properties of the entity, one per column.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table; statement parameters use ordinal + 1
         * and cursor reads use offset + ordinal, so all three must stay in step.
         */
        public final static dbg id = new dbg(0, Long.class, "id", true, "_id");
        public final static dbg statusId = new dbg(1, String.class, "statusId", false, "STATUS_ID");
        public final static dbg username = new dbg(2, String.class, "username", false, "USERNAME");
        public final static dbg totalText = new dbg(3, String.class, "totalText", false, "TOTAL_TEXT");
        public final static dbg uid = new dbg(4, String.class, "uid", false, "UID");
        public final static dbg json = new dbg(5, String.class, "json", false, "JSON");
        public final static dbg createAt = new dbg(6, long.class, "createAt", false, "CREATE_AT");
    } ;


    public StatusHistoryDao(dbq config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(dbh db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"STATUS_HISTORY\" (" + //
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
    protected Object a(Object entity, long rowId) {
        return a((GroupSummary) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        a(stmt, (GroupSummary) entity);
    }

    @Override
    protected void a(dbj stmt, Object entity) {
        a(stmt, (GroupSummary) entity);
    }

    @Override
    public boolean a(Object entity) {
        return b((GroupSummary) entity);
    }

    @Override
    public Object b(Object entity) {
        return a((GroupSummary) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return a(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return b(cursor, offset);
    }

    /** Binds the entity's columns to the statement. */
    protected final void a(dbj stmt, GroupSummary entity) {
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getStatusId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.a(3, username);
        }
 
        String totalText = entity.getTotalText();
        if (totalText != null) {
            stmt.a(4, totalText);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.a(5, uid);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.a(6, json);
        }
        stmt.a(7, entity.getCreateAt());
    }

    /** Binds the entity's columns to the statement. */
    protected final void a(SQLiteStatement stmt, GroupSummary entity) {
        // The statement is reused across rows, so bindings are cleared first; a null column is
        // then simply left unbound and is stored as NULL rather than keeping the previous row's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the AUTOINCREMENT key; that row id is later
        // written back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // STATUS_ID is NOT NULL UNIQUE, so it is bound unconditionally; a null statusId makes
        // bindString throw, and a second row with the same statusId violates the constraint.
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
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads an entity from the columns starting at the given offset. */
    public GroupSummary b(Cursor cursor, int offset) {
        // Offset lets the entity's columns start mid-row; only the NOT NULL columns statusId and
        // createAt are read without an isNull check.
        GroupSummary entity = new GroupSummary( //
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
    protected final Long a(GroupSummary entity, long rowId) {
        // Called after insert so the entity carries the key SQLite generated; a later bind then
        // targets the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    public Long a(GroupSummary entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    public boolean b(GroupSummary entity) {
        // Unlike the key getter above, this does not accept a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean a() {
        return true;
    }
    
}
