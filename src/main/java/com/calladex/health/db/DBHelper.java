/*
 * Holds one process-wide greenDAO database handle and session, created lazily on first use, and
 * hands out the DAOs for the app's health tables. Every accessor checks mOpenHelper and calls init
 * with the application context if it is still null, so callers need no explicit setup step. The
 * same handle backs bulk deletion across the tables, execution of semicolon-terminated SQL scripts
 * read from a file or an asset, and a lookup of table names in sqlite_master.
 */
package com.calladex.health.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.health.config.HealthApp;
import com.calladex.health.db.config.SafeOpenHelper;
import com.calladex.health.db.greenDao.BodyFatDao;
import com.calladex.health.db.greenDao.DaoMaster;
import com.calladex.health.db.greenDao.DaoSession;
import com.calladex.health.db.greenDao.MensesDao;
import com.calladex.health.db.greenDao.SearchBeanDao;
import com.calladex.health.db.greenDao.SkincareTimeBeanDao;
import com.calladex.health.db.greenDao.TemperatureDao;
import com.calladex.health.db.greenDao.TongfangDao;
import com.calladex.health.db.greenDao.UserDao;
import com.calladex.health.db.greenDao.WeightDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.greenrobot.greendao.database.Database;

public class DBHelper {

    /**
     * Null until init runs; its nullness is the only flag the accessors check, and mDatabase and
     * mDaoSession are assigned in the same block as it.
     */
    private static SafeOpenHelper mOpenHelper;
    private static Database mDatabase;
    private static DaoSession mDaoSession;

    private DBHelper() {
        throw new RuntimeException("DBHelper cannot be new!");
    }

    public static void init(Context context) {
        // Only the application context is kept, so the static helper never holds on to a
        // shorter-lived context passed in by the caller.
        context = context.getApplicationContext();

        // Calls after the first successful one do nothing, so the context from the first call is
        // the one used.
        if (null == mOpenHelper) {
            mOpenHelper = new SafeOpenHelper(context);
            // One writable handle is opened here and shared by the DAO session and by getDataBase.
            mDatabase = mOpenHelper.getWritableDb();

            DaoMaster daoMaster = new DaoMaster(mDatabase);
            mDaoSession = daoMaster.newSession();
        }
    }

    public static Database getDataBase() {
        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return DBHelper.mDatabase;
    }

    /**
     * Each DAO getter below repeats the same lazy-init guard, so none returns from a session that
     * was never created.
     */
    public static WeightDao getWeightDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getWeightDao();
    }

    public static BodyFatDao getBodyFatDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getBodyFatDao();
    }

    public static UserDao getUserDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getUserDao();
    }

    public static SearchBeanDao getNutritionSearchDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getSearchBeanDao();
    }

    public static MensesDao getMensesDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getMensesDao();
    }

    public static TemperatureDao getTemperatureDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getTemperatureDao();
    }

    public static TongfangDao getTongfangDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getTongfangDao();
    }

    public static SkincareTimeBeanDao getSkincareTimeDao() {

        if (null == mOpenHelper) {
            init(HealthApp.getContext());
        }

        return mDaoSession.getSkincareTimeBeanDao();
    }

    /**
     * Empties the eight tables row by row through their DAOs; the tables themselves remain, and
     * each getter may trigger init first.
     */
    public static void clearAll() {
        getUserDao().deleteAll();
        getWeightDao().deleteAll();
        getBodyFatDao().deleteAll();
        getNutritionSearchDao().deleteAll();
        getMensesDao().deleteAll();
        getTemperatureDao().deleteAll();
        getTongfangDao().deleteAll();
        getSkincareTimeDao().deleteAll();
    }

    /**
     * A file that cannot be opened is logged under db-error and no SQL runs; statements go to the
     * shared handle from getDataBase.
     */
    public static void executeFileSQL(File myFile) {
        try {
            FileInputStream stream = new FileInputStream(myFile);
            executeInputStreamSQL(getDataBase(), stream);
        } catch (
                FileNotFoundException e) {
            Log.e("db-error", e.toString());
        }
    }

    /**
     * Unlike executeFileSQL, this runs against the Database the caller passes, with the script
     * loaded from the app's assets by name; a missing asset is logged and nothing runs.
     */
    public static void executeAssetsSQL(Database db, String myFile) {
        try {
            AssetManager am = HealthApp.getContext().getAssets();
            InputStream stream = am.open(myFile);
            executeInputStreamSQL(db, stream);
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        }
    }

    /**
     * Splits the stream into statements at lines whose trimmed text ends with ';' and executes
     * each one as soon as its terminating line is read.
     */
    private static void executeInputStreamSQL(Database db, InputStream stream) {
        if (db == null) {
            return;
        }
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(stream));
        String line;
        try {
            String sql = "";
            // Lines are appended with no separator, so 'CREATE TABLE t (a' followed by '
            // INTEGER);' becomes 'CREATE TABLE t (a INTEGER);'. Text after the last terminated
            // line is never executed.
            while ((line = buffreader.readLine()) != null) {
                sql += line;
                if (line.trim().endsWith(";")) {
                    // Every semicolon in the collected text is removed before execSQL runs it.
                    db.execSQL(sql.replace(";", ""));
                    sql = "";
                }
            }
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
                Log.e("db-error", e.toString());
            }
        }
    }

    /**
     * 判断数据库中的表是否存在
     */
    public static boolean tabIsExist(String tabName) {
        Database db = getDataBase();
        if (db == null) {
            return false;
        }
        return tabIsExist(tabName, db);
    }

    /**
     * Counts rows of type 'table' in sqlite_master whose name equals the trimmed argument, bound
     * as a parameter so the match is exact. A null or empty name, or any exception during the
     * query, yields false.
     */
    public static boolean tabIsExist(String tabName, Database db) {
        boolean result = false;
        if (TextUtils.isEmpty(tabName)) {
            return false;
        }
        try {
            String SampleSQL = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(SampleSQL, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("db-error", e.toString());

        }
        return result;
    }
}
