/*
 * Gathers the app's screen navigation in one place. Each function builds an explicit Intent for
 * one target screen, attaches extras under string keys that the target must read back with the
 * same names, and starts it from the given Context or Activity. Several measuring entries first
 * check SkinCareTimeHelper.isShrink(); when it is true they show the in-use dialog, start nothing
 * and return false, so the caller can tell whether a screen opened. Entries that depend on
 * language choose between two screens or pages with LanguageConfig.isChinese(). A few entries
 * start for a result with fixed request codes, which the calling activity's onActivityResult must
 * match; the heart-rate entry waits for a runtime camera permission before choosing a destination.
 */
package com.calladex.health.lib.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import solvivan.org.homeba_cn.data.domain.CartBean
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.function.company_tem.view.BTemDetailActivity
import com.calladex.health.function.company_tem.view.BTemeratureHomeActivity
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.view.BindSkinScaleSuccessActivity
import com.calladex.health.function.device.view.ExperiencePlanActivity
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.function.epidemic.view.EpidemicChartActivity
import com.calladex.health.function.epidemic.view.EpidemicListActivity
import com.calladex.health.function.epidemic.view.EpidemicMapActivity
import com.calladex.health.function.fetal.view.MeasureFetalActivity
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity
import com.calladex.health.function.heart_rate.view.HeartRateProcessActivity
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.nutrition.model.FoodCheckedListBean
import com.calladex.health.function.nutrition.view.CanEatActivity
import com.calladex.health.function.nutrition.view.NewCanEatActivity
import com.calladex.health.function.nutrition.view.NutritionHomeActivity
import com.calladex.health.function.nutrition.view.NutritionRecordResultActivity
import com.calladex.health.function.nutrition.view.NutritionSearchActivity
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.pregnancy.view.InputDataActivity
import com.calladex.health.function.pregnancy.view.MeasurePreconceptionActivity
import com.calladex.health.function.pregnancy.view.ModifyRegMesActivity
import com.calladex.health.function.pregnancy.view.NiceTemperatureActivity
import com.calladex.health.function.pregnancy.view.PreconceptionBindSuccessActivity
import com.calladex.health.function.pregnancy.view.PreconceptionSyncActivity
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity
import com.calladex.health.function.setting.AboutUsActivity
import com.calladex.health.function.shop.view.AddAddressActivity
import com.calladex.health.function.shop.view.AddAddressEnActivity
import com.calladex.health.function.shop.view.AddressListActivity
import com.calladex.health.function.shop.view.CartActivity
import com.calladex.health.function.shop.view.ConfirmOrderActivity
import com.calladex.health.function.shop.view.GoodsDetailActivity
import com.calladex.health.function.shop.view.OrderDetailActivity
import com.calladex.health.function.shop.view.OrdersActivity
import com.calladex.health.function.shop.view.ShopActivity
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.view.CommonModeListActivity
import com.calladex.health.function.skincare.view.CustomModeActivity
import com.calladex.health.function.skincare.view.DefaultModeActivity
import com.calladex.health.function.skincare.view.EmsSettingActivity
import com.calladex.health.function.skincare.view.FastModeActivity
import com.calladex.health.function.skincare.view.FirmwareVersionActivity
import com.calladex.health.function.skincare.view.NewSkinCareHomeActivity
import com.calladex.health.function.skincare.view.SetSkinPlanActivity
import com.calladex.health.function.skincare.view.SkinArticlesActivity
import com.calladex.health.function.skincare.view.SkinCareCalendarActivity
import com.calladex.health.function.skincare.view.SkinCareDetailActivity
import com.calladex.health.function.skincare.view.SkinFirstUseActivity
import com.calladex.health.function.skincare.view.SkinGuideVideoActivity
import com.calladex.health.function.skincare.view.SkinNewUserPlanActivity
import com.calladex.health.function.skincare.view.SkinUseGuideActivity
import com.calladex.health.function.user.AddUserActivity
import com.calladex.health.function.web.WebActivity
import com.calladex.health.function.weight.InputWeightActivity
import com.calladex.health.function.weight.MeasureBodyFatActivity
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.calender.view.PreconceptionCalenderActivity
import com.calladex.health.widget.dialog.DialogUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.ArrayList

 /**
  * Stateless singleton: no function keeps fields between calls, so the result depends only on the
  * arguments and on the global helpers each function queries at call time.
  */
 object Router{
     fun navi2nutritionHome(act:Context){
         act.startActivity(Intent(act,NutritionHomeActivity::class.java))
     }
    /**
     * Opens the record-result screen with no meal or date extra, unlike the two record-result
     * entries below, so that screen must cope when both are absent.
     */
    fun navi2nutritionAdd(act:Context){
        act.startActivity(Intent(act,NutritionRecordResultActivity::class.java))
    }

     /**
      * The list is attached under "foodlist" only when non-null. An ArrayList resolves to the
      * Serializable overload of putExtra, so the whole list is serialized into the Intent and
      * every element must serialize.
      */
     fun navi2nutritionSearch(act:BaseAppActivity,foodCheckedList:ArrayList<FoodCheckedListBean>?){
         val intent = Intent(act,NutritionSearchActivity::class.java)
                 if(foodCheckedList!=null){intent.putExtra("foodlist",foodCheckedList)}
         act.startActivity(intent)
     }

    fun navi2nutritionCanEat(context: Context) {
        context.startActivity(Intent(context, CanEatActivity::class.java))
    }

    /**
     * Other-language variant of the can-eat screen; navi2canEat picks between this and the Chinese
     * one.
     */
    fun navi2nutritionCanEatEN(context: Context) {
        context.startActivity(Intent(context, NewCanEatActivity::class.java))
    }

    /**
     * The extra key for the meal is owned by the target's getStartIntent, whereas the entry below
     * writes its "date" key directly here.
     */
    fun navi2nutritionRecordResult(context: Context, meal: String) {
        context.startActivity(NutritionRecordResultActivity.getStartIntent(context, meal))
    }

    fun navi2nutritionRecordResultFromNutritionHome(context: Context, date: String) {
        val intent = Intent(context, NutritionRecordResultActivity::class.java)
        intent.putExtra("date", date)
        context.startActivity(intent)
    }

    /**
     * The statistic event is logged before sid.toInt() runs. A numeric id such as "12" becomes the
     * Int 12 under "data", while a value such as "abc" throws NumberFormatException after the
     * event was already recorded, and no screen opens.
     */
    fun navi2skinCareDetail(context: Context, sid: String, isFromNursing: Boolean = true) {
        StatisticUtils.onEvent(StatisticUtils.getO_Skincare_Finish())
        val intent = Intent(context, SkinCareDetailActivity::class.java)
        intent.putExtra("data", sid.toInt())
        intent.putExtra("is_from_nursing", isFromNursing)
        context.startActivity(intent)
    }

    /**
     * type defaults to 0 and is always written, so the target never sees the key missing.
     */
    fun navi2mensesInfo(context: Context, type: Int = 0) {
        val intent = Intent(context, ModifyRegMesActivity::class.java)
        intent.putExtra("type", type)
        context.startActivity(intent)
    }

    fun navi2preconceptionHome(context: Context) {
        context.startActivity(Intent(context, PregnancyHomeActivity::class.java))
    }

    /**
     * Both strings are forwarded unchanged; the calendar screen interprets them.
     */
    fun navi2calendar(context: Context, display: String, continued: String) {
        val intent = Intent(context, PreconceptionCalenderActivity::class.java)
        intent.putExtra("display", display)
        intent.putExtra("continued", continued)
        context.startActivity(intent)
    }

    fun navi2preconceptionInput(context: Context) {
        // The start Intent is built by InputDataActivity itself, here always with 0L as its long
        // argument.
        context.startActivity(InputDataActivity.getStartIntentZyy(context, 0L))
    }

    fun nave2niceTemperature(context: Context) {
        context.startActivity(Intent(context, NiceTemperatureActivity::class.java))
    }

    fun navi2preconceptionMeasure(activity: Activity) {
        activity.startActivity(Intent(activity, MeasurePreconceptionActivity::class.java))
    }

    /**
     * Returns false without opening anything while the shrink state is active; the home_add flag
     * is written as "HomeAddMeasure".
     */
    fun navi2bodyFatMeasure(activity: Activity, home_add: Boolean = false): Boolean {
        if (SkinCareTimeHelper.isShrink()) {
            DialogUtils.showSkinscaleInUseTipsDialog(activity)
            return false
        }
        val intent = Intent(activity, MeasureBodyFatActivity::class.java)
        intent.putExtra("HomeAddMeasure", home_add)
        activity.startActivity(intent)
        return true
    }

    /**
     * Same in-use gate as the body-fat entry; the device address travels as "mac".
     */
    fun navi2fetalMeasure(activity: Activity, mac: String): Boolean {
        if (SkinCareTimeHelper.isShrink()) {
            DialogUtils.showSkinscaleInUseTipsDialog(activity)
            return false
        }
        val intent = Intent(activity, MeasureFetalActivity::class.java)
        intent.putExtra("mac", mac)
        activity.startActivity(intent)
        return true
    }

    /**
     * The in-use gate applies only when a weight-scale MAC is bound. With an empty MAC (hasScale
     * false) manual entry opens even during shrink, using the plain transition. A null home_add is
     * stored as a null boxed value, so a reader using getBooleanExtra gets its own default.
     */
    fun navi2BodyWeightMeasure(activity: BaseAppActivity, home_add: Boolean? = false): Boolean {
        val hasScale = !TextUtils.isEmpty(BoundDevice.getWeightScaleMac())
        if (hasScale && SkinCareTimeHelper.isShrink()) {
            DialogUtils.showSkinscaleInUseTipsDialog(activity as Activity)
            return false
        }
        val intent = Intent(activity, InputWeightActivity::class.java)
        intent.putExtra("HomeAddMeasure", home_add)
        if (hasScale) {
            // The bottom-in transition overload is used only when a scale is bound.
            activity.startActivity(intent, BaseAppActivity.TransitionMode.BOTTOM_IN)
        } else {
            activity.startActivity(intent)
        }
        return true
    }

    /**
     * Convenience overload that forwards with no bean and isSecond false.
     */
    fun navi2temperatureMeasure(activity: BaseAppActivity, from: Int? = null): Boolean {
        return navi2temperatureMeasure(activity, from, null, false)
    }

    /**
     * from and bean are added only when non-null, but "intent_is_second" is always written, so the
     * measuring screen always receives an explicit flag. The bean type must fit one of putExtra's
     * Parcelable or Serializable overloads.
     */
    fun navi2temperatureMeasure(activity: BaseAppActivity, from: Int? = null, bean: BTHomeItemItemBean? = null, isSecond: Boolean = false): Boolean {
        if (SkinCareTimeHelper.isShrink()) {
            DialogUtils .showSkinscaleInUseTipsDialog(activity as Activity)
            return false
        }
        var intent: Intent= Intent(activity, MeasureForeHeadActivity::class.java)
        if (null != from) {
            intent.putExtra("from", from)
        }
        if (null != bean) {
            intent.putExtra("data", bean)
        }
        intent.putExtra("intent_is_second", isSecond)

        // Unlike the weight entry, this always uses the bottom-in transition.
        activity.startActivity(intent, BaseAppActivity.TransitionMode.BOTTOM_IN)
        return true
    }

    fun navi2preconceptionBindSuccess(activity: Activity, from: Int) {
        // Only TYPE_FROM_MEASURE goes through the in-use check. Any other value opens the
        // bind-success screen unconditionally.
        if (from == PreconceptionBindSuccessActivity.TYPE_FROM_MEASURE) {
            if (SkinCareTimeHelper.isShrink()) {
                DialogUtils.showSkinscaleInUseTipsDialog(activity)
                return
            }
        }
        // The "from" value is forwarded so the success screen knows which flow opened it.
        var intent: Intent = Intent(activity, PreconceptionBindSuccessActivity::class.java)
        intent.putExtra("from", from)
        activity.startActivity(intent)
    }

    /**
     * The camera permission is requested through RxPermissions, which emits true when granted. The
     * heart-rate screen opens only if permission is granted and AppUtils.cameraIsCanUse() also
     * reports the camera usable; data defaults to 1. Both failure cases show a toast and open the
     * app settings, and the empty error consumer means an error in the stream opens nothing.
     */
    fun navi2heartMeasure(activity: BaseAppActivity, data: Int = 1) {
        // Shared fallback for the denied case and the unusable-camera case, so both give the same
        // message and destination.
        var go2systemSetting: () -> Unit = {
            ToastUtil.show(StringUtil.getById(R.string.camera_permission_needed))
            navi2systemSetting(activity)
        }
        RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe({
            if (it) {
                // A granted permission does not guarantee the camera can open, so this second
                // check sends the user to settings too.
                if (AppUtils.cameraIsCanUse()) {
                    val intent = Intent(activity, HeartRateProcessActivity::class.java)
                    intent.putExtra("data", data)
                    activity.startActivity(intent)
                } else {
                    go2systemSetting()
                }
            } else {
                go2systemSetting()
            }
        }, {})
    }

    fun navi2preconceptionSync(activity: BaseAppActivity) {
        activity.startActivity(Intent(activity, PreconceptionSyncActivity::class.java))
    }

    fun navi2systemSetting(activity: BaseAppActivity) {
        // The action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
        // "package:" URI selects this app's own details page. The caller's onActivityResult sees
        // request code 1301 when the user returns.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, 1301)
    }

    fun navi2skinCareMode(activity: BaseAppActivity) {
        activity.startActivity(Intent(activity, CommonModeListActivity::class.java))
    }

    /**
     * Chinese locale opens CanEatActivity and any other language opens NewCanEatActivity.
     */
    fun navi2canEat(activity: BaseAppActivity) {
        if (LanguageConfig.isChinese()){
            navi2nutritionCanEat(activity)
        }else{
            navi2nutritionCanEatEN(activity)
        }

    }

    /**
     * The tab index travels as "data" and defaults to 1.
     */
    fun navi2orders(activity: Activity, index:Int=1) {
        val intent=Intent(activity,OrdersActivity::class.java)
        intent.putExtra("data",index)
        activity.startActivity(intent)
    }

    /**
     * The cart list is serialized under "data" through the Serializable overload; type defaults to
     * 2.
     */
    fun navigate2confirmOrder(activity: Activity, data: ArrayList<CartBean>, type: Int = 2) {
        val intent= Intent(activity, ConfirmOrderActivity::class.java)
        intent.putExtra("data",data)
        intent.putExtra("type",type)
        activity.startActivity(intent)
    }

    /**
     * Always opens AddAddressActivity whatever the language, unlike navi2addAddress below, which
     * switches to the other-language form.
     */
    fun navigate2addAddress(activity: Activity) {
        activity.startActivity(Intent(activity,AddAddressActivity::class.java))
    }

    fun navigate2goodsDetail(activity: Activity, it: Int) {
        val intent= Intent(activity, GoodsDetailActivity::class.java)
        intent.putExtra("id",it)
        activity.startActivity(intent)
    }

    fun navi2cart(activity: Activity) {
        activity.startActivity(Intent(activity, CartActivity::class.java))
    }

    /**
     * Chinese locale opens AddAddressActivity and any other language opens AddAddressEnActivity.
     */
    fun navi2addAddress(activity: Activity) {
        activity.startActivity(if(LanguageConfig.isChinese())
            Intent(activity, AddAddressActivity::class.java) else
            Intent(activity, AddAddressEnActivity::class.java))
    }

    /**
     * from goes under "data". id defaults to 0 and is left out only when a caller passes null
     * explicitly, so a call with defaults still sends id 0.
     */
    fun navi2addAddressList(activity:Activity,from:Int=0,id:Int?=0) {
        val intent=Intent(activity,AddressListActivity::class.java)
        intent.putExtra("data",from)
        if(id!=null){
            intent.putExtra("id",id)
        }
        activity.startActivity(intent)
    }

    /**
     * The order id is passed as a String under "data".
     */
    fun navi2orderDetail(activity: Activity, id: String) {
        val intent=Intent(activity,OrderDetailActivity::class.java)
        intent.putExtra("data",id)
        activity.startActivity(intent)
    }

    /**
     * The chart screen receives its id as a String under "data".
     */
    fun navi2epidemicDetail(activity: Activity, id: String) {
        val intent=Intent(activity,EpidemicChartActivity::class.java)
        intent.putExtra("data",id)
        activity.startActivity(intent)
    }

    fun navi2epidemicMap(activity: Activity) {
        activity.startActivity(Intent(activity,EpidemicMapActivity::class.java))
    }

    /**
     * The list is optional; when absent, the list screen gets no "data" extra at all.
     */
    fun navi2epidemicList(activity: Activity, data:ArrayList<EpidemicListBean>?=null) {
        val intent=Intent(activity,EpidemicListActivity::class.java)
        if(data!=null)intent.putExtra("data",data)
        activity.startActivity(intent)
    }

    fun navi2bTempHome(activity: Activity) {
        activity.startActivity(Intent(activity,BTemeratureHomeActivity::class.java))
    }

    /**
     * The whole bean is attached under "data", so the detail screen needs no extra lookup to show
     * it.
     */
    fun navi2bTemDetail(activity: Activity, bean: BTHomeItemItemBean) {
        val intent=Intent(activity,BTemDetailActivity::class.java)
        intent.putExtra("data",bean)
        activity.startActivity(intent)
    }

    /**
     * Both extras are always written, with defaults false and 0.
     */
    fun navi2skinFirstUse(activity: Activity,is_first_bound: Boolean=false,num:Int=0) {
        val intent=Intent(activity,SkinFirstUseActivity::class.java)
        intent.putExtra("data",is_first_bound)
        intent.putExtra("num",num)
        activity.startActivity(intent)
    }

    /**
     * Started for a result with request code 100, which the calling activity's onActivityResult
     * must check for; from defaults to 1.
     */
    fun navi2skinUseGuide(activity: Activity, hasSkinProfile: Boolean, isPlanSet: Boolean,from:Int=1) {
        val intent=Intent(activity,SkinUseGuideActivity::class.java)
        intent.putExtra("has_skin_profile",hasSkinProfile)
        intent.putExtra("is_plan_set",isPlanSet)
        intent.putExtra("from",from)
        activity.startActivityForResult(intent,100)
    }

    fun navi2skinNewUserPlan(activity: Activity) {
        activity.startActivity(Intent(activity,SkinNewUserPlanActivity::class.java))
    }

    fun navi2skinGuideVideo(activity: Activity) {
        activity.startActivity(Intent(activity,SkinGuideVideoActivity::class.java))
    }

    fun navi2skinInfo(activity: Activity,from:Int) {
        val intent=Intent(activity,CheckSkinInfoActivity::class.java)
        intent.putExtra("from",from)
        activity.startActivity(intent)
    }

    fun navi2skinHome(activity: Activity) {
        activity.startActivity(Intent(activity,NewSkinCareHomeActivity::class.java))
    }

    /**
     * Overload without a "from" extra; the overload below adds it.
     */
    fun navi2setSkinPlan(activity: Activity) {
        activity.startActivity(Intent(activity,SetSkinPlanActivity::class.java))
    }

    fun navi2setSkinPlan(activity: Activity,from:Int) {
        val intent=Intent(activity,SetSkinPlanActivity::class.java)
        intent.putExtra("from",from)
        activity.startActivity(intent)
    }

    fun navi2skinCalendar(activity: Activity) {
        activity.startActivity(Intent(activity,SkinCareCalendarActivity::class.java))
    }

    /**
     * id and type are written under the same keys by the fast, default and custom mode entries, so
     * those screens share one extra contract.
     */
    fun navi2fastMode(activity: Activity, type: String,id:String) {
        val intent=Intent(activity,FastModeActivity::class.java)
        intent.putExtra("id",id)
        intent.putExtra("type",type)
        activity.startActivity(intent)
    }

    fun navi2defaultMode(activity: Activity, type: String,id:String) {
        val intent=Intent(activity,DefaultModeActivity::class.java)
        intent.putExtra("id",id)
        intent.putExtra("type",type)
        activity.startActivity(intent)
    }

    fun navi2customMode(activity: Activity, type: String,id:String) {
        val intent=Intent(activity,CustomModeActivity::class.java)
        intent.putExtra("id",id)
        intent.putExtra("type",type)
        activity.startActivity(intent)
    }

    /**
     * A second way into the custom mode screen that sends only "extra_index" and no id or type, so
     * that screen must handle both sets of extras.
     */
    fun navi2customMode(activity: Activity,index:String) {
        val intent=Intent(activity,CustomModeActivity::class.java)
        intent.putExtra("extra_index",index)
        activity.startActivity(intent)
    }

    /**
     * Opens the system location-source settings for a result with request code 1302, so the caller
     * can re-check location when the user returns.
     */
    fun navi2openGPSLocation(act: Activity) {
        val openGpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        act.startActivityForResult(openGpsIntent, 1302)
    }

    /**
     * The "skincarehome" flag is always true when the plan screen is entered from here.
     */
    fun navi2smartMoode(act: Activity) {
        val intent=Intent(act,SkinCarePlanActivity::class.java)
        intent.putExtra("skincarehome",true)
        act.startActivity(intent)
    }

    /**
     * The flag defaults to false for callers outside the quick entrance.
     */
    fun navi2bindSkinSuccess(activity: Activity,isFromQuickEntrance:Boolean=false) {
        val intent=Intent(activity,BindSkinScaleSuccessActivity::class.java)
        intent.putExtra("is_from_quick_entrance",isFromQuickEntrance)
        activity.startActivity(intent)
    }

    fun navi2aboutUs(activity: Activity) {
        activity.startActivity(Intent(activity,AboutUsActivity::class.java))
    }

    /**
     * The web screen loads the Chinese or English service page according to
     * LanguageConfig.isChinese().
     */
    fun navi2privacyPolicy(activity: Activity) {
        activity.startActivity(WebActivity.getStartIntent(activity, if (LanguageConfig.isChinese())
            "https://m.healthvendor.example/cn/service.html" else
            "https://m.healthvendor.example/en/service.html"))
    }

    fun navi2shop(activity: Activity) {
        activity.startActivity(Intent(activity,ShopActivity::class.java))
    }

    fun navi2skinArticles(activity: Activity) {
        activity.startActivity(Intent(activity,SkinArticlesActivity::class.java))
    }

    /**
     * Overload that hands the whole article bean to WebActivity, which builds the Intent from it.
     */
    fun navi2webPage(activity: Activity, skinArticleBean: SkinArticleWrapperBean.SkinArticleBean) {
        activity.startActivity(WebActivity.getStartIntent(activity,skinArticleBean))
    }

    fun navi2webPage(activity: Activity, url: String) {
        activity.startActivity(WebActivity.getStartIntent(activity,url))
    }

    /**
     * Started for a result with request code 1002; "position" tells the add-user screen which slot
     * is being filled.
     */
    fun navi2AddUser(activity: Activity,pos:Int) {
        var intent=Intent(activity,AddUserActivity::class.java)
        intent.putExtra("position",pos)
        activity.startActivityForResult(intent,1002)
    }

    fun navi2experiencePlan(activity: Activity) {
        activity.startActivity(Intent(activity,ExperiencePlanActivity::class.java))
    }

    /**
     * The bind-info bean travels under "info" for the firmware screen to read.
     */
    fun navi2firmwareVersion(activity: Activity, infoBean: GetBindInfoBean) {
         var i= Intent(activity,FirmwareVersionActivity::class.java)
         i.putExtra("info",infoBean)
         activity.startActivity(i)
    }

    fun navi2emsSetting(activity: Activity) {
        activity.startActivity(Intent(activity,EmsSettingActivity::class.java))
    }

}
