/*
 * Maps Follower entities to and from the FOLLOWER SQLite table for greenDAO's AbstractDao.
 * createTable defines twelve columns, bindValues writes an entity into insert or update statement
 * parameters, and the readEntity overloads and readKey turn cursor rows back into objects. The
 * Properties ordinals, the CREATE TABLE column order, the statement indices (ordinal + 1) and the
 * cursor indices (offset + ordinal) all describe one layout and must be edited together. After an
 * insert, updateKeyAfterInsert copies the generated row id into the entity, and getKey and hasKey
 * expose it to the base class.
 */
package com.dalsaza.share.model.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import unnamed.DaoSession;
import unnamed.Follower;
import org.greenrobot.greendao.Property;

public class FollowerDao extends AbstractDao {

    public static final String TABLENAME = "FOLLOWER";

    // Untyped overrides that delegate to the typed methods below.
    @Override

    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return this.updateKeyAfterInsert((Follower) entity, rowId);
    }

    @Override

    protected void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (Follower) entity);
    }

    @Override

    protected void bindValues(DatabaseStatement statement, Object entity) {
        this.bindValues(statement, (Follower) entity);
    }

    @Override

    public boolean hasKey(Object entity) {
        return this.hasKey((Follower) entity);
    }

    @Override

    public Object getKey(Object entity) {
        return this.getKey((Follower) entity);
    }

    /**
     * Column descriptors for building queries. The first argument is the ordinal that fixes each
     * column's position. VERIFIED through FOLLOW_ME are typed Integer rather than int, so a
     * missing value stays null instead of turning into 0.
     */
    public static class Properties {
        public static final Property Id
          = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uid
          = new Property(1, String.class, "uid", false, "UID");
        public static final Property Tid
          = new Property(2, String.class, "tid", false, "TID");
        public static final Property Name
          = new Property(3, String.class, "name", false, "NAME");
        public static final Property PinyinName
          = new Property(4, String.class, "pinyinName", false, "PINYIN_NAME");
        public static final Property Gender
          = new Property(5, String.class, "gender", false, "GENDER");
        public static final Property Description
          = new Property(6, String.class, "description", false, "DESCRIPTION");
        public static final Property Avatar
          = new Property(7, String.class, "avatar", false, "AVATAR");
        public static final Property Verified
          = new Property(8, Integer.class, "verified", false, "VERIFIED");
        public static final Property VerifiedType
          = new Property(9, Integer.class, "verifiedType", false, "VERIFIED_TYPE");
        public static final Property Following
          = new Property(10, Integer.class, "following", false, "FOLLOWING");
        public static final Property FollowMe
          = new Property(11, Integer.class, "followMe", false, "FOLLOW_ME");
    }

    /**
     * UID, TID and NAME are NOT NULL; every other column, including the four INTEGER flags,
     * accepts NULL. Passing ifNotExists as true adds IF NOT EXISTS, so repeated calls do not fail.
     * AUTOINCREMENT on _id stops SQLite from reusing the id of a deleted row.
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
        sql.append("\"FOLLOWER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"UID\" TEXT NOT NULL ,\"TID\" TEXT NOT NULL ,\"NAME\" TEXT NOT NULL ,\"PINYIN_NAME\" TEXT,\"GENDER\" TEXT,\"DESCRIPTION\" TEXT,\"AVATAR\" TEXT,\"VERIFIED\" INTEGER,\"VERIFIED_TYPE\" INTEGER,\"FOLLOWING\" INTEGER,\"FOLLOW_ME\" INTEGER);");
        db.execSQL(sql.toString());
    }

    public FollowerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Statement parameters are 1-based, so ordinal n is bound at index n+1. clearBindings comes
     * first because the statement is reused between entities; any field skipped for being null
     * then goes in as NULL rather than the previous row's value. For example, a follower with a
     * null pinyinName and verified = 1 leaves parameter 5 as NULL and binds 1L at parameter 9. A
     * null id leaves parameter 1 NULL, so SQLite assigns the row id.
     */
    protected final void bindValues(DatabaseStatement statement, Follower entity) {
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        // uid, tid and name are bound without a null check. They match the NOT NULL columns, so
        // all three must be set before the entity is written.
        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getTid());
        statement.bindString(4, entity.getName());
        String text = entity.getPinyinName();
        if (text != null) {
            statement.bindString(5, text);
        }

        text = entity.getGender();
        if (text != null) {
            statement.bindString(6, text);
        }

        text = entity.getDescription();
        if (text != null) {
            statement.bindString(7, text);
        }

        text = entity.getAvatar();
        if (text != null) {
            statement.bindString(8, text);
        }

        // Each boxed Integer is unboxed and widened to long for bindLong. The null check runs
        // before unboxing because intValue on null would throw.
        Integer number = entity.getVerified();
        if (number != null) {
            statement.bindLong(9, number.intValue());
        }

        number = entity.getVerifiedType();
        if (number != null) {
            statement.bindLong(10, number.intValue());
        }

        number = entity.getFollowing();
        if (number != null) {
            statement.bindLong(11, number.intValue());
        }

        number = entity.getFollowMe();
        if (number != null) {
            statement.bindLong(12, number.intValue());
        }

    }

    /**
     * Mirrors the DatabaseStatement overload for a plain Android SQLiteStatement. Its bindString
     * throws IllegalArgumentException on null, which is another reason uid, tid and name must be
     * present.
     */
    protected final void bindValues(SQLiteStatement statement, Follower entity) {
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getTid());
        statement.bindString(4, entity.getName());
        String text = entity.getPinyinName();
        if (text != null) {
            statement.bindString(5, text);
        }

        text = entity.getGender();
        if (text != null) {
            statement.bindString(6, text);
        }

        text = entity.getDescription();
        if (text != null) {
            statement.bindString(7, text);
        }

        text = entity.getAvatar();
        if (text != null) {
            statement.bindString(8, text);
        }

        Integer number = entity.getVerified();
        if (number != null) {
            statement.bindLong(9, number.intValue());
        }

        number = entity.getVerifiedType();
        if (number != null) {
            statement.bindLong(10, number.intValue());
        }

        number = entity.getFollowing();
        if (number != null) {
            statement.bindLong(11, number.intValue());
        }

        number = entity.getFollowMe();
        if (number != null) {
            statement.bindLong(12, number.intValue());
        }

    }

    /**
     * Reads only the primary key at cursor index offset, and returns null for NULL rather than the
     * 0 that getLong gives.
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
    public Follower readEntity(Cursor cursor, int offset) {
        Long id;
        if (cursor.isNull(offset + 0)) {
            id = null;
        } else {
            id = cursor.getLong(offset + 0);
        }

        String uid = cursor.getString(offset + 1);
        String tid = cursor.getString(offset + 2);
        String name = cursor.getString(offset + 3);
        String pinyinName;
        if (cursor.isNull(offset + 4)) {
            pinyinName = null;
        } else {
            pinyinName = cursor.getString(offset + 4);
        }

        String gender;
        if (cursor.isNull(offset + 5)) {
            gender = null;
        } else {
            gender = cursor.getString(offset + 5);
        }

        String description;
        if (cursor.isNull(offset + 6)) {
            description = null;
        } else {
            description = cursor.getString(offset + 6);
        }

        String avatar;
        if (cursor.isNull(offset + 7)) {
            avatar = null;
        } else {
            avatar = cursor.getString(offset + 7);
        }

        Integer verified;
        if (cursor.isNull(offset + 8)) {
            verified = null;
        } else {
            verified = cursor.getInt(offset + 8);
        }

        Integer verifiedType;
        if (cursor.isNull(offset + 9)) {
            verifiedType = null;
        } else {
            verifiedType = cursor.getInt(offset + 9);
        }

        Integer following;
        if (cursor.isNull(offset + 10)) {
            following = null;
        } else {
            following = cursor.getInt(offset + 10);
        }

        Integer followMe;
        if (cursor.isNull(offset + 11)) {
            followMe = null;
        } else {
            followMe = cursor.getInt(offset + 11);
        }

        return new Follower(id, uid, tid, name, pinyinName, gender, description, avatar, verified, verifiedType, following, followMe);
    }

    /**
     * Writes SQLite's generated row id into the entity and returns the same value as its identity
     * key.
     */
    protected final Long updateKeyAfterInsert(Follower entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity or for an entity that has not yet been given an id.
     */
    public Long getKey(Follower entity) {
        Long id;
        if (entity != null) {
            id = entity.getId();
        } else {
            id = null;
        }

        return id;
    }

    /**
     * The entity must be non-null here. The method returns true once an id is present, whether
     * assigned by the caller or by updateKeyAfterInsert.
     */
    public boolean hasKey(Follower entity) {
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
        Follower follower = (Follower) entity;
        follower.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        follower.setUid(cursor.getString(offset + 1));
        follower.setTid(cursor.getString(offset + 2));
        follower.setName(cursor.getString(offset + 3));
        follower.setPinyinName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        follower.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        follower.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        follower.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        follower.setVerified(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        follower.setVerifiedType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        follower.setFollowing(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        follower.setFollowMe(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
