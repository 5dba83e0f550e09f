/*
 * greenDAO master for schema version 57. The constructor registers eleven DAO classes with the
 * base class, which fills daoConfigMap, and newSession builds DaoSession objects from that map.
 * Static helpers create or drop all eleven tables in one fixed order. DevOpenHelper creates the
 * tables when a new database is opened; it is abstract with no onUpgrade, so upgrades are left to
 * subclasses.
 */
package com.torravel.foreign.domain.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torravel.foreign.domain.chart.dao.ChartDataDao;
import com.torravel.foreign.domain.measure.dao.GirthGoalDao;
import com.torravel.foreign.domain.measure.dao.GirthMeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.measure.dao.StorageDataDao;
import com.torravel.foreign.domain.user.dao.ScaleSecretInfoDao;
import com.torravel.foreign.domain.user.dao.ScaleUserInfoDao;
import com.torravel.foreign.domain.user.dao.UserDao;
import com.torravel.foreign.domain.user.dao.UserTermsDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and SQLiteOpenHelper. Raising it makes SQLiteOpenHelper
     * call onUpgrade on databases built with a lower number.
     */
    public static final int SCHEMA_VERSION = 57;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // A DAO added later must be registered here, created and dropped in the two helpers below,
        // and wired into DaoSession. DaoSession looks each config up by class and fails on a
        // missing one.
        registerDaoClass(TorraVelDeviceDao.class);
        registerDaoClass(com.torravel.foreign.domain.measure.dao.DeviceInfoDao.class);
        registerDaoClass(com.torravel.foreign.domain.measure.dao.MeasuredDataDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ChartDataDao.class);
        registerDaoClass(UserTermsDao.class);
        registerDaoClass(GirthMeasuredDataDao.class);
        registerDaoClass(GirthGoalDao.class);
        registerDaoClass(ScaleSecretInfoDao.class);
        registerDaoClass(ScaleUserInfoDao.class);
        registerDaoClass(StorageDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default scope is Session, so an entity loaded by key twice in one session is the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * The flag goes unchanged to each DAO's createTable; the same eleven tables appear in
     * dropAllTables.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TorraVelDeviceDao.createTable(db, ifNotExists);
        com.torravel.foreign.domain.measure.dao.DeviceInfoDao.createTable(db, ifNotExists);
        com.torravel.foreign.domain.measure.dao.MeasuredDataDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ChartDataDao.createTable(db, ifNotExists);
        UserTermsDao.createTable(db, ifNotExists);
        GirthMeasuredDataDao.createTable(db, ifNotExists);
        GirthGoalDao.createTable(db, ifNotExists);
        ScaleSecretInfoDao.createTable(db, ifNotExists);
        ScaleUserInfoDao.createTable(db, ifNotExists);
        StorageDataDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TorraVelDeviceDao.dropTable(db, ifExists);
        com.torravel.foreign.domain.measure.dao.DeviceInfoDao.dropTable(db, ifExists);
        com.torravel.foreign.domain.measure.dao.MeasuredDataDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        ChartDataDao.dropTable(db, ifExists);
        UserTermsDao.dropTable(db, ifExists);
        GirthMeasuredDataDao.dropTable(db, ifExists);
        GirthGoalDao.dropTable(db, ifExists);
        ScaleSecretInfoDao.dropTable(db, ifExists);
        ScaleUserInfoDao.dropTable(db, ifExists);
        StorageDataDao.dropTable(db, ifExists);
    }

    public static abstract class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }


}
