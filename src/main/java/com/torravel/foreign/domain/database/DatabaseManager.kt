/*
 * Owns the app's single DAO session and the SQLite schema migration behind it. initDaoSession must
 * run before daoSession or deleteAllData is touched. Opening the writable database inside it runs
 * UpgradeOpenHelper.onUpgrade. That method wipes and rebuilds databases older than version 36. For
 * newer ones it adds each missing table or column one at a time, using hasColumn and hasTable
 * probes so that nothing already present is created twice. The public clear methods only delegate
 * to a DAO or to the user repositories.
 */
package com.torravel.foreign.domain.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.repository.UserTermsRepository

/**
 * 数据库管理
 */
public object DatabaseManager {

    /**
     * Gives Java callers a static DatabaseManager.instance field pointing at this object.
     */
    @JvmField
    val instance = this

    /**
     * Reading this before initDaoSession has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var daoSession: DaoSession

    /**
     * 围度目标表
     */
    private fun createGirthGoalTable(db: SQLiteDatabase) {
        // There is no IF NOT EXISTS, so this throws if GIRTH_GOAL already exists. onUpgrade only
        // calls it after hasColumn reports GIRTH_GOAL_ID missing, which includes the case where
        // the table itself is absent.
        var sql = "CREATE TABLE " + "\"GIRTH_GOAL\"" + " (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT" + " ," +
                "\"GIRTH_GOAL_ID\" INTEGER" + "," +
                "\"USER_ID\" INTEGER" + "," +
                "\"GIRTH_TYPE\" TEXT" + "," +
                "\"SETUP_GOAL_AT\" INTEGER" + "," +
                "\"GOAL_VALUE\" REAL" + "," +
                "\"GOAL_UNIT\" INTEGER" + "," +
                "\"INITIAL_VALUE\" REAL" + "," +
                "\"INITIAL_UNIT\" INTEGER" + "," +
                "\"FINISH_GOAL_AT\" INTEGER" + "," +
                "\"FINISH_VALUE\" REAL" + "," +
                "\"FINISH_UNIT\" INTEGER" + "," +
                "\"STATUS\" INTEGER" + ");"
        db.execSQL(sql);
    }

    /**
     * 创建围度测量数据表
     */
    private fun createGirthMeasuredDataTable(db: SQLiteDatabase) {
        // These are only the base columns. onUpgrade later appends the RIGHT_* group, WHR_VALUE
        // and the ABDOMEN/CUSTOM group with ALTER statements, so a table created here ends up with
        // those columns too.
        var sql = "CREATE TABLE " + "\"GIRTH_MEASURED_DATA\"" + " (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT" + " ," +
                "\"GIRTH_ID\" INTEGER" + "," +
                "\"USER_ID\" INTEGER" + "," +
                "\"TIME_STAMP\" INTEGER" + "," +
                "\"TIME_ZONE\" TEXT" + "," +
                "\"MAC\" TEXT" + "," +
                "\"SCALE_NAME\" TEXT" + "," +
                "\"INTERNAL_MODEL\" TEXT" + "," +
                "\"NECK_VALUE\" REAL" + "," +
                "\"NECK_UNIT\" INTEGER" + "," +
                "\"SHOULDER_VALUE\" REAL" + "," +
                "\"SHOULDER_UNIT\" INTEGER" + "," +
                "\"ARM_VALUE\" REAL" + "," +
                "\"ARM_UNIT\" INTEGER" + "," +
                "\"CHEST_VALUE\" REAL" + "," +
                "\"CHEST_UNIT\" INTEGER" + "," +
                "\"WAIST_VALUE\" REAL" + "," +
                "\"WAIST_UNIT\" INTEGER" + "," +
                "\"HIP_VALUE\" REAL" + "," +
                "\"HIP_UNIT\" INTEGER" + "," +
                "\"THIGH_VALUE\" REAL" + "," +
                "\"THIGH_UNIT\" INTEGER" + "," +
                "\"CALF_VALUE\" REAL" + "," +
                "\"CALF_UNIT\" INTEGER" + "," +
                "\"STATUS_TYPE\" INTEGER" + "," +
                "\"ONLINE_TYPE\" INTEGER" + ");"
        db.execSQL(sql);
    }

    /**
     * 创建同步绑定表
     */
    private fun createScaleSecretInfoTable(db: SQLiteDatabase) {
        // Created only when hasTable finds no SCALE_SECRET_INFO, since the statement has no IF NOT
        // EXISTS.
        var sql = "CREATE TABLE " + "\"SCALE_SECRET_INFO\"" + " (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT" + " ," +
                "\"USER_ID\" TEXT" + "," +
                "\"MAC\" TEXT" + "," +
                "\"SECRET_KEY\" TEXT" + ");"
        db.execSQL(sql);
    }

    /**
     * 创建同步设备与用户信息表
     */
    private fun createScaleUserInfoTable(db: SQLiteDatabase) {
        // INDEX and KEY are SQL keywords, so the double quotes are needed for these column names
        // to parse. METHOD is not here; onUpgrade adds it right after creating this table.
        var sql = "CREATE TABLE " + "\"SCALE_USER_INFO\"" + " (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT" + " ," +
                "\"SCALE_USER_ID\" TEXT" + "," +
                "\"USER_ID\" TEXT" + "," +
                "\"MAC\" TEXT" + "," +
                "\"INDEX\" INTEGER" + "," +
                "\"KEY\" INTEGER" + "," +
                "\"HAS_UPLOAD\" INTEGER" + ");"
        db.execSQL(sql);
    }

    /**
     * 创建脂肪秤存储数据表
     */
    private fun createStorageDataTable(db: SQLiteDatabase) {
        // Every value column, weight and timestamp included, is stored as TEXT, so readers have to
        // parse the numbers themselves.
        var sql = "CREATE TABLE " + "\"STORAGE_DATA\"" + " (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT" + " ," +
                "\"MAC\" TEXT" + "," +
                "\"WEIGHT\" TEXT" + "," +
                "\"TIMESTAMP\" TEXT" + "," +
                "\"RESISTANCE\" TEXT" + "," +
                "\"SEC_RESISTANCE\" TEXT" + "," +
                "\"HEART_RATE\" TEXT" + ");"
        db.execSQL(sql);
    }

    /**
     * 查询表中是否存在字段
     *
     * @param tableName 表名
     * @param columnName 字段名
     */
    private fun hasColumn(db: SQLiteDatabase, tableName: String, columnName: String): Boolean {
        var exists = false
        var cursor: Cursor? = null
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // the schema can be checked without reading data. The table name is concatenated
            // unquoted.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
                    null)
            // getColumnIndex returns -1 for a name the cursor does not have.
            exists = if (null != cursor && cursor.getColumnIndex(columnName) != -1)
                true
            else
                false
        } catch (e: Exception) {
            // Any failure, such as a missing table, is reported as "column absent". Callers
            // therefore treat a missing table the same as a missing column.
            Log.e("xyz", "checkColumnExists1..." + e.message)
            // The finally block still runs after this return, so the cursor is closed on every
            // path.
            return false
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists
    }

    /**
     * 查询是否存在表
     *
     * @param tableName 表名
     */
    private fun hasTable(db: SQLiteDatabase, tableName: String): Boolean {
        var exists = false
        var cursor: Cursor? = null
        try {
            // A table counts as present exactly when this query does not throw; no row or column
            // is inspected.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
                    null)
            exists = true
        } catch (e: Exception) {
            Log.e("xyz", "checkColumnExists1..." + e.message)
            return false
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists
    }

    /**
     * Only rows reached through deviceInfoDao are deleted; every other table keeps its data.
     */
    public fun deleteAllData() {
        daoSession.deviceInfoDao.deleteAll()
    }

    public fun clearDeviceData() {
        getUserRepository().deleteGuestUsers()
    }

    public fun clearDeviceCache() {
        UserTermsRepository.deleteTerms()
    }

    /**
     * The repository is built on the first getUserRepository call. Kotlin's default lazy is
     * synchronized, so at most one instance is created even under concurrent calls.
     */
    private val userRepositoryLazy = lazy {
        UserRepository()
    }

    private fun getUserRepository(): UserRepository {
        return userRepositoryLazy.value
    }

    /**
     * Reading writableDatabase opens the file and synchronously runs onCreate or onUpgrade.
     * Migration has therefore finished before daoSession is assigned. Calling this again replaces
     * the session with one on a new helper.
     */
    public fun initDaoSession(context: Context) {
        val dbHelper = UpgradeOpenHelper(context, "king_new_foreign.db", null)
        daoSession = DaoMaster(dbHelper.writableDatabase).newSession()
    }

    /**
     * Overriding onUpgrade replaces the parent helper's upgrade behaviour with the
     * column-by-column migration below. Creation is still left to the inherited onCreate.
     */
    public class UpgradeOpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.DevOpenHelper(context, name, factory) {
        /**
         * Android calls this inside a transaction only when the stored version is lower than
         * newVersion. If any execSQL throws, the schema changes roll back and the stored version
         * is not bumped.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            var settingsStore = SettingsStore.getInstance()
            // Settings writes are collected on this editor and committed once by apply at the end,
            // whichever branch ran.
            val edit = settingsStore.editPersistent()
            DebugLog.logError("xyz", "老的版本" + oldVersion + "新的版本" + newVersion)
            Log.e("xyz版本", "旧版本号：" + oldVersion + "新版本号：" + newVersion)
            // For databases older than 36, every table is dropped and rebuilt by onCreate. The
            // true argument keeps the drop from failing on tables that don't exist, and any
            // existing rows are lost. key_is_delete_sql is then recorded as true.
            if (oldVersion < 36) {
                DaoMaster.dropAllTables(db, true)
                onCreate(db)
                edit.putBoolean("key_is_delete_sql", true)
            } else {
                // Each block below checks before it alters, so rerunning over a partly migrated
                // database adds only what is missing. For example, at oldVersion 50 with
                // HEART_RATE already present, that step is skipped and the next one is checked. An
                // unguarded ADD of an existing column would throw a duplicate-column error.
                if (oldVersion < 57) {
                    if (!hasColumn(db, "MEASURED_DATA", "RESISTANCE_TRUE_VALUE")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'RESISTANCE_TRUE_VALUE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "RESISTANCE500_TRUE_VALUE")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'RESISTANCE500_TRUE_VALUE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "HEART_INDEX")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'HEART_INDEX'" + " REAL" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "HEART_RATE")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'HEART_RATE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "DATA_TYPE")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'DATA_TYPE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "SCALE_TYPE")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'SCALE_TYPE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "KING_NEW_DEVICE", "SCALE_TYPE")) {
                        val sql = "ALTER TABLE " + "'KING_NEW_DEVICE'" + " ADD " + "'SCALE_TYPE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "DEVICE_INFO", "FORCE_FLAG")) {
                        val sql = "ALTER TABLE " + "'DEVICE_INFO'" + " ADD " + "'FORCE_FLAG'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "KING_NEW_DEVICE", "IS_BATTERY_SCALE")) {
                        val sql = "ALTER TABLE " + "'KING_NEW_DEVICE'" + " ADD " + "'IS_BATTERY_SCALE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "PERSON_TYPE")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'PERSON_TYPE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "METHOD")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'METHOD'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "ACCOUNT_TYPE")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'ACCOUNT_TYPE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    // A failed IS_AGREE probe is taken to mean USER_TERMS is missing, so the whole
                    // table is created rather than altered. The probe also fails when the table is
                    // absent.
                    if (!hasColumn(db, "USER_TERMS", "IS_AGREE")) {
                        val sql = "CREATE TABLE " + "'USER_TERMS'" + "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,USER_ID INTEGER,IS_AGREE INTEGER, TIME_STAMP INTEGER,UPLOAD_STATUS INTEGER)"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "ONLINE_TYPE")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'ONLINE_TYPE'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "DEVICE_INFO", "UPDATED_STAMP")) {
                        val sql = "ALTER TABLE " + "'DEVICE_INFO'" + " ADD " + "'UPDATED_STAMP'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "BODYFAT_GOAL")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'BODYFAT_GOAL'" + " TEXT" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "REACH_GOAL_WEIGHT_FLAG")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'REACH_GOAL_WEIGHT_FLAG'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "REACH_GOAL_BODYFAT_FLAG")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'REACH_GOAL_BODYFAT_FLAG'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "SET_GOAL_AT")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'SET_GOAL_AT'" + " TEXT" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "INITIAL_WEIGHT")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'INITIAL_WEIGHT'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "INITIAL_BODYFAT")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'INITIAL_BODYFAT'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    // GIRTH_MEASURED_DATA must exist before the later ALTERs that add RIGHT_*,
                    // WHR_VALUE and ABDOMEN columns to it, which is why its creation comes first.
                    if (!hasColumn(db, "GIRTH_MEASURED_DATA", "GIRTH_ID")) {
                        createGirthMeasuredDataTable(db)
                    }
                    if (!hasColumn(db, "USER", "SELL_FLAG")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'SELL_FLAG'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "USER", "ALLOW_NOTIFICATION_FLAG")) {
                        val sql = "ALTER TABLE " + "'USER'" + " ADD " + "'ALLOW_NOTIFICATION_FLAG'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "IS_UPLOAD_FITBIT")) {
                        val sql = "ALTER TABLE " + "'MEASURED_DATA'" + " ADD " + "'IS_UPLOAD_FITBIT'" + " INTEGER" + ";"
                        db.execSQL(sql)
                    }
                    // GIRTH_GOAL receives no later ALTERs here; the GIRTH_GOAL_ID probe is the
                    // only thing deciding whether it is created.
                    if (!hasColumn(db, "GIRTH_GOAL", "GIRTH_GOAL_ID")) {
                        createGirthGoalTable(db)
                    }
                    // RIGHT_ARM_VALUE stands for all seven columns in this group. The group is
                    // added only when that single column is absent.
                    if (!hasColumn(db, "GIRTH_MEASURED_DATA", "RIGHT_ARM_VALUE")) {
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'RIGHT_ARM_VALUE' REAL;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'RIGHT_ARM_UNIT' INTEGER;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'RIGHT_THIGH_VALUE' REAL;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'RIGHT_THIGH_UNIT' INTEGER;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'RIGHT_CALF_VALUE' REAL;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'RIGHT_CALF_UNIT' INTEGER;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'DATA_FLAG' INTEGER;")
                    }
                    if (!hasColumn(db, "DEVICE_INFO", "CATEGORY")) {
                        db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'CATEGORY' INTEGER;")
                    }
                    // These helpers create whole tables, so plain table existence is enough here
                    // and no column is probed.
                    if (!hasTable(db, "SCALE_USER_INFO")) {
                        createScaleUserInfoTable(db)
                    }
                    if (!hasTable(db, "SCALE_SECRET_INFO")) {
                        createScaleSecretInfoTable(db)
                    }
                    if (!hasColumn(db, "KING_NEW_DEVICE", "WIFI_NAME")) {
                        db.execSQL("ALTER TABLE 'KING_NEW_DEVICE' ADD 'WIFI_NAME' TEXT;")
                    }
                    if (!hasTable(db, "STORAGE_DATA")) {
                        createStorageDataTable(db)
                    }
                    // This runs after SCALE_USER_INFO may have just been created without METHOD,
                    // so a freshly created table also receives the column. Moving it above the
                    // creation step would make the probe see no table and the ALTER fail.
                    if (!hasColumn(db, "SCALE_USER_INFO", "METHOD")) {
                        db.execSQL("ALTER TABLE 'SCALE_USER_INFO' ADD 'METHOD' INTEGER;")
                    }
                    if (!hasColumn(db, "GIRTH_MEASURED_DATA", "WHR_VALUE")) {
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'WHR_VALUE' REAL;")
                    }
                    if (!hasColumn(db, "MEASURED_DATA", "REMARK")) {
                        db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'REMARK' TEXT;")
                    }
                    if (!hasColumn(db, "USER", "STATURE")) {
                        db.execSQL("ALTER TABLE 'USER' ADD 'STATURE' REAL;")
                    }
                    // ABDOMEN_VALUE stands for this group of five columns, which are added
                    // together.
                    if (!hasColumn(db,"GIRTH_MEASURED_DATA","ABDOMEN_VALUE")){
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'ABDOMEN_VALUE' REAL;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'ABDOMEN_UNIT' INTEGER;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'CUSTOM' TEXT;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'CUSTOM_VALUE' REAL;")
                        db.execSQL("ALTER TABLE 'GIRTH_MEASURED_DATA' ADD 'CUSTOM_UNIT' INTEGER;")
                    }
                    if (!hasColumn(db,"USER","CUSTOM")){
                        db.execSQL("ALTER TABLE 'USER' ADD 'CUSTOM' TEXT;")
                    }
                    if (!hasColumn(db,"DEVICE_INFO","ENABLE_FLAG")){
                        db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'ENABLE_FLAG' INTEGER;")
                    }
                }
                // This is written for every oldVersion of 36 or more, including versions already
                // at or past 57 where no ALTER ran. The rebuild branch above never sets it.
                edit.putInt("key_control_version", 57)
            }
            // apply writes the preferences asynchronously, after the upgrade transaction has been
            // set up but independently of whether that transaction commits.
            edit.apply()
        }
    }

}
