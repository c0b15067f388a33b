/*
 * Stores per-user settings and cached health data (skin tests, custom and fast skin-care schemes,
 * fetal and pregnancy values, menstrual cycle values, enterprise info, prompt flags) in Android
 * SharedPreferences. Most accessors go through getPreferences, which opens a private file named
 * "<uid>_UserProfile" and falls back to TokenConfig.getUid() when the given uid is empty. Objects
 * are kept as JSON strings through GsonUtils and parsed back on read. Skin-care scheme keys switch
 * on BoundDevice.getCurrSkinScaleType(): type 1 uses the plain or "1" keys and any other value
 * uses the "2" keys, so a read only sees data written under the same scale type. Some values are
 * keyed by TokenConfig.getMainUid() instead of the current uid, and medicine alarm settings live
 * in the shared "UserConfig" file.
 */
package com.calladex.health.config.function

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.function.company_tem.model.EnterpriseBean
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.fetal.model.FetalMoveStatus
import com.calladex.health.function.home.model.PreconceptionEntity
import com.calladex.health.function.plan.skin.model.SkinTestRes
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.function.skincare.model.CustomSkinModel
import com.calladex.health.function.skincare.model.NursingPositionBean
import com.calladex.health.function.skincare.model.SkinModelItem
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.GsonUtils
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.StringUtil
import com.google.gson.reflect.TypeToken
import java.util.Calendar
import java.util.Date

/**
 *个人资料类
 */
object UserProfileConfig {
    /**
     * Name of the uid-independent file opened by getConfig for the medicine alarm settings.
     */
    private val FILE_CONFIG = "UserConfig"
    private val FILE_USER_PROFILE = "UserProfile"
    /**
     * Name of the file opened by getSKinConfig; it is not tied to any uid.
     */
    private val FILE_USER_SKIN_CARE_TIME_CONFIG = "SKIN_CARE_TIME_CONFIG"
    /**
     * Holds the per-user preferences opened most recently; each getPreferences call overwrites it.
     */
    private var sp: SharedPreferences? = null

    /**
     * Resolves the per-user file: uid "42" opens "42_UserProfile", and an empty uid uses the
     * current uid from TokenConfig instead. If both are empty, getUserProfileFileName yields null
     * and that null is passed as the file name.
     */
    fun getPreferences(uid: String): SharedPreferences {
        var sp: SharedPreferences = HealthApp.getContext()!!.getSharedPreferences(if (TextUtils.isEmpty(uid)) {
            getUserProfileFileName(TokenConfig.getUid())
        } else {
            getUserProfileFileName(uid)
        }, Context.MODE_PRIVATE)
        // The local sp shadows the field, so this line is what updates the shared field.
        this.sp = sp
        return sp!!
    }

    /**
     * TextUtils.isEmpty treats "" as empty, so an empty uid gives null rather than "_UserProfile".
     */
    fun getUserProfileFileName(uid: String): String? {
        return if (TextUtils.isEmpty(uid)) {
            null
        } else uid + "_" + FILE_USER_PROFILE


    }

    /*************************************** 皮肤测试 ***************************************************/
    /**
     * 保存皮肤测试结果
     */
    fun saveSkinTestResult(uid: String, res: SkinTestRes?) {
        // A null result or an empty uid writes nothing, so the fallback to the current uid in
        // getPreferences is never reached from here.
        if (res == null) return
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putString("skinTestResult", GsonUtils.toJson(res)).apply()
    }

    /**
     * 读取皮肤测试结果
     */
    fun getSkinTestResult(uid: String): SkinTestRes? {
        // When the key was never written, the "" default is what GsonUtils.fromJson receives.
        return if (TextUtils.isEmpty(uid)) null else GsonUtils.fromJson(getPreferences(uid).getString("skinTestResult", ""), SkinTestRes::class.java)
    }

    /**
     * save IsHaveSkinTestResult
     */
    fun setIsHaveSkinTestRes(uid: String, isHave: Boolean) {
        // No empty-uid guard here, so an empty uid writes into the current user's file through the
        // getPreferences fallback.
        getPreferences(uid).edit().putBoolean("isHaveSkinTestResult", isHave).apply()
    }

    fun getIsHaveSkinTestRes(uid: String): Boolean {
        return getPreferences(uid).getBoolean("isHaveSkinTestResult", false)
    }



    /**
     * 判断当前身份证是否设置了皮肤计划
     */
    fun isSkinPlanSet(uid: String): Boolean {
        // Read half of the overload pair; the two-argument form writes the same key. The flag is
        // false until it is set.
        return getPreferences(uid).getBoolean("is_skin_plan_set", false)
    }

    /**
     * 设置当前身份证是否设置了皮肤计划
     */
    fun  isSkinPlanSet(uid: String, b : Boolean) {
        // commit() writes synchronously, so a read right after this call sees the new value.
        getPreferences(uid).edit().putBoolean("is_skin_plan_set", b).commit()
    }

    /****************************  皮肤护理(自定义)  开始 ******************************************************/
    /**
     * 读取自定义方案缓存
     */
    fun getCustomSkinModelCache(uid: String): CustomSkinModel? {
        // Reads the single-object key "skinCustomModelCache", which is separate from the per-scale
        // list keys "skinCustomModelCache1" and "skinCustomModelCache2".
        return if (TextUtils.isEmpty(uid)) null else GsonUtils.fromJson(getPreferences(uid).getString("skinCustomModelCache", ""), CustomSkinModel::class.java)
    }

    fun clearCustomSkinModelCache(uid: String) {
        // Stores "" instead of removing the key, so a later read gets the same "" as for a missing
        // key.
        getPreferences(uid).edit().putString("skinCustomModelCache", "").commit()
    }

    /**
     * Reads the list of custom schemes for the scale type that is active at the moment of the
     * call.
     */
    fun getCustomSkincareModeCache(uid: String): ArrayList<CustomSkinModel>? {
        if (TextUtils.isEmpty(uid)) return null
        return GsonUtils.getInstance().fromJson(
            getPreferences(uid).getString(
                if (BoundDevice.getCurrSkinScaleType() == 1) "skinCustomModelCache1" else "skinCustomModelCache2",
                ""
            ),
            object : TypeToken<ArrayList<CustomSkinModel>>() {}.type
        )
    }

    /**
     * Returns null for a missing or empty list or an out-of-range index; with 3 cached entries,
     * index 3 or -1 gives null.
     */
    fun getCustomSkincareModeCache(uid: String, index: Int): CustomSkinModel? {
        val list: List<CustomSkinModel>? = getCustomSkincareModeCache(uid)
        if (list != null && list.isNotEmpty() && index >= 0 && index < list.size) {
            return list[index]
        }
        return null
    }

    /**
     * 缓存自定义方案
     */
    fun saveCustomSkinModelCache(uid: String, model: CustomSkinModel?, index: Int) {
        // Null model or empty uid is ignored. When no list is cached yet, the model becomes the
        // only entry whatever index is given. Otherwise index must be -1 or a valid position,
        // because removeAt throws IndexOutOfBoundsException for any other value.
        if (model == null) return
        if (TextUtils.isEmpty(uid)) return
        var list = getCustomSkincareModeCache(uid)
        if (list == null) {
            list = ArrayList()
            list.add(model)
        } else {
            // index -1 appends, otherwise the entry at index is replaced
            if (index == -1) {
                list.add(model)
            } else {
                // Remove then insert at the same position keeps the order: [A, B, C] with index 1
                // and model X becomes [A, X, C].
                list.removeAt(index)
                list.add(index, model)
            }
        }
        // The whole list is written back under the key for the scale type active now.
        saveCustomSkincareModelCache(uid, list)
    }

    /**
     * Null data or an empty uid is ignored; the list replaces whatever was stored for the current
     * scale type.
     */
    fun saveCustomSkincareModelCache(uid: String, data: List<CustomSkinModel>?) {
        if (data == null) return
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit()
            .putString(
                if (BoundDevice.getCurrSkinScaleType() == 1) "skinCustomModelCache1" else "skinCustomModelCache2",
                GsonUtils.toJson(data)
            )
            .apply()
    }


    /**
     * A missing or empty stored string gives null without calling the parser.
     */
    fun getFastSkincareModelCache(uid: String): CustomSkinModel? {
        val jsonStr: String? = getPreferences(uid).getString(
            if (BoundDevice.getCurrSkinScaleType() == 1) "skinFastModelCache1" else "skinFastModelCache2",
            ""
        )
        return if (TextUtils.isEmpty(jsonStr)) null else GsonUtils.getInstance().fromJson(
            jsonStr,
            CustomSkinModel::class.java
        )
    }

    /**
     * 缓存快速方案
     */
    fun saveFastSkincareModelCache(uid: String, mode: CustomSkinModel) {
        // Stores one fast scheme per scale type, overwriting the previous one, and commits
        // synchronously.
        getPreferences(uid).edit()
            .putString(
                if (BoundDevice.getCurrSkinScaleType() == 1) "skinFastModelCache1" else "skinFastModelCache2",
                GsonUtils.toJson(mode)
            )
            .commit()
    }


    /**
     * Type and index go through one editor, so both are committed together; index defaults to 0.
     */
    fun saveLastSkinCareType(type: Int, uid: String, index: Int = 0) {
        val isScale1 = BoundDevice.getCurrSkinScaleType() == 1
        getPreferences(uid).edit().putInt(
            if (isScale1) "key_last_skin_care_type" else "key_last_skin_care_type2",
            type
        ).putInt(
            if (isScale1) "key_last_skin_care_type_index" else "key_last_skin_care_type_index2",
            index
        )
            .commit()
    }

    /**
     * A null item is stored as "", which getLastSkinCareTypeData turns back into null. This
     * overload leaves the stored index untouched.
     */
    fun saveLastSkinCareType(type: Int, uid: String, skinModelItem: SkinModelItem?) {
        val data = if (skinModelItem != null) GsonUtils.getInstance().toJson(skinModelItem) else ""
        val isScale1 = BoundDevice.getCurrSkinScaleType() == 1
        getPreferences(uid).edit().putInt(
            if (isScale1) "key_last_skin_care_type" else "key_last_skin_care_type2",
            type
        ).putString(
            if (isScale1) "key_last_skin_care_type_data" else "key_last_skin_care_type_data2",
            data
        )
            .commit()
    }

    /**
     * Defaults to type 1 when nothing was saved for the current scale type.
     */
    fun getLastSkinCareType(uid: String): Int {
        return getPreferences(uid).getInt(
            if (BoundDevice.getCurrSkinScaleType() == 1) "key_last_skin_care_type" else "key_last_skin_care_type2",
            1
        )
    }

    /**
     * Defaults to 0 when no index was saved for the current scale type.
     */
    fun getLastSkinCareTypeIndex(uid: String): Int {
        return getPreferences(uid).getInt(
            if (BoundDevice.getCurrSkinScaleType() == 1) "key_last_skin_care_type_index" else "key_last_skin_care_type_index2",
            0
        )
    }

    /**
     * Empty or missing data gives null; otherwise the JSON saved by saveLastSkinCareType is
     * parsed.
     */
    fun getLastSkinCareTypeData(uid: String): SkinModelItem? {
        val data: String? = getPreferences(uid).getString(
            if (BoundDevice.getCurrSkinScaleType() == 1) "key_last_skin_care_type_data" else "key_last_skin_care_type_data2",
            ""
        )
        return if (TextUtils.isEmpty(data)) null else GsonUtils.getInstance()
            .fromJson(data, SkinModelItem::class.java)
    }


    /**
     * save longTermNursingPlan to local
     */
    fun saveLongTermSkinCarePlanCN(uid: String, plan: String) {
        // An empty uid is ignored, and an empty plan is stored as "".
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putString(
            "longTermNursingPlanCN",
            if (TextUtils.isEmpty(plan)) "" else plan
        ).apply()
    }

    fun getLongTermSkinCarePlanCN(uid: String): String {
        // An empty uid gives "" without opening any file. When the key is missing, getString
        // returns the "" default.
        return if (TextUtils.isEmpty(uid)) "" else getPreferences(uid).getString(
            "longTermNursingPlanCN",
            ""
        )!!
    }

    /**
     * This flag and the scale-2 flag below are separate keys chosen by method, not by BoundDevice.
     * Both read false when unset or when the uid is empty.
     */
    fun getSkinCareScaleIsNeedUpdate(uid: String): Boolean {
        return if (!TextUtils.isEmpty(uid)) getPreferences(uid).getBoolean(
            "skinCareScaleNeedUpdate",
            false
        ) else false
    }

    fun setSkinCareScaleIsNeedUpdate(uid: String, isNeedUpdate: Boolean) {
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putBoolean("skinCareScaleNeedUpdate", isNeedUpdate).apply()
    }

    fun getSkinCareScale2IsNeedUpdate(uid: String): Boolean {
        return if (!TextUtils.isEmpty(uid)) getPreferences(uid).getBoolean(
            "skinCareScale2NeedUpdate",
            false
        ) else false
    }

    fun setSkinCareScale2IsNeedUpdate(uid: String, isNeedUpdate: Boolean) {
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putBoolean("skinCareScale2NeedUpdate", isNeedUpdate).apply()
    }


    /*************************************** 皮肤护理(自定义)end *  */
    /**
     * save FirstOpenFetalScale
     */
    fun setIsFirstOpenFetalScale(uid: String, isFirstOpen: Boolean) {
        // commit() is used here, so getIsFirstOpenFetalScale sees the new value at once.
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putBoolean("isFirstOpenFetal", isFirstOpen).commit()
    }

    /**
     * Unset means first open (true), but an empty uid returns false.
     */
    fun getIsFirstOpenFetalScale(uid: String): Boolean {
        return if (TextUtils.isEmpty(uid)) false else getPreferences(uid).getBoolean(
            "isFirstOpenFetal",
            true
        )
    }

    /**
     * save isFirstMeasureFetal
     */
    fun setIsFirstMeasureFetal(uid: String, flag: Int) {
        // Stored as an Int flag, not a Boolean; it reads as 0 until set or when the uid is empty.
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putInt("isFirstMeasureFetal", flag).apply()
    }

    fun getIsFirstMeasureFetal(uid: String): Int {
        return if (!TextUtils.isEmpty(uid)) getPreferences(uid).getInt("isFirstMeasureFetal", 0) else 0
    }

    /**
     * getUserStageFlag and getWeeks read this value back as a "yyyy-MM-dd" string; an empty input
     * is stored as "".
     */
    fun setExpectedDate(uid: String, expectedDate: String) {
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit()
            .putString("expected_date", if (TextUtils.isEmpty(expectedDate)) "" else expectedDate).apply()
    }

    fun getExpectedDate(uid: String): String {
        return if (TextUtils.isEmpty(uid)) "" else getPreferences(uid).getString(
            "expected_date",
            ""
        )!!
    }

    /**
     * Returns "0" when no expected date is stored, "3" when today is past the expected date, and
     * "2" otherwise, including on the expected date itself. An expected date of yesterday gives
     * "3".
     */
    fun getUserStageFlag(uid: String): String {
        val oedDate: String = getExpectedDate(uid)
        if (TextUtils.isEmpty(oedDate)) {
            return "0"
        }
        val newDate: Long = DateUtils.dateToLong(oedDate, "yyyy-MM-dd")
        // Formatting now and parsing it back drops the time of day, so the comparison is by
        // calendar day.
        val currData = DateUtils.dateToLong(
            DateUtils.format(
                Date(),
                "yyyy-MM-dd"
            ), "yyyy-MM-dd"
        )
        return if (currData > newDate) "3" else "2"
    }

    /**
     * 和当前预产期有关系
     */
    fun getWeeks(uid: String): Int {
        val oedDate: String = getExpectedDate(uid)
        val date = Calendar.getInstance()
        // lastperiodDate is the same Calendar object as date, not a copy.
        val lastperiodDate: Calendar = date
        lastperiodDate.setTimeInMillis(DateUtils.getStringToDate(oedDate))
        // 加数字表示从出生日期后推，加负数则反推
        lastperiodDate.add(Calendar.DAY_OF_YEAR, -280)
        val lastperiod: String = DateUtils.format(lastperiodDate.getTimeInMillis(), "yyyy-MM-dd")
        val currData: String = DateUtils.getCurrentDate("yyyy-MM-dd")
        val day: Int? = DateUtils.differentDays(lastperiod, currData)
        return if (day != null) day / 7 else -1
    }

    fun getFetalMoveStatus(uid: String): FetalMoveStatus? {
        // Empty uid gives null; otherwise the stored JSON, or the "" default, is passed to
        // GsonUtils.fromJson.
        return if (TextUtils.isEmpty(uid)) null else GsonUtils.fromJson<FetalMoveStatus>(
            getPreferences(uid).getString("fetalMoveStatus", ""),
            FetalMoveStatus::class.java
        )
    }

    /**
     * A null status or an empty uid is ignored, so an existing value cannot be cleared through
     * this method.
     */
    fun saveFetalMoveStatus(uid: String, status: FetalMoveStatus?) {
        if (status == null) return
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit()
            .putString("fetalMoveStatus", GsonUtils.toJson(status))
            .apply()
    }

    /**
     * An empty uid is ignored; the getter returns tab position 0 until a value is saved.
     */
    fun setFFBHomeTabPosition(uid: String, flag: Int) {
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putInt("isFFBHomeTabPosition", flag).apply()
    }

    fun getFFBHomeTabPosition(uid: String): Int {
        return if (!TextUtils.isEmpty(uid)) getPreferences(uid).getInt(
            "isFFBHomeTabPosition",
            0
        ) else 0
    }

    /**
     * No empty-uid guard, so an empty uid writes into the current user's file.
     */
    fun saveCurrentMeal(uid: String, meal: String) {
        getPreferences(uid).edit().putString("current_meal", meal).commit()
    }

    /**
     * When unset, the default is the localized breakfast string, so the result depends on the
     * device language.
     */
    fun getCurrentMeal(uid: String): String {
        return getPreferences(uid).getString(
            "current_meal",
            StringUtil.getById(R.string.breakfast)
        )!!
    }

    /**
     * The parameter named meal carries the pregnancy state and is stored as given.
     */
    fun savePregnancyState(uid: String, meal: String) {
        if (TextUtils.isEmpty(uid)) return
        getPreferences(uid).edit().putString("pregnancy_state", meal).apply()
    }

    fun getPregnancyState(uid: String): String {
        // Returns "0" when unset, but "" when the uid is empty.
        return if (TextUtils.isEmpty(uid)) "" else getPreferences(uid).getString("pregnancy_state", "0")!!
    }


    /**
     * Writes the three cycle values in one commit. A null entity or null field makes putString
     * remove that key, so later reads fall back to the defaults in getPreferences.
     */
    fun savePreconception(uid: String, preconceptionEntity: PreconceptionEntity?) {
        getPreferences(uid).edit().putString("last_period", preconceptionEntity?.last_period)
            .putString("period_cycle", preconceptionEntity?.period_cycle)
            .putString("period_days", preconceptionEntity?.period_days).commit()
    }

    fun savePreconception(preconceptionEntity: PreconceptionEntity) {
        val uid: String = TokenConfig.getUid()
        savePreconception(uid, preconceptionEntity)
    }

    /**
     * Defaults are last_period "", period_cycle "0" and period_days "4"; the getters below rely on
     * these strings.
     */
    fun getPreconception(uid: String): PreconceptionEntity {
        val entity: PreconceptionEntity = PreconceptionEntity()
        val spfs = getPreferences(uid)
        entity.last_period = spfs.getString("last_period", "")!!
        entity.period_cycle = spfs.getString("period_cycle", "0")!!
        entity.period_days = spfs.getString("period_days", "4")!!
        return entity
    }

    fun getPreconception(): PreconceptionEntity {
        val uid: String = TokenConfig.getUid()
        return getPreconception(uid)
    }

    fun getPeriodCycle(uid: String): Int {
        // toInt throws NumberFormatException if the stored string is not an integer; an unset
        // value gives 0 from the "0" default.
        return getPreconception(uid).period_cycle.toInt()
    }

    fun getPeriodDays(uid: String): Int {
        return getPreconception(uid).period_days.toInt()
    }

    fun getLastPeriod(uid: String): String? {
        return getPreconception(uid).last_period
    }

    /**
     * This overload and the next two apply the uid overloads to the current uid from TokenConfig.
     */
    fun getPeriodCycle(): Int {
        val uid: String = TokenConfig.getUid()
        return getPeriodCycle(uid)
    }

    fun getPeriodDays(): Int {
        val uid: String = TokenConfig.getUid()
        return getPeriodDays(uid)
    }

    fun getLastPeriod(): String? {
        val uid: String = TokenConfig.getUid()
        return getLastPeriod(uid)
    }


    /**
     * Opens a file shared by all users, unlike getPreferences.
     */
    fun getConfig(): SharedPreferences {
        return HealthApp.getContext().getSharedPreferences(FILE_CONFIG, Context.MODE_PRIVATE)
    }

    fun getMedicineAlarmTime(): String {
            // Falls back to "8:00" both when the key is unset and when an empty string was saved.
            val time: String? = getConfig().getString("MEDICINE_ALARM_TIME", "8:00")
            return if (TextUtils.isEmpty(time)) {
                "8:00"
            } else time!!
        }

    fun getMedicineAlarmSwitch(): Int {
            // The switch reads as 2 until setMedicineAlarmSwitch stores a value.
            return getConfig().getInt("MEDICINE_SWITCH", 2)
        }

    fun setMedicineAlarmTime(time: String) {
        getConfig().edit().putString("MEDICINE_ALARM_TIME", time).commit()
    }

    fun setMedicineAlarmSwitch(status: Int) {
        getConfig().edit().putInt("MEDICINE_SWITCH", status).commit()
    }

    fun getSKinConfig(): SharedPreferences {
        return HealthApp.getContext().getSharedPreferences(
            FILE_USER_SKIN_CARE_TIME_CONFIG,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Keyed by the main uid, so it is shared across the current uid's profiles. A null bean is
     * stored as "", which getEnterPriseBean reads back as null.
     */
    fun saveEnterpriseBean(enterpriseBean: EnterpriseBean?) {
        val beanStr = if (enterpriseBean != null) GsonUtils.toJson(enterpriseBean) else ""
        val mainUid: String = TokenConfig.getMainUid()
        getPreferences(mainUid).edit().putString("enterprise_bean", beanStr).commit()
    }

    fun getEnterPriseBean(): EnterpriseBean? {
        val mainUid: String = TokenConfig.getMainUid()
        val enterpriseBean: String? = getPreferences(mainUid).getString("enterprise_bean", "")
        return if (TextUtils.isEmpty(enterpriseBean)) null else GsonUtils.fromJson<EnterpriseBean>(
            enterpriseBean,
            EnterpriseBean::class.java
        )
    }

    /**
     * Both upgrade prompts default to true until the matching setter stores false under the main
     * uid.
     */
    fun needShowSkinUpgradePrompt(): Boolean {
        val mainUid: String = TokenConfig.getMainUid()
        return getPreferences(mainUid).getBoolean("need_show_skin_upgrade_prompt", true)
    }

    fun needShowSkinUpgradePrompt(b: Boolean) {
        val mainUid: String = TokenConfig.getMainUid()
        getPreferences(mainUid).edit().putBoolean("need_show_skin_upgrade_prompt", b).commit()
    }

    fun needShowSkin2UpgradePrompt(): Boolean {
        val mainUid: String = TokenConfig.getMainUid()
        return getPreferences(mainUid).getBoolean("need_show_skin2_upgrade_prompt", true)
    }

    fun needShowSkin2UpgradePrompt(b: Boolean) {
        val mainUid: String = TokenConfig.getMainUid()
        getPreferences(mainUid).edit().putBoolean("need_show_skin2_upgrade_prompt", b).commit()
    }

    /**
     * A null or empty list is ignored, so this method cannot clear a cached list.
     */
    fun cacheCheckedNusPos(uid: String, list: List<NursingPositionBean.PositionInfo>?) {
        if (!ListUtil.isEmpty(list)) {
            val infoStr: String = GsonUtils.toJson(list)
            getPreferences(uid).edit().putString("cache_nurs_pos", infoStr).commit()
        }
    }

    /**
     * Missing or empty cache gives null rather than an empty list.
     */
    fun getCachedNusPos(uid: String): List<NursingPositionBean.PositionInfo>? {
        val str: String? = getPreferences(uid).getString("cache_nurs_pos", "")
        return if (!TextUtils.isEmpty(str)) GsonUtils.fromJson(
            str,
            object : TypeToken<List<NursingPositionBean.PositionInfo?>?>() {}.type
        ) else null
    }

    /**
     * An empty list is ignored; otherwise the list is written under the current uid's file.
     */
    fun saveDefaultModeList(data: List<CareModeItemBean>) {
        if (!ListUtil.isEmpty(data)) {
            val defaultStr: String = GsonUtils.toJson(data)
            val uid: String = TokenConfig.getUid()
            getPreferences(uid).edit().putString("skin_default_list", defaultStr).commit()
        }
    }

    fun getDefaultModeList(): List<CareModeItemBean>? {
        val uid: String = TokenConfig.getUid()
        val str: String? = getPreferences(uid).getString("skin_default_list", "")
        return if (!TextUtils.isEmpty(str)) GsonUtils.fromJson(
            str,
            object : TypeToken<List<CareModeItemBean?>?>() {}.type
        ) else null
    }

    /**
     * The getter reads the main uid's preferences each time, so the value follows the main uid
     * across restarts; the setter commits to those preferences as well as storing the backing
     * field.
     */
    var hasLetterShown: Boolean = false
        get() {
            val mainUid: String = TokenConfig.getMainUid()
            return getPreferences(mainUid).getBoolean("has_letter_shown", false)
        }
        set(value) {
            field = value
            val mainUid: String = TokenConfig.getMainUid()
            getPreferences(mainUid).edit().putBoolean("has_letter_shown", value).commit()
        }

    /**
     * Same pattern as hasLetterShown, but the default is true until set.
     */
    var showShopGuide: Boolean = true
        get() {
            val mainUid: String = TokenConfig.getMainUid()
            return getPreferences(mainUid).getBoolean("show_shop_guide", true)
        }
        set(value) {
            field = value
            val mainUid: String = TokenConfig.getMainUid()
            getPreferences(mainUid).edit().putBoolean("show_shop_guide", value).commit()
        }

    /**
     * Keyed by the current uid under "login_with_phone", and reads as 0 until set.
     */
    var loginType: Int = 0
        get() {
            val uid: String = TokenConfig.getUid()
            return getPreferences(uid).getInt("login_with_phone", 0)
        }
        set(value) {
            field = value
            val uid: String = TokenConfig.getUid()
            getPreferences(uid).edit().putInt("login_with_phone", value).commit()
        }
}
