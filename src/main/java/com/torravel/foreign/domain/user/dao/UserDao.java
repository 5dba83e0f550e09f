/*
 * Maps UserProfile objects to and from the SQLite table USER through greenDAO's AbstractDao, with
 * SERVER_ID as the Long key. The 36 columns keep one order everywhere. A column's Properties
 * ordinal equals its cursor offset in readEntity, and its bind position in bindValues is that
 * ordinal plus one. createTable and dropTable manage the schema. The base class calls bindValues
 * to write an entity into a prepared statement and calls readEntity to build or refresh an entity
 * from a cursor row. After an insert, updateKeyAfterInsert copies the new row id back into the
 * entity.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.profile.UserProfile;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<UserProfile, Long> {

    /**
     * This name must match the quoted table name written literally in createTable and dropTable,
     * because those methods do not use the constant.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property passes true as the primary-key flag. Its ordinal 0 is cursor offset 0
         * in readKey and readEntity and bind position 1 in bindValues. Any column added or
         * reordered here must change in the same way in createTable, bindValues and both
         * readEntity methods.
         */
        public final static Property ServerId = new Property(0, Long.class, "serverId", true, "SERVER_ID");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property AccountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property Gender = new Property(3, Integer.class, "gender", false, "GENDER");
        public final static Property Height = new Property(4, Integer.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(5, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property Waistline = new Property(6, Integer.class, "waistline", false, "WAISTLINE");
        public final static Property Hip = new Property(7, Integer.class, "hip", false, "HIP");
        public final static Property PersonType = new Property(8, Integer.class, "personType", false, "PERSON_TYPE");
        public final static Property CategoryType = new Property(9, Integer.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property WeightUnit = new Property(10, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property CurGoalWeight = new Property(11, Float.class, "curGoalWeight", false, "CUR_GOAL_WEIGHT");
        public final static Property GoalWeight = new Property(12, Float.class, "goalWeight", false, "GOAL_WEIGHT");
        public final static Property GoalWeightUnit = new Property(13, Integer.class, "goalWeightUnit", false, "GOAL_WEIGHT_UNIT");
        public final static Property LocalLanguage = new Property(14, String.class, "localLanguage", false, "LOCAL_LANGUAGE");
        public final static Property Avatar = new Property(15, String.class, "avatar", false, "AVATAR");
        public final static Property NickName = new Property(16, String.class, "nickName", false, "NICK_NAME");
        public final static Property Weight = new Property(17, Float.class, "weight", false, "WEIGHT");
        /**
         * Date properties are stored in INTEGER columns as the millisecond value from
         * Date.getTime(), and they are rebuilt with new Date(long).
         */
        public final static Property MeasureTime = new Property(18, java.util.Date.class, "measureTime", false, "MEASURE_TIME");
        public final static Property UserType = new Property(19, Integer.class, "userType", false, "USER_TYPE");
        public final static Property Birthday = new Property(20, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property GoalWeightDate = new Property(21, java.util.Date.class, "goalWeightDate", false, "GOAL_WEIGHT_DATE");
        public final static Property FacebookAccount = new Property(22, String.class, "facebookAccount", false, "FACEBOOK_ACCOUNT");
        public final static Property TwitterAccount = new Property(23, String.class, "twitterAccount", false, "TWITTER_ACCOUNT");
        public final static Property LineAccount = new Property(24, String.class, "lineAccount", false, "LINE_ACCOUNT");
        /**
         * Properties typed with primitive classes (int, long, float) match the columns declared
         * NOT NULL in createTable. bindValues binds them with no null check, and readEntity reads
         * them without isNull.
         */
        public final static Property Reach_goal_weight_flag = new Property(25, int.class, "reach_goal_weight_flag", false, "REACH_GOAL_WEIGHT_FLAG");
        public final static Property Reach_goal_bodyfat_flag = new Property(26, int.class, "reach_goal_bodyfat_flag", false, "REACH_GOAL_BODYFAT_FLAG");
        /**
         * Held in a long and stored in an INTEGER NOT NULL column, so the full 64-bit value is
         * kept.
         */
        public final static Property Set_goal_at = new Property(27, long.class, "set_goal_at", false, "SET_GOAL_AT");
        public final static Property AccountType = new Property(28, Integer.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property Bodyfat_goal = new Property(29, String.class, "bodyfat_goal", false, "BODYFAT_GOAL");
        /**
         * Stored as REAL NOT NULL and read back with getFloat, so the value goes through a double
         * in the database.
         */
        public final static Property Initial_weight = new Property(30, float.class, "initial_weight", false, "INITIAL_WEIGHT");
        public final static Property Initial_bodyfat = new Property(31, float.class, "initial_bodyfat", false, "INITIAL_BODYFAT");
        public final static Property Sell_flag = new Property(32, int.class, "sell_flag", false, "SELL_FLAG");
        public final static Property Allow_notification_flag = new Property(33, int.class, "allow_notification_flag", false, "ALLOW_NOTIFICATION_FLAG");
        public final static Property Stature = new Property(34, float.class, "stature", false, "STATURE");
        public final static Property Custom = new Property(35, String.class, "custom", false, "CUSTOM");
    }


    /**
     * Passes the configuration and session to AbstractDao, which uses them to run statements and
     * to reach the session that created this DAO.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "USER", so calling it
        // on a database that already has the table does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because SERVER_ID is declared INTEGER PRIMARY KEY, SQLite treats it as the rowid. An
        // insert that leaves it unbound gets an id assigned automatically. The column order here
        // is the order that bindValues positions and readEntity offsets depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"SERVER_ID\" INTEGER PRIMARY KEY ," + // 0: serverId
                "\"EMAIL\" TEXT," + // 1: email
                "\"ACCOUNT_NAME\" TEXT," + // 2: accountName
                "\"GENDER\" INTEGER," + // 3: gender
                "\"HEIGHT\" INTEGER," + // 4: height
                "\"HEIGHT_UNIT\" INTEGER," + // 5: heightUnit
                "\"WAISTLINE\" INTEGER," + // 6: waistline
                "\"HIP\" INTEGER," + // 7: hip
                "\"PERSON_TYPE\" INTEGER," + // 8: personType
                "\"CATEGORY_TYPE\" INTEGER," + // 9: categoryType
                "\"WEIGHT_UNIT\" INTEGER," + // 10: weightUnit
                "\"CUR_GOAL_WEIGHT\" REAL," + // 11: curGoalWeight
                "\"GOAL_WEIGHT\" REAL," + // 12: goalWeight
                "\"GOAL_WEIGHT_UNIT\" INTEGER," + // 13: goalWeightUnit
                "\"LOCAL_LANGUAGE\" TEXT," + // 14: localLanguage
                "\"AVATAR\" TEXT," + // 15: avatar
                "\"NICK_NAME\" TEXT," + // 16: nickName
                "\"WEIGHT\" REAL," + // 17: weight
                "\"MEASURE_TIME\" INTEGER," + // 18: measureTime
                "\"USER_TYPE\" INTEGER," + // 19: userType
                "\"BIRTHDAY\" INTEGER," + // 20: birthday
                "\"GOAL_WEIGHT_DATE\" INTEGER," + // 21: goalWeightDate
                "\"FACEBOOK_ACCOUNT\" TEXT," + // 22: facebookAccount
                "\"TWITTER_ACCOUNT\" TEXT," + // 23: twitterAccount
                "\"LINE_ACCOUNT\" TEXT," + // 24: lineAccount
                "\"REACH_GOAL_WEIGHT_FLAG\" INTEGER NOT NULL ," + // 25: reach_goal_weight_flag
                "\"REACH_GOAL_BODYFAT_FLAG\" INTEGER NOT NULL ," + // 26: reach_goal_bodyfat_flag
                "\"SET_GOAL_AT\" INTEGER NOT NULL ," + // 27: set_goal_at
                "\"ACCOUNT_TYPE\" INTEGER," + // 28: accountType
                "\"BODYFAT_GOAL\" TEXT," + // 29: bodyfat_goal
                "\"INITIAL_WEIGHT\" REAL NOT NULL ," + // 30: initial_weight
                "\"INITIAL_BODYFAT\" REAL NOT NULL ," + // 31: initial_bodyfat
                "\"SELL_FLAG\" INTEGER NOT NULL ," + // 32: sell_flag
                "\"ALLOW_NOTIFICATION_FLAG\" INTEGER NOT NULL ," + // 33: allow_notification_flag
                "\"STATURE\" REAL NOT NULL ," + // 34: stature
                "\"CUSTOM\" TEXT);"); // 35: custom
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws from execSQL. With
        // ifExists true, the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // The statement is reused across entities, and null fields below are skipped instead of
        // bound. Clearing first leaves each skipped position NULL, so a value from the previously
        // bound entity is never kept.
        stmt.clearBindings();
 
        // When the id is null, position 1 stays NULL, and an insert lets SQLite pick the SERVER_ID
        // that updateKeyAfterInsert then stores.
        Long serverId = entity.getId();
        if (serverId != null) {
            stmt.bindLong(1, serverId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, height);
        }
 
        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(6, heightUnit);
        }
 
        Integer waistline = entity.getWaistline();
        if (waistline != null) {
            stmt.bindLong(7, waistline);
        }
 
        Integer hip = entity.getHip();
        if (hip != null) {
            stmt.bindLong(8, hip);
        }
 
        Integer personType = entity.getPersonType();
        if (personType != null) {
            stmt.bindLong(9, personType);
        }
 
        Integer categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindLong(10, categoryType);
        }
 
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(11, weightUnit);
        }
 
        // The Float is widened to double for bindDouble. SQLite keeps it as REAL, and readEntity
        // narrows it back with getFloat.
        Float curGoalWeight = entity.getCurrentGoalWeight();
        if (curGoalWeight != null) {
            stmt.bindDouble(12, curGoalWeight);
        }
 
        Float goalWeight = entity.getWeightGoal();
        if (goalWeight != null) {
            stmt.bindDouble(13, goalWeight);
        }
 
        Integer goalWeightUnit = entity.getWeightGoalUnit();
        if (goalWeightUnit != null) {
            stmt.bindLong(14, goalWeightUnit);
        }
 
        String localLanguage = entity.getLocale();
        if (localLanguage != null) {
            stmt.bindString(15, localLanguage);
        }
 
        String avatar = entity.getAvatarUrl();
        if (avatar != null) {
            stmt.bindString(16, avatar);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(17, nickName);
        }
 
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(18, weight);
        }
 
        // A Date is bound as epoch milliseconds. For example, a Date whose getTime() is 1000 is
        // stored as 1000, and readEntity rebuilds it as new Date(1000).
        java.util.Date measureTime = entity.getTimeStamp();
        if (measureTime != null) {
            stmt.bindLong(19, measureTime.getTime());
        }
 
        // The value from getStatus is written to the USER_TYPE column at position 20. Both
        // readEntity methods return it through the entity's status setter or constructor slot, not
        // a userType accessor.
        Integer userType = entity.getStatus();
        if (userType != null) {
            stmt.bindLong(20, userType);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(21, birthday.getTime());
        }
 
        java.util.Date goalWeightDate = entity.getWeightGoalDate();
        if (goalWeightDate != null) {
            stmt.bindLong(22, goalWeightDate.getTime());
        }
 
        String facebookAccount = entity.getFacebookAccount();
        if (facebookAccount != null) {
            stmt.bindString(23, facebookAccount);
        }
 
        String twitterAccount = entity.getTwitterAccount();
        if (twitterAccount != null) {
            stmt.bindString(24, twitterAccount);
        }
 
        String lineAccount = entity.getLineAccount();
        if (lineAccount != null) {
            stmt.bindString(25, lineAccount);
        }
        // These three values go to NOT NULL columns at positions 26 to 28 and are bound on every
        // call, whatever their value.
        stmt.bindLong(26, entity.getReachGoalWeightFlag());
        stmt.bindLong(27, entity.getReachGoalBodyfatFlag());
        stmt.bindLong(28, entity.getSetGoalAt());
 
        // The value from getPending goes to the ACCOUNT_TYPE column at position 29, and readEntity
        // restores it with setPending.
        Integer accountType = entity.getPending();
        if (accountType != null) {
            stmt.bindLong(29, accountType);
        }
 
        String bodyfat_goal = entity.getBodyfatGoal();
        if (bodyfat_goal != null) {
            stmt.bindString(30, bodyfat_goal);
        }
        // Positions 31 to 35 are NOT NULL columns and are bound on every call. The float values
        // are widened to double for bindDouble.
        stmt.bindDouble(31, entity.getInitialWeight());
        stmt.bindDouble(32, entity.getInitialBodyfat());
        stmt.bindLong(33, entity.getSellFlag());
        stmt.bindLong(34, entity.getAllowNotificationFlag());
        stmt.bindDouble(35, entity.getStature());
 
        // CUSTOM is the last column, bound at position 36, which is its ordinal 35 plus one.
        String custom = entity.getCustom();
        if (custom != null) {
            stmt.bindString(36, custom);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when the USER columns do not start at cursor column 0. A
        // NULL SERVER_ID gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 35. Nullable columns are checked with
        // isNull so that SQL NULL becomes Java null. The NOT NULL columns, offsets 25 to 27 and 30
        // to 34, are read directly into primitive values.
        UserProfile entity = new UserProfile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // serverId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // heightUnit
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // waistline
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hip
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // personType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // categoryType
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // weightUnit
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // curGoalWeight
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // goalWeight
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // goalWeightUnit
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // localLanguage
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // avatar
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nickName
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // weight
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // measureTime
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // userType
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // birthday
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // goalWeightDate
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // facebookAccount
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // twitterAccount
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // lineAccount
            cursor.getInt(offset + 25), // reach_goal_weight_flag
            cursor.getInt(offset + 26), // reach_goal_bodyfat_flag
            cursor.getLong(offset + 27), // set_goal_at
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // accountType
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // bodyfat_goal
            cursor.getFloat(offset + 30), // initial_weight
            cursor.getFloat(offset + 31), // initial_bodyfat
            cursor.getInt(offset + 32), // sell_flag
            cursor.getInt(offset + 33), // allow_notification_flag
            cursor.getFloat(offset + 34), // stature
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35)  // custom
        );
        // Returns a new instance for each call. Filling an existing object instead is done by the
        // overload that takes an entity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Writes every column of the row into an existing entity through its setters, using the
        // same offsets and null handling as the constructor-based readEntity. This keeps the
        // object's identity while bringing its state in line with the database.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHeightUnit(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWaistline(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHip(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPersonType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCategoryType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setWeightUnit(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCurrentGoalWeight(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setWeightGoal(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setWeightGoalUnit(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLocale(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAvatarUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNickName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWeight(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        // MEASURE_TIME is rebuilt as a Date from its stored milliseconds. NULL leaves the
        // timestamp null.
        entity.setTimeStamp(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setStatus(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setBirthday(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setWeightGoalDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setFacebookAccount(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTwitterAccount(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLineAccount(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // The NOT NULL columns are read without an isNull check, matching how bindValues writes
        // them unconditionally.
        entity.setReachGoalWeightFlag(cursor.getInt(offset + 25));
        entity.setReachGoalBodyfatFlag(cursor.getInt(offset + 26));
        entity.setSetGoalAt(cursor.getLong(offset + 27));
        entity.setPending(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setBodyfatGoal(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setInitialWeight(cursor.getFloat(offset + 30));
        entity.setInitialBodyfat(cursor.getFloat(offset + 31));
        entity.setSellFlag(cursor.getInt(offset + 32));
        entity.setAllowNotificationFlag(cursor.getInt(offset + 33));
        entity.setStature(cursor.getFloat(offset + 34));
        entity.setCustom(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // The row id from the insert becomes the entity's id. Since SERVER_ID is the INTEGER
        // PRIMARY KEY, it is the same value as SERVER_ID, so later updates and deletes by key find
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserProfile entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates against existing USER rows, not only
        // inserts and reads.
        return true;
    }
    
}
