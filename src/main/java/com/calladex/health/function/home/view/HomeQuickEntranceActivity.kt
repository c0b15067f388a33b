/*
 * Shows a grid of quick-measurement shortcuts and sends each tap to the screen that suits the
 * user's bound devices and stored profile. initViews sets the layout, fills the data list, wires
 * the close listeners and then builds the adapter over that list, so the adapter's positions index
 * straight into data. A tap either routes at once or goes through requestBindInfo, which reads the
 * bound device MACs and picks a per-type quick-start helper. Most paths close this screen after
 * starting the next one. The skin-care path may first show a firmware-upgrade dialog, and the
 * fetal-heart path may first show an offline notice.
 */
package com.calladex.health.function.home.view

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.db.config.UserConfig
import com.calladex.health.db.model.user.UserTag
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.view.BindAndBuyActivity
import com.calladex.health.function.fetal.view.FetalMoveActivity
import com.calladex.health.function.fetal.view.PerfectInformationActivity
import com.calladex.health.function.forehead.view.InputForeHeadDataActivity
import com.calladex.health.function.home.adapter.QuickEntranceAdapter
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.home.model.QuickEntrance
import com.calladex.health.function.home.model.QUICK_ENTRANCE_TYPE_BABY_HEART_BEAT
import com.calladex.health.function.home.model.QUICK_ENTRANCE_TYPE_BABY_MOVEMENT
import com.calladex.health.function.home.model.QUICK_ENTRANCE_TYPE_BASE_TEMPERATURE
import com.calladex.health.function.home.model.QUICK_ENTRANCE_TYPE_BODY_WEIGHT
import com.calladex.health.function.home.model.QUICK_ENTRANCE_TYPE_FORHEAD_TEMPERATURE
import com.calladex.health.function.home.model.QUICK_ENTRANCE_TYPE_NUTRITION
import com.calladex.health.function.home.model.QUICK_ENTRANCE_TYPE_SKIN_CARE
import com.calladex.health.function.home.presenter.MyHealthPresenter
import com.calladex.health.function.login.ChooseDevicesActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.skincare.view.FirmwareVersionActivity
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.NetworkUtils
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogSingleButton
import com.calladex.health.widget.DialogTwoButton
import java.io.Serializable

/**
 * Uses a bare BaseModelPresenter, since every decision here is made from local config,
 * bound-device MACs and router calls rather than from presenter data.
 */
class HomeQuickEntranceActivity :
    BaseViewActivity<BaseModelPresenter<BaseView>, BaseView, BaseContract.BaseModel>(), BaseView {
    /**
     * Created in initRecycler over the data list and kept so that its load-more module can be
     * switched off after it is attached.
     */
    private lateinit var adapter: QuickEntranceAdapter

    override fun createPresenter(): BaseModelPresenter<BaseView> {
        return BaseModelPresenter<BaseView>()
    }

    /**
     * The order matters: setContentView must come before setListeners and initRecycler because
     * both look up views by id, and initData must fill data before initRecycler hands it to the
     * adapter.
     */
    override fun initViews() {
        super.initViews()
        setStatusBar(R.color.transparent, false)
        setContentView(R.layout.activity_quick_entrance)
        setTransitionMode(BaseAppActivity.TransitionMode.FADE)
        initData()
        setListeners()
        initRecycler()
    }

    private fun setListeners() {
        // The close icon and a tap on the root layout both leave the same way, through
        // onBackPressed.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initRecycler() {
        // The click callback gets an adapter position and reads data[p].type, so the list must not
        // change while the grid is showing.
        adapter = QuickEntranceAdapter(data) { p ->
            run {
                when (data[p].type) {
                    // Device-backed types share requestBindInfo, which logs its own event and
                    // checks bound MACs before routing.
                    QUICK_ENTRANCE_TYPE_BODY_WEIGHT, QUICK_ENTRANCE_TYPE_FORHEAD_TEMPERATURE,
                    QUICK_ENTRANCE_TYPE_SKIN_CARE, QUICK_ENTRANCE_TYPE_BASE_TEMPERATURE,
                    QUICK_ENTRANCE_TYPE_BABY_HEART_BEAT -> {
                        requestBindInfo(data[p].type)
                    }

                    QUICK_ENTRANCE_TYPE_BABY_MOVEMENT -> {
                        StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Quickening)
                        handleFetalMoveClick()
                    }

                    QUICK_ENTRANCE_TYPE_NUTRITION -> {
                        StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Nutrition)
                        handleNutritionClick()
                    }

                    // Type 8 has no named constant in this dispatch; it logs its event, routes to
                    // the heart measurement screen and closes this one.
                    8 -> {
                        StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Heart)
                        Router.navi2heartMeasure(this)
                        finishActivity()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                // Only the first row gets a top offset of 91dp, converted to pixels, which pushes
                // the whole grid down once. For example, with seven entries, positions 0 and 1 are
                // offset and positions 2 to 6 are not.
                if (itemPosition == 1 || itemPosition == 0) {
                    outRect.set(0, DensityUtil.dip2px(91f), 0, 0)
                } else {
                    // The indexed assignment calls Rect.set(0, 0, 0, 0), so every other cell has
                    // no offset at all.
                    outRect[0, 0, 0] = 0
                }
            }
        })
        // The list is fixed and local, so paging is switched off.
        adapter.loadMoreModule.isEnableLoadMore = false
        adapter.notifyDataSetChanged()
    }

    private fun requestBindInfo(type: Int) {
        val macTzc: String? = BoundDevice.getWeightScaleMac()
        val macBodyFat: String? = BoundDevice.getBodyFatScaleMac()
        val macFetalBabymagic: String? = BoundDevice.getForeHeadScaleMac()
        val macFetalPrinz: String? = BoundDevice.getEarScaleMac()
        val macSkinCare: String? = BoundDevice.getBeautyScaleMac()
        val macFetalScale: String? = BoundDevice.getFetalScaleMac()
        val macBaseTemperature: String? = BoundDevice.getPreconceptionScaleMac()
        // Each branch logs its own statistic event before routing; a type that none of these
        // branches match does nothing.
        when (type) {
            QUICK_ENTRANCE_TYPE_BODY_WEIGHT -> {
                StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Waight)
                quickStartWeight(macTzc, macBodyFat)
            }

            QUICK_ENTRANCE_TYPE_FORHEAD_TEMPERATURE -> {
                StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Temp)
                // With neither the forehead nor the ear thermometer bound, the user goes to manual
                // temperature entry and this screen closes at once.
                if (TextUtils.isEmpty(macFetalBabymagic) && TextUtils.isEmpty(macFetalPrinz)) {
                    startActivity(InputForeHeadDataActivity::class.java)
                    finish()
                } else {
                    // The router reports whether it navigated; this screen closes only when it
                    // did, so a false result leaves the grid open.
                    if (Router.navi2temperatureMeasure(this)) {
                        finish()
                    }
                }

            }

            QUICK_ENTRANCE_TYPE_SKIN_CARE -> {
                StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Skincare)
                quickStartSkinCareProjectDirectory()
            }

            QUICK_ENTRANCE_TYPE_BASE_TEMPERATURE -> {
                StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Conceiving)
                quickStartBaseTemperature(macBaseTemperature)
            }

            QUICK_ENTRANCE_TYPE_BABY_HEART_BEAT -> {
                StatisticUtils.onEvent(StatisticUtils.C_Index_Measure_Fetal)
                quickStartFetalHeart(macFetalScale)
            }
        }
    }

    /*基础体温*/
    private fun quickStartBaseTemperature(mac: String?) {
        // A stored period cycle of 0 sends the user to enter menstrual info first; any other value
        // opens the preconception home. The screen closes in both cases.
        if (UserProfileConfig.getPeriodCycle() == 0) {
            Router.navi2mensesInfo(this)
        } else {
            Router.navi2preconceptionHome(this)
        }
        finish()
    }

    /*营养记录*/
    private fun handleNutritionClick() {
        // Opens the nutrition record screen and closes this one, with no device check.
        Router.navi2nutritionRecordResultFromNutritionHome(this, "")
        finishActivity()
    }

    /*胎动记录*/
    fun handleFetalMoveClick() {
        // In English the tap is ignored. initData only adds this entry when the language is
        // Chinese.
        if (LanguageConfig.isEnglish()) {
            return
        }
        // The checks run in order: a missing fetal scale leads to bind-and-buy, then a missing
        // expected date leads to the profile form, and only when both exist does fetal-movement
        // recording open.
        if (TextUtils.isEmpty(BoundDevice.getFetalScaleMac())) {
            startActivity(BindAndBuyActivity.getStartIntent(this, 4))
        } else if (TextUtils.isEmpty(UserProfileConfig.getExpectedDate(TokenConfig.getUid()))) {
            startActivity(Intent(this, PerfectInformationActivity::class.java))
        } else {
            startActivity(Intent(this, FetalMoveActivity::class.java))
        }
    }

    /*胎心测量*/
    private fun quickStartFetalHeart(macFetalScale: String?) {
        // When offline, the measurement starts only after the user confirms the notice, through
        // commit; with a network it starts right away.
        if (!NetworkUtils.checkNetwork(this)) {
            showOfficeLineDialog(object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                    quickStartFetalHeartActivity(macFetalScale)
                }
            })
        } else {
            quickStartFetalHeartActivity(macFetalScale)
        }
    }

    private fun quickStartFetalHeartActivity(macFetalScale: String?) {
        // The same checks as fetal movement: no fetal scale leads to bind-and-buy, and no expected
        // date for the current uid leads to the profile form. Both of these close this screen
        // unconditionally.
        if (TextUtils.isEmpty(macFetalScale)) {
            startActivity(
                BindAndBuyActivity
                    .getStartIntent(mActivity, 4)
            )
            finish()
        } else {
            if (!TextUtils.isEmpty(UserProfileConfig.getExpectedDate(TokenConfig.getUid()))) {
                // The MAC is read again here rather than taken from the parameter, and this screen
                // closes only if the router reports that it navigated.
                if (Router.navi2fetalMeasure(mActivity, BoundDevice.getFetalScaleMac())) {
                    finish()
                }
            } else {
                startActivity(Intent(mActivity, PerfectInformationActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Created on first use and then kept, so later calls reuse the same dialog together with the
     * callback passed the first time; a callback passed on a later call is not used.
     */
    private var mOffLineDialog: DialogSingleButton? = null
    private fun showOfficeLineDialog(callBack: DialogCallBack) {
        if (mOffLineDialog == null) {
            mOffLineDialog = DialogSingleButton(this, callBack)
            mOffLineDialog!!.setTitle(getString(R.string.notice))
            mOffLineDialog!!.titleTv.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.device_bind_warn), null, null, null
            )
            mOffLineDialog!!.setContent(resources.getString(R.string.notice_offline_text), true)
            mOffLineDialog!!.setButtonText(resources.getString(R.string.i_know))
        }
        // Prevents showing the same dialog twice when the user taps again while it is still open.
        if (!mOffLineDialog!!.isShowing) {
            mOffLineDialog!!.show()
        }
    }

    /**
     * 美肤
     */
    private fun quickStartSkinCareProjectDirectory() {
        val mac1: String? = BoundDevice.getBeautyScaleMac()
        val mac2: String? = BoundDevice.getBeauty2ScaleMac()
        // With neither skin scale bound, the user goes to device selection, marked as coming from
        // quick entrance. The early return skips every upgrade and plan check.
        if (TextUtils.isEmpty(mac1)) {
            if (TextUtils.isEmpty(mac2)) {
                val intent = Intent(this, ChooseDevicesActivity::class.java)
                intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_CHOOSE_SKIN_SCALE)
                intent.putExtra("is_from_quick_entrance", true)
                startActivity(intent)
                finish()
                return
            }
        }
        val skin1: Boolean
        // With both scales bound, the scale type currently saved picks which one is meant (1 means
        // the first). Otherwise the one that is bound wins; for example, mac1 empty and mac2 set
        // gives skin1 = false.
        if (!TextUtils.isEmpty(mac1) && !TextUtils.isEmpty(mac2)) {
            skin1 = BoundDevice.getCurrSkinScaleType() == 1
        } else skin1 = !TextUtils.isEmpty(mac1)
        // A pending firmware upgrade leaves this block early and shows the upgrade dialog instead
        run checkUpgrade@{
            if (skin1) {
                // A pending update with force 1 always leads to the dialog. With force 2 it leads
                // there only while the prompt flag is still set, and the dialog callbacks clear
                // that flag.
                if (UserProfileConfig.getSkinCareScaleIsNeedUpdate(
                        TokenConfig.getMainUid()
                    ) && MyHealthPresenter.force == 1
                ) {
                    return@checkUpgrade
                }
                if (UserProfileConfig.getSkinCareScaleIsNeedUpdate(
                        TokenConfig.getMainUid()
                    ) && MyHealthPresenter.force == 2 && UserProfileConfig.needShowSkinUpgradePrompt()
                ) {
                    return@checkUpgrade
                }
            }
            // The same two upgrade checks, applied to the second scale with force2 and its own
            // prompt flag.
            if (!skin1) {
                if (UserProfileConfig.getSkinCareScale2IsNeedUpdate(
                        TokenConfig.getMainUid()
                    ) && MyHealthPresenter.force2 == 1
                ) {
                    return@checkUpgrade
                }
                if (UserProfileConfig.getSkinCareScale2IsNeedUpdate(
                        TokenConfig.getMainUid()
                    ) && MyHealthPresenter.force2 == 2 && UserProfileConfig.needShowSkin2UpgradePrompt()
                ) {
                    return@checkUpgrade
                }
            }
            // Reached only when no upgrade is pending for the chosen scale; the test-result and
            // plan flags are read for the current uid.
            val existSkinTestRes: Boolean = UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())
            val isSkinPlanSet: Boolean = UserProfileConfig.isSkinPlanSet(TokenConfig.getUid())
            if (existSkinTestRes && isSkinPlanSet) {
                val intentPlan = Intent(mActivity, SkinCarePlanActivity::class.java)
                intentPlan.putExtra("skincarehome", false)
                startActivity(intentPlan)
                finish()
            } else {
                // Without both a test result and a plan, the skin-use guide receives both flags so
                // it can start at the missing step.
                Router.navi2skinUseGuide(this, existSkinTestRes, isSkinPlanSet, 2)
                finish()
            }
            // Because run is inline, this bare return exits quickStartSkinCareProjectDirectory
            // itself, so the upgrade dialog below is reached only through return@checkUpgrade.
            return
        }
        showSkinCareScaleDFUDialog(skin1, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                var bind: GetBindInfoBean? = null
                // 弹出框确定
                if (skin1) {
                    // Outside force 1 the prompt flag is cleared on confirm, so that pending
                    // update will not stop a later tap.
                    if (MyHealthPresenter.force != 1) {
                        UserProfileConfig.needShowSkinUpgradePrompt(false)
                    }
                    // Each scale has its own stored bind info under the "config" store, and the
                    // chosen one is passed as "info" to the firmware screen. If nothing is stored,
                    // null is passed.
                    bind = SPUtil.get<GetBindInfoBean>(
                        "config",
                        "bind_info_bean",
                        null,
                        GetBindInfoBean::class.java
                    )
                } else {
                    if (MyHealthPresenter.force2 != 1) {
                        UserProfileConfig.needShowSkin2UpgradePrompt(false)
                    }
                    bind = SPUtil.get<GetBindInfoBean>(
                        "config",
                        "bind_info_bean2",
                        null,
                        GetBindInfoBean::class.java
                    )
                }
                val intent = Intent(this@HomeQuickEntranceActivity, FirmwareVersionActivity::class.java)
                intent.putExtra("info", bind as Serializable?)
                startActivity(intent)
                finish()
            }

            // Cancel clears the same prompt flag as confirm but neither navigates nor closes. For
            // example, with force 2 and the prompt flag set, cancel clears the flag, and the next
            // skin-care tap passes the upgrade checks and goes on to the plan or the guide.
            override fun cancel() {
                super.cancel()
                if (skin1) {
                    if (MyHealthPresenter.force != 1) {
                        UserProfileConfig.needShowSkinUpgradePrompt(false)
                    }
                } else {
                    if (MyHealthPresenter.force2 != 1) {
                        UserProfileConfig.needShowSkin2UpgradePrompt(false)
                    }
                }
            }
        })
    }

    /**
     * Builds a new dialog on every call, unlike the cached offline dialog. The force value of the
     * chosen scale selects which upgrade text is shown.
     */
    private fun showSkinCareScaleDFUDialog(skin1: Boolean, callBack: DialogCallBack?) {
        val dialog = DialogTwoButton(this, callBack)
        dialog.setTitle(resources.getString(R.string.notice))
        if (skin1) {
            // force 1 gets the upgrade_prompt_tips text; any other value gets
            // upgrade_prompt_tips_ava.
            if (MyHealthPresenter.force == 1) {
                dialog.setContent(resources.getString(R.string.upgrade_prompt_tips), true)
            } else {
                dialog.setContent(resources.getString(R.string.upgrade_prompt_tips_ava), true)
            }
        } else {
            if (MyHealthPresenter.force2 == 1) {
                dialog.setContent(resources.getString(R.string.upgrade_prompt_tips), true)
            } else {
                dialog.setContent(resources.getString(R.string.upgrade_prompt_tips_ava), true)
            }
        }
        dialog.setButtonText(
            resources.getString(R.string.commit),
            resources.getString(R.string.cancel)
        )
        dialog.show()
    }

    /*体重测量*/
    private fun quickStartWeight(macTzc: String?, macBodyFat: String?) {
        // Four cases by bound scales: none bound or only macTzc bound both lead to body-weight
        // measurement; both bound lead to device selection; only macBodyFat bound leads to
        // body-fat measurement.
        if (TextUtils.isEmpty(macTzc) && TextUtils.isEmpty(macBodyFat)) {
            if (Router.navi2BodyWeightMeasure(mActivity, true)) {
                finish()
            }
        } else if (!TextUtils.isEmpty(macTzc) && !TextUtils.isEmpty(macBodyFat)) {
            // Device selection is the only weight path that closes this screen without a router
            // result.
            val intent = Intent(mActivity, ChooseDevicesActivity::class.java)
            intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_HOME_QUICK_START)
            startActivity(intent)
            finish()
        } else if (TextUtils.isEmpty(macTzc)) {
            if (Router.navi2bodyFatMeasure(mActivity, false)) {
                finish()
            }
        } else {
            if (Router.navi2BodyWeightMeasure(mActivity, true)) {
                finish()
            }
        }
    }

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
    }

    /**
     * Its order is the grid order; the first two entries are the ones that get the top offset.
     */
    private val data = ArrayList<QuickEntrance>()

    private fun initData() {
        // Cleared first, so calling initData again rebuilds the list instead of adding duplicates.
        data.clear()
        data.add(
            QuickEntrance(
                R.drawable.icon_quick_bbt,
                resources.getString(R.string.preconception),
                QUICK_ENTRANCE_TYPE_BASE_TEMPERATURE
            )
        )
        data.add(
            QuickEntrance(
                R.drawable.icon_quick_body_temperature,
                resources.getString(R.string.temperature),
                QUICK_ENTRANCE_TYPE_FORHEAD_TEMPERATURE
            )
        )
        data.add(
            QuickEntrance(
                R.drawable.icon_quick_fetal_heart,
                resources.getString(R.string.fetal),
                QUICK_ENTRANCE_TYPE_BABY_HEART_BEAT
            )
        )
        // The fetal-movement entry exists only for Chinese, so the grid has seven entries in
        // Chinese and six otherwise, and every entry after it shifts by one position.
        if (LanguageConfig.isChinese()) data.add(
            QuickEntrance(
                R.drawable.icon_quick_fetal_move,
                resources.getString(R.string.fetal_move),
                QUICK_ENTRANCE_TYPE_BABY_MOVEMENT
            )
        )
        data.add(
            QuickEntrance(
                R.drawable.icon_quick_body_weight,
                resources.getString(R.string.weight),
                QUICK_ENTRANCE_TYPE_BODY_WEIGHT
            )
        )

        val userTag: UserTag = TokenConfig.getUserTag()
        userTag.master
        // The skin-care and nutrition entries use selectors as their icons, while the other
        // entries use plain drawables.
        data.add(
            QuickEntrance(
                R.drawable.selector_quick_entrance_skin_care,
                resources.getString(R.string.nurse_facial_skin),
                QUICK_ENTRANCE_TYPE_SKIN_CARE
            )
        )
        val sex = UserConfig.getUser(TokenConfig.getUserTag())!!.sex
        val age = DateUtils.getAgeByBirth(
            DateUtils.dateToLong(
                UserConfig.getUser(TokenConfig.getUserTag())!!.getUser_birthday()
            )
        )
        data.add(
            QuickEntrance(
                R.drawable.selector_quick_entrance_nutrition,
                resources.getString(R.string.nutrition),
                QUICK_ENTRANCE_TYPE_NUTRITION
            )
        )
    }
}
