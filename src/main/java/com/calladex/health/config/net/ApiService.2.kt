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

interface ApiService {
    /**
     * 保存月经信息
     */
    @FormUrlEncoded
    @Headers("url:http://api.health.example/")
    @POST("menses/mensesadd")
    fun savePeriod1(@FieldMap map: MutableMap<String, String>): Flowable<CommonResponse>

    /**
     * The device defaults to BRAND and MODEL joined by a dash. For example, BRAND "abc" and MODEL
     * "x1" give "abc-x1".
     */
    @POST("Health2User/userLog")
    fun statisUserLog(@Query("uid") uid: String, @Query("type") type: Int, @Query("device") device: String = Build.BRAND + "-" + Build.MODEL): Flowable<ApiResponse<Any?>>

    /**
     * The return type is fully qualified because the pregnancy CalendarDataBean is imported under
     * the same simple name and used by getCalendarData.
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
     * menses and is_del are sent as integers in the query.
     */
    @POST("Health2Calendar/save")
    fun save(@Query("cdate") cdate: String, @Query("menses") menses: Int, @Query("is_del") is_del: Int): Flowable<CommonResponse>

    @POST("Health2Temperature/homePage")
    fun getCalendarData(@Query("slither_type") slither_type: String = "", @Query("cdate") cdate: String =""): Flowable<CalendarDataBean>

    /**
     * skin_version is the current skin scale type, read when the call is made. Switching the bound
     * device between two calls therefore changes which data set is asked for.
     */
    @POST("Health2Skindata/planList")
    fun getSkinCalendar(@Query("year") year: String = "", @Query("mon") mon: String = "", @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<SkinMonthBean>>

    @POST("Health2Skincare/getSkinData")
    fun getCareListByDate(@Query("cdate") cdate: String = "", @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<SkinRecordsListBean>>

    /**
     * The body is decoded straight into a list, with no ApiResponse wrapper, so the response
     * itself must be a JSON array of strings.
     */
    @POST("Health2Calendar/syncSameroom")
    fun getMatingData(): Flowable<List<String>>

    @POST("Health2Skindata/allPlan")
    fun getPlanList(@Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<SkinPlanWrapperBean>>

    /**
     * When left out, status is sent as "1", is_open as "0" and alarm_ctime as an empty value.
     */
    @POST("Health2Skindata/planAdd")
    fun addSkinPlan(@Query("plan") plan: String, @Query("type") type: String, @Query("status") status: String = "1", @Query("alarm_ctime") alarm_ctime: String = "", @Query("is_open") is_open: String = "0", @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    @POST("Health2Skinlist/typeList")
    fun careModeList(@Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<CommonModeListWrapperBean>>

    /**
     * The cast throws at call time if SPUtil.get returns null or a non-String. The empty string
     * passed in is the stored-value fallback given to SPUtil.
     */
    @POST("Health2Skinlist/nuringStep")
    fun careProcessdure(@Query("id") id: String, @Query("type") type: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString(), @Query("f_version") f_version: String = SPUtil.get("object", "version2_old_code", "", String::class.java) as String): Flowable<ApiResponse<CareModeItemWrapperBean>>

    @FormUrlEncoded
    @POST("Health2Skincare/closeclock")
    fun closeSkinClock(@Field("id") id: String, @Field("type") type: String): Flowable<ApiResponse<Any?>>

    /**
     * This returns CommonResponse, while updateCustomMode and delCustomMode return ApiResponse.
     * Callers must read the result through the envelope type each method declares.
     */
    @POST("Health2Skinlist/addSkinCustom")
    fun saveCustomMode(@Query("skin_step") skin_step: String, @Query("name") name: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<CommonResponse>

    @POST("Health2Skinlist/upSkinCustom")
    fun updateCustomMode(@Query("id") id: String, @Query("name") name: String, @Query("skin_step") skin_step: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    /**
     * This uses the same path and parameters as deleteCustomMode, so changing one of them does not
     * change the other.
     */
    @POST("Health2Skinlist/delSkinCustom")
    fun delCustomMode(@Query("id") id: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    @POST("Health2Skinlist/delSkinCustom")
    fun deleteCustomMode(@Query("id") id: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

    /**
     * ids is sent as one string, so the caller joins the selected ids before calling.
     */
    @POST("Health2Skinlist/setFastMode")
    fun saveFastModeSelectStatus(@Query("ids") ids: String, @Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<Any?>>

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
     * This is decoded directly as SkinCareDetail, not wrapped in ApiResponse.
     */
    @POST("Health2Skincare/detail")
    fun skinCareDetail(@Query("sid") sid: String): Flowable<SkinCareDetail>

    /**
     * type and sort are both sent as 1 unless given. Only page and sort_type are required.
     */
    @POST("Health2Skindata/getSkinNews")
    fun skinArticles(@Query("page") page: Int, @Query("sort_type") sort_type: Int, @Query("type") type: Int = 1, @Query("sort") sort: Int = 1): Flowable<ApiResponse<SkinArticleWrapperBean>>

    @POST("Health2Skincare/careAdvice")
    fun skinCareAdviceDay(): Flowable<ApiResponse<MutableList<WeekDay>>>

    @POST("Health2Skindata/careAdvice")
    fun skinCareAdviceDayNew(@Query("skin_version") skin_version: String = BoundDevice.getCurrSkinScaleType().toString()): Flowable<ApiResponse<CareDaysBean>>

    @POST("Health2User/aboutComper")
    fun aboutUs(): Flowable<ApiResponse<AboutUsBean>>

    @POST("Health2User/getInfo")
    fun getInfo(@Query("master") master: String = TokenConfig.getMaster(),@Query("uid") uid: String = TokenConfig.getUid()): Flowable<User>

    @POST("Health2User/getInfo")
    fun setExpectDate(@Query("master") master: String = TokenConfig.getMaster(),@Query("uid") uid: String = TokenConfig.getUid()): Flowable<User>

    /**
     * Every map entry becomes a query parameter, whereas savePeriod1 posts its map as a form body.
     * The parameter order follows the map's iteration order.
     */
    @POST("Health2User/periodInfoSave")
    fun savePeriod(@QueryMap map: Map<String, String>): Flowable<CommonResponse>

    //体温相关
    @POST("Health2Temperature/getData")
    fun getChartData(): Flowable<MutableList<BaseTemperature>>

    @POST("Health2Temperature/add")
    fun uploadData(@Query("bbt") bbt: String): Flowable<CommonResponse>

    @POST("Health2Temperature/addOffline")
    fun addSyncData(@Query("bbt") bbt: String): Flowable<CommonResponse>

    /**
     * The default "" sends ctime_stamp with an empty value, not no parameter at all.
     */
    @POST("Health2Temperature/getList")
    fun getDataList(@Query("ctime_stamp") time_stamp: String = ""): Flowable<TemperatureDataListBean>

    @POST("Health2Temperature/getRecordByDate")
    fun getRecordByDate(@Query("date") date: String): Flowable<RecordBean>

    @POST("Health2Temperature/getCurveData")
    fun getNiceTemperatureData(@Query("ctime") ctime: String = ""): Flowable<MutableList<NiceTemperature>>

    @POST("Health2Temperature/getTotalCurveData")
    fun getNiceTemperatureDataNormal(@Query("ctime") ctime: String = ""): Flowable<MutableList<NiceTemperature>>

    @POST("Health2Temperature/getDetail")
    fun getTemperatureDetail(@Query("tid") tid: String): Flowable<NewTemperatureDetailMod>

    @POST("Health2Temperature/detail")
    fun getTemperatureDetailEn(@Query("tid") tid: String): Flowable<NewTemperatureDetailMod>

    @POST("Health2Temperature/shareCurve")
    fun getShareData(): Flowable<ShareBean>

    @POST("Health2Temperature/quitToday")
    fun deleteRecord(@Query("tid") tid: String): Flowable<CommonResponse>

    @POST("Health2Temperature/offlineList")
    fun getUndistributedData(): Flowable<MutableList<PreconceptionSyncBean>>

    @POST("Health2Temperature/synchronizationDel")
    fun cleanUndistributedData(): Flowable<CommonResponse>

    /**
     * uid and master have no defaults here, unlike the other uid/master endpoints. The caller
     * always supplies them rather than TokenConfig.
     */
    @POST("Health2Temperature/synchronization")
    fun distributedData(@Query("tid") tid: String, @Query("uid") uid: String, @Query("master") master: String): Flowable<CommonResponse>


    //绑定设备
    @POST("Health2Bind/deviceSort")
    fun deviceList():Flowable<ApiResponse<DeviceListBean>>

    /**
     * type is an Int and id is a String, both sent as query parameters.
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
     * The move chart uses the same response type as getFetalChartData, but it posts ctime to
     * getDataByDate.
     */
    @POST("Health2Fetalmove/getDataByDate")
    fun getFetalMoveChartData(@Query("ctime") ctime: String): Flowable<MutableList<HealthChartDataMod2>>


    @POST("Health2Fetal/reportFetal")
    fun getFetalReport(): Flowable<FetalReportBean>

    /**
     *
     * 疫情
     */
    @FormUrlEncoded
    @POST("Health2Urgent/getBoroughInfo")
    fun getEpidemicDetail(@Field("id") id: String, @Field("cdate") ctime: String): Flowable<ApiResponse<EpidemicDetailBean>>

    /**
     * lat and lng travel as strings in the form body, and list is sent as "2" unless overridden.
     */
    @FormUrlEncoded
    @POST("Health2Urgent/getBoroughData")
    fun getEpidemicList(@Field("lat") lat: String, @Field("lng") lng: String, @Field("list") list: String = "2"): Flowable<ApiResponse<MutableList<EpidemicListBean>>>


    /**
     * 付费记录接口
     */
    @POST("Health2Bind/addExper")
    fun addExperiencepLan(@Query("type") type: Int=5,@Query("firmware_version") firmware_version:String): Flowable<ApiResponse<Any?>>

    /**
     * The defaulted type comes before the required firmware_version, so firmware_version must be
     * passed by name to keep the default of 5. A single positional string will not compile.
     */
    @POST("Health2Bind/selectExper")
    fun queryExperiencepLan(@Query("type") type: Int=5,@Query("firmware_version") firmware_version:String): Flowable<ApiResponse<ExperiencePlanQueryBean>>
    /**
     * Here the order is reversed from the two methods above, so experiencePlan("1.0") works
     * positionally and type falls back to 5.
     */
    @POST("Health2Bind/experiencePlan")
    fun experiencePlan(@Query("firmware_version") firmware_version: String,@Query("type") type: Int = 5): Flowable<ApiResponse<ExperiencePlanBean>>
}
