/*
 * Maps GirthGoal objects to rows of the SQLite table GIRTH_GOAL for greenDAO: bindValues writes an
 * entity into an insert or update statement, readEntity fills one from a cursor row, and
 * updateKeyAfterInsert stores the row id SQLite assigned. Each row keeps three value-and-unit
 * pairs (goal, initial, finish), each a Float in a REAL column beside an Integer in an INTEGER
 * column, along with the Long columns SETUP_GOAL_AT and FINISH_GOAL_AT and an Integer status. The
 * 13 columns share one order across createTable, the Properties ordinals, the bind indexes and the
 * cursor offsets.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.girth.GirthGoal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GIRTH_GOAL".
 */
public class GirthGoalDao extends AbstractDao<GirthGoal, Long> {

    public static final String TABLENAME = "GIRTH_GOAL";

    /**
     * Properties of entity GirthGoal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type, entity field, key flag and column name; only Id, column _id, is the
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GIRTH_GOAL_ID is a separate nullable column, not the key, so greenDAO's load and update
         * by key use _id, never this value.
         */
        public final static Property Girth_goal_id = new Property(1, Long.class, "girthGoalId", false, "GIRTH_GOAL_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Girth_type = new Property(3, String.class, "girthType", false, "GIRTH_TYPE");
        /**
         * Property names use underscores but the field names are camelCase, e.g. Setup_goal_at
         * holds setupGoalAt.
         */
        public final static Property Setup_goal_at = new Property(4, Long.class, "setupGoalAt", false, "SETUP_GOAL_AT");
        public final static Property Goal_value = new Property(5, Float.class, "goalValue", false, "GOAL_VALUE");
        public final static Property Goal_unit = new Property(6, Integer.class, "goalUnit", false, "GOAL_UNIT");
        public final static Property Initial_value = new Property(7, Float.class, "initialValue", false, "INITIAL_VALUE");
        public final static Property Initial_unit = new Property(8, Integer.class, "initialUnit", false, "INITIAL_UNIT");
        public final static Property Finish_goal_at = new Property(9, Long.class, "finishGoalAt", false, "FINISH_GOAL_AT");
        public final static Property Finish_value = new Property(10, Float.class, "finishValue", false, "FINISH_VALUE");
        public final static Property Finish_unit = new Property(11, Integer.class, "finishUnit", false, "FINISH_UNIT");
        public final static Property Status = new Property(12, Integer.class, "status", false, "STATUS");
    }

    public GirthGoalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIRTH_GOAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GIRTH_GOAL_ID\" INTEGER," + // 1: girthGoalId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"GIRTH_TYPE\" TEXT," + // 3: girthType
                "\"SETUP_GOAL_AT\" INTEGER," + // 4: setupGoalAt
                "\"GOAL_VALUE\" REAL," + // 5: goalValue
                "\"GOAL_UNIT\" INTEGER," + // 6: goalUnit
                "\"INITIAL_VALUE\" REAL," + // 7: initialValue
                "\"INITIAL_UNIT\" INTEGER," + // 8: initialUnit
                "\"FINISH_GOAL_AT\" INTEGER," + // 9: finishGoalAt
                "\"FINISH_VALUE\" REAL," + // 10: finishValue
                "\"FINISH_UNIT\" INTEGER," + // 11: finishUnit
                "\"STATUS\" INTEGER);"); // 12: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIRTH_GOAL\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GirthGoal entity) {
        // Clears the previous entity's bindings on the reused statement; every null field below is
        // then left unbound and stored as NULL.
        stmt.clearBindings();
        // A null id leaves the AUTOINCREMENT key NULL, so SQLite assigns the next row id on
        // insert.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getGirthGoalId() != null) stmt.bindLong(2, entity.getGirthGoalId());
        if (entity.getUserId() != null) stmt.bindLong(3, entity.getUserId());
        if (entity.getGirthType() != null) stmt.bindString(4, entity.getGirthType());
        if (entity.getSetupGoalAt() != null) stmt.bindLong(5, entity.getSetupGoalAt());
        // Float values go through bindDouble and back through getFloat, which returns the same
        // float.
        if (entity.getGoalValue() != null) stmt.bindDouble(6, entity.getGoalValue());
        if (entity.getGoalUnit() != null) stmt.bindLong(7, entity.getGoalUnit());
        if (entity.getInitialValue() != null) stmt.bindDouble(8, entity.getInitialValue());
        if (entity.getInitialUnit() != null) stmt.bindLong(9, entity.getInitialUnit());
        if (entity.getFinishGoalAt() != null) stmt.bindLong(10, entity.getFinishGoalAt());
        if (entity.getFinishValue() != null) stmt.bindDouble(11, entity.getFinishValue());
        if (entity.getFinishUnit() != null) stmt.bindLong(12, entity.getFinishUnit());
        // Index 13 is the last, Status at ordinal 12 plus one.
        if (entity.getStatus() != null) stmt.bindLong(13, entity.getStatus());
    }

    @Override
    public Long getKey(GirthGoal entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public GirthGoal readEntity(Cursor cursor, int offset) {
        // Makes an empty GirthGoal and fills it through the three-argument readEntity.
        GirthGoal entity = new GirthGoal();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GirthGoal entity, int offset) {
        // Ordinal N is read at offset + N, where offset is where this table's columns begin in the
        // cursor; a NULL column becomes a null field, not 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGirthGoalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // GIRTH_TYPE is the only text column, read with getString.
        entity.setGirthType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSetupGoalAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGoalValue(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setGoalUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInitialValue(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setInitialUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFinishGoalAt(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setFinishValue(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setFinishUnit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(GirthGoal entity, long rowId) {
        // Stores the row id SQLite assigned, so getKey returns it and later updates or deletes of
        // this object reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column, so the key is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
