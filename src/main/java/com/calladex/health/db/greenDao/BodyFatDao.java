/*
 * Maps BodyFat entities to the ts_body_fat SQLite table for greenDAO. The Properties ordinals, the
 * column order in createTable, the 1-based bind indices in both bindValues methods and the cursor
 * offsets in both readEntity methods all describe the same 25 columns in the same order. Adding or
 * moving a column therefore means changing all of them together. Besides the id key, only ctime,
 * timezone and protein are nullable: they are skipped when null on write and checked with isNull
 * on read. Every other field is a Java primitive stored NOT NULL. The id doubles as the SQLite row
 * id and is filled in after insert.
 */
package com.calladex.health.db.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calladex.health.db.model.data.BodyFat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ts_body_fat".
 */
public class BodyFatDao extends AbstractDao<BodyFat, Long> {

    /**
     * Must match the table name in the createTable and dropTable SQL, which repeat it as literals.
     */
    public static final String TABLENAME = "ts_body_fat";

    /**
     * Properties of entity BodyFat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is the column's position for cursor offsets.
         * The true flag marks id as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Ctime = new Property(2, Long.class, "ctime", false, "CTIME");
        public final static Property Bmi = new Property(3, double.class, "bmi", false, "BMI");
        public final static Property Is_sync = new Property(4, int.class, "is_sync", false, "IS_SYNC");
        public final static Property Is_del = new Property(5, int.class, "is_del", false, "IS_DEL");
        public final static Property Fwid = new Property(6, int.class, "fwid", false, "FWID");
        public final static Property Master = new Property(7, int.class, "master", false, "MASTER");
        public final static Property Weight = new Property(8, double.class, "weight", false, "WEIGHT");
        public final static Property Jin = new Property(9, double.class, "jin", false, "JIN");
        public final static Property Lb = new Property(10, double.class, "lb", false, "LB");
        public final static Property Redistribution = new Property(11, int.class, "redistribution", false, "REDISTRIBUTION");
        public final static Property Timezone = new Property(12, String.class, "timezone", false, "TIMEZONE");
        public final static Property Fat = new Property(13, double.class, "fat", false, "FAT");
        public final static Property Water = new Property(14, double.class, "water", false, "WATER");
        public final static Property Visceral_fat = new Property(15, int.class, "visceral_fat", false, "VISCERAL_FAT");
        public final static Property Muscle = new Property(16, double.class, "muscle", false, "MUSCLE");
        public final static Property Muscle_jin = new Property(17, double.class, "muscle_jin", false, "MUSCLE_JIN");
        public final static Property Muscle_lb = new Property(18, double.class, "muscle_lb", false, "MUSCLE_LB");
        public final static Property Bones = new Property(19, double.class, "bones", false, "BONES");
        public final static Property Bones_jin = new Property(20, double.class, "bones_jin", false, "BONES_JIN");
        public final static Property Bones_lb = new Property(21, double.class, "bones_lb", false, "BONES_LB");
        public final static Property Basal_metabolism = new Property(22, int.class, "basal_metabolism", false, "BASAL_METABOLISM");
        public final static Property Age = new Property(23, int.class, "age", false, "AGE");
        /**
         * The only boxed Double property, so protein can be null while every other double field
         * cannot.
         */
        public final static Property Protein = new Property(24, Double.class, "protein", false, "PROTEIN");
    }


    /**
     * Builds a DAO with no session; the DaoSession shown here uses the two-argument form instead.
     */
    public BodyFatDao(DaoConfig config) {
        super(config);
    }
    
    public BodyFatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is INTEGER PRIMARY KEY, so SQLite treats it as the row id and assigns one
        // when an insert leaves it NULL. NOT NULL is set on each column backed by a Java
        // primitive, and the nullable ctime, timezone and protein columns omit it.
        db.execSQL("CREATE TABLE " + constraint + "\"ts_body_fat\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"CTIME\" INTEGER," + // 2: ctime
                "\"BMI\" REAL NOT NULL ," + // 3: bmi
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 4: is_sync
                "\"IS_DEL\" INTEGER NOT NULL ," + // 5: is_del
                "\"FWID\" INTEGER NOT NULL ," + // 6: fwid
                "\"MASTER\" INTEGER NOT NULL ," + // 7: master
                "\"WEIGHT\" REAL NOT NULL ," + // 8: weight
                "\"JIN\" REAL NOT NULL ," + // 9: jin
                "\"LB\" REAL NOT NULL ," + // 10: lb
                "\"REDISTRIBUTION\" INTEGER NOT NULL ," + // 11: redistribution
                "\"TIMEZONE\" TEXT," + // 12: timezone
                "\"FAT\" REAL NOT NULL ," + // 13: fat
                "\"WATER\" REAL NOT NULL ," + // 14: water
                "\"VISCERAL_FAT\" INTEGER NOT NULL ," + // 15: visceral_fat
                "\"MUSCLE\" REAL NOT NULL ," + // 16: muscle
                "\"MUSCLE_JIN\" REAL NOT NULL ," + // 17: muscle_jin
                "\"MUSCLE_LB\" REAL NOT NULL ," + // 18: muscle_lb
                "\"BONES\" REAL NOT NULL ," + // 19: bones
                "\"BONES_JIN\" REAL NOT NULL ," + // 20: bones_jin
                "\"BONES_LB\" REAL NOT NULL ," + // 21: bones_lb
                "\"BASAL_METABOLISM\" INTEGER NOT NULL ," + // 22: basal_metabolism
                "\"AGE\" INTEGER NOT NULL ," + // 23: age
                "\"PROTEIN\" REAL);"); // 24: protein
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the SQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ts_body_fat\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BodyFat entity) {
        // The statement is reused across inserts, so old values are cleared first. A skipped
        // nullable field then stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the property ordinal plus one; for example ctime has ordinal 2
            // and binds at 3. A null id leaves the key NULL, so SQLite picks the id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        Long ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindLong(3, ctime);
        }
        stmt.bindDouble(4, entity.getBmi());
        stmt.bindLong(5, entity.getIs_sync());
        stmt.bindLong(6, entity.getIs_del());
        stmt.bindLong(7, entity.getFwid());
        stmt.bindLong(8, entity.getMaster());
        stmt.bindDouble(9, entity.getWeight());
        stmt.bindDouble(10, entity.getJin());
        stmt.bindDouble(11, entity.getLb());
        stmt.bindLong(12, entity.getRedistribution());
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(13, timezone);
        }
        stmt.bindDouble(14, entity.getFat());
        stmt.bindDouble(15, entity.getWater());
        stmt.bindLong(16, entity.getVisceral_fat());
        stmt.bindDouble(17, entity.getMuscle());
        stmt.bindDouble(18, entity.getMuscle_jin());
        stmt.bindDouble(19, entity.getMuscle_lb());
        stmt.bindDouble(20, entity.getBones());
        stmt.bindDouble(21, entity.getBones_jin());
        stmt.bindDouble(22, entity.getBones_lb());
        stmt.bindLong(23, entity.getBasal_metabolism());
        stmt.bindLong(24, entity.getAge());
 
        // Protein is the last column, at bind index 25. A null leaves it NULL, which readEntity
        // turns back into null.
        Double protein = entity.getProtein();
        if (protein != null) {
            stmt.bindDouble(25, protein);
        }
    }

    /**
     * Does the same bindings as the DatabaseStatement version, but for a raw Android
     * SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BodyFat entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        Long ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindLong(3, ctime);
        }
        stmt.bindDouble(4, entity.getBmi());
        stmt.bindLong(5, entity.getIs_sync());
        stmt.bindLong(6, entity.getIs_del());
        stmt.bindLong(7, entity.getFwid());
        stmt.bindLong(8, entity.getMaster());
        stmt.bindDouble(9, entity.getWeight());
        stmt.bindDouble(10, entity.getJin());
        stmt.bindDouble(11, entity.getLb());
        stmt.bindLong(12, entity.getRedistribution());
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(13, timezone);
        }
        stmt.bindDouble(14, entity.getFat());
        stmt.bindDouble(15, entity.getWater());
        stmt.bindLong(16, entity.getVisceral_fat());
        stmt.bindDouble(17, entity.getMuscle());
        stmt.bindDouble(18, entity.getMuscle_jin());
        stmt.bindDouble(19, entity.getMuscle_lb());
        stmt.bindDouble(20, entity.getBones());
        stmt.bindDouble(21, entity.getBones_jin());
        stmt.bindDouble(22, entity.getBones_lb());
        stmt.bindLong(23, entity.getBasal_metabolism());
        stmt.bindLong(24, entity.getAge());
 
        Double protein = entity.getProtein();
        if (protein != null) {
            stmt.bindDouble(25, protein);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, found at the offset where this entity's columns start in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BodyFat readEntity(Cursor cursor, int offset) {
        // The offset is where this table's columns begin in the row, so the same code reads a
        // plain query at offset 0 or a row where other columns come first. At offset 0, for
        // example, protein is read from column 24.
        BodyFat entity = new BodyFat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ctime
            cursor.getDouble(offset + 3), // bmi
            cursor.getInt(offset + 4), // is_sync
            cursor.getInt(offset + 5), // is_del
            cursor.getInt(offset + 6), // fwid
            cursor.getInt(offset + 7), // master
            cursor.getDouble(offset + 8), // weight
            cursor.getDouble(offset + 9), // jin
            cursor.getDouble(offset + 10), // lb
            cursor.getInt(offset + 11), // redistribution
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timezone
            cursor.getDouble(offset + 13), // fat
            cursor.getDouble(offset + 14), // water
            cursor.getInt(offset + 15), // visceral_fat
            cursor.getDouble(offset + 16), // muscle
            cursor.getDouble(offset + 17), // muscle_jin
            cursor.getDouble(offset + 18), // muscle_lb
            cursor.getDouble(offset + 19), // bones
            cursor.getDouble(offset + 20), // bones_jin
            cursor.getDouble(offset + 21), // bones_lb
            cursor.getInt(offset + 22), // basal_metabolism
            cursor.getInt(offset + 23), // age
            cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24) // protein
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BodyFat entity, int offset) {
        // Fills an existing entity in place instead of creating one, overwriting every field with
        // the row's values, including setting nullable fields back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setCtime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBmi(cursor.getDouble(offset + 3));
        entity.setIs_sync(cursor.getInt(offset + 4));
        entity.setIs_del(cursor.getInt(offset + 5));
        entity.setFwid(cursor.getInt(offset + 6));
        entity.setMaster(cursor.getInt(offset + 7));
        entity.setWeight(cursor.getDouble(offset + 8));
        entity.setJin(cursor.getDouble(offset + 9));
        entity.setLb(cursor.getDouble(offset + 10));
        entity.setRedistribution(cursor.getInt(offset + 11));
        entity.setTimezone(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFat(cursor.getDouble(offset + 13));
        entity.setWater(cursor.getDouble(offset + 14));
        entity.setVisceral_fat(cursor.getInt(offset + 15));
        entity.setMuscle(cursor.getDouble(offset + 16));
        entity.setMuscle_jin(cursor.getDouble(offset + 17));
        entity.setMuscle_lb(cursor.getDouble(offset + 18));
        entity.setBones(cursor.getDouble(offset + 19));
        entity.setBones_jin(cursor.getDouble(offset + 20));
        entity.setBones_lb(cursor.getDouble(offset + 21));
        entity.setBasal_metabolism(cursor.getInt(offset + 22));
        entity.setAge(cursor.getInt(offset + 23));
        entity.setProtein(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BodyFat entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the row id SQLite returns for the insert is the
        // new id, so it is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BodyFat entity) {
        // Returns null both for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BodyFat entity) {
        // Unlike getKey, a null entity throws NullPointerException here; false means the entity
        // has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on this table's rows.
        return true;
    }
    
}
