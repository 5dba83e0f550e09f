/*
 * greenDAO mapping between DeviceCredential and the SCALE_SECRET_INFO table of id, user id, MAC
 * and secret key. AbstractDao calls bindValues to fill insert and update statements and readEntity
 * to build an entity from a cursor row. It calls updateKeyAfterInsert to copy the new row id back.
 * The column order in createTable, the 1-based bind indexes, the Properties ordinals and the
 * cursor offsets must all stay in step.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.profile.DeviceCredential;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SCALE_SECRET_INFO".
 */
public class ScaleSecretInfoDao extends AbstractDao<DeviceCredential, Long> {

    public static final String TABLENAME = "SCALE_SECRET_INFO";

    /**
     * Properties of entity DeviceCredential.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the primary key, uses the column name _id, which Android cursor adapters
         * expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property Secret_key = new Property(3, String.class, "secretKey", false, "SECRET_KEY");
    }

    public ScaleSecretInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on an existing table, so it can run at
        // every schema creation.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_SECRET_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"MAC\" TEXT," + // 2: mac
                "\"SECRET_KEY\" TEXT);"); // 3: secretKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_SECRET_INFO\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceCredential entity) {
        // Bindings are cleared first because greenDAO reuses statements; a null field is then left
        // unbound and stored as NULL.
        stmt.clearBindings();
        // A null id lets SQLite's AUTOINCREMENT assign the next row id.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getUserId() != null) stmt.bindString(2, entity.getUserId());
        if (entity.getMac() != null) stmt.bindString(3, entity.getMac());
        if (entity.getSecretKey() != null) stmt.bindString(4, entity.getSecretKey());
    }

    @Override
    public Long getKey(DeviceCredential entity) {
        // A null entity, or one not yet saved, gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public DeviceCredential readEntity(Cursor cursor, int offset) {
        DeviceCredential entity = new DeviceCredential();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceCredential entity, int offset) {
        // offset is where this entity's columns start in the row; it is non-zero when the entity
        // is loaded as part of a join.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecretKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(DeviceCredential entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
