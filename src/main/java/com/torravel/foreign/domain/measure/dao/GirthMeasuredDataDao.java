/*
 * Stores GirthRecord body-circumference measurements in one SQLite table through the greenDAO
 * AbstractDao base class, keyed by a Long. The static createTable and dropTable methods manage the
 * schema. The base class calls bindValues to write an entity into an insert or update statement,
 * and calls the readEntity overloads, readKey and updateKeyAfterInsert to turn cursor rows back
 * into entities and keys. Column position is the shared contract: a column's Properties ordinal,
 * its place in the CREATE TABLE statement, its bind index minus one and its cursor offset all
 * agree. Adding or moving a column therefore means changing all four places together.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.girth.GirthRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GIRTH_MEASURED_DATA".
*/
public class GirthMeasuredDataDao extends AbstractDao<GirthRecord, Long> {

    /**
     * Matches the quoted identifier hard-coded in the createTable and dropTable SQL; changing one
     * without the others would point the statements at different tables.
     */
    public static final String TABLENAME = "GIRTH_MEASURED_DATA";

    /**
     * Properties of entity GirthRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, entity field name, primary-key flag and
         * column name. Only Id is marked as the key, mapped to the _id column. The ordinals 0 to
         * 38 follow the table's column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GirthId = new Property(1, Long.class, "girthId", false, "GIRTH_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property TimeStamp = new Property(3, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property TimeZone = new Property(4, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        public final static Property ScaleName = new Property(6, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(7, String.class, "internalModel", false, "INTERNAL_MODEL");
        /**
         * Measurement values are primitive float with NOT NULL columns, while most unit columns
         * are nullable Integer. ABDOMEN_UNIT, CUSTOM_UNIT and DATA_FLAG are the exceptions: they
         * are primitive int and NOT NULL.
         */
        public final static Property NeckValue = new Property(8, float.class, "neckValue", false, "NECK_VALUE");
        public final static Property NeckUnit = new Property(9, Integer.class, "neckUnit", false, "NECK_UNIT");
        public final static Property ShoulderValue = new Property(10, float.class, "shoulderValue", false, "SHOULDER_VALUE");
        public final static Property ShoulderUnit = new Property(11, Integer.class, "shoulderUnit", false, "SHOULDER_UNIT");
        public final static Property ArmValue = new Property(12, float.class, "armValue", false, "ARM_VALUE");
        public final static Property ArmUnit = new Property(13, Integer.class, "armUnit", false, "ARM_UNIT");
        /**
         * Named rightArmValue here, but bindValues fills this column from getLeftArmValue, and
         * readEntity(Cursor, GirthRecord, int) hands it to setLeftArmValue. Queries on this
         * property therefore match what the entity holds as its left-arm value.
         */
        public final static Property RightArmValue = new Property(14, float.class, "rightArmValue", false, "RIGHT_ARM_VALUE");
        public final static Property RightArmUnit = new Property(15, Integer.class, "rightArmUnit", false, "RIGHT_ARM_UNIT");
        public final static Property ChestValue = new Property(16, float.class, "chestValue", false, "CHEST_VALUE");
        public final static Property ChestUnit = new Property(17, Integer.class, "chestUnit", false, "CHEST_UNIT");
        public final static Property WaistValue = new Property(18, float.class, "waistValue", false, "WAIST_VALUE");
        public final static Property WaistUnit = new Property(19, Integer.class, "waistUnit", false, "WAIST_UNIT");
        public final static Property HipValue = new Property(20, float.class, "hipValue", false, "HIP_VALUE");
        public final static Property HipUnit = new Property(21, Integer.class, "hipUnit", false, "HIP_UNIT");
        public final static Property ThighValue = new Property(22, float.class, "thighValue", false, "THIGH_VALUE");
        public final static Property ThighUnit = new Property(23, Integer.class, "thighUnit", false, "THIGH_UNIT");
        public final static Property RightThighValue = new Property(24, float.class, "rightThighValue", false, "RIGHT_THIGH_VALUE");
        public final static Property RightThighUnit = new Property(25, Integer.class, "rightThighUnit", false, "RIGHT_THIGH_UNIT");
        public final static Property CalfValue = new Property(26, float.class, "calfValue", false, "CALF_VALUE");
        public final static Property CalfUnit = new Property(27, Integer.class, "calfUnit", false, "CALF_UNIT");
        public final static Property RightCalfValue = new Property(28, float.class, "rightCalfValue", false, "RIGHT_CALF_VALUE");
        public final static Property RightCalfUnit = new Property(29, Integer.class, "rightCalfUnit", false, "RIGHT_CALF_UNIT");
        public final static Property WhrValue = new Property(30, float.class, "whrValue", false, "WHR_VALUE");
        public final static Property AbdomenValue = new Property(31, float.class, "abdomenValue", false, "ABDOMEN_VALUE");
        public final static Property AbdomenUnit = new Property(32, int.class, "abdomenUnit", false, "ABDOMEN_UNIT");
        /**
         * Backs the entity's getCustomName and setCustomName rather than a field called custom.
         */
        public final static Property Custom = new Property(33, String.class, "custom", false, "CUSTOM");
        public final static Property CustomValue = new Property(34, float.class, "customValue", false, "CUSTOM_VALUE");
        public final static Property CustomUnit = new Property(35, int.class, "customUnit", false, "CUSTOM_UNIT");
        /**
         * STATUS_TYPE, ONLINE_TYPE and DATA_FLAG are written from getGirthFlag, getReserved and
         * getSyncState. Code filtering on these three properties is filtering on those entity
         * fields.
         */
        public final static Property StatusType = new Property(36, Integer.class, "statusType", false, "STATUS_TYPE");
        public final static Property OnlineType = new Property(37, Integer.class, "onlineType", false, "ONLINE_TYPE");
        public final static Property DataFlag = new Property(38, int.class, "dataFlag", false, "DATA_FLAG");
    }


    /**
     * Passes the table metadata in config and the owning DaoSession straight to AbstractDao; this
     * class keeps no state of its own.
     */
    public GirthMeasuredDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Calling it on a
        // database that already has the table then does nothing instead of making execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it NULL gets a
        // fresh row id, and ids of deleted rows are not reused. Every float value column is NOT
        // NULL, as are the two int unit columns and DATA_FLAG. This matches the primitives that
        // bindValues always binds and that readEntity reads without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"GIRTH_MEASURED_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GIRTH_ID\" INTEGER," + // 1: girthId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"TIME_STAMP\" INTEGER," + // 3: timeStamp
                "\"TIME_ZONE\" TEXT," + // 4: timeZone
                "\"MAC\" TEXT," + // 5: mac
                "\"SCALE_NAME\" TEXT," + // 6: scaleName
                "\"INTERNAL_MODEL\" TEXT," + // 7: internalModel
                "\"NECK_VALUE\" REAL NOT NULL ," + // 8: neckValue
                "\"NECK_UNIT\" INTEGER," + // 9: neckUnit
                "\"SHOULDER_VALUE\" REAL NOT NULL ," + // 10: shoulderValue
                "\"SHOULDER_UNIT\" INTEGER," + // 11: shoulderUnit
                "\"ARM_VALUE\" REAL NOT NULL ," + // 12: armValue
                "\"ARM_UNIT\" INTEGER," + // 13: armUnit
                "\"RIGHT_ARM_VALUE\" REAL NOT NULL ," + // 14: rightArmValue
                "\"RIGHT_ARM_UNIT\" INTEGER," + // 15: rightArmUnit
                "\"CHEST_VALUE\" REAL NOT NULL ," + // 16: chestValue
                "\"CHEST_UNIT\" INTEGER," + // 17: chestUnit
                "\"WAIST_VALUE\" REAL NOT NULL ," + // 18: waistValue
                "\"WAIST_UNIT\" INTEGER," + // 19: waistUnit
                "\"HIP_VALUE\" REAL NOT NULL ," + // 20: hipValue
                "\"HIP_UNIT\" INTEGER," + // 21: hipUnit
                "\"THIGH_VALUE\" REAL NOT NULL ," + // 22: thighValue
                "\"THIGH_UNIT\" INTEGER," + // 23: thighUnit
                "\"RIGHT_THIGH_VALUE\" REAL NOT NULL ," + // 24: rightThighValue
                "\"RIGHT_THIGH_UNIT\" INTEGER," + // 25: rightThighUnit
                "\"CALF_VALUE\" REAL NOT NULL ," + // 26: calfValue
                "\"CALF_UNIT\" INTEGER," + // 27: calfUnit
                "\"RIGHT_CALF_VALUE\" REAL NOT NULL ," + // 28: rightCalfValue
                "\"RIGHT_CALF_UNIT\" INTEGER," + // 29: rightCalfUnit
                "\"WHR_VALUE\" REAL NOT NULL ," + // 30: whrValue
                "\"ABDOMEN_VALUE\" REAL NOT NULL ," + // 31: abdomenValue
                "\"ABDOMEN_UNIT\" INTEGER NOT NULL ," + // 32: abdomenUnit
                "\"CUSTOM\" TEXT," + // 33: custom
                "\"CUSTOM_VALUE\" REAL NOT NULL ," + // 34: customValue
                "\"CUSTOM_UNIT\" INTEGER NOT NULL ," + // 35: customUnit
                "\"STATUS_TYPE\" INTEGER," + // 36: statusType
                "\"ONLINE_TYPE\" INTEGER," + // 37: onlineType
                "\"DATA_FLAG\" INTEGER NOT NULL );"); // 38: dataFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException; true turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIRTH_MEASURED_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GirthRecord entity) {
        // Clearing first matters because the statement is reused from one entity to the next.
        // Without it, a nullable field skipped below would keep the value bound for the previous
        // entity instead of being written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert puts NULL into the INTEGER PRIMARY KEY and
        // SQLite assigns the next row id. updateKeyAfterInsert then copies that id back onto the
        // entity.
        if (id != null) {
            // Bind indexes are one-based, so each field goes to its Properties ordinal plus one.
            // For example, id with ordinal 0 binds at 1, and dataFlag with ordinal 38 binds at 39.
            stmt.bindLong(1, id);
        }
 
        Long girthId = entity.getGirthId();
        if (girthId != null) {
            stmt.bindLong(2, girthId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(4, timeStamp);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(5, timeZone);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }
 
        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            stmt.bindString(7, scaleName);
        }
 
        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            stmt.bindString(8, internalModel);
        }
        // Primitive float values have no null case and are always bound, as their NOT NULL columns
        // require. bindDouble widens the float exactly, so a value such as 38.5f stored here reads
        // back through getFloat as the same float.
        stmt.bindDouble(9, entity.getNeckValue());
 
        Integer neckUnit = entity.getNeckUnit();
        if (neckUnit != null) {
            stmt.bindLong(10, neckUnit);
        }
        stmt.bindDouble(11, entity.getShoulderValue());
 
        Integer shoulderUnit = entity.getShoulderUnit();
        if (shoulderUnit != null) {
            stmt.bindLong(12, shoulderUnit);
        }
        stmt.bindDouble(13, entity.getArmValue());
 
        Integer armUnit = entity.getArmUnit();
        if (armUnit != null) {
            stmt.bindLong(14, armUnit);
        }
        // Slot 15 is the RIGHT_ARM_VALUE column, yet it takes getLeftArmValue, and slot 16 takes
        // getLeftArmUnit. readEntity(Cursor, GirthRecord, int) uses the left-arm setters for the
        // same two columns, so the pair round-trips unchanged.
        stmt.bindDouble(15, entity.getLeftArmValue());
 
        Integer rightArmUnit = entity.getLeftArmUnit();
        if (rightArmUnit != null) {
            stmt.bindLong(16, rightArmUnit);
        }
        stmt.bindDouble(17, entity.getChestValue());
 
        Integer chestUnit = entity.getChestUnit();
        if (chestUnit != null) {
            stmt.bindLong(18, chestUnit);
        }
        stmt.bindDouble(19, entity.getWaistValue());
 
        Integer waistUnit = entity.getWaistUnit();
        if (waistUnit != null) {
            stmt.bindLong(20, waistUnit);
        }
        stmt.bindDouble(21, entity.getHipValue());
 
        Integer hipUnit = entity.getHipUnit();
        if (hipUnit != null) {
            stmt.bindLong(22, hipUnit);
        }
        stmt.bindDouble(23, entity.getThighValue());
 
        Integer thighUnit = entity.getThighUnit();
        if (thighUnit != null) {
            stmt.bindLong(24, thighUnit);
        }
        stmt.bindDouble(25, entity.getRightThighValue());
 
        Integer rightThighUnit = entity.getRightThighUnit();
        if (rightThighUnit != null) {
            stmt.bindLong(26, rightThighUnit);
        }
        stmt.bindDouble(27, entity.getCalfValue());
 
        Integer calfUnit = entity.getCalfUnit();
        if (calfUnit != null) {
            stmt.bindLong(28, calfUnit);
        }
        stmt.bindDouble(29, entity.getRightCalfValue());
 
        Integer rightCalfUnit = entity.getRightCalfUnit();
        if (rightCalfUnit != null) {
            stmt.bindLong(30, rightCalfUnit);
        }
        // WHR_VALUE has no unit column after it, so the abdomen value and unit follow directly at
        // indexes 32 and 33.
        stmt.bindDouble(31, entity.getWhrValue());
        stmt.bindDouble(32, entity.getAbdomenValue());
        // Bound without a null check because getAbdomenUnit yields a primitive feeding a NOT NULL
        // column; customUnit below works the same way.
        stmt.bindLong(33, entity.getAbdomenUnit());
 
        // The CUSTOM column is filled from getCustomName and becomes NULL when the name is null.
        String custom = entity.getCustomName();
        if (custom != null) {
            stmt.bindString(34, custom);
        }
        stmt.bindDouble(35, entity.getCustomValue());
        stmt.bindLong(36, entity.getCustomUnit());
 
        // STATUS_TYPE and ONLINE_TYPE take the entity's girth flag and reserved value; each stays
        // NULL when its getter returns null.
        Integer statusType = entity.getGirthFlag();
        if (statusType != null) {
            stmt.bindLong(37, statusType);
        }
 
        Integer onlineType = entity.getReserved();
        if (onlineType != null) {
            stmt.bindLong(38, onlineType);
        }
        // DATA_FLAG, the last of the 39 parameters, comes from getSyncState and is always bound.
        stmt.bindLong(39, entity.getSyncState());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GirthRecord entity) {
        // Returns null both for a null entity and for an entity whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public GirthRecord readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, so the GirthRecord constructor's parameters must
        // keep that same order. offset is the cursor index of this table's first column, which
        // lets a row be read from a wider result set; with offset 5, neckValue comes from cursor
        // column 13. Nullable columns are checked with isNull because getLong and getInt return a
        // primitive and cannot yield null. NOT NULL columns are read directly.
        GirthRecord entity = new GirthRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // girthId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timeStamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeZone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mac
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // scaleName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // internalModel
            cursor.getFloat(offset + 8), // neckValue
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // neckUnit
            cursor.getFloat(offset + 10), // shoulderValue
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // shoulderUnit
            cursor.getFloat(offset + 12), // armValue
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // armUnit
            cursor.getFloat(offset + 14), // rightArmValue
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // rightArmUnit
            cursor.getFloat(offset + 16), // chestValue
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // chestUnit
            cursor.getFloat(offset + 18), // waistValue
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // waistUnit
            cursor.getFloat(offset + 20), // hipValue
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // hipUnit
            cursor.getFloat(offset + 22), // thighValue
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // thighUnit
            cursor.getFloat(offset + 24), // rightThighValue
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // rightThighUnit
            cursor.getFloat(offset + 26), // calfValue
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // calfUnit
            cursor.getFloat(offset + 28), // rightCalfValue
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // rightCalfUnit
            cursor.getFloat(offset + 30), // whrValue
            cursor.getFloat(offset + 31), // abdomenValue
            cursor.getInt(offset + 32), // abdomenUnit
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // custom
            cursor.getFloat(offset + 34), // customValue
            cursor.getInt(offset + 35), // customUnit
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // statusType
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // onlineType
            cursor.getInt(offset + 38) // dataFlag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GirthRecord entity, int offset) {
        // Refills an existing entity instead of building a new one, reading the same columns in
        // the same order as the constructor path. The two overloads must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGirthId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimeZone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setScaleName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInternalModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNeckValue(cursor.getFloat(offset + 8));
        entity.setNeckUnit(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setShoulderValue(cursor.getFloat(offset + 10));
        entity.setShoulderUnit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setArmValue(cursor.getFloat(offset + 12));
        entity.setArmUnit(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // Offset 14 (RIGHT_ARM_VALUE) and offset 15 go to the left-arm setters here and on the
        // next line, mirroring the getters used in bindValues.
        entity.setLeftArmValue(cursor.getFloat(offset + 14));
        entity.setLeftArmUnit(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setChestValue(cursor.getFloat(offset + 16));
        entity.setChestUnit(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setWaistValue(cursor.getFloat(offset + 18));
        entity.setWaistUnit(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setHipValue(cursor.getFloat(offset + 20));
        entity.setHipUnit(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setThighValue(cursor.getFloat(offset + 22));
        entity.setThighUnit(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setRightThighValue(cursor.getFloat(offset + 24));
        entity.setRightThighUnit(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setCalfValue(cursor.getFloat(offset + 26));
        entity.setCalfUnit(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setRightCalfValue(cursor.getFloat(offset + 28));
        entity.setRightCalfUnit(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setWhrValue(cursor.getFloat(offset + 30));
        entity.setAbdomenValue(cursor.getFloat(offset + 31));
        // Read with no isNull check, so a NULL would arrive as a plain int; the NOT NULL schema
        // prevents that. customUnit and syncState below rely on the same rule.
        entity.setAbdomenUnit(cursor.getInt(offset + 32));
        entity.setCustomName(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setCustomValue(cursor.getFloat(offset + 34));
        entity.setCustomUnit(cursor.getInt(offset + 35));
        // The girth flag and reserved value come back from STATUS_TYPE and ONLINE_TYPE, mirroring
        // bindValues, and stay null when their columns are NULL.
        entity.setGirthFlag(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setReserved(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setSyncState(cursor.getInt(offset + 38));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GirthRecord entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id, so an entity inserted with a
        // null id carries its generated key afterwards. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, returning null rather than a number when
        // the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to the base class that GirthRecord instances can be changed in place, as
        // readEntity(Cursor, GirthRecord, int) and updateKeyAfterInsert do through setters.
        return true;
    }
    
}
