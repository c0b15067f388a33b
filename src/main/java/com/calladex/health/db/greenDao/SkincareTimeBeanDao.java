/*
 * Maps SkincareTimeBean objects to rows of the SKINCARE_TIME_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id. The same 22-column layout appears in five places: the
 * Properties ordinals, the column order in createTable, the 1-based parameter numbers in both
 * bindValues overloads, and the cursor offsets in both readEntity methods. Adding, removing or
 * moving a column means changing all five together. On write, bindValues fills an insert or update
 * statement from the getters. On read, readEntity builds or refills a bean from a cursor row, and
 * after an insert updateKeyAfterInsert copies the new row id back onto the bean.
 */
package com.calladex.health.db.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calladex.health.function.skincare.model.SkincareTimeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SKINCARE_TIME_BEAN".
*/
public class SkincareTimeBeanDao extends AbstractDao<SkincareTimeBean, Long> {

    /**
     * Table name reported to greenDAO; it must match the quoted name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "SKINCARE_TIME_BEAN";

    /**
     * Properties of entity SkincareTimeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in createTable and its offset in
         * readEntity. Only Id is flagged as the primary key, and it lives in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeMode = new Property(1, int.class, "typeMode", false, "TYPE_MODE");
        public final static Property FromInt = new Property(2, int.class, "fromInt", false, "FROM_INT");
        public final static Property PositionBean = new Property(3, String.class, "positionBean", false, "POSITION_BEAN");
        public final static Property StartTime = new Property(4, long.class, "startTime", false, "START_TIME");
        public final static Property Time1 = new Property(5, int.class, "time1", false, "TIME1");
        public final static Property Time2 = new Property(6, int.class, "time2", false, "TIME2");
        public final static Property Time3 = new Property(7, int.class, "time3", false, "TIME3");
        /**
         * Held as an INTEGER column containing 1 or 0; see bindValues and readEntity for the
         * conversion both ways.
         */
        public final static Property IsSkinCareHome = new Property(8, boolean.class, "isSkinCareHome", false, "IS_SKIN_CARE_HOME");
        public final static Property CurrentStage = new Property(9, String.class, "currentStage", false, "CURRENT_STAGE");
        public final static Property CurrPosition = new Property(10, int.class, "currPosition", false, "CURR_POSITION");
        public final static Property CustomIndex = new Property(11, int.class, "customIndex", false, "CUSTOM_INDEX");
        public final static Property Mode = new Property(12, int.class, "mode", false, "MODE");
        public final static Property TotalTime = new Property(13, int.class, "totalTime", false, "TOTAL_TIME");
        public final static Property RemainTime = new Property(14, long.class, "remainTime", false, "REMAIN_TIME");
        public final static Property ThatTime = new Property(15, long.class, "thatTime", false, "THAT_TIME");
        public final static Property NursingPlan = new Property(16, String.class, "nursingPlan", false, "NURSING_PLAN");
        public final static Property EyeCustom = new Property(17, String.class, "eyeCustom", false, "EYE_CUSTOM");
        public final static Property Strength = new Property(18, int.class, "strength", false, "STRENGTH");
        public final static Property PauseTotalTime = new Property(19, long.class, "pauseTotalTime", false, "PAUSE_TOTAL_TIME");
        public final static Property SkipTotalTime = new Property(20, long.class, "skipTotalTime", false, "SKIP_TOTAL_TIME");
        public final static Property CustomString = new Property(21, String.class, "customString", false, "CUSTOM_STRING");
    }


    public SkincareTimeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SkincareTimeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which in SQLite is an alias for the rowid, so
        // inserting NULL there lets SQLite choose the key. Columns for primitive fields are NOT
        // NULL, while String fields map to nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"SKINCARE_TIME_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE_MODE\" INTEGER NOT NULL ," + // 1: typeMode
                "\"FROM_INT\" INTEGER NOT NULL ," + // 2: fromInt
                "\"POSITION_BEAN\" TEXT," + // 3: positionBean
                "\"START_TIME\" INTEGER NOT NULL ," + // 4: startTime
                "\"TIME1\" INTEGER NOT NULL ," + // 5: time1
                "\"TIME2\" INTEGER NOT NULL ," + // 6: time2
                "\"TIME3\" INTEGER NOT NULL ," + // 7: time3
                "\"IS_SKIN_CARE_HOME\" INTEGER NOT NULL ," + // 8: isSkinCareHome
                "\"CURRENT_STAGE\" TEXT," + // 9: currentStage
                "\"CURR_POSITION\" INTEGER NOT NULL ," + // 10: currPosition
                "\"CUSTOM_INDEX\" INTEGER NOT NULL ," + // 11: customIndex
                "\"MODE\" INTEGER NOT NULL ," + // 12: mode
                "\"TOTAL_TIME\" INTEGER NOT NULL ," + // 13: totalTime
                "\"REMAIN_TIME\" INTEGER NOT NULL ," + // 14: remainTime
                "\"THAT_TIME\" INTEGER NOT NULL ," + // 15: thatTime
                "\"NURSING_PLAN\" TEXT," + // 16: nursingPlan
                "\"EYE_CUSTOM\" TEXT," + // 17: eyeCustom
                "\"STRENGTH\" INTEGER NOT NULL ," + // 18: strength
                "\"PAUSE_TOTAL_TIME\" INTEGER NOT NULL ," + // 19: pauseTotalTime
                "\"SKIP_TOTAL_TIME\" INTEGER NOT NULL ," + // 20: skipTotalTime
                "\"CUSTOM_STRING\" TEXT);"); // 21: customString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there raises no error; either way every
        // stored row is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKINCARE_TIME_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkincareTimeBean entity) {
        // The statement is reused between entities, so clearing first makes every parameter
        // skipped below (null id or null strings) read as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Parameter numbers are 1-based, so each column's parameter is its Property ordinal plus
        // one. A null id is left unbound, which puts NULL into the INTEGER PRIMARY KEY so SQLite
        // assigns a fresh row id. For example, a new bean with id null might be stored as row 7,
        // and updateKeyAfterInsert then sets its id to 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeMode());
        stmt.bindLong(3, entity.getFromInt());
 
        // Nullable String columns are bound only when non-null; a null positionBean is stored as
        // NULL thanks to clearBindings above.
        String positionBean = entity.getPositionBean();
        if (positionBean != null) {
            stmt.bindString(4, positionBean);
        }
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getTime1());
        stmt.bindLong(7, entity.getTime2());
        stmt.bindLong(8, entity.getTime3());
        // The boolean is stored as 1L for true and 0L for false, matching the NOT NULL INTEGER
        // column.
        stmt.bindLong(9, entity.getIsSkinCareHome() ? 1L: 0L);
 
        String currentStage = entity.getCurrentStage();
        if (currentStage != null) {
            stmt.bindString(10, currentStage);
        }
        stmt.bindLong(11, entity.getCurrPosition());
        stmt.bindLong(12, entity.getCustomIndex());
        stmt.bindLong(13, entity.getMode());
        stmt.bindLong(14, entity.getTotalTime());
        stmt.bindLong(15, entity.getRemainTime());
        stmt.bindLong(16, entity.getThatTime());
 
        String nursingPlan = entity.getNursingPlan();
        if (nursingPlan != null) {
            stmt.bindString(17, nursingPlan);
        }
 
        String eyeCustom = entity.getEyeCustom();
        if (eyeCustom != null) {
            stmt.bindString(18, eyeCustom);
        }
        stmt.bindLong(19, entity.getStrength());
        stmt.bindLong(20, entity.getPauseTotalTime());
        stmt.bindLong(21, entity.getSkipTotalTime());
 
        String customString = entity.getCustomString();
        if (customString != null) {
            stmt.bindString(22, customString);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but written against Android's
     * SQLiteStatement directly; both overloads must keep identical parameter numbers whenever
     * columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SkincareTimeBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeMode());
        stmt.bindLong(3, entity.getFromInt());
 
        String positionBean = entity.getPositionBean();
        if (positionBean != null) {
            stmt.bindString(4, positionBean);
        }
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getTime1());
        stmt.bindLong(7, entity.getTime2());
        stmt.bindLong(8, entity.getTime3());
        stmt.bindLong(9, entity.getIsSkinCareHome() ? 1L: 0L);
 
        String currentStage = entity.getCurrentStage();
        if (currentStage != null) {
            stmt.bindString(10, currentStage);
        }
        stmt.bindLong(11, entity.getCurrPosition());
        stmt.bindLong(12, entity.getCustomIndex());
        stmt.bindLong(13, entity.getMode());
        stmt.bindLong(14, entity.getTotalTime());
        stmt.bindLong(15, entity.getRemainTime());
        stmt.bindLong(16, entity.getThatTime());
 
        String nursingPlan = entity.getNursingPlan();
        if (nursingPlan != null) {
            stmt.bindString(17, nursingPlan);
        }
 
        String eyeCustom = entity.getEyeCustom();
        if (eyeCustom != null) {
            stmt.bindString(18, eyeCustom);
        }
        stmt.bindLong(19, entity.getStrength());
        stmt.bindLong(20, entity.getPauseTotalTime());
        stmt.bindLong(21, entity.getSkipTotalTime());
 
        String customString = entity.getCustomString();
        if (customString != null) {
            stmt.bindString(22, customString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0;
        // a NULL key comes back as a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SkincareTimeBean readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its Property ordinal. With offset 3, for example,
        // typeMode comes from cursor column 4 and customString from column 24. Only the nullable
        // id and String columns are checked with isNull, because the primitive columns are NOT
        // NULL in the schema. isSkinCareHome is true for any non-zero stored value, so a stored 1
        // reads back as true.
        SkincareTimeBean entity = new SkincareTimeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // typeMode
            cursor.getInt(offset + 2), // fromInt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // positionBean
            cursor.getLong(offset + 4), // startTime
            cursor.getInt(offset + 5), // time1
            cursor.getInt(offset + 6), // time2
            cursor.getInt(offset + 7), // time3
            cursor.getShort(offset + 8) != 0, // isSkinCareHome
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // currentStage
            cursor.getInt(offset + 10), // currPosition
            cursor.getInt(offset + 11), // customIndex
            cursor.getInt(offset + 12), // mode
            cursor.getInt(offset + 13), // totalTime
            cursor.getLong(offset + 14), // remainTime
            cursor.getLong(offset + 15), // thatTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nursingPlan
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // eyeCustom
            cursor.getInt(offset + 18), // strength
            cursor.getLong(offset + 19), // pauseTotalTime
            cursor.getLong(offset + 20), // skipTotalTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // customString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SkincareTimeBean entity, int offset) {
        // Refills an existing bean in place using the same column mapping as the constructing
        // readEntity, overwriting every field, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeMode(cursor.getInt(offset + 1));
        entity.setFromInt(cursor.getInt(offset + 2));
        entity.setPositionBean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.getLong(offset + 4));
        entity.setTime1(cursor.getInt(offset + 5));
        entity.setTime2(cursor.getInt(offset + 6));
        entity.setTime3(cursor.getInt(offset + 7));
        entity.setIsSkinCareHome(cursor.getShort(offset + 8) != 0);
        entity.setCurrentStage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrPosition(cursor.getInt(offset + 10));
        entity.setCustomIndex(cursor.getInt(offset + 11));
        entity.setMode(cursor.getInt(offset + 12));
        entity.setTotalTime(cursor.getInt(offset + 13));
        entity.setRemainTime(cursor.getLong(offset + 14));
        entity.setThatTime(cursor.getLong(offset + 15));
        entity.setNursingPlan(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEyeCustom(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStrength(cursor.getInt(offset + 18));
        entity.setPauseTotalTime(cursor.getLong(offset + 19));
        entity.setSkipTotalTime(cursor.getLong(offset + 20));
        entity.setCustomString(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SkincareTimeBean entity, long rowId) {
        // Receives SQLite's row id after an insert. Because "_id" aliases the rowid, this value is
        // the primary key; storing it on the bean lets later updates and deletes locate the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SkincareTimeBean entity) {
        // Yields null both for a null entity and for a bean that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SkincareTimeBean entity) {
        // True once the bean carries an id, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run update operations on this table's entities.
        return true;
    }
    
}
