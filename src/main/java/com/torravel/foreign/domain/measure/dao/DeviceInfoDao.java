/*
 * Maps ScaleInfo objects to rows of the SQLite table DEVICE_INFO for greenDAO: AbstractDao calls
 * bindValues to write an entity into an insert or update statement, readEntity to fill one from a
 * cursor row, and updateKeyAfterInsert to store the row id SQLite assigned. Twenty-seven columns
 * share one order across createTable, the Properties ordinals, the bind indexes (ordinal plus one)
 * and the cursor offsets, so any new column has to go in the same place in all four. Several
 * column names differ from the entity fields they hold, so the Properties, not the field names,
 * give the SQL column.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.girth.ScaleInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_INFO". Internalmodel is stored in ScaleInfo.imageUrl.
 */
public class DeviceInfoDao extends AbstractDao<ScaleInfo, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity ScaleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field, primary-key flag and column name; Id on
         * column _id is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Internalmodel = new Property(2, String.class, "imageUrl", false, "INTERNALMODEL");
        /**
         * Text columns run from NAME to FIRMWARE_VERSION and again at HARDWARE_VERSION; the rest
         * after _id hold numbers.
         */
        public final static Property SerialNumber = new Property(3, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property MacAddress = new Property(4, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property FirmwareVersion = new Property(5, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        /**
         * Integer values go through bindLong and come back through getInt.
         */
        public final static Property ScaleType = new Property(6, Integer.class, "scaleType", false, "SCALE_TYPE");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property HardwareVersion = new Property(8, String.class, "hardwareVersion", false, "HARDWARE_VERSION");
        public final static Property Accuracy = new Property(9, Integer.class, "accuracy", false, "ACCURACY");
        public final static Property SortOrder = new Property(10, Integer.class, "sortOrder", false, "SORT_ORDER");
        public final static Property WeightUnit = new Property(11, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property ProfileId = new Property(12, Integer.class, "profileId", false, "PROFILE_ID");
        public final static Property SensorType = new Property(13, Integer.class, "sensorType", false, "SENSOR_TYPE");
        public final static Property Sequence = new Property(14, Integer.class, "sequence", false, "SEQUENCE");
        public final static Property Precision = new Property(15, Integer.class, "precision", false, "PRECISION");
        public final static Property Mode = new Property(16, Integer.class, "mode", false, "MODE");
        public final static Property Channel = new Property(17, Integer.class, "channel", false, "CHANNEL");
        public final static Property Brightness = new Property(18, Integer.class, "brightness", false, "BRIGHTNESS");
        public final static Property BatteryLevel = new Property(19, Integer.class, "batteryLevel", false, "BATTERY_LEVEL");
        public final static Property LastSeen = new Property(20, Integer.class, "lastSeen", false, "LAST_SEEN");
        public final static Property Volume = new Property(21, Integer.class, "volume", false, "VOLUME");
        public final static Property DisplayMode = new Property(22, Integer.class, "displayMode", false, "DISPLAY_MODE");
        /**
         * The column FORCE_FLAG holds the entity field flags, read and written through getFlags
         * and setFlags.
         */
        public final static Property ForceFlag = new Property(23, Integer.class, "flags", false, "FORCE_FLAG");
        /**
         * UPDATED_STAMP holds updatedAt, the only Long value besides the key, so it is read with
         * getLong rather than getInt.
         */
        public final static Property UpdatedStamp = new Property(24, Long.class, "updatedAt", false, "UPDATED_STAMP");
        public final static Property Category = new Property(25, Integer.class, "category", false, "CATEGORY");
        /**
         * Ordinal 26 is the highest, so a full row spans 27 columns.
         */
        public final static Property EnableFlag = new Property(26, Integer.class, "enableFlag", false, "ENABLE_FLAG");
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, calling this when the table already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column but _id is declared NOT NULL, so each may hold NULL; readEntity turns such
        // NULLs into null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"INTERNALMODEL\" TEXT," + // 2: imageUrl
                "\"SERIAL_NUMBER\" TEXT," + // 3: serialNumber
                "\"MAC_ADDRESS\" TEXT," + // 4: macAddress
                "\"FIRMWARE_VERSION\" TEXT," + // 5: firmwareVersion
                "\"SCALE_TYPE\" INTEGER," + // 6: scaleType
                "\"STATUS\" INTEGER," + // 7: status
                "\"HARDWARE_VERSION\" TEXT," + // 8: hardwareVersion
                "\"ACCURACY\" INTEGER," + // 9: accuracy
                "\"SORT_ORDER\" INTEGER," + // 10: sortOrder
                "\"WEIGHT_UNIT\" INTEGER," + // 11: weightUnit
                "\"PROFILE_ID\" INTEGER," + // 12: profileId
                "\"SENSOR_TYPE\" INTEGER," + // 13: sensorType
                "\"SEQUENCE\" INTEGER," + // 14: sequence
                "\"PRECISION\" INTEGER," + // 15: precision
                "\"MODE\" INTEGER," + // 16: mode
                "\"CHANNEL\" INTEGER," + // 17: channel
                "\"BRIGHTNESS\" INTEGER," + // 18: brightness
                "\"BATTERY_LEVEL\" INTEGER," + // 19: batteryLevel
                "\"LAST_SEEN\" INTEGER," + // 20: lastSeen
                "\"VOLUME\" INTEGER," + // 21: volume
                "\"DISPLAY_MODE\" INTEGER," + // 22: displayMode
                "\"FORCE_FLAG\" INTEGER," + // 23: flags
                "\"UPDATED_STAMP\" INTEGER," + // 24: updatedAt
                "\"CATEGORY\" INTEGER," + // 25: category
                "\"ENABLE_FLAG\" INTEGER);"); // 26: enableFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleInfo entity) {
        // The same statement is reused for each entity, so the last entity's values are cleared
        // first; every field skipped below as null then goes in as SQL NULL.
        stmt.clearBindings();
        // A null id leaves the AUTOINCREMENT key NULL so SQLite picks a fresh row id;
        // updateKeyAfterInsert puts it back into the entity.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        // String fields use bindString; the index is the Properties ordinal plus one, so imageUrl
        // at ordinal 2 binds to 3.
        if (entity.getImageUrl() != null) stmt.bindString(3, entity.getImageUrl());
        if (entity.getSerialNumber() != null) stmt.bindString(4, entity.getSerialNumber());
        if (entity.getMacAddress() != null) stmt.bindString(5, entity.getMacAddress());
        if (entity.getFirmwareVersion() != null) stmt.bindString(6, entity.getFirmwareVersion());
        // Integer fields are widened to long for bindLong and come back through getInt in
        // readEntity.
        if (entity.getScaleType() != null) stmt.bindLong(7, entity.getScaleType());
        if (entity.getStatus() != null) stmt.bindLong(8, entity.getStatus());
        if (entity.getHardwareVersion() != null) stmt.bindString(9, entity.getHardwareVersion());
        if (entity.getAccuracy() != null) stmt.bindLong(10, entity.getAccuracy());
        if (entity.getSortOrder() != null) stmt.bindLong(11, entity.getSortOrder());
        if (entity.getWeightUnit() != null) stmt.bindLong(12, entity.getWeightUnit());
        if (entity.getProfileId() != null) stmt.bindLong(13, entity.getProfileId());
        if (entity.getSensorType() != null) stmt.bindLong(14, entity.getSensorType());
        if (entity.getSequence() != null) stmt.bindLong(15, entity.getSequence());
        if (entity.getPrecision() != null) stmt.bindLong(16, entity.getPrecision());
        if (entity.getMode() != null) stmt.bindLong(17, entity.getMode());
        if (entity.getChannel() != null) stmt.bindLong(18, entity.getChannel());
        if (entity.getBrightness() != null) stmt.bindLong(19, entity.getBrightness());
        if (entity.getBatteryLevel() != null) stmt.bindLong(20, entity.getBatteryLevel());
        if (entity.getLastSeen() != null) stmt.bindLong(21, entity.getLastSeen());
        if (entity.getVolume() != null) stmt.bindLong(22, entity.getVolume());
        if (entity.getDisplayMode() != null) stmt.bindLong(23, entity.getDisplayMode());
        // Index 24 is FORCE_FLAG, filled from getFlags.
        if (entity.getFlags() != null) stmt.bindLong(24, entity.getFlags());
        // updatedAt is already a Long and binds unchanged.
        if (entity.getUpdatedAt() != null) stmt.bindLong(25, entity.getUpdatedAt());
        if (entity.getCategory() != null) stmt.bindLong(26, entity.getCategory());
        // Index 27 is the last parameter, ENABLE_FLAG at ordinal 26; a new column binds at 28 and
        // needs a matching readEntity line.
        if (entity.getEnableFlag() != null) stmt.bindLong(27, entity.getEnableFlag());
    }

    @Override
    public Long getKey(ScaleInfo entity) {
        // Null entities give a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO update calls on ScaleInfo rows.
        return true;
    }

    @Override
    public ScaleInfo readEntity(Cursor cursor, int offset) {
        // Creates an empty ScaleInfo and fills all 27 fields through the three-argument
        // readEntity.
        ScaleInfo entity = new ScaleInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScaleInfo entity, int offset) {
        // offset is where this table's columns start in the cursor, so ordinal N is read at offset
        // + N; with offset 0, ENABLE_FLAG is column 26. A NULL column becomes a null field, not 0
        // or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSerialNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMacAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirmwareVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setScaleType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHardwareVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccuracy(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSortOrder(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setWeightUnit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setProfileId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSensorType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSequence(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setPrecision(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setMode(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setChannel(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setBrightness(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setBatteryLevel(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setLastSeen(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setVolume(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setDisplayMode(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        // FORCE_FLAG at ordinal 23 goes into setFlags, matching bind index 24.
        entity.setFlags(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        // Read with getLong because updatedAt is Long; an int could not hold a value beyond its
        // range.
        entity.setUpdatedAt(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setCategory(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setEnableFlag(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
    }

    @Override
    protected Long updateKeyAfterInsert(ScaleInfo entity, long rowId) {
        // rowId is the key SQLite gave the new row; storing it in the entity lets getKey find the
        // row for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column, so the key is at offset with nothing added.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
