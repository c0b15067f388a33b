/*
 * Collects the parameter names used in requests, the action strings, and a few fixed int codes. As
 * interface fields they are all implicit public static final constants, inlined into each class
 * that uses them, so a changed value reaches those classes only on recompilation. Some names
 * resolve to the same text: PARAMS_SID and PARAMS_SKIN_DETAIL_SID are both "sid", PARAMS_TYPE and
 * PARAMS_NURSING_TYPE are both "type", and PARAMS_BIRTHDAY and PARAMS_BIRTH_DAY_NEW are both
 * "birthday".
 */
package com.calladex.health.config.constant;

/**
 * 相关请求接口参数
 */
public interface ApiConstant {

    String PARAMS_CODE = "code";

    String PARAMS_LOGIN = "login";

    String PARAMS_TYPE = "type";
    String PARAMS_CUSTOM = "custom";
    String PARAMS_UID = "uid";
    String PARAMS_TID = "tid";
    String PARAMS_KEY = "key";
    String PARAMS_FID = "fid";
    String PARAMS_FMID = "fmid";
    String PARAMS_SID = "sid";
    String PARAMS_SKIN_DETAIL_SID = "sid";
    /**
     * This is the only upper-case value here. String matching is case-sensitive, so "FILES" and
     * "files" are different names.
     */
    String PARAMS_FILES = "FILES";

    String PARAMS_STAGE_FLAG = "stage_flag";
    String PARAMS_AREA_CODE = "area_code";
    String PARAMS_PHONE = "phone";
    /**
     * "passwd" and PARAMS_PASSWORD's "password" are distinct strings, so the two constants cannot
     * stand in for each other.
     */
    String PARAMS_PASSWD = "passwd";
    String PARAMS_PASSWORD = "password";
    String PARAMS_UNAME = "uname";
    /**
     * "birth_day", with an underscore, is a different name from the "birthday" held by the next
     * two constants.
     */
    String PARAMS_BIRTH_DAY = "birth_day";
    String PARAMS_BIRTHDAY = "birthday";
    String PARAMS_BIRTH_DAY_NEW = "birthday";
    String PARAMS_CDATE = "cdate";
    String PARAMS_EXPECTED_DATE = "expected_date";
    String PARAMS_SOURCE = "source";
    String PARAMS_F_VERSION = "f_version";
    String PARAMS_foods = "foods";
    /**
     * The name and value differ here: this constant carries the text "edition", not "nursing".
     */
    String PARAMS_NURSING = "edition";
    String PARAMS_START_UP = "startUp";
    String PARAMS_NURSING_TYPE = "type";
    String PARAMS_DATA = "data";
    String PARAMS_DURING = "during";
    String PARAMS_DATE = "date";
    String PARAMS_FOOD = "food";
    String PARAMS_TIMES = "times";
    String PARAMS_END = "end";
    String PARAMS_COMPACT = "compact";
    String PARAMS_MANDIBLE = "mandible";
    String PARAMS_NECK = "neck";
    String PARAMS_MAC = "mac";
    String PARAMS_FROM_CID = "from_cid";
    String PARAMS_FROM_FID = "from_fid";
    String PARAMS_IS_DEL_RF = "is_del_rf";
    String PARAMS_AVATAR_BG = "avatar_bg";
    String PARAMS_IS_FINISH = "is_finish";
    String PARAMS_MASSAGE = "massage";
    String PARAMS_FIRMWARE_VERSION = "firmware_version";
    String PARAMS_GRADE = "grade";
    String PARAMS_MASTER = "master";
    String PARAMS_SEX = "sex";
    String PARAMS_HEIGHT = "height";
    String PARAMS_BMI = "bmi";
    String PARAMS_FAT = "fat";
    String PARAMS_FOREHEAD = "forehead";
    String PARAMS_RADIO = "radio";
    String PARAMS_EYE = "eye";
    String PARAMS_CHEEK = "cheek";
    String PARAMS_LTYPE = "ltype";
    String PARAMS_FETAL = "fetal";
    String PARAMS_START = "start";
    String PARAMS_CTIME = "ctime";
    String PARAMS_CTIME_STAMP = "ctime_stamp";
    String PARAMS_ALARM_CTIME = "alarm_ctime";
    String PARAMS_VAL = "val";
    String PARAMS_METHODS = "methods";
    String PARAMS_TARGET = "target";
    String PARAMS_STRENGTH = "strength";
    String PARAMS_PLAN = "plan";
    String PARAMS_STID = "stid";
    String PARAMS_UEID = "ueid";
    String PARAMS_DEVICE = "device";
    String ACT_BIND_DEVICE = "bind_device";
    String PARAMS_SKIN_SCALE_VERSION = "skin_version";
    String PARAMS_SKIN_SENSITIVITY = "skin_sensitivity";
    String PARAMS_SKIN_PIGMENT = "skin_pigment";
    String PARAMS_SKIN_DRY = "skin_dry";
    String PARAMS_SKIN_FIRMING = "skin_firming";


    // 商城
    String PARAMS_GOODS_TYPE = "goods_type";

    String ACT_SKINCARE_EMS = "ems"; //进入皮肤护理ems界面
    String ACT_SKINCARE_LED = "led"; //进入皮肤护理led界面
    String ACT_SKINCARE_RF = "rf";   //进入皮肤护理rf界面
    String ACT_SKINCARE_MASS = "mass"; // 进入按摩模式

    String ACTIVITY_TAG_NUTRITION = "activity_tag_nutrition"; //进入营养食物页面的tag
    int REQUEST_PAGE_SIZE = 30;  // 列表请求的页面大小

    /**
     * The codes from here to TYPE_SKIN_ARTICLE run 0 to 5, each distinct. A new code needs an
     * unused value, because an int equal to an existing code cannot be told apart from it.
     */
    int WEB_BUY = 0;
    int WEB_ABOUT_US = 1;
    int OPEN_SCREEN = 2;
    int INTRODUCE_TXY_HOW_USE = 3;
    int PREGNANCY_KNOWLEDGE = 4; //孕期知识、美容知识、和防脱知识
    int TYPE_SKIN_ARTICLE = 5; // 皮肤护理文章包括美容知识和防脱

    int AVATAR_CROP_SIZE = 96;
}
