/*
 * Opens the app's greenDAO database under DB_NAME. On first creation it builds the entity tables
 * and then loads the child and youth BMI-by-age tables from asset SQL scripts. On a schema version
 * increase it runs MigrationHelper over six DAOs, rebuilding their tables while keeping matching
 * columns.
 */
package com.calladex.health.db.config;

import android.content.Context;
import android.util.Log;

import com.calladex.health.db.DBHelper;
import com.calladex.health.db.greenDao.BodyFatDao;
import com.calladex.health.db.greenDao.DaoMaster;
import com.calladex.health.db.greenDao.ListsBeanDao;
import com.calladex.health.db.greenDao.SkinBeanDao;
import com.calladex.health.db.greenDao.TemperatureDao;
import com.calladex.health.db.greenDao.UserDao;
import com.calladex.health.db.greenDao.WeightDao;

import org.greenrobot.greendao.database.Database;

/**
 * description: 创建数据库时导入初始数据，升级数据库时迁移表数据
 */

public class SafeOpenHelper extends DaoMaster.OpenHelper {


    public SafeOpenHelper(Context context) {
        super(context, DBConfig.DB_NAME);
    }


    @Override
    public void onCreate(Database db) {
        // The entity tables are created first by DaoMaster; the tabIsExist checks keep each asset
        // script from running when its reference table is already present.
        super.onCreate(db);

        if(!DBHelper.tabIsExist(DBConfig.TABLE_CHILD,db)){
            DBHelper.executeAssetsSQL(db, DBConfig.SQL_CHILD);
        }
        if(!DBHelper.tabIsExist(DBConfig.TABLE_YOUTH,db)){
            DBHelper.executeAssetsSQL(db, DBConfig.SQL_YOUTH);
        }


    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.d("greenDao", "Upgrade database from version " + oldVersion + " to " + newVersion);

        //判断是否需要更新表结构
        if(newVersion > oldVersion){
            // Rows are carried over only for these six DAOs; any other table that the migration
            // drops and recreates comes back empty.
            MigrationHelper.migrate(db, UserDao.class,WeightDao.class,BodyFatDao.class
                    ,ListsBeanDao.class,SkinBeanDao.class,TemperatureDao.class);
        }
    }
}
