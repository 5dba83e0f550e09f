/*
 * Maps ScaleMeasurement objects to the seven-column STORAGE_DATA table for greenDAO, using the
 * same ordinal rule as the other DAOs: property ordinal n is cursor column offset + n and bind
 * parameter n + 1. bindValues writes the fields, readEntity rebuilds them, and
 * updateKeyAfterInsert copies the new rowid into recordId. Every column except _id is declared
 * TEXT, so SQLite's text affinity stores the bound numbers as text. The getDouble, getLong and
 * getInt calls in readEntity convert them back to numbers.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.girth.ScaleMeasurement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STORAGE_DATA". Columns as DatabaseManager creates them on upgrade.
 */
public class StorageDataDao extends AbstractDao<ScaleMeasurement, Long> {

    public static final String TABLENAME = "STORAGE_DATA";

    /**
     * Properties of entity ScaleMeasurement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * Weight is a Double bound with bindDouble; because its column has text affinity, a value
         * such as 65.3 is held as the text "65.3" and parsed back by getDouble.
         */
        public final static Property Weight = new Property(2, Double.class, "weight", false, "WEIGHT");
        /**
         * A Long bound with bindLong and read with getLong, so it keeps its 64-bit range even
         * though the column is TEXT.
         */
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Resistance = new Property(4, Integer.class, "resistance", false, "RESISTANCE");
        public final static Property SecResistance = new Property(5, Integer.class, "secResistance", false, "SEC_RESISTANCE");
        public final static Property HeartRate = new Property(6, Integer.class, "heartRate", false, "HEART_RATE");
    }

    public StorageDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STORAGE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"MAC\" TEXT," + // 1: mac
                "\"WEIGHT\" TEXT," + // 2: weight
                "\"TIMESTAMP\" TEXT," + // 3: timestamp
                "\"RESISTANCE\" TEXT," + // 4: resistance
                "\"SEC_RESISTANCE\" TEXT," + // 5: secResistance
                "\"HEART_RATE\" TEXT);"); // 6: heartRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORAGE_DATA\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleMeasurement entity) {
        // Resets every parameter to NULL, so null fields skipped below are stored as NULL and not
        // left over from a previous bind.
        stmt.clearBindings();
        if (entity.getRecordId() != null) stmt.bindLong(1, entity.getRecordId());
        if (entity.getMac() != null) stmt.bindString(2, entity.getMac());
        if (entity.getWeight() != null) stmt.bindDouble(3, entity.getWeight());
        if (entity.getTimestamp() != null) stmt.bindLong(4, entity.getTimestamp());
        if (entity.getResistance() != null) stmt.bindLong(5, entity.getResistance());
        if (entity.getSecResistance() != null) stmt.bindLong(6, entity.getSecResistance());
        if (entity.getHeartRate() != null) stmt.bindLong(7, entity.getHeartRate());
    }

    @Override
    public Long getKey(ScaleMeasurement entity) {
        return entity != null ? entity.getRecordId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public ScaleMeasurement readEntity(Cursor cursor, int offset) {
        ScaleMeasurement entity = new ScaleMeasurement();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScaleMeasurement entity, int offset) {
        // offset is where this table's columns start in the cursor. The isNull guards keep absent
        // values null instead of the 0 the numeric getters may return.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeight(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setResistance(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSecResistance(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHeartRate(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(ScaleMeasurement entity, long rowId) {
        // Stores the rowid SQLite assigned into recordId, so the same object can later be updated
        // or deleted by key.
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
