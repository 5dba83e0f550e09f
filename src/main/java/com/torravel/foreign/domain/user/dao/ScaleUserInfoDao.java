/*
 * greenDAO mapping between ScaleBinding and the eight-column SCALE_USER_INFO table, which holds a
 * scale user id, an app user id and a scale MAC with index, key, upload and method values.
 * AbstractDao calls bindValues, readEntity and updateKeyAfterInsert for inserts, queries and new
 * rows. The column order in createTable, bind positions 1 to 8, the Properties ordinals and cursor
 * offsets 0 to 7 must therefore agree.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.profile.ScaleBinding;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SCALE_USER_INFO".
 */
public class ScaleUserInfoDao extends AbstractDao<ScaleBinding, Long> {

    public static final String TABLENAME = "SCALE_USER_INFO";

    /**
     * Properties of entity ScaleBinding.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Scale_user_id = new Property(1, String.class, "scaleUserId", false, "SCALE_USER_ID");
        public final static Property User_id = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
        /**
         * The column names INDEX and KEY are SQL keywords, so every statement here quotes them.
         */
        public final static Property Index = new Property(4, Integer.class, "index", false, "INDEX");
        public final static Property Key = new Property(5, Integer.class, "key", false, "KEY");
        /**
         * These two properties use primitive types, so these columns have no null state on the
         * entity.
         */
        public final static Property HasUpload = new Property(6, boolean.class, "hasUpload", false, "HAS_UPLOAD");
        public final static Property Method = new Property(7, int.class, "method", false, "METHOD");
    }

    public ScaleUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS, chosen by ifNotExists, makes this do nothing when the table is already
        // there.
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCALE_USER_ID\" TEXT," + // 1: scaleUserId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"MAC\" TEXT," + // 3: mac
                "\"INDEX\" INTEGER," + // 4: index
                "\"KEY\" INTEGER," + // 5: key
                "\"HAS_UPLOAD\" INTEGER," + // 6: hasUpload
                "\"METHOD\" INTEGER);"); // 7: method
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_USER_INFO\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleBinding entity) {
        // The previous row's values are cleared first; nullable fields left unbound are written as
        // NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getScaleUserId() != null) stmt.bindString(2, entity.getScaleUserId());
        if (entity.getUserId() != null) stmt.bindString(3, entity.getUserId());
        if (entity.getMac() != null) stmt.bindString(4, entity.getMac());
        // The Integer index and key go through bindLong, which widens them without changing the
        // value.
        if (entity.getIndex() != null) stmt.bindLong(5, entity.getIndex());
        if (entity.getKey() != null) stmt.bindLong(6, entity.getKey());
        // Booleans are stored as 1 or 0, and the primitive method is always bound, so these two
        // columns are never written as NULL.
        stmt.bindLong(7, entity.getHasUpload() ? 1L : 0L);
        stmt.bindLong(8, entity.getMethod());
    }

    @Override
    public Long getKey(ScaleBinding entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public ScaleBinding readEntity(Cursor cursor, int offset) {
        ScaleBinding entity = new ScaleBinding();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScaleBinding entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScaleUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setKey(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Any non-zero value reads back as true, which matches the 1 or 0 written by bindValues.
        entity.setHasUpload(cursor.getShort(offset + 6) != 0);
        // method is read without a null check, unlike the nullable columns above.
        entity.setMethod(cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(ScaleBinding entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates can find it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the entity's offset, where NULL means there is no key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
