/*
 * Maps BodyMeasurement objects to rows of the MEASURED_DATA SQLite table for greenDAO's
 * AbstractDao. AbstractDao calls bindValues when writing, readEntity and readKey when loading, and
 * updateKeyAfterInsert right after an insert. Properties, the CREATE TABLE text, bindValues and
 * readEntity all describe the same 42 columns in one shared order. A property's ordinal is its
 * column position, its cursor index relative to the row offset, and one less than its statement
 * bind index. A column added or moved must change in all four places at once, or values land in
 * the wrong fields.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.girth.BodyMeasurement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MEASURED_DATA". PersonType is sportFlag, Online_type reserveFlag, Is_upload_fitbit dataFlag.
 */
public class MeasuredDataDao extends AbstractDao<BodyMeasurement, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, since those statements spell the
     * name out instead of reading this constant.
     */
    public static final String TABLENAME = "MEASURED_DATA";

    /**
     * Properties of entity BodyMeasurement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks this as the primary key; recordKey is the entity field
         * and "_id" the column. Ordinal 0 is why bindValues binds it at parameter 1 and readEntity
         * reads it at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "recordKey", true, "_id");
        /**
         * Each Property pairs an entity field name with a column name that need not match it, as
         * here where measurementId is stored in SERVER_ID. Queries built from these properties use
         * the column name.
         */
        public final static Property ServerId = new Property(1, Long.class, "measurementId", false, "SERVER_ID");
        public final static Property ScaleName = new Property(2, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(3, String.class, "internalModel", false, "INTERNAL_MODEL");
        public final static Property UserId = new Property(4, Long.class, "bUserId", false, "USER_ID");
        /**
         * Float properties live in REAL columns: bindValues widens them with bindDouble and
         * readEntity narrows them back with getFloat, so 65.3f comes back as 65.3f.
         */
        public final static Property Weight = new Property(5, Float.class, "weight", false, "WEIGHT");
        public final static Property Bodyfat = new Property(6, Float.class, "bodyFat", false, "BODYFAT");
        public final static Property Subfat = new Property(7, Float.class, "subFat", false, "SUBFAT");
        /**
         * Integer properties such as this one live in INTEGER columns, are bound with bindLong and
         * are read back with getInt.
         */
        public final static Property Visfat = new Property(8, Integer.class, "visceralFat", false, "VISFAT");
        public final static Property Water = new Property(9, Float.class, "water", false, "WATER");
        public final static Property Bmr = new Property(10, Float.class, "bmr", false, "BMR");
        public final static Property Bodyage = new Property(11, Integer.class, "bodyAge", false, "BODYAGE");
        public final static Property Muscle = new Property(12, Float.class, "muscle", false, "MUSCLE");
        public final static Property Bmi = new Property(13, Float.class, "bmi", false, "BMI");
        public final static Property Bone = new Property(14, Float.class, "bone", false, "BONE");
        public final static Property Score = new Property(15, Float.class, "score", false, "SCORE");
        public final static Property Gender = new Property(16, Integer.class, "gender", false, "GENDER");
        /**
         * Birthday is kept as TEXT; it is stored and returned as the same string, with no date
         * parsing in this class.
         */
        public final static Property Birthday = new Property(17, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(18, Integer.class, "height", false, "HEIGHT");
        public final static Property CategoryType = new Property(19, Integer.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property Waistline = new Property(20, Integer.class, "waistline", false, "WAISTLINE");
        public final static Property Hip = new Property(21, Integer.class, "hip", false, "HIP");
        public final static Property Mac = new Property(22, String.class, "mac", false, "MAC");
        public final static Property Resistance = new Property(23, Integer.class, "resistance", false, "RESISTANCE");
        public final static Property Resistance500 = new Property(24, Integer.class, "secResistance", false, "RESISTANCE500");
        public final static Property Protein = new Property(25, Float.class, "protein", false, "PROTEIN");
        public final static Property Ffm = new Property(26, Float.class, "fatFreeWeight", false, "FFM");
        public final static Property SkeletalMuscle = new Property(27, Float.class, "sinew", false, "SKELETAL_MUSCLE");
        public final static Property BodyShape = new Property(28, Integer.class, "bodyShape", false, "BODY_SHAPE");
        /**
         * TimeStamp is a Long in an INTEGER column, read back with getLong so values beyond the
         * int range keep their full width.
         */
        public final static Property TimeStamp = new Property(29, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property TimeZone = new Property(30, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property ResistanceTrueValue = new Property(31, Integer.class, "actualResistance", false, "RESISTANCE_TRUE_VALUE");
        public final static Property Resistance500TrueValue = new Property(32, Integer.class, "actualSecResistance", false, "RESISTANCE500_TRUE_VALUE");
        public final static Property HeartIndex = new Property(33, Float.class, "cardiacIndex", false, "HEART_INDEX");
        public final static Property HeartRate = new Property(34, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property ScaleType = new Property(35, Integer.class, "scaleType", false, "SCALE_TYPE");
        public final static Property DataType = new Property(36, Integer.class, "dataType", false, "DATA_TYPE");
        public final static Property PersonType = new Property(37, Integer.class, "sportFlag", false, "PERSON_TYPE");
        public final static Property Method = new Property(38, Integer.class, "measureMethod", false, "METHOD");
        public final static Property Online_type = new Property(39, Integer.class, "reserveFlag", false, "ONLINE_TYPE");
        public final static Property Remark = new Property(40, String.class, "remark", false, "REMARK");
        /**
         * This is the only property with a primitive type, so bindValues always binds it and
         * readEntity reads it without a null check.
         */
        public final static Property Is_upload_fitbit = new Property(41, int.class, "dataFlag", false, "IS_UPLOAD_FITBIT");
    }

    /**
     * Built with a DaoConfig that holds the database and the table metadata, plus the owning
     * DaoSession; both are only passed on to AbstractDao.
     */
    public MeasuredDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MEASURED_DATA"
        // (...), so schema setup can run again on a database that already has the table. With
        // false, a second run fails with an SQL error from execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the property ordinals in the trailing comments. _id as
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign a new rowid when the key is bound
        // as NULL, and never reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURED_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordKey
                "\"SERVER_ID\" INTEGER," + // 1: measurementId
                "\"SCALE_NAME\" TEXT," + // 2: scaleName
                "\"INTERNAL_MODEL\" TEXT," + // 3: internalModel
                "\"USER_ID\" INTEGER," + // 4: bUserId
                "\"WEIGHT\" REAL," + // 5: weight
                "\"BODYFAT\" REAL," + // 6: bodyFat
                "\"SUBFAT\" REAL," + // 7: subFat
                "\"VISFAT\" INTEGER," + // 8: visceralFat
                "\"WATER\" REAL," + // 9: water
                "\"BMR\" REAL," + // 10: bmr
                "\"BODYAGE\" INTEGER," + // 11: bodyAge
                "\"MUSCLE\" REAL," + // 12: muscle
                "\"BMI\" REAL," + // 13: bmi
                "\"BONE\" REAL," + // 14: bone
                "\"SCORE\" REAL," + // 15: score
                "\"GENDER\" INTEGER," + // 16: gender
                "\"BIRTHDAY\" TEXT," + // 17: birthday
                "\"HEIGHT\" INTEGER," + // 18: height
                "\"CATEGORY_TYPE\" INTEGER," + // 19: categoryType
                "\"WAISTLINE\" INTEGER," + // 20: waistline
                "\"HIP\" INTEGER," + // 21: hip
                "\"MAC\" TEXT," + // 22: mac
                "\"RESISTANCE\" INTEGER," + // 23: resistance
                "\"RESISTANCE500\" INTEGER," + // 24: secResistance
                "\"PROTEIN\" REAL," + // 25: protein
                "\"FFM\" REAL," + // 26: fatFreeWeight
                "\"SKELETAL_MUSCLE\" REAL," + // 27: sinew
                "\"BODY_SHAPE\" INTEGER," + // 28: bodyShape
                "\"TIME_STAMP\" INTEGER," + // 29: timeStamp
                "\"TIME_ZONE\" TEXT," + // 30: timeZone
                "\"RESISTANCE_TRUE_VALUE\" INTEGER," + // 31: actualResistance
                "\"RESISTANCE500_TRUE_VALUE\" INTEGER," + // 32: actualSecResistance
                "\"HEART_INDEX\" REAL," + // 33: cardiacIndex
                "\"HEART_RATE\" INTEGER," + // 34: heartRate
                "\"SCALE_TYPE\" INTEGER," + // 35: scaleType
                "\"DATA_TYPE\" INTEGER," + // 36: dataType
                "\"PERSON_TYPE\" INTEGER," + // 37: sportFlag
                "\"METHOD\" INTEGER," + // 38: measureMethod
                "\"ONLINE_TYPE\" INTEGER," + // 39: reserveFlag
                "\"REMARK\" TEXT," + // 40: remark
                "\"IS_UPLOAD_FITBIT\" INTEGER);"); // 41: dataFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping an absent table does not fail; when the table
        // does exist, its stored measurements are discarded.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASURED_DATA\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BodyMeasurement entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then written as NULL, rather than keeping a value an earlier entity bound to the same
        // statement.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so each field is bound at its property ordinal plus one.
        // A null record key leaves parameter 1 NULL, so an insert lets SQLite pick the id.
        if (entity.getRecordKey() != null) stmt.bindLong(1, entity.getRecordKey());
        if (entity.getMeasurementId() != null) stmt.bindLong(2, entity.getMeasurementId());
        if (entity.getScaleName() != null) stmt.bindString(3, entity.getScaleName());
        if (entity.getInternalModel() != null) stmt.bindString(4, entity.getInternalModel());
        if (entity.getBUserId() != null) stmt.bindLong(5, entity.getBUserId());
        // The Float weight is widened to double for bindDouble; the REAL column stores it as an
        // 8-byte floating-point value.
        if (entity.getWeight() != null) stmt.bindDouble(6, entity.getWeight());
        if (entity.getBodyFat() != null) stmt.bindDouble(7, entity.getBodyFat());
        if (entity.getSubFat() != null) stmt.bindDouble(8, entity.getSubFat());
        // Integer values are widened to long for bindLong, and the INTEGER column stores them
        // unchanged.
        if (entity.getVisceralFat() != null) stmt.bindLong(9, entity.getVisceralFat());
        if (entity.getWater() != null) stmt.bindDouble(10, entity.getWater());
        if (entity.getBmr() != null) stmt.bindDouble(11, entity.getBmr());
        if (entity.getBodyAge() != null) stmt.bindLong(12, entity.getBodyAge());
        if (entity.getMuscle() != null) stmt.bindDouble(13, entity.getMuscle());
        if (entity.getBmi() != null) stmt.bindDouble(14, entity.getBmi());
        if (entity.getBone() != null) stmt.bindDouble(15, entity.getBone());
        if (entity.getScore() != null) stmt.bindDouble(16, entity.getScore());
        if (entity.getGender() != null) stmt.bindLong(17, entity.getGender());
        if (entity.getBirthday() != null) stmt.bindString(18, entity.getBirthday());
        if (entity.getHeight() != null) stmt.bindLong(19, entity.getHeight());
        if (entity.getCategoryType() != null) stmt.bindLong(20, entity.getCategoryType());
        if (entity.getWaistline() != null) stmt.bindLong(21, entity.getWaistline());
        if (entity.getHip() != null) stmt.bindLong(22, entity.getHip());
        if (entity.getMac() != null) stmt.bindString(23, entity.getMac());
        if (entity.getResistance() != null) stmt.bindLong(24, entity.getResistance());
        if (entity.getSecResistance() != null) stmt.bindLong(25, entity.getSecResistance());
        if (entity.getProtein() != null) stmt.bindDouble(26, entity.getProtein());
        if (entity.getFatFreeWeight() != null) stmt.bindDouble(27, entity.getFatFreeWeight());
        if (entity.getSinew() != null) stmt.bindDouble(28, entity.getSinew());
        if (entity.getBodyShape() != null) stmt.bindLong(29, entity.getBodyShape());
        if (entity.getTimeStamp() != null) stmt.bindLong(30, entity.getTimeStamp());
        if (entity.getTimeZone() != null) stmt.bindString(31, entity.getTimeZone());
        if (entity.getActualResistance() != null) stmt.bindLong(32, entity.getActualResistance());
        if (entity.getActualSecResistance() != null) stmt.bindLong(33, entity.getActualSecResistance());
        if (entity.getCardiacIndex() != null) stmt.bindDouble(34, entity.getCardiacIndex());
        if (entity.getHeartRate() != null) stmt.bindLong(35, entity.getHeartRate());
        if (entity.getScaleType() != null) stmt.bindLong(36, entity.getScaleType());
        if (entity.getDataType() != null) stmt.bindLong(37, entity.getDataType());
        if (entity.getSportFlag() != null) stmt.bindLong(38, entity.getSportFlag());
        if (entity.getMeasureMethod() != null) stmt.bindLong(39, entity.getMeasureMethod());
        if (entity.getReserveFlag() != null) stmt.bindLong(40, entity.getReserveFlag());
        if (entity.getRemark() != null) stmt.bindString(41, entity.getRemark());
        // dataFlag is an int, so it is bound without a null check at parameter 42, the last one;
        // this method never leaves that column NULL.
        stmt.bindLong(42, entity.getDataFlag());
    }

    /**
     * Returns the id that AbstractDao uses to update and delete by key. It is null both for a null
     * entity and for an entity not yet inserted.
     */
    @Override
    public Long getKey(BodyMeasurement entity) {
        return entity != null ? entity.getRecordKey() : null;
    }

    /**
     * Returning true lets AbstractDao update rows from these entities in place.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public BodyMeasurement readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        BodyMeasurement entity = new BodyMeasurement();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BodyMeasurement entity, int offset) {
        // offset is the cursor column where this table's columns begin, 0 for a plain query. Each
        // index below is offset plus the property ordinal; with offset 5, for example, the weight
        // is read from column 10.
        entity.setRecordKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeasurementId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setScaleName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInternalModel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Each nullable column is checked with isNull first, because getFloat or getInt on a NULL
        // column may return 0 and turn a missing value into a real-looking zero.
        entity.setWeight(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setBodyFat(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setSubFat(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setVisceralFat(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWater(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setBmr(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setBodyAge(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setMuscle(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setBmi(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setBone(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setScore(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setGender(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setBirthday(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHeight(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setCategoryType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setWaistline(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setHip(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setMac(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setResistance(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setSecResistance(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setProtein(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setFatFreeWeight(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setSinew(cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27));
        entity.setBodyShape(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        // getLong keeps the full 64-bit timestamp that bindLong wrote.
        entity.setTimeStamp(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setTimeZone(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setActualResistance(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setActualSecResistance(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setCardiacIndex(cursor.isNull(offset + 33) ? null : cursor.getFloat(offset + 33));
        entity.setHeartRate(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setScaleType(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setDataType(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setSportFlag(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setMeasureMethod(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setReserveFlag(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setRemark(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        // With no isNull check, a NULL in IS_UPLOAD_FITBIT, such as one in a row not written by
        // bindValues, is read as whatever getInt yields for NULL, which is 0 for SQLite cursors.
        entity.setDataFlag(cursor.getInt(offset + 41));
    }

    @Override
    protected Long updateKeyAfterInsert(BodyMeasurement entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so a later update or delete of
        // the same object targets the new row. The returned value is the key AbstractDao records.
        entity.setRecordKey(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, returning null when it is NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
