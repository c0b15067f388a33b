/*
 * Rebuilds greenDAO tables while keeping rows. For each given DAO, it copies the columns that both
 * the entity and the existing table have into a "_TEMP" table. It then drops and recreates every
 * table through DaoMaster, copies those columns back, and drops the temp tables. The steps must
 * run in this order, because the backup reads the old tables and the restore writes the new ones.
 * Columns are matched by name through a one-row probe query, so columns found only in the old
 * table are lost and new columns get their defaults.
 */
package com.calladex.health.db.config;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.health.db.greenDao.DaoMaster;
import com.calladex.health.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class MigrationHelper  {

    /**
     * 执行更新sql
     * @param db 数据库
     * @param daoClasses Dao.class
     */
    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {

        // The backup must come first, because dropAllTables(db, true) removes the old tables and
        // their rows.
        generateTempTables(db, daoClasses);

        //删除并重新创建所有表
        DaoMaster.dropAllTables(db, true);
        // ifNotExists is false, so this relies on the drop having removed every DaoMaster table;
        // rows come back only for the DAO classes passed in.
        DaoMaster.createAllTables(db, false);

        restoreData(db, daoClasses);
    }


    /**
     * 创建临时表备份数据
     *
     * @param db
     * @param daoClasses
     */
    @SafeVarargs
    private static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {

        // Each DAO is handled on its own; DaoConfig supplies its table name and property list with
        // column name, Java type and primary-key flag.
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig dbConfig = new DaoConfig(db, daoClasses[i]);

            //表名称 如 MSG
            String table = dbConfig.tablename;
            //临时表名称
            String tempTable = dbConfig.tablename.concat("_TEMP");

            // Collects the column names shared by the entity and the old table; the same list is
            // reused on both sides of the INSERT ... SELECT, so column order matches.
            ArrayList<String> hasColummValues = new ArrayList<>();
            StringBuilder sb = new StringBuilder();

            //创建临时表 sql 语句
            sb.append("CREATE TABLE ").append(tempTable).append(" (");

            // The separator is empty before the first column and a comma after it, giving for
            // example "CREATE TABLE MSG_TEMP (_id INTEGER PRIMARY KEY,NAME TEXT);".
            String separator = "";
            for (int j = 0; j < dbConfig.properties.length; j++) {
                // getColumns probes the old table again for every property; if the table cannot be
                // read it returns an empty list, and no column qualifies.
                String columnName = dbConfig.properties[j].columnName;

                //表中是否有此字段，删除旧表中不用的字段，否则会插入失败
                if (getColumns(db, table).contains(columnName)) {
                    hasColummValues.add(columnName);

                    //创建数据库对应的字段类型
                    String type = null;
                    // getTypeByClass throws for types outside its mapping; the exception is logged
                    // again here and the loop carries on with this column.
                    try {
                        type = getTypeByClass(dbConfig.properties[j].type);
                    } catch (Exception exception) {
                        LogUtil.e("db_error",exception.getMessage());
                    }

                    sb.append(separator).append(columnName).append(" ").append(type);

                    //设置它的主键
                    if (dbConfig.properties[j].primaryKey) {
                        sb.append(" PRIMARY KEY");
                    }
                    separator = ",";
                }
            }
            // With no shared column, for example when the table did not exist before, no temp
            // table is made. restoreData later skips this DAO because probing the absent temp
            // table yields no columns.
            if (hasColummValues.isEmpty()) {
                continue;
            }
            sb.append(");");

            //创建临时表
            db.execSQL(sb.toString());

            //将数据备份到临时表
            StringBuilder insertTableStringBuilder = new StringBuilder();
            // Copies only the shared columns, e.g. "INSERT INTO MSG_TEMP (_id,NAME) SELECT
            // _id,NAME FROM MSG;".
            insertTableStringBuilder.append("INSERT INTO ").append(tempTable).append(" (");
            insertTableStringBuilder.append(TextUtils.join(",", hasColummValues));
            insertTableStringBuilder.append(") SELECT ");
            insertTableStringBuilder.append(TextUtils.join(",", hasColummValues));
            insertTableStringBuilder.append(" FROM ").append(table).append(";");

            db.execSQL(insertTableStringBuilder.toString());
        }
    }

    /**
     * 将临时表之中的旧数据放入重新建的表中
     *
     * @param db
     * @param daoClasses
     */
    @SafeVarargs
    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {

        // Runs after the tables are recreated; the temp table's columns decide what is copied
        // back.
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig dbConfig = new DaoConfig(db, daoClasses[i]);

            String table = dbConfig.tablename;
            String tempTable = dbConfig.tablename.concat("_TEMP");
            ArrayList<String> properties = new ArrayList();

            // Only entity properties present in the temp table are copied, so a property new to
            // the entity is left to its column default in the rebuilt table.
            for (int j = 0; j < dbConfig.properties.length; j++) {
                String columnName = dbConfig.properties[j].columnName;
                if (getColumns(db, tempTable).contains(columnName)) {
                    properties.add(columnName);
                }
            }

            // The list is empty when the temp table was never created, because getColumns catches
            // the failed query and returns an empty list.
            if (properties.isEmpty()) {
                continue;
            }

            //将临时表的数据放入到新表中
            StringBuilder insertTableStringBuilder = new StringBuilder();

            // The insert and select lists are the same string, because the columns keep their
            // names in both the temp table and the new table.
            String insertColumns = TextUtils.join(",", properties);
            String selectColumns = TextUtils.join(",", properties);

            StringBuilder action = new StringBuilder();
            action.append("INSERT INTO ").append(table).append(" (");
            action.append(insertColumns);
            action.append(") SELECT ");

            //复制数据
            insertTableStringBuilder.append(action).append(selectColumns);
            insertTableStringBuilder.append(" FROM ").append(tempTable).append(";");
            db.execSQL(insertTableStringBuilder.toString());


            //删除临时表
            StringBuilder dropTableStringBuilder = new StringBuilder();
            // Dropping the temp table frees the "_TEMP" name, so a later migration can create it
            // again.
            dropTableStringBuilder.append("DROP TABLE ").append(tempTable);
            db.execSQL(dropTableStringBuilder.toString());

        }
    }

    /**
     * 获得字段对应表中的类型
     * @param type:clazz 该字段的实体类型
     * @return
     * @throws Exception
     */
    private static String getTypeByClass(Class<?> type) throws Exception {
        // Maps entity Java types to SQLite column type names. Only String, Long/long, Integer/int,
        // Boolean and Double/double are accepted; anything else, such as Float or java.util.Date,
        // is logged and thrown.
        if (type.equals(String.class)) {
            return "TEXT";
        }
        if (type.equals(Long.class) || type.equals(long.class)
                || type.equals(Integer.class) || type.equals(int.class)) {
            return "INTEGER";
        }
        if (type.equals(Boolean.class)) {
            return "BOOLEAN";
        }
        if (type.equals(double.class) ||type.equals(Double.class)) {
            return "DOUBLE";
        }

        Exception exception = new Exception(DBConfig.CONVERSION_CLASS_NOT_FOUND_EXCEPTION.concat(" - Class: ").concat(type.toString()));
        LogUtil.e("db_error",exception.getMessage());
        throw exception;
    }


    /**
     * 获取字段
     * @param db :数据库实例
     * @param tableName ：表名称
     * @return
     */
    private static List<String> getColumns(Database db, String tableName) {
        // Column names come from the cursor metadata of a one-row SELECT, so an empty table still
        // reports its columns. An unknown table makes rawQuery throw, which is logged and yields
        // an empty list.
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (null!= cursor) {
                columns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            Log.v(tableName, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on the failure path too.
            if (null!= cursor)
                cursor.close();
        }
        return columns;
    }
}
