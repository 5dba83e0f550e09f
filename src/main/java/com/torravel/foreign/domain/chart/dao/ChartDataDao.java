/*
 * Maps BodyMeasurement objects to rows of the SQLite table CHART_DATA through greenDAO's
 * AbstractDao, which calls the overrides here. bindValues writes an entity into a prepared insert
 * or update statement, readEntity fills one from a cursor row, and updateKeyAfterInsert stores the
 * row id SQLite assigned. The column order in createTable, the Properties ordinals, the bind
 * indexes and the cursor offsets are one shared order, so a new column must take the same place in
 * all four.
 */
package com.torravel.foreign.domain.chart.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.bodymetric.BodyMeasurement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "CHART_DATA".
 */
public class ChartDataDao extends AbstractDao<BodyMeasurement, Long> {

    public static final String TABLENAME = "CHART_DATA";

    /**
     * Properties of entity BodyMeasurement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field, key flag and column; only Id is
         * the key, and its field is recordId while its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property LocalCreatedAt = new Property(1, Date.class, "localCreatedAt", false, "LOCAL_CREATED_AT");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Weight = new Property(3, Float.class, "weight", false, "WEIGHT");
        public final static Property Bodyfat = new Property(4, Float.class, "bodyFat", false, "BODYFAT");
        public final static Property Water = new Property(5, Float.class, "water", false, "WATER");
        public final static Property Bmr = new Property(6, Float.class, "bmr", false, "BMR");
        public final static Property Muscle = new Property(7, Float.class, "muscle", false, "MUSCLE");
        public final static Property Bone = new Property(8, Float.class, "bone", false, "BONE");
        public final static Property Bmi = new Property(9, Float.class, "bmi", false, "BMI");
        public final static Property Resistance = new Property(10, Integer.class, "resistance", false, "RESISTANCE");
    }

    public ChartDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, running this on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHART_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"LOCAL_CREATED_AT\" INTEGER," + // 1: localCreatedAt
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"WEIGHT\" REAL," + // 3: weight
                "\"BODYFAT\" REAL," + // 4: bodyFat
                "\"WATER\" REAL," + // 5: water
                "\"BMR\" REAL," + // 6: bmr
                "\"MUSCLE\" REAL," + // 7: muscle
                "\"BONE\" REAL," + // 8: bone
                "\"BMI\" REAL," + // 9: bmi
                "\"RESISTANCE\" INTEGER);"); // 10: resistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHART_DATA\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BodyMeasurement entity) {
        // The statement is reused across entities, so earlier values are cleared first; a null
        // field is then left unbound, which SQLite stores as NULL.
        stmt.clearBindings();
        // A null recordId leaves the AUTOINCREMENT key NULL, so SQLite assigns the next row id on
        // insert.
        if (entity.getRecordId() != null) stmt.bindLong(1, entity.getRecordId());
        // Stored as milliseconds since the epoch; readEntity rebuilds the Date from that count.
        if (entity.getLocalCreatedAt() != null) stmt.bindLong(2, entity.getLocalCreatedAt().getTime());
        if (entity.getUserId() != null) stmt.bindLong(3, entity.getUserId());
        // The Float is widened to double here and narrowed back by getFloat in readEntity, which
        // returns the same float.
        if (entity.getWeight() != null) stmt.bindDouble(4, entity.getWeight());
        if (entity.getBodyFat() != null) stmt.bindDouble(5, entity.getBodyFat());
        if (entity.getWater() != null) stmt.bindDouble(6, entity.getWater());
        if (entity.getBmr() != null) stmt.bindDouble(7, entity.getBmr());
        if (entity.getMuscle() != null) stmt.bindDouble(8, entity.getMuscle());
        if (entity.getBone() != null) stmt.bindDouble(9, entity.getBone());
        if (entity.getBmi() != null) stmt.bindDouble(10, entity.getBmi());
        // Bind index 11 is Properties ordinal 10 plus one, as statement parameters count from 1.
        if (entity.getResistance() != null) stmt.bindLong(11, entity.getResistance());
    }

    @Override
    public Long getKey(BodyMeasurement entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getRecordId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public BodyMeasurement readEntity(Cursor cursor, int offset) {
        // Makes an empty entity and lets the three-argument readEntity set every field.
        BodyMeasurement entity = new BodyMeasurement();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BodyMeasurement entity, int offset) {
        // offset is the cursor index of this table's first column, so ordinal N is read at offset
        // + N; a NULL column becomes a null field, not 0.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalCreatedAt(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWeight(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setBodyFat(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setWater(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setBmr(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setMuscle(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setBone(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setBmi(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setResistance(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(BodyMeasurement entity, long rowId) {
        // rowId is the id SQLite assigned; writing it back lets getKey find the row for later
        // updates or deletes of this object.
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
