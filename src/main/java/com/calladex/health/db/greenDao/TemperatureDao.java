/*
 * Maps Temperature objects to rows of the TEMPERATURE SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long id held in the "ID" column. Nineteen columns keep one order across the
 * Properties ordinals, createTable, the 1-based parameter numbers of both bindValues overloads,
 * and the offsets read by both readEntity methods, so any schema change must touch all of them
 * together. Writes go through bindValues and reads through readEntity. After an insert,
 * updateKeyAfterInsert stores SQLite's row id on the object so later updates and deletes can find
 * it.
 */
package com.calladex.health.db.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calladex.health.db.model.data.Temperature;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TEMPERATURE".
*/
public class TemperatureDao extends AbstractDao<Temperature, Long> {

    /**
     * Table name reported to greenDAO; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMPERATURE";

    /**
     * Properties of entity Temperature.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is both the column's position in createTable and its offset in readEntity.
         * The primary key column is named "ID" here, so column references built from Properties.Id
         * use that name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * stid is a nullable Long, unlike the primitive int uid. It maps to a nullable INTEGER
         * column and is null-checked in both bindValues and readEntity.
         */
        public final static Property Stid = new Property(1, Long.class, "stid", false, "STID");
        public final static Property Uid = new Property(2, int.class, "uid", false, "UID");
        public final static Property Ctime = new Property(3, String.class, "ctime", false, "CTIME");
        public final static Property Cdate = new Property(4, String.class, "cdate", false, "CDATE");
        public final static Property Tiwen = new Property(5, String.class, "tiwen", false, "TIWEN");
        public final static Property Fahrenheit = new Property(6, String.class, "fahrenheit", false, "FAHRENHEIT");
        /**
         * is_bbt, is_manual and is_sync are plain ints, not booleans, so whatever integer the
         * object holds is stored and read back unchanged.
         */
        public final static Property Is_bbt = new Property(7, int.class, "is_bbt", false, "IS_BBT");
        public final static Property Is_manual = new Property(8, int.class, "is_manual", false, "IS_MANUAL");
        public final static Property Is_sync = new Property(9, int.class, "is_sync", false, "IS_SYNC");
        public final static Property Tip = new Property(10, String.class, "tip", false, "TIP");
        public final static Property Days = new Property(11, String.class, "days", false, "DAYS");
        public final static Property Period = new Property(12, String.class, "period", false, "PERIOD");
        public final static Property Load = new Property(13, String.class, "load", false, "LOAD");
        public final static Property Status = new Property(14, String.class, "status", false, "STATUS");
        public final static Property Unit = new Property(15, String.class, "unit", false, "UNIT");
        public final static Property TimeHM = new Property(16, String.class, "timeHM", false, "TIME_HM");
        /**
         * isEnabled is the only boolean column and is stored as 1 or 0.
         */
        public final static Property IsEnabled = new Property(17, boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property Continued = new Property(18, String.class, "continued", false, "CONTINUED");
    }


    public TemperatureDao(DaoConfig config) {
        super(config);
    }
    
    public TemperatureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeating it
        // on an existing table is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "ID" is INTEGER PRIMARY KEY, an alias of SQLite's rowid, so a NULL inserted there
        // receives a new key. Only UID, IS_BBT, IS_MANUAL, IS_SYNC and IS_ENABLED are NOT NULL;
        // every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPERATURE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STID\" INTEGER," + // 1: stid
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"CTIME\" TEXT," + // 3: ctime
                "\"CDATE\" TEXT," + // 4: cdate
                "\"TIWEN\" TEXT," + // 5: tiwen
                "\"FAHRENHEIT\" TEXT," + // 6: fahrenheit
                "\"IS_BBT\" INTEGER NOT NULL ," + // 7: is_bbt
                "\"IS_MANUAL\" INTEGER NOT NULL ," + // 8: is_manual
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 9: is_sync
                "\"TIP\" TEXT," + // 10: tip
                "\"DAYS\" TEXT," + // 11: days
                "\"PERIOD\" TEXT," + // 12: period
                "\"LOAD\" TEXT," + // 13: load
                "\"STATUS\" TEXT," + // 14: status
                "\"UNIT\" TEXT," + // 15: unit
                "\"TIME_HM\" TEXT," + // 16: timeHM
                "\"IS_ENABLED\" INTEGER NOT NULL ," + // 17: isEnabled
                "\"CONTINUED\" TEXT);"); // 18: continued
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true no error is raised when the table is absent; dropping it deletes all
        // stored readings.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPERATURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Temperature entity) {
        // The statement is reused, so clearing ensures every parameter skipped below holds NULL
        // instead of the previous object's value.
        stmt.clearBindings();
 
        // Parameters are 1-based: parameter n carries the column with Property ordinal n - 1. A
        // null id stays unbound, so SQLite assigns the key, which updateKeyAfterInsert then copies
        // back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null stid leaves parameter 2 as NULL; the nullable String columns that follow use the
        // same rule.
        Long stid = entity.getStid();
        if (stid != null) {
            stmt.bindLong(2, stid);
        }
        stmt.bindLong(3, entity.getUid());
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(4, ctime);
        }
 
        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(5, cdate);
        }
 
        String tiwen = entity.getTiwen();
        if (tiwen != null) {
            stmt.bindString(6, tiwen);
        }
 
        String fahrenheit = entity.getFahrenheit();
        if (fahrenheit != null) {
            stmt.bindString(7, fahrenheit);
        }
        stmt.bindLong(8, entity.getIs_bbt());
        stmt.bindLong(9, entity.getIs_manual());
        stmt.bindLong(10, entity.getIs_sync());
 
        String tip = entity.getTip();
        if (tip != null) {
            stmt.bindString(11, tip);
        }
 
        String days = entity.getDays();
        if (days != null) {
            stmt.bindString(12, days);
        }
 
        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(13, period);
        }
 
        String load = entity.getLoad();
        if (load != null) {
            stmt.bindString(14, load);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(15, status);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(16, unit);
        }
 
        String timeHM = entity.getTimeHM();
        if (timeHM != null) {
            stmt.bindString(17, timeHM);
        }
        // true is written as 1L and false as 0L.
        stmt.bindLong(18, entity.getIsEnabled() ? 1L: 0L);
 
        String continued = entity.getContinued();
        if (continued != null) {
            stmt.bindString(19, continued);
        }
    }

    /**
     * Identical binding against Android's SQLiteStatement; keep its parameter numbers in step with
     * the DatabaseStatement overload whenever columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Temperature entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long stid = entity.getStid();
        if (stid != null) {
            stmt.bindLong(2, stid);
        }
        stmt.bindLong(3, entity.getUid());
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(4, ctime);
        }
 
        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(5, cdate);
        }
 
        String tiwen = entity.getTiwen();
        if (tiwen != null) {
            stmt.bindString(6, tiwen);
        }
 
        String fahrenheit = entity.getFahrenheit();
        if (fahrenheit != null) {
            stmt.bindString(7, fahrenheit);
        }
        stmt.bindLong(8, entity.getIs_bbt());
        stmt.bindLong(9, entity.getIs_manual());
        stmt.bindLong(10, entity.getIs_sync());
 
        String tip = entity.getTip();
        if (tip != null) {
            stmt.bindString(11, tip);
        }
 
        String days = entity.getDays();
        if (days != null) {
            stmt.bindString(12, days);
        }
 
        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(13, period);
        }
 
        String load = entity.getLoad();
        if (load != null) {
            stmt.bindString(14, load);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(15, status);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(16, unit);
        }
 
        String timeHM = entity.getTimeHM();
        if (timeHM != null) {
            stmt.bindString(17, timeHM);
        }
        stmt.bindLong(18, entity.getIsEnabled() ? 1L: 0L);
 
        String continued = entity.getContinued();
        if (continued != null) {
            stmt.bindString(19, continued);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at offset +
        // 0, and NULL becomes a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Temperature readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its Property ordinal: with offset 0, isEnabled comes
        // from column 17 and continued from column 18, and with offset 5 they shift to 22 and 23.
        // isNull checks guard the nullable id, stid and String columns, while the NOT NULL int
        // columns are read directly. isEnabled is true for any non-zero stored value.
        Temperature entity = new Temperature( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stid
            cursor.getInt(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ctime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cdate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tiwen
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fahrenheit
            cursor.getInt(offset + 7), // is_bbt
            cursor.getInt(offset + 8), // is_manual
            cursor.getInt(offset + 9), // is_sync
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tip
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // days
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // period
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // load
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // status
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // unit
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // timeHM
            cursor.getShort(offset + 17) != 0, // isEnabled
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // continued
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Temperature entity, int offset) {
        // Overwrites every field of an existing object in place, id included, using the same
        // column offsets as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.getInt(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCdate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTiwen(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFahrenheit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_bbt(cursor.getInt(offset + 7));
        entity.setIs_manual(cursor.getInt(offset + 8));
        entity.setIs_sync(cursor.getInt(offset + 9));
        entity.setTip(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDays(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPeriod(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLoad(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUnit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTimeHM(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsEnabled(cursor.getShort(offset + 17) != 0);
        entity.setContinued(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Temperature entity, long rowId) {
        // rowId is the value SQLite assigned to the "ID" rowid alias on insert; it is stored on
        // the object and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Temperature entity) {
        // Yields null for a null entity and for an object not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Temperature entity) {
        // True once an id is present, whether set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to issue updates for Temperature rows.
        return true;
    }
    
}
