/*
 * Holds the string names used as SharedPreferences file names and keys, plus one helper that
 * builds a per-user file name. Every field is an implicit public static final constant set from a
 * literal, so its value is copied into each class that reads it, and a changed value reaches those
 * classes only when they are recompiled. Several constants share one string: FILE_CONFIG and
 * CONFIG, OBJECT and FILE_OBJECT, KEY_UID and KEY_USERINFO_UID. Because they are separate
 * constants, editing one of a pair leaves the other unchanged. The helper reads no shared state,
 * so callers need no particular order of calls.
 */
package com.calladex.health.config.base;

import android.text.TextUtils;

/**
 * SharedPreferences名称
 */
public interface PreferConfig {

    /**
     * Same text as CONFIG. The two are separate constants, so editing only one of them makes them
     * differ.
     */
    public static final String FILE_CONFIG = "config";// 用于缓存SharedPreferences 数据

    public static final String OBJECT = "object";
    public static final String OBJECT2 = "object2";

    public static final String OBJECT3 = "object3";
    public static final String OBJECT4 = "object4";
    public static final String OBJECT5 = "object5";

    public static final String OBJECTREMEND = "objectremend";

    /**
     * Equal as a string to OBJECT, so either name yields "object"; FILE_CONFIG_DEBUG and
     * FILE_CONFIG_SEP below hold their own distinct text.
     */
    public static final String FILE_OBJECT = "object";// 用于缓存SharedPreferences 数据
    public static final String FILE_CONFIG_DEBUG = "file_config_debug";// 用于缓存SharedPreferences 数据
    public static final String FILE_CONFIG_SEP = "file_config_sep";

    // 按用户拼接育儿计划文件名，uid为空时返回null
    static String getNursingPlanFileName(String uid) {
        // TextUtils.isEmpty is true for both null and "", so either input returns null and callers
        // must check for it. A blank such as " " is not empty and passes through, giving "
        // _nursingplan". As a static interface method it is implicitly public and is not
        // inherited, so it must be called as PreferConfig.getNursingPlanFileName rather than
        // through an implementing class.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // Example: uid "42" returns "42_nursingplan". The suffix repeats FILE_NURSINGPLAN's text
        // after an underscore, but it is written out here rather than built from that constant, so
        // changing FILE_NURSINGPLAN does not change this result.
        return uid + "_nursingplan";
    }

    public static final String FILE_NURSINGPLAN = "nursingplan";// 育儿计划

    public static final String NET_CONFIG = "net_config";// 用于缓存SharedPreferences 数据

    public static final String LOGIN_WITH_PHONE = "login_with_phone";
    public static final String CONFIG = "config";
    /**
     * The value is the constant's own name in capitals. KEY_FETAL_HOME_VIEWPAGER_ALPHA_FLAG uses a
     * different string, "fetalHomeViewPagerAlpha", so the two flags never share an entry.
     */
    public static final String HOME_VIEWPAGER_ALPHA_FLAG = "HOME_VIEWPAGER_ALPHA_FLAG";

    public static final String LAST_WEIGHT = "LAST_WEIGHT"; // 最近体重
    public static final String LAST_BABY_WEIGHT = "lastBabyWeight"; // 最近宝宝体重

    public static final String IS_SKIN_PLAN_SET = "is_skin_plan_set";
    // 美容仪

    public static final String LAST_USE_TYPE = "last_use_type";    //上次保存的类型
    public static final String LAST_USE_MOD = "last_use_mod";      //上次保存的模式
    public static final String LAST_USE_MASK = "last_use_mask";    //上次保存的面膜

    public static final String KEY_REMINDER = "reminder";
    public static final String KEY_PREGNANCYSTATE = "pregnancy_state";
    public static final String KEY_EXPECTED_DATE = "expected_date";
    public static final String KEY_CELLPHONE = "cellphone";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_DEVICE_TYPE = "deviceType";
    public static final String KEY_CLOSED_AD = "closed_ad";                 //关闭的广告
    public static final String KEY_DEVICE_INFO = "device_info";             //设备信息
    public static final String KEY_DEVICE_INFO_DATES = "deviceInfoDates";
    public static final String KEY_PRECONCEPTION = "key_preconception";     //备孕状态
    public static final String KEY_BODY_FAT_GUIDE = "bodyFatGuide";           // 是否查看过体脂称引导
    public static final String KEY_CHECK_WEIGHT_GUIDE = "checkWeightGuide";   // 是否查看过称体重引导
    public static final String KEY_RED_POINT_REMINDER = "redPointReminder";   // 红色圆点提醒
    public static final String KEY_CURRENT_MEAL = "current_meal";   // 当前选的餐别
    public static final String KEY_ADD_FOOD_RECORD_DATE = "add_food_record_date";   // 添加饮食记录的日期
    public static final String KEY_TEMPERATURE_UNIT = "key_temperature_unit";   // 温度单位
    public static final String KEY_BODY_TEMPERATURE_UNIT = "key_body_temperature_unit";   // 身体温度单位
    public static final String KEY_WEIGHT_UNIT = "weightUnit";   // 体重单位
    public static final String KEY_HAVE_LOGIN = "haveLogin";   // 是否曾经有过登录操作
    public static final String KEY_SHOW_CHOSE_DEVICE = "showChoseDevice";
    public static final String AGREE_TO_PRIVACY = "agree_to_privacy";   // 同意隐私协议
    public static final String KEY_FIRST_BIND_DIALG = "firstDialog";   // 首次绑定弹框
    public static final String KEY_FIRST_LOGIN = "firstLogin";   // 是否是首次登录
    public static final String KEY_FIRMWARE_OLD_VERSION = "version_old_code";   //设备的当前旧版本号
    public static final String KEY_FIRMWARE_VERSION = "version_new_code";   //设备的当前版本号
    public static final String KEY_FIRMWARE2_OLD_VERSION = "version2_old_code";   //设备的当前旧版本号     双设备
    public static final String KEY_FIRMWARE2_VERSION = "version2_new_code";   //设备的当前版本号   双设备
    public static final String KEY_FIRST_LOGIN_UID = "first_uid";
    public static final String KEY_FIRST_LOGIN_UID_LIST = "first_uid_list";
    public static final String KEY_FETAL_HOME_VIEWPAGER_ALPHA_FLAG = "fetalHomeViewPagerAlpha";
    public static final String KEY_BIND_INFO_BEAN = "bind_info_bean";   //绑定的设备信息     双设备
    public static final String KEY_BIND_INFO_BEAN2 = "bind_info_bean2";   //绑定的设备信息 2  双设备
    public static final String FIRST_BIND = "firstBindByUser";  // 用户是否主动绑定
    public static final String KEY_FIRST_BIND_FOREHEAD_MAIN = "firstForeheadMain";
    /**
     * "UID" matches KEY_USERINFO_UID exactly but differs in case from KEY_LOGIN_UID's "uid". Java
     * strings compare case-sensitively, so "UID" and "uid" are two distinct keys, not one.
     */
    public static final String KEY_UID = "UID";//登录的UID
    public static final String KEY_LOGIN_UID = "uid";
    public static final String KEY_SELECTED = "selected";
    // 皮肤护理具体分类
    public static final String KEY_LAST_SKIN_CARE_TYPE_INDEX = "key_last_skin_care_type_index";
    public static final String KEY_LAST_SKIN_CARE_TYPE_INDEX2 = "key_last_skin_care_type_index2";

    public static final String KEY_LAST_SKIN_CARE_TYPE = "key_last_skin_care_type";//皮肤护理具体分类     双设备
    public static final String KEY_LAST_SKIN_CARE_TYPE2 = "key_last_skin_care_type2";//皮肤护理具体分类  双设备
    public static final String KEY_LAST_SKIN_CARE_TYPE_DATA = "key_last_skin_care_type_data";//皮肤护理分类数据   双设备
    public static final String KEY_LAST_SKIN_CARE_TYPE_DATA2 = "key_last_skin_care_type_data2";//皮肤护理分类数据  双设备

    public static final String KEY_MUTE_MODE = "key_mute_mode";//是否静音模式

    public static final String KEY_PROFILE_SKIN_CARE_SCALE_NEED_UPDATE = "skinCareScaleNeedUpdate";  //单设备  是否需要更新固件
    public static final String KEY_PROFILE_SKIN_CARE2_SCALE_NEED_UPDATE = "skinCareScale2NeedUpdate";  //第二台设备   是否需要更新固件


    public static final String KEY_PROFILE_SKIN_TEST_RES = "skinTestResult"; //皮肤测试结果
    public static final String KEY_PROFILE_IS_HAVE_SKIN_TEST_RES = "isHaveSkinTestResult";//是否曾经做过皮肤测试

    public static final String KEY_PROFILE_SKIN_CUSTOM_MODEL_CACHE = "skinCustomModelCache";
    public static final String KEY_PROFILE_SKIN_CUSTOM_MODEL_CACHE1 = "skinCustomModelCache1";
    public static final String KEY_PROFILE_SKIN_CUSTOM_MODEL_CACHE2 = "skinCustomModelCache2";
    public static final String KEY_PROFILE_SKIN_FAST_MODEL_CACHE1 = "skinFastModelCache1";
    public static final String KEY_PROFILE_SKIN_FAST_MODEL_CACHE2 = "skinFastModelCache2";
    public static final String KEY_PROFILE_IS_FIRST_OPEN_FETAL = "isFirstOpenFetal";//是否是初次使用胎动仪
    public static final String KEY_PROFILE_IS_FIRST_MEASURE_FETAL = "isFirstMeasureFetal";//是否是第一次测胎动
    public static final String KEY_PROFILE_FFB_HOME_TAB_POSITION = "isFFBHomeTabPosition";
    public static final String KEY_PROFILE_FETAL_MOVE_STATUS = "fetalMoveStatus";//胎动的测量状态

    public static final String KEY_LOCALE_FOLLOW_SYSTEM = "follow_system"; // 是否跟随系统语言
    public static final String KEY_LOCALE_LANGUAGE = "language"; // 语言
    public static final String KEY_LOCALE_COUNTRY = "country"; // 国家

    public static final String BBT_VERSION = "BBT_VERSION"; //体温仪版本
    public static final String BBT_NEW_VERSION = "BBT_NEW_VERSION"; //体温仪新版本
    public static final String KEY_USERINFO_NAME = "nickName"; //用户名
    public static final String KEY_USERINFO_AVATAR = "avatarUrl"; //用户头像地址
    public static final String COUNTRY_CODE = "country_code"; //国家代码
    public static final String KEY_USERINFO_BIRTHDAY = "birthday"; //出生日期
    public static final String KEY_USERINFO_SEX = "sex"; //性别
    /**
     * Same text as KEY_UID, so both constants name one entry wherever they are used with the same
     * preferences file.
     */
    public static final String KEY_USERINFO_UID = "UID"; // 用户id
    public static final String KEY_USERINFO_IS_OPEN_CARE_NOTICE = "isOpenCareNotice"; // 关怀提醒
    public static final String KEY_USERINFO_LONGTERM_NURSINGPLAN = "longTermNursingPlan"; // 长期类育儿计划
    public static final String KEY_USERINFO_LONGTERM_NURSINGPLAN_CN = "longTermNursingPlanCN"; // 长期类育儿计划(中文)
    public static final String KEY_USERINFO_LONGTERM_NURSINGPLAN_TYPE = "key_userinfo_longterm_nursingplan_type"; // 长期计划类型
    public static final String KEY_USERINFO_LONGTERM_NURSINGPLAN_GAP = "key_userinfo_longterm_nursingplan_gap"; // 长期计划时间差
    public static final String KEY_USERINFO_LONGTERM_NURSINGPLAN_TIMESTAMPS = "longTermNursingPlanTimeStamps"; // 长期类育儿计划时间戳数组
    public static final String KEY_USERINFO_LONGTERM_NURSINGPLAN_TIMESTAMPS_INDEX = "longTermNursingPlanTimeStampsIndex"; // 长期类育儿计划时间戳数组当前index
    public static final String KEY_USERINFO_LONGTERM_NURSINGNOTICETIME = "longTermNoticeTime"; // 长期类育儿计划提醒时间

    public static final String KEY_TOKEN_OAUTH = "oauthToken"; // oauthToken
    public static final String KEY_TOKEN_SECRET = "secretToken"; // secretToken

    public static final String HAS_LETTER_SHOWN = "has_letter_shown"; // 是否显示过信件
    /**
     * This is the only value in the interface that contains spaces. Any reader or writer must
     * match it character for character, spaces included.
     */
    public static final String FIRST_ENTER_TEMPERATURE_CHART = "first enter temperature chart";
    public static final String DEVICE_TX_FIRST = "DEVICE_TX_FIRST"; //体温仪第一次上传数据

    public static final String MEDICINE_ALARM_TIME = "MEDICINE_ALARM_TIME"; //闹钟时间
    public static final String MEDICINE_SWITCH = "MEDICINE_SWITCH"; //闹钟时间开关
    public static final String CALENDAR_LOCALDATES = "calendar_localdates";
    public static final String SKIN_DEFAULT_LIST = "skin_default_list";//皮肤护理序列号

    public static final String YINGYANG_SORTJSON = "YINGYANG_SORTJSON";
    public static final String YINGYANG_CHAXUNJSON = "YINGYANG_CHAXUNJSON";//营养查询结果
    public static final String YINGYANG_CANEATJSON = "YINGYANG_CANEATJSON";//能吃查询结果
    public static final String YINGYANG_MYCOLLECTJSON = "YINGYANG_MYCOLLECTJSON";//营养查询我的收藏
    public static final String YINGYANG_MYOFTENJSON = "YINGYANG_MYOFTENJSON";//能吃查询经常吃

    /**
     * Not the same string as KEY_DEVICE_INFO_DATES, which is "deviceInfoDates"; despite the
     * similar names, the two select separate entries.
     */
    public static final String DEVICE_INFO_DATES = "DEVICE_INFO_DATES";
    public static final String DEVICE_VERSION = "device_version"; // 固件版本
    public static final String EAR_SCALE_VERSION = "ear_scale_version";

    public static final String CACHE_DEVICES_PAGE = "cache_devices_page";
    public static final String CACHE_NURS_POS = "cache_nurs_pos";
    public static final String SHOW_SHOP_GUIDE = "show_shop_guide"; //是否显示商城的引导页
}
