/*
 * Holds one greenDAO DAO per entity table over a shared database, ten in all. The constructor
 * takes the shared config map and, for each DAO, clones its DaoConfig and sets up its identity
 * scope. It then builds each DAO with this session and registers it under its entity class, in
 * that order. clear empties those identity scopes, and the getters hand out the DAOs built here,
 * which live as long as the session.
 */
package com.calladex.health.db.greenDao;

import com.calladex.health.db.model.calendar.Tongfang;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Menses;
import com.calladex.health.db.model.data.Temperature;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.nutrition.SearchBean;
import com.calladex.health.db.model.user.ListsBean;
import com.calladex.health.db.model.user.SkinBean;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.skincare.model.SkincareTimeBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is cloned from the shared map before its identity scope is set, so the scope
     * setup happens on this session's copy.
     */
    private final DaoConfig skincareTimeBeanDaoConfig;
    private final DaoConfig tongfangDaoConfig;
    private final DaoConfig skinBeanDaoConfig;
    private final DaoConfig listsBeanDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig searchBeanDaoConfig;
    private final DaoConfig mensesDaoConfig;
    private final DaoConfig temperatureDaoConfig;
    private final DaoConfig bodyFatDaoConfig;
    private final DaoConfig weightDaoConfig;

    private final SkincareTimeBeanDao skincareTimeBeanDao;
    private final TongfangDao tongfangDao;
    private final SkinBeanDao skinBeanDao;
    private final ListsBeanDao listsBeanDao;
    private final UserDao userDao;
    private final SearchBeanDao searchBeanDao;
    private final MensesDao mensesDao;
    private final TemperatureDao temperatureDao;
    private final BodyFatDao bodyFatDao;
    private final WeightDao weightDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the map has no entry for a DAO class, get returns null and the clone call throws
        // NullPointerException, so the map must cover all ten DAOs.
        skincareTimeBeanDaoConfig = daoConfigMap.get(SkincareTimeBeanDao.class).clone();
        // The scope type decides which entity cache, if any, each DAO keeps. It is set here before
        // the DAO is built, since the DAO takes its config at construction.
        skincareTimeBeanDaoConfig.initIdentityScope(type);

        tongfangDaoConfig = daoConfigMap.get(TongfangDao.class).clone();
        tongfangDaoConfig.initIdentityScope(type);

        skinBeanDaoConfig = daoConfigMap.get(SkinBeanDao.class).clone();
        skinBeanDaoConfig.initIdentityScope(type);

        listsBeanDaoConfig = daoConfigMap.get(ListsBeanDao.class).clone();
        listsBeanDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);

        mensesDaoConfig = daoConfigMap.get(MensesDao.class).clone();
        mensesDaoConfig.initIdentityScope(type);

        temperatureDaoConfig = daoConfigMap.get(TemperatureDao.class).clone();
        temperatureDaoConfig.initIdentityScope(type);

        bodyFatDaoConfig = daoConfigMap.get(BodyFatDao.class).clone();
        bodyFatDaoConfig.initIdentityScope(type);

        weightDaoConfig = daoConfigMap.get(WeightDao.class).clone();
        weightDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready, and each one receives this same
        // session.
        skincareTimeBeanDao = new SkincareTimeBeanDao(skincareTimeBeanDaoConfig, this);
        tongfangDao = new TongfangDao(tongfangDaoConfig, this);
        skinBeanDao = new SkinBeanDao(skinBeanDaoConfig, this);
        listsBeanDao = new ListsBeanDao(listsBeanDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        mensesDao = new MensesDao(mensesDaoConfig, this);
        temperatureDao = new TemperatureDao(temperatureDaoConfig, this);
        bodyFatDao = new BodyFatDao(bodyFatDaoConfig, this);
        weightDao = new WeightDao(weightDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets the session's generic insert,
        // update, delete and load calls on an entity reach the right table.
        registerDao(SkincareTimeBean.class, skincareTimeBeanDao);
        registerDao(Tongfang.class, tongfangDao);
        registerDao(SkinBean.class, skinBeanDao);
        registerDao(ListsBean.class, listsBeanDao);
        registerDao(User.class, userDao);
        registerDao(SearchBean.class, searchBeanDao);
        registerDao(Menses.class, mensesDao);
        registerDao(Temperature.class, temperatureDao);
        registerDao(BodyFat.class, bodyFatDao);
        registerDao(Weight.class, weightDao);
    }
    
    /**
     * Empties the cached entities for all ten tables, so later loads read rows from the database
     * instead of returning earlier instances. The DAOs themselves stay in place and usable.
     */
    public void clear() {
        skincareTimeBeanDaoConfig.clearIdentityScope();
        tongfangDaoConfig.clearIdentityScope();
        skinBeanDaoConfig.clearIdentityScope();
        listsBeanDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        searchBeanDaoConfig.clearIdentityScope();
        mensesDaoConfig.clearIdentityScope();
        temperatureDaoConfig.clearIdentityScope();
        bodyFatDaoConfig.clearIdentityScope();
        weightDaoConfig.clearIdentityScope();
    }

    public SkincareTimeBeanDao getSkincareTimeBeanDao() {
        return skincareTimeBeanDao;
    }

    public TongfangDao getTongfangDao() {
        return tongfangDao;
    }

    public SkinBeanDao getSkinBeanDao() {
        return skinBeanDao;
    }

    public ListsBeanDao getListsBeanDao() {
        return listsBeanDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

    public MensesDao getMensesDao() {
        return mensesDao;
    }

    public TemperatureDao getTemperatureDao() {
        return temperatureDao;
    }

    public BodyFatDao getBodyFatDao() {
        return bodyFatDao;
    }

    public WeightDao getWeightDao() {
        return weightDao;
    }

}
