/*
 * Declares the Retrofit endpoints of the health backend, plus string constants naming further
 * endpoint paths. Each method maps one server action to a Flowable. Parameters marked @Query
 * travel in the URL query string even on POST, while the few @FormUrlEncoded methods send their
 * @Field values as a form body. Many parameters default to current session or device state (uid,
 * master, skin scale type, handset brand and model), which is read anew at each call. Responses
 * arrive either wrapped in ApiResponse, whose data may be null, or as bare beans and lists.
 */
package com.calladex.health.config.net

import android.os.Build

import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.model.CommonMapResponse
import com.calladex.health.config.model.CommonResponse
import com.calladex.health.db.model.user.User
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.model.ExperiencePlanBean
import com.calladex.health.function.device.model.ExperiencePlanQueryBean
import com.calladex.health.function.epidemic.model.EpidemicDetailBean
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.function.fetal.model.FetalListData
import com.calladex.health.function.fetal.model.FetalReportBean
import com.calladex.health.function.fetal.model.HealthChartDataMod2
import com.calladex.health.function.fetal.model.NewTemperatureDetailMod
import com.calladex.health.function.forehead.model.ForeHeadItemData
import com.calladex.health.function.forehead.model.MedicineNoticeBean
import com.calladex.health.function.heart_rate.bean.HeartRateHomeBean
import com.calladex.health.function.heart_rate.bean.HeartRateItemBean
import com.calladex.health.function.heart_rate.bean.HeartRatePointBean
import com.calladex.health.function.heart_rate.bean.HeartRatePointWrapperBean
import com.calladex.health.function.heart_rate.bean.HeartRateResultBean
import com.calladex.health.function.home.model.DeviceListBean
import com.calladex.health.function.plan.skin.adapter.WeekDay
import com.calladex.health.function.pregnancy.model.BaseTemperature
import com.calladex.health.function.pregnancy.model.CalendarDataBean
import com.calladex.health.function.pregnancy.model.NiceTemperature
import com.calladex.health.function.pregnancy.model.PreconceptionSyncBean
import com.calladex.health.function.pregnancy.model.RecordBean
import com.calladex.health.function.pregnancy.model.ShareBean
import com.calladex.health.function.pregnancy.model.TemperatureDataListBean
import com.calladex.health.function.setting.model.AboutUsBean
import com.calladex.health.function.skincare.model.CareDaysBean
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.function.skincare.model.CheckRfBean
import com.calladex.health.function.skincare.model.CheckSkinPlanBean
import com.calladex.health.function.skincare.model.CommonModeListWrapperBean
import com.calladex.health.function.skincare.model.NextCareBean
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.function.skincare.model.SkinClockBean
import com.calladex.health.function.skincare.model.SkinMonthBean
import com.calladex.health.function.skincare.model.SkinPlanWrapperBean
import com.calladex.health.function.skincare.model.SkinRecordsListBean
import com.calladex.health.lib.okHttp.model.NormalBean
import com.calladex.health.lib.utils.SPUtil

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

//登录
const val USERLOGIN = "Health2Login/startUp"
const val USERNORMALLOGIN = "Health2Login/normalLogin"
/**
 * A _NEW constant names a different path from its unsuffixed counterpart (doLogin versus
 * normalLogin here), so both remain reachable.
 */
const val USERNORMALLOGIN_NEW = "Health2Login/doLogin"//Health2Login/doLogin新标准接口
const val USERPHONE = "Health2User/phone"
const val USERGETKEY = "Health2Login/getKey"
const val USERSENDREGISTERCODE_NEW = "Health2Register/sendCode"//发送注册验证码
const val USERCHECKREGISTERCODE_NEW = "Health2Register/registerNew"//注册新账号


//注册
const val USERCHECKUNAME = "Health2User/checkUname"
const val USERSENDREGISTERCODE = "Health2Register/sendRegisterCode"
const val USERCHECKREGISTERCODE = "Health2Register/checkRegisterCode"
const val USERREGISTER = "Health2Register/register"

//忘记密码
const val USERSENDMODIFYPASSWORDCODE_NEW = "Health2Login/sendCode"//发送修改密码验证码
/**
 * Holds the same path as USERSENDMODIFYPASSWORDCODE_NEW, so the modify-password and
 * forgot-password code requests reach one endpoint and can differ only in what the caller sends
 * with them.
 */
const val USERSENDFINDPASSWORDCODE_NEW = "Health2Login/sendCode"//发送忘记密码验证码
const val USERSENDFINDPASSWORDCODE = "Health2Login/sendFindPasswordCode"
const val USERCHECKFINDPASSWORDCODE = "Health2Login/checkFindPasswordCode"//检测找回密码验证码
const val USERCHECKFINDPASSWORDCODE_NEW = "Health2Login/resetPasswordNew"//找修改密码
const val USERRESETPASSWORD = "Health2Login/resetPassword"


//个人资料
const val USERGETINFO = "Health2User/getInfo"
const val USERMODIFY = "Health2User/modify"
const val USERCHECKMODIFYPASSWORDCODE = "Health2User/checkModifyPasswordCode"
const val USERSENDMODIFYPASSWORDCODE = "Health2User/sendModifyPasswordCode"
const val USERCHANGEPASSWORD= "Health2User/changePassword"
const val USERSENDMODIFYPHONECODE= "Health2User/sendModifyPhoneCode"
const val USERMODIFYPHONE= "Health2User/modifyPhone"
const val USERPERFECTINFO = "Health2User/perfectInfo"

//副账号
const val USERLIST = "Health2User/userList"
const val USERDELVICE = "Health2User/delVice"
const val USERADDVICE = "Health2User/addVice"

//健康指导
const val FOODSEARCH = "Health2Food/search"
const val FOODHIGHSEARCH = "Health2Food/highSearch"
const val FOODNUTRITION = "Health2Food/foodNutrition"
const val FOODUNIT = "Health2Food/foodUnit"
const val FOODCOLLECT = "Health2Food/collect"
const val FOODUNCOLLECT = "Health2Food/uncollect"
const val FOODMYCOLLECT = "Health2Food/mycollect"
const val FOODMYOFTEN = "Health2Food/myoften"
const val FOODISCOLLECT = "Health2Food/iscollect"
const val SPORTHOMEPAGE = "Health2Sport/homepage"
const val SPORTDETAIL = "Health2Sport/detail"
const val SPORTADDRECORD = "Health2Sport/addRecord"
const val SPORTLASTCOMPLETEDPROGRESS = "Health2Sport/LastCompletedProgress"
const val SPORTTARGET = "Health2Sport/target"
const val FOODGETLIST = "Health2Food/getList"
const val FOODSORT = "Health2Food/sort"

//订单
const val BUYMETHODS = "Health2Buy/methods"
const val BUYGETMARKETING = "Health2Buy/getMarketing"
//专属问诊
const val FOODASKSEARCH = "Health2FoodAsk/search"
const val FOODASKGETLIST = "Health2FoodAsk/getList"
const val FOODASKDETAIL = "Health2FoodAsk/detail"
/**
 * The En-suffixed paths (detailEn, highSearchEn, searchEn) are separate actions from their plain
 * forms under the same controller.
 */
const val FOODASKDETAILEN = "Health2FoodAsk/detailEn"
const val FOODASKSORT = "Health2FoodAsk/sort"

const val USEREXPECTEDSAVE = "Health2User/expectedSave"
const val CANEATFOODHIGHSEARCH = "Health2FoodAsk/highSearchEn"
const val CANEATFOODSEARCH = "Health2FoodAsk/searchEn"

//皮肤管家
const val SKINCAREDETAIL = "Health2Skincare/detail"
const val SKINCARENURSING = "Health2Skincare/nursing"
const val SKINCAREGETLIST = "Health2Skincare/getList"
const val SKINCAREPOSITION = "Health2Skincare/position"
const val SKINCARETYPELIST = "Health2Skincare/typeList"
const val SKINCAREDATASAVE = "Health2Skindata/save"
const val SKINCAREADDPLAN = "Health2Skindata/addPlan"
const val SKINCARESAVE = "Health2Skincare/save"
const val SKINCAREDELETE = "Health2Skincare/delete"

const val USERMYHEALTH = "Health2StepNum/Myhealth"
const val USERMYPLAN = "Health2StepPlan/Myplan"
const val USERPLANDESCRIPTION = "Health2StepPlan/planDescription"

//体重
const val WEIGHTSYNCTARGETWEIGHT = "Health2Weight/syncTargetWeight"
const val WEIGHTDISTRIBUTION = "Health2Weight/distribution"
const val WEIGHTPULL = "Health2Weight/pull"
const val WEIGHTSYNCHRONIZATION = "Health2Weight/synchronization"
const val WEIGHTSYNCHRONIZATIONDEL = "Health2Weight/synchronizationDel"

const val WEIGHTPLANLIST = "Health2Weight/planList"
const val WEIGHTPLANSAVE = "Health2Weight/planSave"
const val WEIGHTPLANDEL = "Health2Weight/planDel"
const val WEIGHTPLANDETAILS = "Health2Weight/planDetails"

//体脂
const val BODYFATDISTRIBUTION = "Health2Bodyfat/distribution"
const val BODYFATPULL = "Health2Bodyfat/pull"
const val BODYFATSYNCHRONIZATION = "Health2Bodyfat/synchronization"
const val BODYFATSYNCHRONIZATIONDEL = "Health2Bodyfat/synchronizationDel"

//额温
const val FOREHEADDISTRIBUTION = "Health2Forehead/distribution"
const val FOREHEADSYNCHRONIZATION = "Health2Forehead/synchronization"
const val FOREHEADSYNCHRONIZATIONDEL = "Health2Forehead/synchronizationDel"
const val FOREHEADCURVEDATA = "Health2Forehead/getNewCurveData"
const val FOREHEADGETRECORDBYDATE = "Health2Forehead/getRecordByDate"
const val FOREHEADSICKLEAVE = "Health2Forehead/sickLeave"
const val FOREHEADDETAIL = "Health2Forehead/detail"
const val FOREHEADDELETE = "Health2Forehead/delete"
const val FOREHEADADD = "Health2Forehead/add"
const val FOREHEADHOMEPAGE = "Health2Forehead/homePage"
const val FOREHEADDISTRIBUTIONLIST = "Health2Forehead/distributionList"

//胎动记录
const val FETALMOVEADD = "Health2Fetalmove/add"
const val FETALMOVEGETLIST = "Health2Fetalmove/getList"
const val FETALMOVEDETAIL = "Health2Fetalmove/detail"
const val FETALMOVEDELETE = "Health2Fetalmove/delete"
/**
 * Same path as the annotation on getFetalMoveChartData, but the two are not linked, so renaming
 * one leaves the other as it was.
 */
const val FETALMOVEDATA = "Health2Fetalmove/getDataByDate"
/**
 * FETAL_CHART points at getData while FETALCURVEDATA points at getCurveData; they are different
 * actions under the same controller.
 */
const val FETAL_CHART = "Health2Fetal/getData"





//胎儿资料
const val FETALADD = "Health2Fetal/add"
const val FETALDETAIL = "Health2Fetal/detail"
const val FETALDELETE = "Health2Fetal/delete"
/**
 * Mirrors the path written out on getFetalListData below.
 */
const val FETALGETLIST = "Health2Fetal/getList"
const val FETALCURVEDATA = "Health2Fetal/getCurveData"

//其他
const val DEVICEBINDLIST = "Health2Bind/bindList"//我绑定的设备
const val DEVICEBIND = "Health2Bind/bind"//设备绑定
const val DEVICEUNBIND = "Health2Bind/unbind"//解绑
const val DEVICEMODIFYFIREWARE = "Health2Bind/modifyFireware"//设备固件升级
const val NUTRITIONHOMEPAGE = "Health2Nutrition/homepage"//营养素首页状态
const val NUTRITIONADDRECORD = "Health2Nutrition/addRecord"//营养素添加营养素记录
const val NUTRITIONGETRECORDBYDATE = "Health2Nutrition/getRecordByDate"//根据日期获取营养素记录
const val NUTRITIONGETRECORDDATE = "Health2Nutrition/getRecordDate"//根据月份获取营养素有记录的日期
const val NUTRITIONDELETERECORD = "Health2Nutrition/deleteRecord"//删除记录
const val NUTRITIONDELETE = "Health2Nutrition/delete"//删除营养素食物
const val NUTRITIONMODIFYRECORD = "Health2Nutrition/modifyRecord"//修改营养素记录
const val REQUESTCHAXUNRESULT = "Health2Nutrition/calElement"//元素结果查询

/**
 * Retrofit generates the implementation from these declarations. Each returned Flowable is cold,
 * so nothing is sent until it is subscribed, and every new subscription sends the request again.
 */
interface ApiService {
    /**
     * 保存月经信息
     */
    @FormUrlEncoded
    @Headers("url:http://api.health.example/")
    @POST("menses/mensesadd")
    fun savePeriod1(@FieldMap map: MutableMap<String, String>): Flowable<CommonResponse>

    /**
     * device defaults to the handset brand and model joined by a hyphen, read when the call is
     * made. With an Any? payload, Gson fills data with maps, lists or primitives, or leaves it
     * null.
     */
    @POST("Health2User/userLog")
    fun statisUserLog(@Query("uid") uid: String, @Query("type") type: Int, @Query("device") device: String = Build.BRAND + "-" + Build.MODEL): Flowable<ApiResponse<Any?>>

    /**
     * The return type is fully qualified because the pregnancy package's CalendarDataBean is
     * imported for getCalendarData. Retrofit skips only null query values, so the empty default is
     * still sent as slither_type=.
     */
    @POST("Health2Calendar/getData")
    fun getData(@Query("slither_type") slither_type: String = ""): Flowable<com.calladex.health.lib.calender.model.CalendarDataBean>

    /**
     * 经期同伴At
     */
    @FormUrlEncoded
    @Headers("url:http://api.health.example/")
    @POST("menses/menseslist")
    fun getData1(@Field("slither_type") slither_type: String = "2", @Field("uid") uid: String = TokenConfig.getUid(),): Flowable<CommonMapResponse<HashMap<String, List<String>>>>

    /**
     * All three values go in the query string; is_del has no default, so every caller must pass
     * the flag.
     */
    @POST("Health2Calendar/save")
    fun save(@Query("cdate") cdate: String, @Query("menses") menses: Int, @Query("is_del") is_del: Int): Flowable<CommonResponse>

    /**
     * Both defaults are empty strings, which Retrofit still sends as empty parameters rather than
     * leaving them out.
     */
    @POST("Health2Temperature/homePage")
    fun getCalendarData(@Query("slither_type") slither_type: String = "", @Query("cdate") cdate: String =""): Flowable<CalendarDataBean>

    /**
     * skin_version is read from BoundDevice on each call, so a change of device between calls
     * changes the version sent; year and mon default to empty.
     */
    @POST("Health2Skindata/planList")
    fun getSkinCalendar(@Query("year") year: String = "", @Query("mon") mon: String = "", @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<SkinMonthBean>>

    @POST("Health2Skincare/getSkinData")
    fun getCareListByDate(@Query("cdate") cdate: String = "", @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<SkinRecordsListBean>>

    /**
     * The result is a bare list of strings, not an ApiResponse, so Gson needs the body to be a
     * JSON array.
     */
    @POST("Health2Calendar/syncSameroom")
    fun getMatingData(): Flowable<List<String>>

    @POST("Health2Skindata/allPlan")
    fun getPlanList(@Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<SkinPlanWrapperBean>>

    /**
     * Only plan and type are required: status defaults to "1", is_open to "0" and alarm_ctime to
     * empty, all sent as strings.
     */
    @POST("Health2Skindata/planAdd")
    fun addSkinPlan(@Query("plan") plan: String, @Query("type") type: String, @Query("status") status: String = "1", @Query("alarm_ctime") alarm_ctime: String = "", @Query("is_open") is_open: String = "0", @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    @POST("Health2Skinlist/typeList")
    fun careModeList(@Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<CommonModeListWrapperBean>>

    /**
     * f_version comes from SPUtil under the "object" file and "version2_old_code" key with an
     * empty default; the as String cast throws if SPUtil returns null or a non-String.
     */
    @POST("Health2Skinlist/nuringStep")
    fun careProcessdure(@Query("id") id: String, @Query("type") type: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString(), @Query("f_version") f_version: String = SPUtil.get("object", "version2_old_code", "", String::class.java) as String): Flowable<ApiResponse<CareModeItemWrapperBean>>

    /**
     * Form-encoded, so id and type go in the request body rather than the URL, unlike most methods
     * here.
     */
    @FormUrlEncoded
    @POST("Health2Skincare/closeclock")
    fun closeSkinClock(@Field("id") id: String, @Field("type") type: String): Flowable<ApiResponse<Any?>>

    /**
     * Unlike the update and delete calls beside it, this returns CommonResponse rather than
     * ApiResponse, so callers read err and status along with its id and tid fields.
     */
    @POST("Health2Skinlist/addSkinCustom")
    fun saveCustomMode(@Query("skin_step") skin_step: String, @Query("name") name: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<CommonResponse>

    /**
     * The parameter order differs from saveCustomMode (id, name, then skin_step), so positional
     * callers must follow each signature separately.
     */
    @POST("Health2Skinlist/upSkinCustom")
    fun updateCustomMode(@Query("id") id: String, @Query("name") name: String, @Query("skin_step") skin_step: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    /**
     * delCustomMode and deleteCustomMode use the same path and parameters, so either one produces
     * an identical request.
     */
    @POST("Health2Skinlist/delSkinCustom")
    fun delCustomMode(@Query("id") id: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    @POST("Health2Skinlist/delSkinCustom")
    fun deleteCustomMode(@Query("id") id: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    /**
     * ids travels as a single query value; how several ids are packed into it is left to the
     * caller.
     */
    @POST("Health2Skinlist/setFastMode")
    fun saveFastModeSelectStatus(@Query("ids") ids: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    /**
     * The Kotlin parameter is named sort, but the query key sent is skin_sort.
     */
    @POST("Health2Skinlist/skinTypeSort")
    fun careModeSort(@Query("skin_sort") sort: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    @POST("Health2Skindata/selectSkinSet")
    fun checkSkinProfileAndPlan(): Flowable<ApiResponse<CheckSkinPlanBean>>

    @POST("Health2Skinlist/checkTimes")
    fun checkRF(): Flowable<ApiResponse<CheckRfBean>>

    @POST("Health2Skincare/clock")
    fun startSkinClock(): Flowable<ApiResponse<Any?>>

    @POST("Health2Skincare/clocklist")
    fun getSkinPlanClock(): Flowable<ApiResponse<SkinClockBean>>

    @POST("Health2Skindata/nextSkinDate")
    fun nextSkinDate(): Flowable<ApiResponse<NextCareBean>>

    /**
     * The result is not wrapped in ApiResponse; Gson maps the whole body onto SkinCareDetail.
     */
    @POST("Health2Skincare/detail")
    fun skinCareDetail(@Query("sid") sid: String): Flowable<SkinCareDetail>

    /**
     * page and sort_type are required, while type and sort both default to 1.
     */
    @POST("Health2Skindata/getSkinNews")
    fun skinArticles(@Query("page") page: Int, @Query("sort_type") sort_type: Int, @Query("type") type: Int = 1, @Query("sort") sort: Int = 1): Flowable<ApiResponse<SkinArticleWrapperBean>>

    /**
     * Also a careAdvice action, but under the Skincare controller rather than Skindata, returning
     * a list of WeekDay instead of the CareDaysBean of skinCareAdviceDayNew.
     */
    @POST("Health2Skincare/careAdvice")
    fun skinCareAdviceDay(): Flowable<ApiResponse<MutableList<WeekDay>>>

    @POST("Health2Skindata/careAdvice")
    fun skinCareAdviceDayNew(@Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<CareDaysBean>>

    @POST("Health2User/aboutComper")
    fun aboutUs(): Flowable<ApiResponse<AboutUsBean>>

    /**
     * master and uid take whatever TokenConfig holds when the call is made, unless the caller
     * passes them.
     */
    @POST("Health2User/getInfo")
    fun getInfo(@Query("master") master: String = TokenConfig.getMaster(),@Query("uid") uid: String = TokenConfig.getUid()): Flowable<User>

    /**
     * Identical in path, parameters and result type to getInfo.
     */
    @POST("Health2User/getInfo")
    fun setExpectDate(@Query("master") master: String = TokenConfig.getMaster(),@Query("uid") uid: String = TokenConfig.getUid()): Flowable<User>

    /**
     * Each map entry becomes one query parameter; an empty map sends none.
     */
    @POST("Health2User/periodInfoSave")
    fun savePeriod(@QueryMap map: Map<String, String>): Flowable<CommonResponse>

    //体温相关
    @POST("Health2Temperature/getData")
    fun getChartData(): Flowable<MutableList<BaseTemperature>>

    /**
     * bbt is one preformatted string, so its layout is set entirely by the caller.
     */
    @POST("Health2Temperature/add")
    fun uploadData(@Query("bbt") bbt: String): Flowable<CommonResponse>

    /**
     * Takes the same bbt parameter as uploadData but posts to the addOffline action.
     */
    @POST("Health2Temperature/addOffline")
    fun addSyncData(@Query("bbt") bbt: String): Flowable<CommonResponse>

    /**
     * The Kotlin name time_stamp maps to the query key ctime_stamp, which is empty by default.
     */
    @POST("Health2Temperature/getList")
    fun getDataList(@Query("ctime_stamp") time_stamp: String = ""): Flowable<TemperatureDataListBean>

    @POST("Health2Temperature/getRecordByDate")
    fun getRecordByDate(@Query("date") date: String): Flowable<RecordBean>

    /**
     * getCurveData here and getTotalCurveData below take the same ctime key and return the same
     * NiceTemperature list type.
     */
    @POST("Health2Temperature/getCurveData")
    fun getNiceTemperatureData(@Query("ctime") ctime: String = ""): Flowable<MutableList<NiceTemperature>>

    @POST("Health2Temperature/getTotalCurveData")
    fun getNiceTemperatureDataNormal(@Query("ctime") ctime: String = ""): Flowable<MutableList<NiceTemperature>>

    /**
     * getDetail and the detail action below take the same tid and map onto the same
     * NewTemperatureDetailMod.
     */
    @POST("Health2Temperature/getDetail")
    fun getTemperatureDetail(@Query("tid") tid: String): Flowable<NewTemperatureDetailMod>

    @POST("Health2Temperature/detail")
    fun getTemperatureDetailEn(@Query("tid") tid: String): Flowable<NewTemperatureDetailMod>

    @POST("Health2Temperature/shareCurve")
    fun getShareData(): Flowable<ShareBean>

    /**
     * Posts to quitToday with the record's tid.
     */
    @POST("Health2Temperature/quitToday")
    fun deleteRecord(@Query("tid") tid: String): Flowable<CommonResponse>

    /**
     * The offline records fetched here pair with the two calls below: synchronizationDel takes no
     * arguments, and synchronization sends one tid with an explicit uid and master, none of them
     * defaulted.
     */
    @POST("Health2Temperature/offlineList")
    fun getUndistributedData(): Flowable<MutableList<PreconceptionSyncBean>>

    @POST("Health2Temperature/synchronizationDel")
    fun cleanUndistributedData(): Flowable<CommonResponse>

    @POST("Health2Temperature/synchronization")
    fun distributedData(@Query("tid") tid: String, @Query("uid") uid: String, @Query("master") master: String): Flowable<CommonResponse>


    //绑定设备
    @POST("Health2Bind/deviceSort")
    fun deviceList():Flowable<ApiResponse<DeviceListBean>>

    /**
     * type is sent as an Int while id is a String.
     */
    @POST("Health2Skindata/shareNum")
    fun uploadShareStatistic(@Query("type") type: Int, @Query("id") id: String):Flowable<ApiResponse<Any?>>

    /**
     * 体温提醒控制
     */
    @POST("Health2Forehead/getAlarmTime")
    fun temperature_alarm_query(): Flowable<MedicineNoticeBean>

    /**
     *
     * 前额温提醒修改
     */
    @POST("Health2Forehead/saveAlarmTime")
    fun temperature_alarm_save(@Query("alarm_ctime") alarm_ctime: String, @Query("is_start") is_start: Int): Flowable<CommonResponse>

    /**
     * 前额温图表数据{Health2ForeheadServer 里面}
     */
    @POST("Health2Forehead/getShareData")
    fun temperature_chart_share(@Query("master") master: String = TokenConfig.getMaster()): Flowable<MutableList<ForeHeadItemData>>

    /**
     * 前额温用药设置
     */
    @POST("Health2Forehead/save")
    fun temperature_med_save(@Query("fid") fid: String, @Query("is_cold_med") is_cold_med: Int, @Query("is_anti_med") is_anti_med: Int): Flowable<CommonResponse>

    //心率相关

    /**
     * 心率数据保存
     */
    @POST("Health2HeartRate/add")
    fun heart_rate_add(@Query("heart") heart: String, @Query("uid") uid: String = TokenConfig.getUid()): Flowable<NormalBean>

    /**
     * 心率具体某天的数据，曲线图
     */
    @POST("Health2HeartRate/getCurveData")
    fun heart_rate_curve(@Query("ctime") ctime: String, @Query("uid") uid: String = TokenConfig.getUid()): Flowable<List<HeartRatePointBean>>

    /**
     * 根据天获取该天的心率数列
     */
    @POST("Health2HeartRate/getRecordByDate")
    fun heart_rate_day(@Query("date") date: String, @Query("uid") uid: String = TokenConfig.getUid()): Flowable<List<HeartRateItemBean>>

    /**
     * 通过时间分割获取心率数据,获取当前时间下心率数据
     *
     */
    @POST("Health2HeartRate/getList")
    fun heart_rate_home(@Query("ctime") ctime: String, @Query("master") master: String = TokenConfig.getMaster(),@Query("uid") uid: String = TokenConfig.getUid()): Flowable<HeartRateHomeBean>

    /**
     * 心率删除某条数据
     */
    @POST("Health2HeartRate/save")
    fun heart_rate_delete(@Query("hid") id: String, @Query("is_del") is_del: String = "1",@Query("uid") uid: String = TokenConfig.getUid()): Flowable<NormalBean>

    /**
     * 心率保存备注
     */
    @POST("Health2HeartRate/save")
    fun heart_rate_update(@Query("hid") id: String, @Query("heart_type") heart_type: String, @Query("uid") uid: String = TokenConfig.getUid()): Flowable<NormalBean>

    /**
     * 心率具体的数据详情
     */
    @POST("Health2HeartRate/detail")
    fun heart_rate_detail(@Query("hid") id: String, @Query("uid") uid: String = TokenConfig.getUid()): Flowable<HeartRateResultBean>

    /**
     *
     * 分享心率通过新增时间获取
     */
    @POST("Health2HeartRate/getShareData")
    fun heart_rate_curve1(@Query("type") type: String, @Query("ctime") ctime: String = ""): Flowable<HeartRatePointWrapperBean>

    /**
     *
     * 胎心相关
     */

    /**
     * 胎心列表
     */
    @POST("Health2Fetal/getList")
    fun getFetalListData(@Query("ctime_stamp") ctime: String): Flowable<FetalListData>

    /**
     * 胎心曲线
     */
    @POST("Health2Fetal/getCurveData")
    fun getFetalChartData(@Query("ctime") ctime: String): Flowable<MutableList<HealthChartDataMod2>>

    /**
     * 胎心删除
     */
    @POST("Health2Fetal/delete")
    fun deleteFetalRate(@Query("tid") tid: String): Flowable<NormalBean>

    /**
     * 胎动列表
     */
    @POST("Health2Fetalmove/getList")
    fun getFetalMoveListData(@Query("ctime_stamp") ctime: String): Flowable<FetalListData>


    /**
     * Same path as FETALMOVEDATA. This call uses the query key ctime, whereas the list calls use
     * ctime_stamp.
     */
    @POST("Health2Fetalmove/getDataByDate")
    fun getFetalMoveChartData(@Query("ctime") ctime: String): Flowable<MutableList<HealthChartDataMod2>>


    /**
     * Declared as a property: Retrofit sees its getter, so each read of fetalReport builds a new
     * Flowable, and each subscription to it sends a new request.
     */
    @get:POST("Health2Fetal/reportFetal")
    val fetalReport: Flowable<FetalReportBean>

    /**
     *
     * 疫情
     */
    @FormUrlEncoded
    @POST("Health2Urgent/getBoroughInfo")
    fun getEpidemicDetail(@Field("id") id: String, @Field("cdate") ctime: String): Flowable<ApiResponse<EpidemicDetailBean>>

    /**
     * Form-encoded: lat and lng travel as strings in the body, and list defaults to "2".
     */
    @FormUrlEncoded
    @POST("Health2Urgent/getBoroughData")
    fun getEpidemicList(@Field("lat") lat: String, @Field("lng") lng: String, @Field("list") list: String = "2"): Flowable<ApiResponse<List<EpidemicListBean>>>


    /**
     * 付费记录接口
     */
    @POST("Health2Bind/addExper")
    fun addExperiencepLan(@Query("type") type: Int=5,@Query("firmware_version") firmware_version:String): Flowable<ApiResponse<Any?>>

    /**
     * type defaults to 5 and comes first, so a caller that omits it must pass firmware_version as
     * a named argument.
     */
    @POST("Health2Bind/selectExper")
    fun queryExperiencepLan(@Query("type") type: Int=5,@Query("firmware_version") firmware_version:String): Flowable<ApiResponse<ExperiencePlanQueryBean>>
    /**
     * Here firmware_version comes first and type second, the reverse of the two methods above, so
     * positional arguments do not carry over between them.
     */
    @POST("Health2Bind/experiencePlan")
    fun experiencePlan(@Query("firmware_version") firmware_version: String,@Query("type") type: Int = 5): Flowable<ApiResponse<ExperiencePlanBean>>
}
