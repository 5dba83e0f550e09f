/*
 * Maps ScaleDevice objects to the 13-column KING_NEW_DEVICE table for greenDAO. It keeps property
 * ordinal, column order, cursor offset and 1-based bind index aligned in the same way as the other
 * DAOs. Two fields are converted on the way through. createdAt, a Date, is stored as its
 * millisecond time in an INTEGER column and rebuilt with new Date. batteryScale, a Boolean, is
 * stored as 1 or 0 and read back as true for any nonzero value.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.girth.ScaleDevice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "KING_NEW_DEVICE". UploadStatus is the scale version (2 bound, -1 unbinding).
 */
public class TorraVelDeviceDao extends AbstractDao<ScaleDevice, Long> {

    public static final String TABLENAME = "KING_NEW_DEVICE";

    /**
     * Properties of entity ScaleDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ScaleId = new Property(0, Long.class, "scaleId", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        /**
         * The entity field bUserId is kept in the USE_ID column, so queries on the user must use
         * this property or that column name.
         */
        public final static Property UseId = new Property(2, Long.class, "bUserId", false, "USE_ID");
        /**
         * A Date property in an INTEGER column; the stored value is the millisecond count from
         * Date.getTime.
         */
        public final static Property CreatedAt = new Property(3, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property HwBleVersion = new Property(4, Integer.class, "hwBleVersion", false, "HW_BLE_VERSION");
        public final static Property HwSoftwareVersion = new Property(5, Integer.class, "hwSoftwareVersion", false, "HW_SOFTWARE_VERSION");
        /**
         * deviceType is stored in the SCALE_TYPE column, so queries written against that column
         * name filter on this field.
         */
        public final static Property DeviceType = new Property(6, Integer.class, "deviceType", false, "SCALE_TYPE");
        public final static Property ScaleName = new Property(7, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(8, String.class, "internalModel", false, "INTERNAL_MODEL");
        public final static Property Demo = new Property(9, String.class, "demo", false, "DEMO");
        public final static Property UploadStatus = new Property(10, Integer.class, "scaleVersion", false, "UPLOAD_STATUS");
        /**
         * A Boolean in an INTEGER column, stored as 1 for true and 0 for false; null stays NULL.
         */
        public final static Property IsBatteryScale = new Property(11, Boolean.class, "batteryScale", false, "IS_BATTERY_SCALE");
        public final static Property WifiName = new Property(12, String.class, "wifiName", false, "WIFI_NAME");
    }

    public TorraVelDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the property ordinals in the trailing comments, since
        // bindValues and readEntity address columns only by position.
        db.execSQL("CREATE TABLE " + constraint + "\"KING_NEW_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: scaleId
                "\"MAC\" TEXT," + // 1: mac
                "\"USE_ID\" INTEGER," + // 2: bUserId
                "\"CREATED_AT\" INTEGER," + // 3: createdAt
                "\"HW_BLE_VERSION\" INTEGER," + // 4: hwBleVersion
                "\"HW_SOFTWARE_VERSION\" INTEGER," + // 5: hwSoftwareVersion
                "\"SCALE_TYPE\" INTEGER," + // 6: deviceType
                "\"SCALE_NAME\" TEXT," + // 7: scaleName
                "\"INTERNAL_MODEL\" TEXT," + // 8: internalModel
                "\"DEMO\" TEXT," + // 9: demo
                "\"UPLOAD_STATUS\" INTEGER," + // 10: scaleVersion
                "\"IS_BATTERY_SCALE\" INTEGER," + // 11: batteryScale
                "\"WIFI_NAME\" TEXT);"); // 12: wifiName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KING_NEW_DEVICE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleDevice entity) {
        // Clearing first makes every null field skipped below go in as NULL, instead of a value
        // left from the previous entity bound to this statement.
        stmt.clearBindings();
        if (entity.getScaleId() != null) stmt.bindLong(1, entity.getScaleId());
        if (entity.getMac() != null) stmt.bindString(2, entity.getMac());
        if (entity.getBUserId() != null) stmt.bindLong(3, entity.getBUserId());
        // Stores the Date as milliseconds since the epoch; a Date one second after the epoch, for
        // example, binds as 1000.
        if (entity.getCreatedAt() != null) stmt.bindLong(4, entity.getCreatedAt().getTime());
        if (entity.getHwBleVersion() != null) stmt.bindLong(5, entity.getHwBleVersion());
        if (entity.getHwSoftwareVersion() != null) stmt.bindLong(6, entity.getHwSoftwareVersion());
        if (entity.getDeviceType() != null) stmt.bindLong(7, entity.getDeviceType());
        if (entity.getScaleName() != null) stmt.bindString(8, entity.getScaleName());
        if (entity.getInternalModel() != null) stmt.bindString(9, entity.getInternalModel());
        if (entity.getDemo() != null) stmt.bindString(10, entity.getDemo());
        if (entity.getScaleVersion() != null) stmt.bindLong(11, entity.getScaleVersion());
        // Maps true to 1 and false to 0.
        if (entity.getBatteryScale() != null) stmt.bindLong(12, entity.getBatteryScale() ? 1L : 0L);
        if (entity.getWifiName() != null) stmt.bindString(13, entity.getWifiName());
    }

    @Override
    public Long getKey(ScaleDevice entity) {
        return entity != null ? entity.getScaleId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public ScaleDevice readEntity(Cursor cursor, int offset) {
        ScaleDevice entity = new ScaleDevice();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScaleDevice entity, int offset) {
        // Each index is offset plus the property ordinal. offset is nonzero when this table's
        // columns do not start at column 0 of the cursor.
        entity.setScaleId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Rebuilds the Date from the stored milliseconds, so 1000 reads back as the same instant
        // it was saved from.
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setHwBleVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHwSoftwareVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDeviceType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setScaleName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInternalModel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDemo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setScaleVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // Reads the flag as a short and treats any nonzero value as true, so a row holding 2 also
        // loads as true; NULL stays null.
        entity.setBatteryScale(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setWifiName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(ScaleDevice entity, long rowId) {
        // Puts the SQLite rowid into scaleId, so a later update or delete of this object addresses
        // the inserted row.
        entity.setScaleId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }
}
