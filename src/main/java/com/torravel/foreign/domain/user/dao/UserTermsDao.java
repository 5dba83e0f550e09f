/*
 * Maps PrivacyAgreement entities to rows of the USER_TERMS SQLite table through greenDAO's
 * AbstractDao base class. createTable and dropTable manage the schema. bindValues copies an
 * entity's fields into an insert or update statement, and the two readEntity methods rebuild an
 * entity from a cursor row. The column order is shared by Properties, the CREATE statement,
 * bindValues (1-based bind slots) and readEntity (0-based plus offset), so reordering a column
 * means changing all four together. After an insert, updateKeyAfterInsert writes the generated row
 * id back into the entity.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torravel.foreign.domain.database.DaoSession;
import com.torravel.foreign.domain.profile.PrivacyAgreement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
* DAO for table "USER_TERMS".
*/
public class UserTermsDao extends AbstractDao<PrivacyAgreement, Long> {

    public static final String TABLENAME = "USER_TERMS";

    /**
     * Properties of entity PrivacyAgreement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal matches its column position in createTable and readEntity, and
         * the boolean flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property Is_agree = new Property(2, Boolean.class, "is_agree", false, "IS_AGREE");
        public final static Property TimeStamp = new Property(3, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Upload_status = new Property(4, Integer.class, "upload_status", false, "UPLOAD_STATUS");
    }


    public UserTermsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, running this against a database that already has the table does not
        // raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TERMS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: user_id
                "\"IS_AGREE\" INTEGER," + // 2: is_agree
                "\"TIME_STAMP\" INTEGER," + // 3: timeStamp
                "\"UPLOAD_STATUS\" INTEGER);"); // 4: upload_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TERMS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PrivacyAgreement entity) {
        // Null fields are skipped below, so their slots must be cleared first; a reused statement
        // would otherwise keep the previous entity's value in that slot rather than binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so it is NULL and SQLite's AUTOINCREMENT assigns the
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long user_id = entity.getUserId();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }
 
        Boolean not_remind = entity.getAgree();
        if (not_remind != null) {
            // The Boolean is stored as an INTEGER: true binds as 1 and false as 0.
            stmt.bindLong(3, not_remind ? 1L: 0L);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(4, timeStamp);
        }
 
        Integer upload_status = entity.getUploadStatus();
        if (upload_status != null) {
            stmt.bindLong(5, upload_status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PrivacyAgreement entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public PrivacyAgreement readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus their position, so the row can sit inside a wider joined
        // cursor. For is_agree, any nonzero stored value reads back as true, and NULL stays null.
        PrivacyAgreement entity = new PrivacyAgreement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // is_agree
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timeStamp
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // upload_status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PrivacyAgreement entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAgree(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUploadStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PrivacyAgreement entity, long rowId) {
        // The SQLite row id becomes the entity's id, so a following update or delete finds the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
        
}
