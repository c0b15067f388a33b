/*
 * Maps app screens to analytics names and reports them. Two tables of string constants hold the
 * names. One holds Chinese page titles that the private checkPage overloads return. The other
 * holds event identifiers whose value spells the constant's own name, and checkEvent matches
 * screens to them. The lifecycle hooks (onResume, onPause, onPageStart, onPageEnd) take an
 * activity or fragment, look up its page name, and only when it is non-empty pass it to onEvent
 * and write a log line; onEvent runs that name back through checkEvent, which returns a String
 * unchanged. staUserLog is a separate path that sends a user-log request through the API service
 * and ignores the reply.
 */
package com.calladex.health.lib.utils

import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.function.alarm.alarm.AlarmClock
import com.calladex.health.function.device.view.BindAndBuyActivity
import com.calladex.health.function.device.view.BindSuccessActivity
import com.calladex.health.function.fetal.view.CalculationBirthDayActivity
import com.calladex.health.function.fetal.view.FetalAudioPlayerActivity
import com.calladex.health.function.fetal.view.FetalChartActivity
import com.calladex.health.function.fetal.view.FetalHomeActivity
import com.calladex.health.function.fetal.view.FetalMoveActivity
import com.calladex.health.function.fetal.view.FetalMoveResultActivity
import com.calladex.health.function.fetal.view.FetalMovementChartActivity
import com.calladex.health.function.fetal.view.HealthDataDetailActivity
import com.calladex.health.function.fetal.view.MeasureFetalActivity
import com.calladex.health.function.fetal.view.PerfectInformationActivity
import com.calladex.health.function.forehead.view.ForeheadMainActivity
import com.calladex.health.function.forehead.view.ForeheadResultDetailActivity
import com.calladex.health.function.forehead.view.MakingSickLeaveActivity
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity
import com.calladex.health.function.forehead.view.PreviewTemperatureListActivity
import com.calladex.health.function.forehead.view.TemperatureChartActivity
import com.calladex.health.function.heart_rate.view.HeartRateChartActivity
import com.calladex.health.function.heart_rate.view.HeartRateHomeActivity
import com.calladex.health.function.heart_rate.view.HeartRateProcessActivity
import com.calladex.health.function.heart_rate.view.HeartRateResultActivity
import com.calladex.health.function.home.fragment.DevicesFragment
import com.calladex.health.function.home.fragment.MineFragment
import com.calladex.health.function.home.fragment.MyHealthFragment
import com.calladex.health.function.home.fragment.MyPlanFragment
import com.calladex.health.function.home.view.ChangeUserActivity
import com.calladex.health.function.home.view.HomeActivity
import com.calladex.health.function.home.view.WelcomeActivity
import com.calladex.health.function.login.ChooseDevicesActivity
import com.calladex.health.function.login.LoginActivity
import com.calladex.health.function.login.RegisterCorrelationActivity
import com.calladex.health.function.login.RegisterInternationalActivity
import com.calladex.health.function.nutrition.view.CanEatActivity
import com.calladex.health.function.nutrition.view.NutritionHomeActivity
import com.calladex.health.function.nutrition.view.NutritionSearchActivity
import com.calladex.health.function.plan.ffb.view.FFBHomeActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.plan.weight.view.WeightDescribeActivity
import com.calladex.health.function.plan.weight.view.WeightPlanExcuteActivity
import com.calladex.health.function.pregnancy.view.InputDataActivity
import com.calladex.health.function.pregnancy.view.MeasurePreconceptionActivity
import com.calladex.health.function.pregnancy.view.NiceTemperatureActivity
import com.calladex.health.function.pregnancy.view.PreconceptionDetailActivity
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity
import com.calladex.health.function.setting.AccountManagerActivity
import com.calladex.health.function.setting.ChangeLanguageActivity
import com.calladex.health.function.setting.ReminderActivity
import com.calladex.health.function.setting.SettingActivity
import com.calladex.health.function.setting.SettingUnitActivity
import com.calladex.health.function.shop.view.AddAddressActivity
import com.calladex.health.function.shop.view.AddressListActivity
import com.calladex.health.function.shop.view.CartFragment
import com.calladex.health.function.shop.view.ConfirmOrderActivity
import com.calladex.health.function.shop.view.OrderDetailActivity
import com.calladex.health.function.shop.view.OrdersActivity
import com.calladex.health.function.skincare.view.CustomCareActivity
import com.calladex.health.function.skincare.view.CustomSkincareModeActivity
import com.calladex.health.function.skincare.view.MorningNursingActivity
import com.calladex.health.function.skincare.view.NewSkinCareHomeActivity
import com.calladex.health.function.skincare.view.NursingPrepareBeginActivity
import com.calladex.health.function.skincare.view.NursingVideoActivity
import com.calladex.health.function.skincare.view.NursingVideoCustomActivity
import com.calladex.health.function.skincare.view.NursingVideoDefaultActivity
import com.calladex.health.function.skincare.view.NursingVideoOtherActivity
import com.calladex.health.function.skincare.view.PreinstallCareModelActivity
import com.calladex.health.function.skincare.view.RemoteControlModeActvity
import com.calladex.health.function.skincare.view.SkinCareDetailActivity
import com.calladex.health.function.skincare.view.SkinCareProjectDirectoryActivity
import com.calladex.health.function.user.AddUserActivity
import com.calladex.health.function.user.UserInfoActivity
import com.calladex.health.function.user.UserListActivity
import com.calladex.health.function.web.WebActivity
import com.calladex.health.function.weight.TargetWeightActivity
import com.calladex.health.function.weight.WeightChartActivity
import com.calladex.health.function.weight.WeightResultActivity
import com.calladex.health.function.weight.WeightScaleDeviceActivity
import com.calladex.health.lib.base.activity.BaseAppActivity

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * Has no instance state. Every member lives in the companion object, so callers never need an
 * instance of this class.
 */
class StatisticUtils {
    companion object {
        /**
         * Chinese page titles that checkPage(activity) and checkPage(fragment) return. Each one is
         * the name a screen is reported under, so editing a value renames that screen's reports.
         * Each also has a same-named getter further down.
         */
        private  val Start:String ="启动页"
        /**
         * checkPage returns this title for LoginActivity. The two registration activities never
         * get it; checkEvent maps them to O_Register instead.
         */
        private  val Register:String ="登录"
        /**
         * WelcomeActivity gets this title when its isSplash() returns true, and Start otherwise.
         */
        private  val First_Screen:String ="开屏页"
        private  val Home:String ="首页"
        /**
         * checkPage returns this title for UserListActivity, while checkEvent maps the same screen
         * to O_Member.
         */
        private  val Member_Management:String ="成员管理"
        /**
         * Master_Account_Info and Sub_Account_Info both name UserInfoActivity.
         * TokenConfig.isMaster() chooses between them on every lookup, so one screen is reported
         * under two names depending on that call.
         */
        private  val Master_Account_Info:String ="主账户资料"
        private  val Sub_Account_Info:String ="子账户资料"
        private  val Select_Device:String ="选择设备"
        /**
         * Titles for the settings screens, in checkPage order: SettingActivity,
         * SettingUnitActivity, AlarmClock, ReminderActivity and AccountManagerActivity.
         */
        private  val System_Set:String ="系统设置"
        private  val Unit_Set:String ="单位设置"
        private  val Clock_Set:String ="闹钟设置"
        private  val Message_Set:String ="通知设置"
        private  val Account_Set:String ="账号管理"
        private  val Data_Access:String ="数据接入"
        /**
         * Select_Language goes to ChangeLanguageActivity. About_Us goes to WebActivity only when
         * isAboutUsPage() is true.
         */
        private  val Select_Language:String ="切换语言"
        private  val About_Us:String ="关于我们"
        private  val Select_Members:String ="成员选择"
        private  val Step_Number:String ="步数详情"
        private  val StepNumber_Statistical:String ="步数统计"
        private  val Nursing:String ="护理详情"
        /**
         * Select_Nursing names SkinCareProjectDirectoryActivity and Custom_Mode names
         * CustomCareActivity. For the same two screens checkEvent gives O_ChooseFunction and
         * O_Mode... correction: O_ChooseFunction and O_Function.
         */
        private  val Select_Nursing:String ="选择护理模式"
        private  val Custom_Mode:String ="自定义模式"
        /**
         * Morning_Care and Default_Mode (declared below) share MorningNursingActivity. Its
         * getType() decides: 1 gives Morning_Care and 3 gives Default_Mode.
         */
        private  val Morning_Care:String ="晨间护理"
        /**
         * The four titles from here to Wrinkles_Import are chosen by
         * PreinstallCareModelActivity.getType() values 4, 5, 6 and 7, in declaration order.
         */
        private  val Wrinkle_Removal_Repair:String ="祛皱与修复"
        private  val Thin_face_bright_skin:String ="瘦脸与亮肤"
        private  val Repair_Light_Skin:String ="修复与亮肤"
        private  val Wrinkles_Import:String ="祛皱与导入"
        private  val Default_Mode:String ="默认模式"
        private  val Select_Parts:String ="护理部位"
        /**
         * Ready names NursingPrepareBeginActivity. To_Care names three nursing video activities,
         * but not NursingVideoOtherActivity.
         */
        private  val Ready:String ="准备开始"
        private  val To_Care:String ="进行护理"
        private  val Plan_Of_Care:String ="护理计划"
        private  val A_Single_Care:String ="单次护理详情"
        /**
         * Titles for the forehead temperature screens: the main page, the chart, the single-result
         * detail, the preview list and the sick-leave maker.
         */
        private  val Body_Temperature:String ="体温详情"
        private  val The_Temperature_Curve:String ="体温曲线"
        private  val A_Single_Temperature:String ="单次体温详情"
        private  val Single_Temperature_Data:String ="单日体温单"
        private  val Sick_Leave:String ="制作病假条"
        /**
         * checkPage returns this for BindSuccessActivity when its type is 0 or 1. It is not used
         * for a unit-settings screen; SettingUnitActivity gets Unit_Set.
         */
        private  val Selected_Weight_Unit:String ="选择体重单位"
        private  val Weight:String ="体重详情"
        private  val The_Binding:String ="提示绑定胎心仪"
        /**
         * To_Calculate names CalculationBirthDayActivity and The_Input names
         * PerfectInformationActivity.
         */
        private  val To_Calculate:String ="计算预产期"
        private  val The_Input:String ="输入预产期"
        /**
         * Fetal titles: FetalHomeActivity, MeasureFetalActivity, FetalAudioPlayerActivity and
         * HealthDataDetailActivity, in that order.
         */
        private  val Cardiac:String ="胎心详情"
        private  val Knowledge:String ="百科知识"
        private  val Measurement_Of_Cardiac:String ="测量胎心"
        private  val Playback_Of_Audio:String ="播放胎心音频"
        private  val Cardiac_Data:String ="测量胎心结果"
        private  val Quickening:String ="测量胎动"
        private  val Quickening_Data:String ="测量胎动结果"
        /**
         * checkPage(fragment) returns Plan for MyPlanFragment. The Weight_Plan pair below belongs
         * to WeightDescribeActivity and TargetWeightActivity, and Training to FFBHomeActivity.
         */
        private  val Plan:String ="计划"
        private  val Plan_On_Foot:String ="步行计划"
        private  val Walking_Plan_Set:String ="设置步行计划"
        private  val Weight_Plan:String ="体重计划"
        private  val Weight_Plan_Set:String ="设置体重计划"
        private  val Training:String ="训练"

        /**
         * Event identifiers. Each value spells its own constant name, so a name read in a report
         * leads straight back to its constant. Editing only one side breaks that match. checkEvent
         * returns some of them, and checkPage returns several O_ identifiers directly.
         */
        private  val O_Index:String ="O_Index"
        private  val O_Wallk:String ="O_Wallk"
        private  val O_Skincare:String ="O_Skincare"
        private  val O_Temp:String ="O_Temp"
        private  val O_Heart:String ="O_Heart"
        private  val O_Fetal:String ="O_Fetal"
        private  val O_Nutrition:String ="O_Nutrition"
        private  val O_Waight:String ="O_Waight"
        private  val O_Conceiving:String ="O_Conceiving"
        /**
         * Share identifiers come in C_ and O_ pairs with the same suffix. Neither checkEvent nor
         * checkPage returns them, so they reach callers only through their getters.
         */
        private  val C_Walk_Share:String ="C_Walk_Share"
        private  val O_Walk_Share:String ="O_Walk_Share"
        private  val O_WalkChart:String ="O_WalkChart"
        private  val C_WalkChart_Share:String ="C_WalkChart_Share"
        private  val O_WalkChart_Share:String ="O_WalkChart_Share"
        private  val C_Temp_Share:String ="C_Temp_Share"
        private  val O_Temp_Share:String ="O_Temp_Share"
        /**
         * O_TempMeasure and O_Temp_Measure are distinct strings. checkEvent returns the form
         * without the inner underscore for the measuring screens (O_TempMeasure, O_HeartMeasure,
         * O_FetalMeasure and so on), and the same holds for each such pair in this table.
         */
        private  val O_TempMeasure:String ="O_TempMeasure"
        private  val O_Temp_Measure:String ="O_Temp_Measure"
        private  val O_TempChart:String ="O_TempChart"
        private  val C_TempChart_Share:String ="C_TempChart_Share"
        private  val O_TempChart_Share:String ="O_TempChart_Share"
        private  val O_TempData:String ="O_TempData"
        private  val C_TempData_Share:String ="C_TempData_Share"
        private  val O_TempData_Share:String ="O_TempData_Share"
        private  val C_Waight_Share:String ="C_Waight_Share"
        private  val O_Waight_Share:String ="O_Waight_Share"
        private  val O_WaightMeasure:String ="O_WaightMeasure"
        private  val O_Waight_Measure:String ="O_Waight_Measure"
        private  val O_WaightChart:String ="O_WaightChart"
        private  val C_WaightChart_Share:String ="C_WaightChart_Share"
        private  val O_WaightChart_Share:String ="O_WaightChart_Share"
        private  val O_WaightData:String ="O_WaightData"
        private  val C_WaightData_Share:String ="C_WaightData_Share"
        private  val O_WaightData_Share:String ="O_WaightData_Share"
        private  val C_Heart_Share:String ="C_Heart_Share"
        private  val O_Heart_Share:String ="O_Heart_Share"
        private  val O_HeartMeasure:String ="O_HeartMeasure"
        private  val O_Heart_Measure:String ="O_Heart_Measure"
        private  val O_HeartChart:String ="O_HeartChart"
        private  val C_HeartChart_Share:String ="C_HeartChart_Share"
        private  val O_HeartChart_Share:String ="O_HeartChart_Share"
        private  val O_HeartData:String ="O_HeartData"
        private  val C_HeartData_Share:String ="C_HeartData_Share"
        private  val O_HeartData_Share:String ="O_HeartData_Share"
        private  val C_Fetal_Share:String ="C_Fetal_Share"
        private  val O_Fetal_Share:String ="O_Fetal_Share"
        private  val O_FetalMeasure:String ="O_FetalMeasure"
        private  val O_Fetal_Measure:String ="O_Fetal_Measure"
        private  val O_FetalChart:String ="O_FetalChart"
        private  val C_FetalChart_Share:String ="C_FetalChart_Share"
        private  val O_FetalChart_Share:String ="O_FetalChart_Share"
        private  val O_FetalData:String ="O_FetalData"
        private  val C_FetalData_Share:String ="C_FetalData_Share"
        private  val O_FetalData_Share:String ="O_FetalData_Share"
        private  val O_QuickeningMeasure:String ="O_QuickeningMeasure"
        private  val O_Quickening_Measure:String ="O_Quickening_Measure"
        private  val O_QuickeningChart:String ="O_QuickeningChart"
        private  val C_QuickeningChart_Share:String ="C_QuickeningChart_Share"
        private  val O_QuickeningChart_Share:String ="O_QuickeningChart_Share"
        private  val O_QuickeningData:String ="O_QuickeningData"
        private  val C_QuickeningData_Share:String ="C_QuickeningData_Share"
        private  val O_QuickeningData_Share:String ="O_QuickeningData_Share"
        private  val C_Skincare_Share:String ="C_Skincare_Share"
        private  val O_Skincare_Share:String ="O_Skincare_Share"
        private  val O_Skincare_Finish:String ="O_Skincare_Finish"
        private  val O_SkincareData:String ="O_SkincareData"
        /**
         * This one is public const val. It can be read as StatisticUtils.C_SkincareData_Share and
         * is inlined where used, besides going through its getter. Its private neighbours are
         * reachable only through getters.
         */
        const val C_SkincareData_Share:String ="C_SkincareData_Share"
        private  val O_SkincareData_Share:String ="O_SkincareData_Share"
        private  val O_ChooseFunction:String ="O_ChooseFunction"
        private  val O_Mode:String ="O_Mode"
        private  val O_Function:String ="O_Function"
        private  val O_SkincareSmart:String ="O_SkincareSmart"
        private  val O_SkincareMorining:String ="O_SkincareMorining"
        private  val O_SkincareWR:String ="O_SkincareWR"
        private  val O_SkincareTB:String ="O_SkincareTB"
        private  val O_SkincareRB:String ="O_SkincareRB"
        private  val O_SkincareWA:String ="O_SkincareWA"
        private  val O_SkincareDefault:String ="O_SkincareDefault"
        private  val O_SkincareDoing:String ="O_SkincareDoing"
        private  val O_ConceivingMeasure:String ="O_ConceivingMeasure"
        private  val O_Conceiving_Measure:String ="O_Conceiving_Measure"
        private  val O_ConceivingChart:String ="O_ConceivingChart"
        private  val O_ConceivingData:String ="O_ConceivingData"
        private  val C_Nutrition_Eat:String ="C_Nutrition_Eat"
        private  val C_Nutrition_Search:String ="C_Nutrition_Search"
        private  val O_NutritionRecard:String ="O_NutritionRecard"
        private  val O_NutritionData:String ="O_NutritionData"
        private  val O_Register:String ="O_Register"
        private  val O_Login:String ="O_Login"
        private  val C_Index_Side:String ="C_Index_Side"
        private  val C_Index_Member:String ="C_Index_Member"
        private  val C_Index_Measure:String ="C_Index_Measure"
        private  val O_Member:String ="O_Member"
        private  val O_Product:String ="O_Product"
        private  val O_Set:String ="O_Set"
        private  val O_AddMemberData:String ="O_AddMemberData"
        private  val O_UserData:String ="O_UserData"
        private  val O_MemberData:String ="O_MemberData"
        private  val C_Product_Buy_Skincare:String ="C_Product_Buy_Skincare"
        private  val C_Product_Buy_Temp:String ="C_Product_Buy_Temp"
        private  val C_Product_Buy_EarTemp:String ="C_Product_Buy_EarTemp"
        private  val C_Product_Buy_Waight:String ="C_Product_Buy_Waight"
        private  val C_Product_Buy_BodyFat:String ="C_Product_Buy_BodyFat"
        private  val C_Product_Buy_Conceiving:String ="C_Product_Buy_Conceiving"
        private  val C_Product_Buy_Fetal:String ="C_Product_Buy_Fetal"
        /**
         * The C_Index_Measure_* group is also public const. Neither lookup function returns any of
         * these, so code outside reads them directly or through their getters.
         */
        const val C_Index_Measure_Skincare:String ="C_Index_Measure_Skincare"
        const val C_Index_Measure_Temp:String ="C_Index_Measure_Temp"
        const val C_Index_Measure_Heart:String ="C_Index_Measure_Heart"
        const val C_Index_Measure_Fetal:String ="C_Index_Measure_Fetal"
        const val C_Index_Measure_Nutrition:String ="C_Index_Measure_Nutrition"
        const val C_Index_Measure_Waight:String ="C_Index_Measure_Waight"
        const val C_Index_Measure_Conceiving:String ="C_Index_Measure_Conceiving"
        const val C_Index_Measure_Quickening:String ="C_Index_Measure_Quickening"
        /**
         * checkEvent returns O_Plan for MyPlanFragment, O_WaightPlan for WeightPlanExcuteActivity,
         * O_AddWaightPlan for TargetWeightActivity and O_FitForBirth for FFBHomeActivity.
         */
        private  val O_Plan:String ="O_Plan"
        private  val O_WalkPlan:String ="O_WalkPlan"
        private  val O_AddWalkPlan:String ="O_AddWalkPlan"
        private  val O_WaightPlan:String ="O_WaightPlan"
        private  val O_AddWaightPlan:String ="O_AddWaightPlan"
        private  val O_SkinCarePlan:String ="O_SkinCarePlan"
        private  val O_FitForBirth:String ="O_FitForBirth"
        private  val O_FitForBirth_Finish:String ="O_FitForBirth_Finish"
        private  val C_Product_cart:String ="C_Product_cart"
        private  val C_Product_Buy1_Skincare:String ="C_Product_Buy1_Skincare"
        private  val C_Product_Buy1_Temp:String ="C_Product_Buy1_Temp"
        private  val C_Product_Buy1_EarTemp:String ="C_Product_Buy1_EarTemp"
        private  val C_Product_Buy1_Waight:String ="C_Product_Buy1_Waight"
        private  val C_Product_Buy1_BodyFat:String ="C_Product_Buy1_BodyFat"
        private  val C_Product_Buy1_Conceiving:String ="C_Product_Buy1_Conceiving"
        private  val C_Product_Buy1_Fetal:String ="C_Product_Buy1_Fetal"
        private  val C_Product_manage_Skincare:String ="C_Product_manage_Skincare"
        private  val C_Product_manage_Temp:String ="C_Product_manage_Temp"
        private  val C_Product_manage_EarTemp:String ="C_Product_manage_EarTemp"
        private  val C_Product_manage_Waight:String ="C_Product_manage_Waight"
        private  val C_Product_manage_BodyFat:String ="C_Product_manage_BodyFat"
        private  val C_Product_manage_Conceiving:String ="C_Product_manage_Conceiving"
        private  val C_Product_manage_Fetal:String ="C_Product_manage_Fetal"
        private  val C_Product_delete_Skincare:String ="C_Product_delete_Skincare"
        private  val C_Product_delete_Temp:String ="C_Product_delete_Temp"
        private  val C_Product_delete_EarTemp:String ="C_Product_delete_EarTemp"
        private  val C_Product_delete_Waight:String ="C_Product_delete_Waight"
        private  val C_Product_delete_BodyFat:String ="C_Product_delete_BodyFat"
        private  val C_Product_delete_Conceiving:String ="C_Product_delete_Conceiving"
        private  val C_Product_delete_Fetal:String ="C_Product_delete_Fetal"
        private  val C_Product_Buy2_Skincare:String ="C_Product_Buy2_Skincare"
        private  val C_Product_Buy2_Temp:String ="C_Product_Buy2_Temp"
        private  val C_Product_Buy2_EarTemp:String ="C_Product_Buy2_EarTemp"
        private  val C_Product_Buy2_Waight:String ="C_Product_Buy2_Waight"
        private  val C_Product_Buy2_BodyFat:String ="C_Product_Buy2_BodyFat"
        private  val C_Product_Buy2_Conceiving:String ="C_Product_Buy2_Conceiving"
        private  val C_Product_Buy2_Fetal:String ="C_Product_Buy2_Fetal"
        private  val C_Product_Binding1_Skincare:String ="C_Product_Binding1_Skincare"
        private  val C_Product_Binding1_Temp:String ="C_Product_Binding1_Temp"
        private  val C_Product_Binding1_EarTemp:String ="C_Product_Binding1_EarTemp"
        private  val C_Product_Binding1_Waight:String ="C_Product_Binding1_Waight"
        private  val C_Product_Binding1_BodyFat:String ="C_Product_Binding1_BodyFat"
        private  val C_Product_Binding1_Conceiving:String ="C_Product_Binding1_Conceiving"
        private  val C_Product_Binding1_Fetal:String ="C_Product_Binding1_Fetal"
        /**
         * checkPage returns these _single identifiers for BindAndBuyActivity, indexed by
         * getType(). The type order differs from the declaration order: 0 is weight, 1 body fat, 2
         * skincare, 3 temp, 4 fetal, 5 conceiving and 6 ear temp.
         */
        private  val O_Skincare_single:String ="O_Skincare_single"
        private  val O_Temp_single:String ="O_Temp_single"
        private  val O_EarTemp_single:String ="O_EarTemp_single"
        private  val O_Waight_single:String ="O_Waight_single"
        private  val O_BodyFat_single:String ="O_BodyFat_single"
        private  val O_Conceiving_single:String ="O_Conceiving_single"
        private  val O_Fetal_single:String ="O_Fetal_single"
        private  val C_Product_Binding2_Skincare:String ="C_Product_Binding2_Skincare"
        private  val C_Product_Binding2_Temp:String ="C_Product_Binding2_Temp"
        private  val C_Product_Binding2_EarTemp:String ="C_Product_Binding2_EarTemp"
        private  val C_Product_Binding2_Waight:String ="C_Product_Binding2_Waight"
        private  val C_Product_Binding2_BodyFat:String ="C_Product_Binding2_BodyFat"
        private  val C_Product_Binding2_Conceiving:String ="C_Product_Binding2_Conceiving"
        private  val C_Product_Binding2_Fetal:String ="C_Product_Binding2_Fetal"
        /**
         * The shop identifiers repeat one five-item pattern for each product (page, service, cart,
         * add, buy). Only the getters expose them.
         */
        private  val O_Shop_Skincare:String ="O_Shop_Skincare"
        private  val C_Shop_Skincare_service:String ="C_Shop_Skincare_service"
        private  val C_Shop_Skincare_cart:String ="C_Shop_Skincare_cart"
        private  val C_Shop_Skincare_add:String ="C_Shop_Skincare_add"
        private  val C_Shop_Skincare_buy:String ="C_Shop_Skincare_buy"
        private  val O_Shop_Temp:String ="O_Shop_Temp"
        private  val C_Shop_Temp_service:String ="C_Shop_Temp_service"
        private  val C_Shop_Temp_cart:String ="C_Shop_Temp_cart"
        private  val C_Shop_Temp_add:String ="C_Shop_Temp_add"
        private  val C_Shop_Temp_buy:String ="C_Shop_Temp_buy"
        private  val O_Shop_Waight:String ="O_Shop_Waight"
        private  val C_Shop_Waight_service:String ="C_Shop_Waight_service"
        private  val C_Shop_Waight_cart:String ="C_Shop_Waight_cart"
        private  val C_Shop_Waight_add:String ="C_Shop_Waight_add"
        private  val C_Shop_Waight_buy:String ="C_Shop_Waight_buy"
        private  val O_Shop_BodyFat:String ="O_Shop_BodyFat"
        private  val C_Shop_BodyFat_service:String ="C_Shop_BodyFat_service"
        private  val C_Shop_BodyFat_cart:String ="C_Shop_BodyFat_cart"
        private  val C_Shop_BodyFat_add:String ="C_Shop_BodyFat_add"
        private  val C_Shop_BodyFat_buy:String ="C_Shop_BodyFat_buy"
        private  val O_Shop_Conceiving:String ="O_Shop_Conceiving"
        private  val C_Shop_Conceiving_service:String ="C_Shop_Conceiving_service"
        private  val C_Shop_Conceiving_cart:String ="C_Shop_Conceiving_cart"
        private  val C_Shop_Conceiving_add:String ="C_Shop_Conceiving_add"
        private  val C_Shop_Conceiving_buy:String ="C_Shop_Conceiving_buy"
        private  val O_Shop_Fetal:String ="O_Shop_Fetal"
        private  val C_Shop_Fetal_service:String ="C_Shop_Fetal_service"
        private  val C_Shop_Fetal_cart:String ="C_Shop_Fetal_cart"
        private  val C_Shop_Fetal_add:String ="C_Shop_Fetal_add"
        private  val C_Shop_Fetal_buy:String ="C_Shop_Fetal_buy"
        private  val O_Shop_EarTemp:String ="O_Shop_EarTemp"
        private  val C_Shop_EarTemp_service:String ="C_Shop_EarTemp_service"
        private  val C_Shop_EarTemp_cart:String ="C_Shop_EarTemp_cart"
        private  val C_Shop_EarTemp_add:String ="C_Shop_EarTemp_add"
        private  val C_Shop_EarTemp_buy:String ="C_Shop_EarTemp_buy"
        /**
         * checkPage(fragment) returns O_Cart for CartFragment, so a cart identifier, not a Chinese
         * title, reaches onEvent.
         */
        private  val O_Cart:String ="O_Cart"
        private  val C_Cart_buy:String ="C_Cart_buy"
        /**
         * checkPage returns O_Confirmation, O_Add_address and O_Address for ConfirmOrderActivity,
         * AddAddressActivity and AddressListActivity.
         */
        private  val O_Confirmation:String ="O_Confirmation"
        private  val C_Confirmation_buy:String ="C_Confirmation_buy"
        private  val C_Add_address:String ="C_Add_address"
        private  val O_Add_address:String ="O_Add_address"
        private  val O_Address:String ="O_Address"
        /**
         * checkPage(fragment) returns O_Personal for MineFragment. The C_Personal_* identifiers
         * that follow appear only through getters.
         */
        private  val O_Personal:String ="O_Personal"
        private  val C_Personal_ordermanage:String ="C_Personal_ordermanage"
        private  val C_Personal_membermanage:String ="C_Personal_membermanage"
        private  val C_Personal_Unit:String ="C_Personal_Unit"
        private  val C_Personal_remind:String ="C_Personal_remind"
        private  val C_Personal_account:String ="C_Personal_account"
        private  val C_Personal_data:String ="C_Personal_data"
        private  val C_Personal_language:String ="C_Personal_language"
        private  val C_Personal_clear:String ="C_Personal_clear"
        private  val C_Personal_encourage:String ="C_Personal_encourage"
        private  val C_Personal_aboutus:String ="C_Personal_aboutus"
        private  val C_Personal_privacy:String ="C_Personal_privacy"
        /**
         * checkPage returns O_Manage for OrdersActivity and O_details for OrderDetailActivity.
         */
        private  val O_Manage:String ="O_Manage"
        private  val C_Manage_all:String ="C_Manage_all"
        private  val C_Manage_paid:String ="C_Manage_paid"
        private  val C_Manage_to_be_received:String ="C_Manage_to_be_received"
        private  val C_Manage_received:String ="C_Manage_received"
        private  val C_Manage_pay:String ="C_Manage_pay"
        private  val C_Manage_yes_received:String ="C_Manage_yes_received"
        private  val O_details:String ="O_details"
        private  val C_details_pay:String ="C_details_pay"
        private  val C_details_yes_received:String ="C_details_yes_received"
        private  val C_details_check:String ="C_details_check"
        private  val C_Fetal_qushi:String ="C_Fetal_qushi"
        private  val C_Fetal_qiehuantaidong:String ="C_Fetal_qiehuantaidong"
        private  val C_Feta_qiehuantaixin:String ="C_Feta_qiehuantaixin"
        private  val O_taidong:String ="O_taidong"
        private  val C_ready_go:String ="C_ready_go"
        private  val C_ready_teach:String ="C_ready_teach"
        private  val C_Fetal_doing_stop:String ="C_Fetal_doing_stop"
        private  val C_Fetal_doing_find:String ="C_Fetal_doing_find"
        private  val C_Fetal_finish_share:String ="C_Fetal_finish_share"
        private  val O_Fetal_finish:String ="O_Fetal_finish"
        private  val C_Fetal_finish_remeasure:String ="C_Fetal_finish_remeasure"


        /**
         * The getters from here return the Chinese titles unchanged. They let code outside read
         * the exact string a screen is reported under without touching the private fields.
         */
        fun getStart(): String {
            return Start
        }


        fun getRegister(): String {
            return Register
        }


        /**
         * WelcomeActivity shows this name during the splash state, otherwise the one from
         * getStart().
         */
        fun getFirst_Screen(): String {
            return First_Screen
        }


        /**
         * The name HomeActivity is reported under.
         */
        fun getHome(): String {
            return Home
        }


        fun getMember_Management(): String {
            return Member_Management
        }


        fun getMaster_Account_Info(): String {
            return Master_Account_Info
        }


        /**
         * checkPage returns this for UserInfoActivity only when TokenConfig.isMaster() is false.
         */
        fun getSub_Account_Info(): String {
            return Sub_Account_Info
        }


        fun getSelect_Device(): String {
            return Select_Device
        }


        fun getSystem_Set(): String {
            return System_Set
        }


        fun getUnit_Set(): String {
            return Unit_Set
        }


        fun getClock_Set(): String {
            return Clock_Set
        }


        fun getMessage_Set(): String {
            return Message_Set
        }


        fun getAccount_Set(): String {
            return Account_Set
        }


        fun getData_Access(): String {
            return Data_Access
        }


        fun getSelect_Language(): String {
            return Select_Language
        }


        fun getAbout_Us(): String {
            return About_Us
        }


        fun getSelect_Members(): String {
            return Select_Members
        }


        fun getStep_Number(): String {
            return Step_Number
        }


        fun getStepNumber_Statistical(): String {
            return StepNumber_Statistical
        }


        fun getNursing(): String {
            return Nursing
        }


        fun getSelect_Nursing(): String {
            return Select_Nursing
        }


        /**
         * checkPage returns this for CustomCareActivity, so it names that screen, not
         * CustomSkincareModeActivity.
         */
        fun getCustom_Mode(): String {
            return Custom_Mode
        }


        fun getMorning_Care(): String {
            return Morning_Care
        }


        fun getWrinkle_Removal_Repair(): String {
            return Wrinkle_Removal_Repair
        }


        fun getThin_face_bright_skin(): String {
            return Thin_face_bright_skin
        }


        fun getRepair_Light_Skin(): String {
            return Repair_Light_Skin
        }


        fun getWrinkles_Import(): String {
            return Wrinkles_Import
        }


        /**
         * checkPage returns this only when MorningNursingActivity.getType() is 3; a
         * MorningNursingActivity of any other type except 1 reports nothing.
         */
        fun getDefault_Mode(): String {
            return Default_Mode
        }


        fun getSelect_Parts(): String {
            return Select_Parts
        }


        fun getReady(): String {
            return Ready
        }


        fun getTo_Care(): String {
            return To_Care
        }


        fun getPlan_Of_Care(): String {
            return Plan_Of_Care
        }


        /**
         * checkPage returns this for SkinCareDetailActivity.
         */
        fun getA_Single_Care(): String {
            return A_Single_Care
        }


        fun getBody_Temperature(): String {
            return Body_Temperature
        }


        fun getThe_Temperature_Curve(): String {
            return The_Temperature_Curve
        }


        fun getA_Single_Temperature(): String {
            return A_Single_Temperature
        }


        fun getSingle_Temperature_Data(): String {
            return Single_Temperature_Data
        }


        fun getSick_Leave(): String {
            return Sick_Leave
        }


        /**
         * checkPage returns this only for BindSuccessActivity of type 0 or 1.
         */
        fun getSelected_Weight_Unit(): String {
            return Selected_Weight_Unit
        }


        fun getWeight(): String {
            return Weight
        }


        fun getThe_Binding(): String {
            return The_Binding
        }


        fun getTo_Calculate(): String {
            return To_Calculate
        }


        fun getThe_Input(): String {
            return The_Input
        }


        fun getCardiac(): String {
            return Cardiac
        }


        fun getKnowledge(): String {
            return Knowledge
        }


        fun getMeasurement_Of_Cardiac(): String {
            return Measurement_Of_Cardiac
        }


        fun getPlayback_Of_Audio(): String {
            return Playback_Of_Audio
        }


        fun getCardiac_Data(): String {
            return Cardiac_Data
        }


        fun getQuickening(): String {
            return Quickening
        }


        fun getQuickening_Data(): String {
            return Quickening_Data
        }


        /**
         * The fragment lookup returns this for MyPlanFragment, which checkEvent names O_Plan
         * instead.
         */
        fun getPlan(): String {
            return Plan
        }


        fun getPlan_On_Foot(): String {
            return Plan_On_Foot
        }


        fun getWalking_Plan_Set(): String {
            return Walking_Plan_Set
        }


        fun getWeight_Plan(): String {
            return Weight_Plan
        }


        fun getWeight_Plan_Set(): String {
            return Weight_Plan_Set
        }


        fun getTraining(): String {
            return Training
        }

        /**
         * From here the getters return event identifiers. Some are written as val properties
         * (o_Conceiving, c_Heart_Share and others). Kotlin callers read those without parentheses,
         * while Java sees them as getO_Conceiving() and so on, the same shape as the function
         * getters.
         */
        fun getO_Index(): String {
            return O_Index
        }
        fun getO_Wallk(): String {
            return O_Wallk
        }
        fun getO_Skincare(): String {
            return O_Skincare
        }
        fun getO_Temp(): String {
            return O_Temp
        }
        fun getO_Heart(): String {
            return O_Heart
        }
        fun getO_Fetal(): String {
            return O_Fetal
        }
        fun getO_Nutrition(): String {
            return O_Nutrition
        }
        fun getO_Waight(): String {
            return O_Waight
        }
        /**
         * This is a property, not a function. In Kotlin it is read as StatisticUtils.o_Conceiving;
         * getO_Conceiving() works only from Java.
         */
        val o_Conceiving: String get() {
            return O_Conceiving
        }
        fun getC_Walk_Share(): String {
            return C_Walk_Share
        }
        fun getO_Walk_Share(): String {
            return O_Walk_Share
        }
        fun getO_WalkChart(): String {
            return O_WalkChart
        }
        fun getC_WalkChart_Share(): String {
            return C_WalkChart_Share
        }
        fun getO_WalkChart_Share(): String {
            return O_WalkChart_Share
        }
        fun getC_Temp_Share(): String {
            return C_Temp_Share
        }
        fun getO_Temp_Share(): String {
            return O_Temp_Share
        }
        /**
         * checkEvent returns this identifier for MeasureForeHeadActivity.
         */
        fun getO_TempMeasure(): String {
            return O_TempMeasure
        }
        fun getO_Temp_Measure(): String {
            return O_Temp_Measure
        }
        fun getO_TempChart(): String {
            return O_TempChart
        }
        fun getC_TempChart_Share(): String {
            return C_TempChart_Share
        }
        fun getO_TempChart_Share(): String {
            return O_TempChart_Share
        }
        fun getO_TempData(): String {
            return O_TempData
        }
        fun getC_TempData_Share(): String {
            return C_TempData_Share
        }
        fun getO_TempData_Share(): String {
            return O_TempData_Share
        }
        fun getC_Waight_Share(): String {
            return C_Waight_Share
        }
        fun getO_Waight_Share(): String {
            return O_Waight_Share
        }
        fun getO_WaightMeasure(): String {
            return O_WaightMeasure
        }
        fun getO_Waight_Measure(): String {
            return O_Waight_Measure
        }
        fun getO_WaightChart(): String {
            return O_WaightChart
        }
        fun getC_WaightChart_Share(): String {
            return C_WaightChart_Share
        }
        fun getO_WaightChart_Share(): String {
            return O_WaightChart_Share
        }
        fun getO_WaightData(): String {
            return O_WaightData
        }
        fun getC_WaightData_Share(): String {
            return C_WaightData_Share
        }
        fun getO_WaightData_Share(): String {
            return O_WaightData_Share
        }
        /**
         * This is a property, so Kotlin code writes c_Heart_Share, not getC_Heart_Share().
         */
        val c_Heart_Share: String get() {
            return C_Heart_Share
        }
        fun getO_Heart_Share(): String {
            return O_Heart_Share
        }
        fun getO_HeartMeasure(): String {
            return O_HeartMeasure
        }
        /**
         * This is a property holding the underscored form; checkEvent returns O_HeartMeasure, the
         * other form, for HeartRateProcessActivity.
         */
        val o_Heart_Measure: String get() {
            return O_Heart_Measure
        }
        fun getO_HeartChart(): String {
            return O_HeartChart
        }
        fun getC_HeartChart_Share(): String {
            return C_HeartChart_Share
        }
        fun getO_HeartChart_Share(): String {
            return O_HeartChart_Share
        }
        fun getO_HeartData(): String {
            return O_HeartData
        }
        val c_HeartData_Share: String get() {
            return C_HeartData_Share
        }
        fun getO_HeartData_Share(): String {
            return O_HeartData_Share
        }
        fun getC_Fetal_Share(): String {
            return C_Fetal_Share
        }
        fun getO_Fetal_Share(): String {
            return O_Fetal_Share
        }
        fun getO_FetalMeasure(): String {
            return O_FetalMeasure
        }
        fun getO_Fetal_Measure(): String {
            return O_Fetal_Measure
        }
        fun getO_FetalChart(): String {
            return O_FetalChart
        }
        val c_FetalChart_Share: String get() {
            return C_FetalChart_Share
        }
        fun getO_FetalChart_Share(): String {
            return O_FetalChart_Share
        }
        fun getO_FetalData(): String {
            return O_FetalData
        }
        fun getC_FetalData_Share(): String {
            return C_FetalData_Share
        }
        fun getO_FetalData_Share(): String {
            return O_FetalData_Share
        }
        /**
         * checkEvent returns this for FetalMoveActivity. Its results and chart screens map to
         * O_QuickeningData and O_QuickeningChart.
         */
        fun getO_QuickeningMeasure(): String {
            return O_QuickeningMeasure
        }
        fun getO_Quickening_Measure(): String {
            return O_Quickening_Measure
        }
        fun getO_QuickeningChart(): String {
            return O_QuickeningChart
        }
        fun getC_QuickeningChart_Share(): String {
            return C_QuickeningChart_Share
        }
        fun getO_QuickeningChart_Share(): String {
            return O_QuickeningChart_Share
        }
        fun getO_QuickeningData(): String {
            return O_QuickeningData
        }
        fun getC_QuickeningData_Share(): String {
            return C_QuickeningData_Share
        }
        fun getO_QuickeningData_Share(): String {
            return O_QuickeningData_Share
        }
        val c_Skincare_Share: String get() {
            return C_Skincare_Share
        }
        fun getO_Skincare_Share(): String {
            return O_Skincare_Share
        }
        fun getO_Skincare_Finish(): String {
            return O_Skincare_Finish
        }
        fun getO_SkincareData(): String {
            return O_SkincareData
        }
        /**
         * Returns the same value as the public const C_SkincareData_Share field, so both access
         * paths give one string.
         */
        fun getC_SkincareData_Share(): String {
            return C_SkincareData_Share
        }
        fun getO_SkincareData_Share(): String {
            return O_SkincareData_Share
        }
        fun getO_ChooseFunction(): String {
            return O_ChooseFunction
        }
        fun getO_Mode(): String {
            return O_Mode
        }
        fun getO_Function(): String {
            return O_Function
        }
        fun getO_SkincareSmart(): String {
            return O_SkincareSmart
        }
        fun getO_SkincareMorining(): String {
            return O_SkincareMorining
        }
        fun getO_SkincareWR(): String {
            return O_SkincareWR
        }
        fun getO_SkincareTB(): String {
            return O_SkincareTB
        }
        fun getO_SkincareRB(): String {
            return O_SkincareRB
        }
        fun getO_SkincareWA(): String {
            return O_SkincareWA
        }
        fun getO_SkincareDefault(): String {
            return O_SkincareDefault
        }
        /**
         * checkEvent returns this for the three NursingVideo activities handled in its first
         * chain, NursingVideoOtherActivity and RemoteControlModeActvity.
         */
        fun getO_SkincareDoing(): String {
            return O_SkincareDoing
        }
        fun getO_ConceivingMeasure(): String {
            return O_ConceivingMeasure
        }
        /**
         * This is a property holding the underscored form. checkEvent gives
         * MeasurePreconceptionActivity O_ConceivingMeasure.
         */
        val o_Conceiving_Measure: String get() {
            return O_Conceiving_Measure
        }
        fun getO_ConceivingChart(): String {
            return O_ConceivingChart
        }
        fun getO_ConceivingData(): String {
            return O_ConceivingData
        }
        fun getC_Nutrition_Eat(): String {
            return C_Nutrition_Eat
        }
        fun getC_Nutrition_Search(): String {
            return C_Nutrition_Search
        }
        /**
         * This is a property, unlike its neighbour getO_NutritionData(), so callers must use the
         * matching syntax.
         */
        val o_NutritionRecard: String get() {
            return O_NutritionRecard
        }
        fun getO_NutritionData(): String {
            return O_NutritionData
        }
        /**
         * checkEvent returns this for both RegisterInternationalActivity and
         * RegisterCorrelationActivity.
         */
        fun getO_Register(): String {
            return O_Register
        }
        fun getO_Login(): String {
            return O_Login
        }
        fun getC_Index_Side(): String {
            return C_Index_Side
        }
        fun getC_Index_Member(): String {
            return C_Index_Member
        }
        fun getC_Index_Measure(): String {
            return C_Index_Measure
        }
        fun getO_Member(): String {
            return O_Member
        }
        fun getO_Product(): String {
            return O_Product
        }
        fun getO_Set(): String {
            return O_Set
        }
        fun getO_AddMemberData(): String {
            return O_AddMemberData
        }
        fun getO_UserData(): String {
            return O_UserData
        }
        fun getO_MemberData(): String {
            return O_MemberData
        }
        /**
         * The Buy, Buy1, manage and Binding1 product groups and the shop groups are properties.
         * The delete, Buy2, Binding2 and _single groups are functions. Using the wrong form does
         * not compile in Kotlin.
         */
        val c_Product_Buy_Skincare: String get() {
            return C_Product_Buy_Skincare
        }
        val c_Product_Buy_Temp: String get() {
            return C_Product_Buy_Temp
        }
        val c_Product_Buy_EarTemp: String get() {
            return C_Product_Buy_EarTemp
        }
        val c_Product_Buy_Waight: String get() {
            return C_Product_Buy_Waight
        }
        val c_Product_Buy_BodyFat: String get() {
            return C_Product_Buy_BodyFat
        }
        val c_Product_Buy_Conceiving: String get() {
            return C_Product_Buy_Conceiving
        }
        val c_Product_Buy_Fetal: String get() {
            return C_Product_Buy_Fetal
        }
        /**
         * Function getters over public const fields. They return the same strings as reading the
         * fields directly.
         */
        fun getC_Index_Measure_Skincare(): String {
            return C_Index_Measure_Skincare
        }
        fun getC_Index_Measure_Temp(): String {
            return C_Index_Measure_Temp
        }
        fun getC_Index_Measure_Heart(): String {
            return C_Index_Measure_Heart
        }
        fun getC_Index_Measure_Fetal(): String {
            return C_Index_Measure_Fetal
        }
        fun getC_Index_Measure_Nutrition(): String {
            return C_Index_Measure_Nutrition
        }
        fun getC_Index_Measure_Waight(): String {
            return C_Index_Measure_Waight
        }
        fun getC_Index_Measure_Conceiving(): String {
            return C_Index_Measure_Conceiving
        }
        fun getC_Index_Measure_Quickening(): String {
            return C_Index_Measure_Quickening
        }
        fun getO_Plan(): String {
            return O_Plan
        }
        fun getO_WalkPlan(): String {
            return O_WalkPlan
        }
        fun getO_AddWalkPlan(): String {
            return O_AddWalkPlan
        }
        fun getO_WaightPlan(): String {
            return O_WaightPlan
        }
        fun getO_AddWaightPlan(): String {
            return O_AddWaightPlan
        }
        fun getO_SkinCarePlan(): String {
            return O_SkinCarePlan
        }
        fun getO_FitForBirth(): String {
            return O_FitForBirth
        }
        fun getO_FitForBirth_Finish(): String {
            return O_FitForBirth_Finish
        }
        /**
         * One cart identifier stands for all products, unlike the per-product groups around it.
         */
        fun getC_Product_cart(): String {
            return C_Product_cart
        }
        val c_Product_Buy1_Skincare: String get() {
            return C_Product_Buy1_Skincare
        }
        val c_Product_Buy1_Temp: String get() {
            return C_Product_Buy1_Temp
        }
        val c_Product_Buy1_EarTemp: String get() {
            return C_Product_Buy1_EarTemp
        }
        val c_Product_Buy1_Waight: String get() {
            return C_Product_Buy1_Waight
        }
        val c_Product_Buy1_BodyFat: String get() {
            return C_Product_Buy1_BodyFat
        }
        val c_Product_Buy1_Conceiving: String get() {
            return C_Product_Buy1_Conceiving
        }
        val c_Product_Buy1_Fetal: String get() {
            return C_Product_Buy1_Fetal
        }
        val c_Product_manage_Skincare: String get() {
            return C_Product_manage_Skincare
        }
        val c_Product_manage_Temp: String get() {
            return C_Product_manage_Temp
        }
        val c_Product_manage_EarTemp: String get() {
            return C_Product_manage_EarTemp
        }
        val c_Product_manage_Waight: String get() {
            return C_Product_manage_Waight
        }
        val c_Product_manage_BodyFat: String get() {
            return C_Product_manage_BodyFat
        }
        val c_Product_manage_Conceiving: String get() {
            return C_Product_manage_Conceiving
        }
        val c_Product_manage_Fetal: String get() {
            return C_Product_manage_Fetal
        }
        fun getC_Product_delete_Skincare(): String {
            return C_Product_delete_Skincare
        }
        fun getC_Product_delete_Temp(): String {
            return C_Product_delete_Temp
        }
        fun getC_Product_delete_EarTemp(): String {
            return C_Product_delete_EarTemp
        }
        fun getC_Product_delete_Waight(): String {
            return C_Product_delete_Waight
        }
        fun getC_Product_delete_BodyFat(): String {
            return C_Product_delete_BodyFat
        }
        fun getC_Product_delete_Conceiving(): String {
            return C_Product_delete_Conceiving
        }
        fun getC_Product_delete_Fetal(): String {
            return C_Product_delete_Fetal
        }
        fun getC_Product_Buy2_Skincare(): String {
            return C_Product_Buy2_Skincare
        }
        fun getC_Product_Buy2_Temp(): String {
            return C_Product_Buy2_Temp
        }
        fun getC_Product_Buy2_EarTemp(): String {
            return C_Product_Buy2_EarTemp
        }
        fun getC_Product_Buy2_Waight(): String {
            return C_Product_Buy2_Waight
        }
        fun getC_Product_Buy2_BodyFat(): String {
            return C_Product_Buy2_BodyFat
        }
        fun getC_Product_Buy2_Conceiving(): String {
            return C_Product_Buy2_Conceiving
        }
        fun getC_Product_Buy2_Fetal(): String {
            return C_Product_Buy2_Fetal
        }
        val c_Product_Binding1_Skincare: String get() {
            return C_Product_Binding1_Skincare
        }
        val c_Product_Binding1_Temp: String get() {
            return C_Product_Binding1_Temp
        }
        val c_Product_Binding1_EarTemp: String get() {
            return C_Product_Binding1_EarTemp
        }
        val c_Product_Binding1_Waight: String get() {
            return C_Product_Binding1_Waight
        }
        val c_Product_Binding1_BodyFat: String get() {
            return C_Product_Binding1_BodyFat
        }
        val c_Product_Binding1_Conceiving: String get() {
            return C_Product_Binding1_Conceiving
        }
        val c_Product_Binding1_Fetal: String get() {
            return C_Product_Binding1_Fetal
        }
        /**
         * checkPage returns these for BindAndBuyActivity. For example, getType() 2 makes
         * getO_Skincare_single() the reported name.
         */
        fun getO_Skincare_single(): String {
            return O_Skincare_single
        }
        fun getO_Temp_single(): String {
            return O_Temp_single
        }
        fun getO_EarTemp_single(): String {
            return O_EarTemp_single
        }
        fun getO_Waight_single(): String {
            return O_Waight_single
        }
        fun getO_BodyFat_single(): String {
            return O_BodyFat_single
        }
        fun getO_Conceiving_single(): String {
            return O_Conceiving_single
        }
        fun getO_Fetal_single(): String {
            return O_Fetal_single
        }
        fun getC_Product_Binding2_Skincare(): String {
            return C_Product_Binding2_Skincare
        }
        fun getC_Product_Binding2_Temp(): String {
            return C_Product_Binding2_Temp
        }
        fun getC_Product_Binding2_EarTemp(): String {
            return C_Product_Binding2_EarTemp
        }
        fun getC_Product_Binding2_Waight(): String {
            return C_Product_Binding2_Waight
        }
        fun getC_Product_Binding2_BodyFat(): String {
            return C_Product_Binding2_BodyFat
        }
        fun getC_Product_Binding2_Conceiving(): String {
            return C_Product_Binding2_Conceiving
        }
        fun getC_Product_Binding2_Fetal(): String {
            return C_Product_Binding2_Fetal
        }
        val o_Shop_Skincare: String get() {
            return O_Shop_Skincare
        }
        val c_Shop_Skincare_service: String get() {
            return C_Shop_Skincare_service
        }
        val c_Shop_Skincare_cart: String get() {
            return C_Shop_Skincare_cart
        }
        val c_Shop_Skincare_add: String get() {
            return C_Shop_Skincare_add
        }
        val c_Shop_Skincare_buy: String get() {
            return C_Shop_Skincare_buy
        }
        val o_Shop_Temp: String get() {
            return O_Shop_Temp
        }
        val c_Shop_Temp_service: String get() {
            return C_Shop_Temp_service
        }
        val c_Shop_Temp_cart: String get() {
            return C_Shop_Temp_cart
        }
        val c_Shop_Temp_add: String get() {
            return C_Shop_Temp_add
        }
        val c_Shop_Temp_buy: String get() {
            return C_Shop_Temp_buy
        }
        val o_Shop_Waight: String get() {
            return O_Shop_Waight
        }
        val c_Shop_Waight_service: String get() {
            return C_Shop_Waight_service
        }
        val c_Shop_Waight_cart: String get() {
            return C_Shop_Waight_cart
        }
        val c_Shop_Waight_add: String get() {
            return C_Shop_Waight_add
        }
        val c_Shop_Waight_buy: String get() {
            return C_Shop_Waight_buy
        }
        val o_Shop_BodyFat: String get() {
            return O_Shop_BodyFat
        }
        val c_Shop_BodyFat_service: String get() {
            return C_Shop_BodyFat_service
        }
        val c_Shop_BodyFat_cart: String get() {
            return C_Shop_BodyFat_cart
        }
        val c_Shop_BodyFat_add: String get() {
            return C_Shop_BodyFat_add
        }
        val c_Shop_BodyFat_buy: String get() {
            return C_Shop_BodyFat_buy
        }
        val o_Shop_Conceiving: String get() {
            return O_Shop_Conceiving
        }
        val c_Shop_Conceiving_service: String get() {
            return C_Shop_Conceiving_service
        }
        val c_Shop_Conceiving_cart: String get() {
            return C_Shop_Conceiving_cart
        }
        val c_Shop_Conceiving_add: String get() {
            return C_Shop_Conceiving_add
        }
        val c_Shop_Conceiving_buy: String get() {
            return C_Shop_Conceiving_buy
        }
        val o_Shop_Fetal: String get() {
            return O_Shop_Fetal
        }
        val c_Shop_Fetal_service: String get() {
            return C_Shop_Fetal_service
        }
        val c_Shop_Fetal_cart: String get() {
            return C_Shop_Fetal_cart
        }
        val c_Shop_Fetal_add: String get() {
            return C_Shop_Fetal_add
        }
        val c_Shop_Fetal_buy: String get() {
            return C_Shop_Fetal_buy
        }
        val o_Shop_EarTemp: String get() {
            return O_Shop_EarTemp
        }
        val c_Shop_EarTemp_service: String get() {
            return C_Shop_EarTemp_service
        }
        val c_Shop_EarTemp_cart: String get() {
            return C_Shop_EarTemp_cart
        }
        val c_Shop_EarTemp_add: String get() {
            return C_Shop_EarTemp_add
        }
        val c_Shop_EarTemp_buy: String get() {
            return C_Shop_EarTemp_buy
        }
        /**
         * checkPage(fragment) returns this for CartFragment.
         */
        fun getO_Cart(): String {
            return O_Cart
        }
        val c_Cart_buy: String get() {
            return C_Cart_buy
        }
        fun getO_Confirmation(): String {
            return O_Confirmation
        }
        val c_Confirmation_buy: String get() {
            return C_Confirmation_buy
        }
        fun getC_Add_address(): String {
            return C_Add_address
        }
        fun getO_Add_address(): String {
            return O_Add_address
        }
        fun getO_Address(): String {
            return O_Address
        }
        fun getO_Personal(): String {
            return O_Personal
        }
        fun getC_Personal_ordermanage(): String {
            return C_Personal_ordermanage
        }
        fun getC_Personal_membermanage(): String {
            return C_Personal_membermanage
        }
        /**
         * This is a property, as are the other C_Personal_ entries below except data, encourage,
         * privacy, ordermanage and membermanage.
         */
        val c_Personal_Unit: String get() {
            return C_Personal_Unit
        }
        val c_Personal_remind: String get() {
            return C_Personal_remind
        }
        val c_Personal_account: String get() {
            return C_Personal_account
        }
        fun getC_Personal_data(): String {
            return C_Personal_data
        }
        val c_Personal_language: String get() {
            return C_Personal_language
        }
        val c_Personal_clear: String get() {
            return C_Personal_clear
        }
        fun getC_Personal_encourage(): String {
            return C_Personal_encourage
        }
        val c_Personal_aboutus: String get() {
            return C_Personal_aboutus
        }
        fun getC_Personal_privacy(): String {
            return C_Personal_privacy
        }
        fun getO_Manage(): String {
            return O_Manage
        }
        fun getC_Manage_all(): String {
            return C_Manage_all
        }
        fun getC_Manage_paid(): String {
            return C_Manage_paid
        }
        fun getC_Manage_to_be_received(): String {
            return C_Manage_to_be_received
        }
        fun getC_Manage_received(): String {
            return C_Manage_received
        }
        fun getC_Manage_pay(): String {
            return C_Manage_pay
        }
        fun getC_Manage_yes_received(): String {
            return C_Manage_yes_received
        }
        /**
         * checkPage returns this for OrderDetailActivity.
         */
        fun getO_details(): String {
            return O_details
        }
        val c_details_pay: String get() {
            return C_details_pay
        }
        val c_details_yes_received: String get() {
            return C_details_yes_received
        }
        val c_details_check: String get() {
            return C_details_check
        }
        /**
         * Identifiers for the fetal flow. They appear only through these getters, not in either
         * lookup.
         */
        fun getC_Fetal_qushi(): String {
            return C_Fetal_qushi
        }
        fun getC_Fetal_qiehuantaidong(): String {
            return C_Fetal_qiehuantaidong
        }
        fun getC_Feta_qiehuantaixin(): String {
            return C_Feta_qiehuantaixin
        }
        fun getO_taidong(): String {
            return O_taidong
        }
        fun getC_ready_go(): String {
            return C_ready_go
        }
        fun getC_ready_teach(): String {
            return C_ready_teach
        }
        fun getC_Fetal_doing_stop(): String {
            return C_Fetal_doing_stop
        }
        fun getC_Fetal_doing_find(): String {
            return C_Fetal_doing_find
        }
        fun getC_Fetal_finish_share(): String {
            return C_Fetal_finish_share
        }
        /**
         * Returns the same value that checkPage's last HealthDataDetailActivity branch assigns.
         */
        fun getO_Fetal_finish(): String {
            return O_Fetal_finish
        }
        fun getC_Fetal_finish_remeasure(): String {
            return C_Fetal_finish_remeasure
        }

        /**
         * Accepts either a screen object or a page name. checkEvent turns a known screen into an
         * identifier and returns a String argument unchanged. Any other value becomes empty, and
         * only a non-empty result passes the check. For example, onResume for HomeActivity passes
         * Home's title, which comes back as itself.
         */
        fun onEvent(page: Any) {
            var  event=checkEvent(page)
            if(!TextUtils.isEmpty(event)){

            }

        }

        /**
         * Maps a screen object to its event identifier, keeps a String as it is, and turns
         * anything else into an empty string. The first matching branch wins, so if one listed
         * class extends another, the earlier check decides. The chain is nested: feature screens
         * first; then everything except the five nursing/remote-control classes enters an inner
         * chain; those five fall to O_SkincareDoing.
         */
        fun checkEvent(page: Any): String {
            // Shadows the parameter with a var so the same variable can hold the screen object at
            // first and the chosen String afterwards. Every path leaves a String in it before the
            // return.
            var page = page
            if (page is MyHealthFragment) {
                // The health tab gets O_Index here, although checkPage(fragment) gives
                // MyHealthFragment no name.
                page = O_Index
            } else if (page is NewSkinCareHomeActivity) {
                page = O_Skincare
            } else if (page is ForeheadMainActivity) {
                page = O_Temp
            } else if (page is HeartRateHomeActivity) {
                page = O_Heart
            } else if (page is FetalHomeActivity) {
                page = O_Fetal
            } else if (page is NutritionHomeActivity) {
                page = O_Nutrition
            } else if (page is WeightScaleDeviceActivity) {
                page = O_Waight
            } else if (page is PregnancyHomeActivity) {
                page = O_Conceiving
            } else if (page is MeasureForeHeadActivity) {
                page = O_TempMeasure
            } else if (page is TemperatureChartActivity) {
                page = O_TempChart
            } else if (page is ForeheadResultDetailActivity) {
                page = O_TempData
            } else if (page is InputDataActivity) {
                // InputDataActivity maps to the weight measuring identifier, not a pregnancy one.
                page = O_WaightMeasure
            } else if (page is WeightChartActivity) {
                page = O_WaightChart
            } else if (page is WeightResultActivity) {
                page = O_WaightData
            } else if (page is HeartRateProcessActivity) {
                page = O_HeartMeasure
            } else if (page is HeartRateResultActivity) {
                page = O_HeartData
            } else if (page is HeartRateChartActivity) {
                page = O_HeartChart
            } else if (page is MeasureFetalActivity) {
                page = O_FetalMeasure
            } else if (page is FetalChartActivity) {
                page = O_FetalChart
            } else if (page is HealthDataDetailActivity) {
                page = O_FetalData
            } else if (page is FetalMoveActivity) {
                page = O_QuickeningMeasure
            } else if (page is FetalMovementChartActivity) {
                page = O_QuickeningChart
            } else if (page is FetalMoveResultActivity) {
                page = O_QuickeningData
            } else if (page is SkinCareDetailActivity) {
                page = O_SkincareData
            } else if (page is SkinCareProjectDirectoryActivity) {
                page = O_ChooseFunction
            } else if (page is CustomSkincareModeActivity) {
                page = O_Mode
            } else if (page is CustomCareActivity) {
                page = O_Function
            } else if (page is SkinCarePlanActivity) {
                page = O_SkincareSmart
            } else if (page !is NursingVideoActivity
                    && page !is NursingVideoCustomActivity
                    && page !is NursingVideoDefaultActivity && page !is NursingVideoOtherActivity && page !is RemoteControlModeActvity) {

                // Pregnancy measure, chart and detail screens, then the two nutrition screens,
                // which get C_ identifiers instead of O_ ones.
                if (page is MeasurePreconceptionActivity) {
                    page = O_ConceivingMeasure
                } else if (page is NiceTemperatureActivity) {
                    page = O_ConceivingChart
                } else if (page is PreconceptionDetailActivity) {
                    page = O_ConceivingData
                } else if (page is CanEatActivity) {
                    page = C_Nutrition_Eat
                } else if (page is NutritionSearchActivity) {
                    page = C_Nutrition_Search
                } else if (page !is RegisterInternationalActivity && page !is RegisterCorrelationActivity) {
                    // LoginActivity yields O_Login here, while checkPage names the same screen
                    // with the Register title.
                    if (page is LoginActivity) {
                        page = O_Login
                    } else if (page is UserListActivity) {
                        page = O_Member
                    } else if (page is DevicesFragment) {
                        // DevicesFragment gets O_Product here, but checkPage(fragment) has no
                        // branch for it, so the lifecycle hooks never report it.
                        page = O_Product
                    } else if (page is SettingActivity) {
                        page = O_Set
                    } else if (page is AddUserActivity) {
                        page = O_AddMemberData
                    } else if (page is MyPlanFragment) {
                        page = O_Plan
                    } else if (page is WeightPlanExcuteActivity) {
                        page = O_WaightPlan
                    } else if (page is TargetWeightActivity) {
                        page = O_AddWaightPlan
                    } else if (page is FFBHomeActivity) {
                        page = O_FitForBirth
                    }

                    // an event name passed in directly is kept, anything else is dropped
                    if (page !is String) {
                        // Example: a HomeActivity object matches no branch and is still not a
                        // String, so it becomes empty. A String such as "C_Index_Member" passes
                        // through unchanged.
                        page = ""
                    }

                } else {
                    // Reached only for RegisterInternationalActivity or
                    // RegisterCorrelationActivity.
                    page = O_Register
                }

            } else {
                // Reached only for the five classes excluded from the inner chain above.
                page = O_SkincareDoing
            }
            return page
        }

        /**
         * Looks up the activity's page name. A screen that checkPage does not name gets no event
         * and no log. For a named one it calls onEvent and then onPageStart, which repeats the
         * lookup and calls onEvent with the same name, so each resume reaches onEvent twice.
         */
        fun onResume(activity: BaseAppActivity) {
            val page = checkPage(activity)
            if (!TextUtils.isEmpty(page)) {
                onEvent(page)
                onPageStart(activity)
                // The log shows the activity's simple class name, not the page name it was
                // reported under.
                LogUtil.i("umeng onResume " + activity.javaClass.getSimpleName())
            }
        }

        /**
         * Mirrors onResume for the end of a visit. Only named screens reach onPageEnd, and this
         * path never calls onEvent.
         */
        fun onPause(activity: BaseAppActivity) {
            val page = checkPage(activity)
            if (!TextUtils.isEmpty(page)) {
                onPageEnd(activity)
                LogUtil.i("umeng onPause " + activity.javaClass.getSimpleName())
            }
        }

    
        /**
         * Public, so it can also be called on its own. It repeats the checkPage lookup rather than
         * taking a name from the caller.
         */
        fun onPageStart(activity: BaseAppActivity) {
            val page = checkPage(activity)
            if (!TextUtils.isEmpty(page)) {
                onEvent(page)
                LogUtil.i("umeng onPageStart " + activity.javaClass.getSimpleName())
            }
        }

        /**
         * Only logs, and only for activities that checkPage names.
         */
        fun onPageEnd(activity: BaseAppActivity) {
            val page = checkPage(activity)
            if (!TextUtils.isEmpty(page)) {
                LogUtil.i("umeng onPageEnd " + activity.javaClass.getSimpleName())
            }
        }

        //fragment
        fun onPageStart(fragment: Fragment) {
            // Unlike the activity version, the log line below runs even when the fragment has no
            // page name, for example for MyHealthFragment or DevicesFragment.
            val page = checkPage(fragment)
            if (!TextUtils.isEmpty(page)) {
                onEvent(page)
            }
            LogUtil.i("umeng onPageStart " + fragment.javaClass.getSimpleName())
        }

        /**
         * Logs only for fragments that checkPage names: MyPlanFragment, CartFragment and
         * MineFragment.
         */
        fun onPageEnd(fragment: Fragment) {
            val page = checkPage(fragment)
            if (!TextUtils.isEmpty(page)) {

                LogUtil.i("umeng onPageEnd " + fragment.javaClass.getSimpleName())
            }
        }

        /**
         * Returns a name for only three fragment types. MyHealthFragment has its own empty branch,
         * and any other fragment also falls through to the empty default.
         */
        private fun  checkPage(fragment: Fragment): String {
            var page = ""


            if (fragment is MyHealthFragment) {
                // the health tab reports no page name
            } else if (fragment is MyPlanFragment) {
                // Uses the Chinese Plan title, while checkEvent names the same fragment O_Plan.
                page = Plan
            } else if (fragment is CartFragment) {
                page = O_Cart
            } else if (fragment is MineFragment) {
                page = O_Personal
            }
            return page
        }

        /**
         * Returns the page name for an activity. It returns an empty string when the class is not
         * listed, or when a type-dependent branch has no case for the current value. The first
         * match wins. The names mix Chinese titles with O_ identifiers for the binding and shop
         * screens.
         */
        private fun checkPage(activity: BaseAppActivity): String {
            var page = ""

            if (activity is WelcomeActivity) {
                // isSplash() is read at lookup time, so one WelcomeActivity can report different
                // names at resume and pause if that value changes in between.
                page = if (activity.isSplash()) First_Screen else Start
            } else if (activity is LoginActivity) {
                page = Register
            } else if (activity is HomeActivity) {
                page = Home
            } else if (activity is UserListActivity) {
                page = Member_Management
            } else if (activity is UserInfoActivity) {
                // The master check runs on every lookup, so a switch of account between onResume
                // and onPause changes the reported name.
                page = if (TokenConfig.isMaster()) Master_Account_Info else Sub_Account_Info
            } else if (activity is ChooseDevicesActivity) {
                page = Select_Device
            } else if (activity is SettingActivity) {
                page = System_Set
            } else if (activity is SettingUnitActivity) {
                page = Unit_Set
            } else if (activity is AlarmClock) {
                page = Clock_Set
            } else if (activity is ReminderActivity) {
                page = Message_Set
            } else if (activity is AccountManagerActivity) {
                page = Account_Set
            } else if (activity is ChangeLanguageActivity) {
                page = Select_Language
            } else if (activity is WebActivity) {

                // Any other page shown in WebActivity stays unnamed and is not tracked.
                if (activity.isAboutUsPage()) {
                    page = About_Us
                }

            } else if (activity is ChangeUserActivity) {
                page = Select_Members
            } else if (activity is NewSkinCareHomeActivity) {
                page = Nursing
            } else if (activity is SkinCareProjectDirectoryActivity) {
                page = Select_Nursing
            } else if (activity is CustomCareActivity) {
                page = Custom_Mode
            } else if (activity is MorningNursingActivity) {
                // Only 1 and 3 name the screen; for example, type 2 leaves page empty.
                val type = activity.getType()
                if (type == 1) {
                    page = Morning_Care
                } else if (type == 3) {
                    page = Default_Mode
                }

            } else if (activity is PreinstallCareModelActivity) {
                val type = activity.getType()

                // This when has no else branch. A type outside 4 to 7, such as 3, leaves page
                // empty.
                when (type) {
                    4 -> page = Wrinkle_Removal_Repair
                    5 -> page = Thin_face_bright_skin
                    6 -> page = Repair_Light_Skin
                    7 -> page = Wrinkles_Import
                }


            } else if (activity is NursingPrepareBeginActivity) {
                page = Ready
            } else if (activity is NursingVideoCustomActivity
                    || activity is NursingVideoDefaultActivity
                    || activity is NursingVideoActivity) {
                // NursingVideoOtherActivity is not in this list, so it gets no page name here,
                // although checkEvent maps it to O_SkincareDoing.
                page = To_Care
            } else if (activity is SkinCarePlanActivity) {
                page = Plan_Of_Care
            } else if (activity is SkinCareDetailActivity) {
                page = A_Single_Care
            } else if (activity is ForeheadMainActivity) {
                page = Body_Temperature
            } else if (activity is TemperatureChartActivity) {
                page = The_Temperature_Curve
            } else if (activity is ForeheadResultDetailActivity) {
                page = A_Single_Temperature
            } else if (activity is PreviewTemperatureListActivity) {
                page = Single_Temperature_Data
            } else if (activity is MakingSickLeaveActivity) {
                page = Sick_Leave
            } else if (activity is BindSuccessActivity) {
                //绑定成功的2个页面
                // Only types 0 and 1 get a name. Any other value leaves the activity untracked.
                if (activity.type == 1 || activity.type == 0) {
                    page = Selected_Weight_Unit
                }

            } else if (activity is WeightResultActivity) {
                page = Weight
            } else if (activity is BindAndBuyActivity) {
                val type = activity.getType()

                // This when also has no else branch. A type outside 0 to 6, such as 7, leaves the
                // screen unnamed. Example: type 4 reports O_Fetal_single.
                when (type) {
                    0 -> page = O_Waight_single
                    1 -> page = O_BodyFat_single
                    2 -> page = O_Skincare_single
                    3 -> page = O_Temp_single
                    4 -> page = O_Fetal_single
                    5 -> page = O_Conceiving_single
                    6 -> page = O_EarTemp_single
                }


            } else if (activity is CalculationBirthDayActivity) {
                page = To_Calculate
            } else if (activity is PerfectInformationActivity) {
                page = The_Input
            } else if (activity is FetalHomeActivity) {
                page = Cardiac
            } else if (activity is MeasureFetalActivity) {
                page = Measurement_Of_Cardiac
            } else if (activity is FetalAudioPlayerActivity) {
                page = Playback_Of_Audio
            } else if (activity is HealthDataDetailActivity) {
                page = Cardiac_Data
            } else if (activity is FetalMoveActivity) {
                page = Quickening
            } else if (activity is FetalMoveResultActivity) {
                page = Quickening_Data
            } else if (activity is WeightDescribeActivity) {
                // WeightDescribeActivity reports under the weight plan title, and
                // TargetWeightActivity under the plan-setting title.
                page = Weight_Plan
            } else if (activity is TargetWeightActivity) {
                page = Weight_Plan_Set
            } else if (activity is FFBHomeActivity) {
                page = Training
            }  else if (activity is ConfirmOrderActivity) {
                // From here the names are event identifiers, not titles, so onEvent receives
                // identifier strings for the order and address screens.
                page = O_Confirmation;
            } else if (activity is AddAddressActivity) {
                page = O_Add_address;
            } else if (activity is AddressListActivity) {
                page = O_Address;
            }else if (activity is OrdersActivity) {
                page = O_Manage;
            } else if (activity is OrderDetailActivity) {
                page = O_details;
            }else if (activity is HealthDataDetailActivity) {
                page = O_Fetal_finish;
            }
            return page
        }


        /**
         * Sends uid and type through the statisUserLog API call and discards the reply.
         * subscribeWith's returned subscriber is not kept, so the caller has no handle to follow
         * or cancel the request.
         */
        fun staUserLog(uid: String, type: Int) {
            ServiceGenerator.getApiService().statisUserLog(uid, type)
                    .compose(RxHelper.handleResult())
                    .subscribeWith(object : Subscriber<Any?> {
                        override fun onSubscribe(s: Subscription) {
                            // Under Reactive Streams a publisher emits nothing until demand is
                            // requested. Long.MAX_VALUE asks for unbounded demand, so every item
                            // can flow.
                            s.request(Long.MAX_VALUE)
                        }

                        // Items are ignored. The call is made only for its effect on the server.
                        override fun onNext(t: Any?) {
                        }

                        // Errors end here and are not rethrown, so a failed request never reaches
                        // the caller of staUserLog.
                        override fun onError(t: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
        }

    }



}
