/*
 * Holds the fixed database file name, the asset SQL script names, the table names checked or
 * migrated at open time, and the message text that the migration type mapper puts in its
 * exception.
 */
package com.calladex.health.db.config;

/**
 * 数据库相关常量：数据库名、初始化用的 sql 文件名及表名
 */
public class DBConfig {

    public static final String DB_NAME ="comper-health.db";

    public final static String SQL_BODY_FAT = "bodyFat.sql";
    public final static String SQL_WEIGHT = "weight.sql";

    public final static String SQL_CHILD = "child_bmi_age.sql";
    public final static String SQL_YOUTH = "youth_bmi_age.sql";
    public final static String TABLE_CHILD = "child_bmi_age";
    public final static String TABLE_YOUTH = "youth_bmi_age";
    public final static String TABLE_WEIGHT = "ts_x_weight";

    public static final String CONVERSION_CLASS_NOT_FOUND_EXCEPTION = "MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS";
}
