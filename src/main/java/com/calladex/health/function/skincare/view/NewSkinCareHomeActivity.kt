/*
 * Drives the skin-care home screen, a RecyclerView with a manually inflated header and an article
 * list below it. The header holds the avatar, care statistics, a two-series bar chart, a radar
 * view, the weekly plan block and a share banner. initViews builds the views and resolves which
 * scale type is current. Each onResume, scale switch and home refresh event then runs loadData,
 * which binds the AIDL skin service and asks the presenter for data. The overridden
 * SkinCareHomeView methods receive the results and fill the header, chart, plan block and firmware
 * state. Fields such as curr_skin_type, selectWeekDay, selectHour and selectMinute carry state
 * between those callbacks, the reminder editors and the share-image builder.
 */
package com.calladex.health.function.skincare.view

import android.animation.ArgbEvaluator
import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.VideoView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calladex.health.ComperAidlInterface
import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_SKIN_CARE_HOME
import com.calladex.health.config.event.TYPE_SKIN_CARE_HOME_PLAN
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.config.DataConfig
import com.calladex.health.function.alarm.alarm.AlarmClock
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.home.view.WelcomeActivity
import com.calladex.health.function.plan.skin.adapter.NewSkinCarePlanAdapter
import com.calladex.health.function.plan.skin.adapter.NewWeekPlanAdapter
import com.calladex.health.function.plan.skin.adapter.WeekDay
import com.calladex.health.function.skincare.adapter.NewSkinHomeTopAdapter2
import com.calladex.health.function.skincare.adapter.SkincareHomeNewAdapter
import com.calladex.health.function.skincare.interfaces.SkinCareHomeView
import com.calladex.health.function.skincare.model.CareDaysBean
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.function.skincare.model.SkincareHomeBean
import com.calladex.health.function.skincare.presenter.NewSkinCareHomePresenter
import com.calladex.health.function.skincare.widget.NewUserLetterDialog
import com.calladex.health.function.skincare.widget.SkinCareRadarView
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.formatter.SkinCareValueFormatter
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.FontUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.ScreenUtils
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.service.ComperSkinService
import com.calladex.health.widget.CircleProgressBar
import com.calladex.health.widget.CustomXAxisRenderer
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogSingleButton
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.GoodsServiceDialog
import com.calladex.health.widget.ShareDialogWithPreview
import com.calladex.health.widget.SkinScaleSwitchDialog
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.RxView
import com.makeramen.roundedimageview.RoundedImageView

import java.io.Serializable
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 *@describe 皮肤护理首页
 */
class NewSkinCareHomeActivity : BaseViewActivity<NewSkinCareHomePresenter, SkinCareHomeView, BaseContract.BaseModel>(), SkinCareHomeView {
    /**
     * Inflated in initRecyler and attached to the list adapter as its header. It is lateinit, so
     * initRecyler has to run before any other code in initViews reads it.
     */
    lateinit var headerView:View
    /**
     * Inflated next to headerView but put into ll_plan_container1 only by refreshSkinCare, so its
     * child views can be wired up before they appear on screen.
     */
    lateinit var headerPlanItemView:View
    private var serviceDialog: GoodsServiceDialog? = null
    private var weekPlanAdapter: NewSkinCarePlanAdapter? = null
    lateinit var adapter:SkincareHomeNewAdapter
    lateinit var adapter_week: NewWeekPlanAdapter
    lateinit var adapter_detail:NewSkinHomeTopAdapter2
    private var  shareDialog :ShareDialogWithPreview ? = null
    /**
     * Path of the saved share image. Null or empty means the image has to be generated again, and
     * loadData resets it to empty so every reload draws a fresh picture.
     */
    private var pic:String?=null
    private var bitmap:Bitmap?=null
    /**
     * Total vertical scroll of the list in pixels, summed from the dy values passed to onScrolled.
     */
    private var scrollY = 0f
    /**
     * Half the measured height of fl_top, set once layout has run. The title bar turns fully
     * opaque when scrollY passes it. While it is still 0, any positive scroll divided by it gives
     * infinity, which also takes the opaque branch of updateTitleBar.
     */
    private var SCROLL_DELTA = 0f
    private var mSwitchDialog: SkinScaleSwitchDialog? = null
    private var mUpgradePromptDialog: DialogTwoButton? = null
    private var mLetterDialog: NewUserLetterDialog? = null
    private var dialog_delete: DialogTwoButton? = null
    private var dialog_info: DialogSingleButton? = null
    var guideCount = 0

    override fun createPresenter(): NewSkinCareHomePresenter {
        return NewSkinCareHomePresenter()
    }

    /**
     * The order of steps matters. setContentView must come before any findViewById, initRecyler
     * before any headerView access, and the scale types must be resolved before initShareGif and
     * updateSettingUi, which both read them.
     */
    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_care_home_new)
        setStatusBar()
        initRecyler()
        updateTitleBar(0f)
        findViewById<FrameLayout>(R.id.title_bar).setFocusableInTouchMode(true)
        findViewById<FrameLayout>(R.id.title_bar).requestFocus()
        // post waits for layout so that measuredHeight is real, then redraws the title bar for
        // whatever scroll has already built up. Example: an fl_top 600px tall gives a SCROLL_DELTA
        // of 300.
        headerView.findViewById<FrameLayout>(R.id.fl_top).post { SCROLL_DELTA = headerView.findViewById<FrameLayout>(R.id.fl_top).measuredHeight / 2f
            updateTitleBar(scrollY / SCROLL_DELTA)}
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        // throttleFirst drops further taps for 200 ms, so a quick burst of taps starts at most one
        // share-image build.
        RxView.clicks(headerView.findViewById(R.id.tv_share))
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe { shareClick() }
        RxView.clicks(findViewById(R.id.iv_share))
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe { shareClick() }
        // A listener makes the open panel clickable, so taps on it are consumed there and do not
        // reach the views below.
        findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener{}
        // Closes the panel and calls updateSettingUi to bring back the dot hidden when the panel
        // opened. Switching is then refused while SkinCareTimeHelper reports shrink.
        findViewById<TextView>(R.id.tv_switch_device).setOnClickListener{
            findViewById<LinearLayout>(R.id.ll_setting).setVisibility(View.GONE)
            updateSettingUi()
            if(SkinCareTimeHelper.isShrink()){
                ToastUtil.show(R.string.cannot_switch)
                return@setOnClickListener
            }
            showSkinSwitchDialog()
        }
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener{
                // Toggles the settings panel. Opening it hides the dot on the settings icon.
                // Closing it restores the dot through updateSettingUi, based on the stored
                // need-update flag.
                if(findViewById<LinearLayout>(R.id.ll_setting).getVisibility()==View.VISIBLE){
                    findViewById<LinearLayout>(R.id.ll_setting).setVisibility(View.GONE)
                    updateSettingUi()
                }else {
                    findViewById<LinearLayout>(R.id.ll_setting).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.iv_dot).setVisibility(View.INVISIBLE)
                }
        }
        findViewById<TextView>(R.id.tv_ems_setting).setOnClickListener{
            findViewById<LinearLayout>(R.id.ll_setting).setVisibility(View.GONE)
            Router.navi2emsSetting(this)
        }
        findViewById<RelativeLayout>(R.id.rl_firmware_upgrade).setOnClickListener{
            findViewById<LinearLayout>(R.id.ll_setting).setVisibility(View.GONE)
            // Reads the bind info stored under the key for the current scale type. Any type other
            // than 1 or 2 makes the click do nothing.
            val infoBean : GetBindInfoBean?
            if(curr_skin_type == 1) {
                infoBean = SPUtil.get("config", "bind_info_bean", null, GetBindInfoBean::class.java)
            } else if(curr_skin_type == 2) {
                infoBean = SPUtil.get("config", "bind_info_bean2", null, GetBindInfoBean::class.java)
            } else {
                return@setOnClickListener
            }
            val intent = Intent(this, FirmwareVersionActivity::class.java)
            intent.putExtra("info", infoBean as Serializable?)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_contact_service).setOnClickListener{
            findViewById<LinearLayout>(R.id.ll_setting).setVisibility(View.GONE)
            updateSettingUi()
            customerService()
        }
        // The remind-time row opens the picker, which saves the new time together with the current
        // day list.
        headerPlanItemView.findViewById<LinearLayout>(R.id.ll_remind_time).setOnClickListener{
            showTimePicker()
        }
        findViewById<TextView>(R.id.tv_smart).setOnClickListener {
            Router.navi2smartMoode(this@NewSkinCareHomeActivity)
        }
        findViewById<TextView>(R.id.tv_custom).setOnClickListener {
            Router.navi2skinCareMode(this)
        }
        findViewById<FloatingActionButton>(R.id.floatbutton).setOnClickListener{
            startActivity(SkinCareProjectDirectoryActivity::class.java)
        }
        headerView.findViewById<ImageView>(R.id.iv_info).setOnClickListener{
            val isHaveSkinTestRes = UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())
            val isSetCarePlan = UserProfileConfig.isSkinPlanSet(TokenConfig.getUid())
            Router.navi2skinUseGuide(this,isHaveSkinTestRes,isSetCarePlan)
        }
        headerView.findViewById<LinearLayout
                >(R.id.ll_repeat).setOnClickListener{
            // Repeats the last care project. With no stored data it falls back to smart mode.
            // Otherwise the stored project type picks the route, and any type without its own case
            // opens the common mode list.
            val projectType = UserProfileConfig.getLastSkinCareType(TokenConfig.getUid())
            val data = UserProfileConfig.getLastSkinCareTypeData(TokenConfig.getUid())
            if(data==null){
                Router.navi2smartMoode(this)
                return@setOnClickListener
            }
            when(projectType){
                1, 3->{//家居护理
                    Router.navi2defaultMode(this, projectType.toString(),data.id)
                }
                2, 9->{//智能模式
                    Router.navi2smartMoode(this)
                }
                4, 5, 6, 7->{//光子/射频/氧气/离子
                    val intent=  Intent(this@NewSkinCareHomeActivity,PreinstallCareModelActivity::class.java)
                    intent.putExtra("projectType", projectType)
                    intent.putExtra("skincarehome", true)
                    startActivity(intent)
                }
                8->{//自定义ems
                    Router.navi2customMode(this,projectType.toString(),data.id)
                }
                10->Router.navi2fastMode(this, projectType.toString(),data.id)
                else->startActivity(CommonModeListActivity::class.java)//其他项目进入列表
            }
        }
        // A value of 3 keeps the current type chosen earlier. Any other value becomes the current
        // type directly and is written back, so BoundDevice agrees with this screen.
        skin_type = BoundDevice.getSkinScaleType()
        if(skin_type == 3) {
            curr_skin_type = BoundDevice.getCurrSkinScaleType()
        } else {
            curr_skin_type = skin_type
            BoundDevice.setCurrSkinScaleType(curr_skin_type)
        }
        // Gives the share banner a 716:320 shape once its width is known. For example, 716px wide
        // gives 320px, and 1080px wide gives 482px after truncation.
        headerView.findViewById<FrameLayout>(R.id.fl_share).post{ headerView.findViewById<FrameLayout>(R.id.fl_share).layoutParams = (headerView.findViewById<FrameLayout>(R.id.fl_share).layoutParams as LinearLayout.LayoutParams).apply { this.height =
            (headerView.findViewById<FrameLayout>(R.id.fl_share).measuredWidth  * 320 / 716f).toInt()
        } }
        initShareGif()
        updateSettingUi()
        initRx()
    }

    /**
     * Builds the customer-service dialog on first use and reuses it afterwards; onDestroy
     * dismisses it.
     */
    private fun customerService() {
        if(serviceDialog == null) {
            serviceDialog = GoodsServiceDialog(this)
        }
        serviceDialog?.show(false)
    }

    /**
     * Plays the share animation from a raw resource on a loop. It uses share_gif_1 for scale type
     * 1 and share_gif_2 for every other type, and it is called again after a scale switch so the
     * banner matches the new type.
     */
    private fun initShareGif() {
        headerView.findViewById<VideoView>(R.id.share_video_view).apply {
            setOnPreparedListener{player ->
                player.setLooping(true) //循环播放
            }
            clearFocus()
            //设置视频路径
            val videoPath = "android.resource://${packageName}/" +
                    if(curr_skin_type == 1) R.raw.share_gif_1 else R.raw.share_gif_2
            setVideoURI(Uri.parse(videoPath))
        }
    }

    /**
     * Recomputes what the settings panel shows from skin_type, curr_skin_type and stored flags. It
     * runs at start, on resume, after a switch and whenever the panel closes.
     */
    private fun updateSettingUi() {
        // The switch-device entry appears only when skin_type is 3.
        if (skin_type == 3) {
            findViewById<View>(R.id.v_switch_divider).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_switch_device).setVisibility(View.VISIBLE)
        } else {
            findViewById<View>(R.id.v_switch_divider).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_switch_device).setVisibility(View.GONE)
        }
        // Written by getAlreadyBindDeviceInfo for the second scale; it defaults to empty when
        // nothing has been saved yet.
        val version_old_code = SPUtil.get("object", "version2_old_code",
                "", String::class.java)
        LogUtil.d("firmware_version:${version_old_code} "
                + "${version_old_code.compareTo("2.0.0.0")}")
        // EMS settings are offered only on scale type 2 with stored firmware at or above 2.0.0.0.
        if(curr_skin_type == 2 && StringUtil.compareVersion(version_old_code, "2.0.0.0") >= 0) {
            findViewById<TextView>(R.id.tv_ems_setting).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.v_ems_divider).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.tv_ems_setting).setVisibility(View.GONE)
            findViewById<View>(R.id.v_ems_divider).setVisibility(View.GONE)
        }

        // Each scale type has its own need-update flag keyed by the main uid. Both dots are shown
        // or hidden together from that flag.
        var isNeedUpdate = if(curr_skin_type == 2) {
            UserProfileConfig.getSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid())
        } else {
            UserProfileConfig.getSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid())
        }
        if (isNeedUpdate) {
            findViewById<ImageView>(R.id.iv_dot).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.iv_upgrade_dot).setVisibility(View.VISIBLE)
        } else {
            findViewById<ImageView>(R.id.iv_dot).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_upgrade_dot).setVisibility(View.GONE)
        }
    }

    /**
     * This reads the upgrade flag and bind info stored for the current scale type.
     */
    private fun checkFirmwareUpgrade() {
        val isNeedUpdate = if(curr_skin_type == 2) {
            UserProfileConfig.getSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid())
        } else {
            UserProfileConfig.getSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid())
        }
        if(isNeedUpdate) {
            // Shown after the new-user letter closes. Confirming opens the firmware page with the
            // bind info saved for the current scale type.
            showSkinCareScaleDFUDialog(object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                    val infoBean = SPUtil.get("config",
                            if(curr_skin_type == 2) "bind_info_bean2" else "bind_info_bean", null,
                            GetBindInfoBean::class.java)
                    val intent = Intent(this@NewSkinCareHomeActivity, FirmwareVersionActivity::class.java)
                    intent.putExtra("info", infoBean as Serializable?)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * Builds a new dialog on every call and keeps it in no field, so onDestroy does not dismiss
     * it.
     */
    private fun showSkinCareScaleDFUDialog(callBack: DialogCallBack) {
        val dialog = DialogTwoButton(this, callBack)
        dialog.setTitle(resources.getString(R.string.notice)).setContent(resources
                .getString(R.string.upgrade_prompt_tips), true)
                .setButtonText(resources.getString(R.string.commit), resources.getString(R.string.cancel))
        dialog.show()
    }

    /**
     * Reloads all data and refreshes the settings dots each time the activity comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        loadData()
        updateSettingUi()
    }

    /**
     * Two subscriptions on the same event class. Plan events reload only the reminder data from
     * the service, and home events run the full loadData. Both are registered through
     * addSubscription.
     */
    private fun initRx(){
        addSubscription(RxBus.toObservable(RefreshEvent::class.java)
                .subscribe { refreshEvent ->
                    if(refreshEvent!!.type==TYPE_SKIN_CARE_HOME_PLAN){
                        loadPlanData()
                    }
                })
        addSubscription(RxBus.toObservable(RefreshEvent::class.java)
                .subscribe { refreshEvent ->
                        if(refreshEvent!!.type==TYPE_SKIN_CARE_HOME){
                            loadData()
                        }
                })
    }

    /**
     * Does nothing until skinCare has loaded. With no saved picture, it builds and saves one.
     * generateSharePic then calls back here, and since pic is set by then, the dialog opens.
     */
    private fun shareClick(){
        StatisticUtils.onEvent(StatisticUtils.c_Skincare_Share)
        if(skinCare!=null){
            if(TextUtils.isEmpty(pic)){
                generateSharePic()
            }else{
                showShareDialog()
            }
        }
    }
    private fun showInfoDialog(){
        // Built once; the title and content are set only on that first build.
        if(dialog_info == null){
            dialog_info=DialogSingleButton(getContext(), object : DialogCallBack() {})
            dialog_info?.setTitle(getStringByResId(R.string.notice))?.setContent(getStringByResId(R.string.skin_home_info),true)
        }
        dialog_info?.show()
    }

    /**
     * Reuses one dialog and reassigns its picture and save action each time. The save action
     * writes the bitmap the dialog passes back to the gallery and reports the outcome with a
     * toast.
     */
    private fun showShareDialog(){
        if(pic==null)return
        if(shareDialog==null){
            shareDialog= ShareDialogWithPreview(this)
        }
        shareDialog?.setPic(pic)
        shareDialog?.onPositiveClick = { bitmap ->
            if(ShareHelper.saveToGallery(getContext(),bitmap!!)){
                ToastUtil.show(R.string.save_success)
            }else{
                ToastUtil.show(R.string.save_failed)
            }

        }
        shareDialog?.show()
    }

    /**
     * Renders the header into one bitmap in three steps: ll_top, then the title bar drawn over it
     * with a clear background, then ll_bottom shifted down by ll_top's height. Example: a width of
     * 1080, ll_top of 900 and ll_bottom of 600 give a 1080x1500 image.
     */
    private fun generateSharePic() {
        //title bar
        val alpha = findViewById<FrameLayout>(R.id.title_bar)?.background?.mutate()?.alpha
        // Icons and the repeat button are hidden so the snapshot shows only content.
        findViewById<ImageView>(R.id.iv_back).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_share).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_setting).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_repeat).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_dot).visibility = View.INVISIBLE
        val width = headerView.width
        val height = headerView.findViewById<LinearLayout>(R.id.ll_top).height + headerView.findViewById<LinearLayout>(R.id.ll_bottom).height
        // RGB_565 has no alpha channel, so the canvas is filled white before anything is drawn.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        var cas = Canvas(bitmap!!)
        cas.drawColor(Color.WHITE)
        //bg
        headerView.findViewById<LinearLayout>(R.id.ll_top).draw(cas)
        //title bar
        findViewById<FrameLayout>(R.id.title_bar).background.mutate().alpha = 0
        findViewById<FrameLayout>(R.id.title_bar).draw(cas)
        findViewById<FrameLayout>(R.id.title_bar).background.mutate().alpha = alpha!!
        //info
        cas.translate(0f, headerView.findViewById<LinearLayout>(R.id.ll_top).height.toFloat())
        headerView.findViewById<LinearLayout>(R.id.ll_bottom).draw(cas)

        // iv_dot is not set back here; updateSettingUi restores it from the need-update flag.
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_setting).visibility = View.VISIBLE
        headerView.findViewById<FrameLayout>(R.id.fl_share).visibility = View.VISIBLE
        updateSettingUi()
        findViewById<LinearLayout>(R.id.ll_repeat).visibility = View.VISIBLE
        // The saved paths arrive in _onNext. The first path becomes pic and reopens sharing. An
        // empty list leaves pic empty, so no dialog appears.
        addSubscription(ShareHelper.saveImage2localBitmap(getContext(),
                arrayListOf(bitmap!!)).compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<MutableList<String>>(getContext(),getString(R.string.please_waiting)) {
                    override fun _onNext(t: MutableList<String>) {
                        if(t.isNotEmpty()) {
                            pic=t[0]
                            shareClick()
                        }
                    }
                }))
    }

    /**
     * Set the first time the chart is seen and never cleared, so the entry animation plays once
     * per activity instance.
     */
    private var isAnimated = false

    /**
     * @param fraction [0-1]
     */
    private fun updateTitleBar(fraction: Float) {
        // Written as a negated test so that NaN also takes the opaque branch. NaN occurs when
        // scrollY / SCROLL_DELTA is 0 / 0 before the header has been measured. Any fraction above
        // 1 pins the icon tint and name to black.
        if(!(fraction <= 1)) {
            findViewById<FrameLayout>(R.id.title_bar)?.background?.mutate()?.alpha = 255
            val blackFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            findViewById<ImageView>(R.id.iv_back)?.setColorFilter(blackFilter)
            findViewById<ImageView>(R.id.iv_share)?.setColorFilter(blackFilter)
            findViewById<ImageView>(R.id.iv_setting)?.setColorFilter(blackFilter)
            findViewById<TextView>(R.id.tv_user_name)?.setTextColor(Color.BLACK)
            return
        }
        // In the partial range, alpha and tint scale with fraction. Example: 0.5 gives alpha 127
        // and a gray halfway from white to black; 0 keeps white icons over a clear bar.
        findViewById<FrameLayout>(R.id.title_bar)?.background!!.mutate().alpha = (255 * fraction).toInt()
        val color = ArgbEvaluator().evaluate(fraction, resources.getColor(R.color.white),
                Color.BLACK) as Int
        val  colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        findViewById<ImageView>(R.id.iv_back)?.setColorFilter(colorFilter)
        findViewById<ImageView>(R.id.iv_share)?.setColorFilter(colorFilter)
        findViewById<ImageView>(R.id.iv_setting)?.setColorFilter(colorFilter)
        findViewById<TextView>(R.id.tv_user_name)?.setTextColor(color)
        // The white drawables are set again on every call, and the tint filter above recolors
        // them.
        findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.drawable.back_white)
        findViewById<ImageView>(R.id.iv_share)?.setImageResource(R.drawable.icon_share_white_new)
        findViewById<ImageView>(R.id.iv_setting)?.setImageResource(R.drawable.icon_setting)
    }

    /**
     * Selected reminder days as numbers, with Sunday as 0 and Monday to Saturday as 1 to 6 (see
     * updateReminder). The editors allow at most four.
     */
    private var selectWeekDay = ArrayList<Int>()

    private var dialog_time: TimePickerDialog? = null
    private var noticeTime=""
    /**
     * The default reminder time is 21:00, the same as the fallback used in loadPlanData.
     */
    private var selectHour=21
    private var selectMinute=0
    /**
     * A digit string that mirrors selectWeekDay and lets loadPlanData skip repeated days. It stays
     * null until loadPlanData first runs.
     */
    private var builder: StringBuilder?=null
    /**
     * The last data given to refreshSkinCare; sharing is ignored while it is null.
     */
    private var skinCare: Skincare? = null

    /**
     * The scale type whose data is shown; types 1 and 2 pick separate storage keys, animations and
     * flags.
     */
    var curr_skin_type = 1
    /**
     * The bound scale type read from BoundDevice; only the value 3 enables switching.
     */
    var skin_type = 0

    //点击时间设置
    private fun showTimePicker() {
        // Builds a new 24-hour picker on each call, opened at the current time. The choice is
        // stored, formatted as HH:mm (for example, 9 and 5 give 09:05) and saved with the current
        // day list. The label updates only in savePlanSuccess.
        dialog_time = TimePickerDialog(this,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        this@NewSkinCareHomeActivity.selectHour = hourOfDay
                        this@NewSkinCareHomeActivity.selectMinute = minute
                        mPresenter.savePlan(getSelectWeeksParam(),
                                (if (selectHour < 10) "0$selectHour" else selectHour.toString()) + ":" + if (selectMinute < 10) "0$selectMinute" else selectMinute.toString())
                    }
                }, selectHour, selectMinute, true)
        dialog_time?.show()
    }

    /**
     * Appends the zero-padded hour and minute to the remind-time label; for example, 21 and 0 give
     * 21:00.
     */
    private fun updatePlanTimeView() {
        val noticeTime = StringBuilder()
        noticeTime.append(StringUtil.getById(R.string.skincare_remind_time))
        if(selectHour < 10) noticeTime.append("0")
        noticeTime.append(selectHour)
        noticeTime.append(":")
        if(selectMinute < 10) noticeTime.append("0")
        noticeTime.append(selectMinute)
        headerPlanItemView.findViewById<TextView>(R.id.tv_remind_time).text = noticeTime.toString()
    }

    /**
     * Reads the time and days from the bound service. With no connection yet, both reads give
     * null, so the time falls back to 21:00 and no days are selected.
     */
    private fun loadPlanData() {
        try {
            builder=StringBuilder()
            var plans=comperRemote?.longTermSkinCareNoticeTime
            val plans2=comperRemote?.longTermSkinCarePlan
            if(plans.isNullOrEmpty()){
                plans="21:00"
            }
            selectWeekDay.clear()
            noticeTime=plans!!
            // The time string must hold an hour and a minute separated by a colon; only
            // RemoteException is caught here.
            val times=plans.split(":")
            selectHour=Integer.parseInt(times[0])
            selectMinute=Integer.parseInt(times[1])

            updatePlanTimeView()

            // The plan string is a run of single digits, one per day. Repeats are skipped by
            // checking builder, so 1135 gives days 1, 3 and 5.
            plans2?.let {plansChar->
                for (i in plansChar.toCharArray().indices) {
                    val day = plansChar.toCharArray()[i]
                    val dayInt=Integer.parseInt(day.toString())
                    if (builder!!.indexOf(dayInt.toString()) == -1) {
                        builder!!.append(dayInt.toString())
                        selectWeekDay.add((dayInt))
                    }
                }
            }

            updateReminder()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws the time label and the day row after a save started by the picker or by a day
     * toggle.
     */
    override fun savePlanSuccess() {
        updatePlanTimeView()
        updateReminder()
    }

    /**
     * Joins the days with dashes in the order they were selected and then removes the last dash.
     * For example, [1, 3, 5] gives 1-3-5, and an empty selection gives an empty string.
     */
    fun getSelectWeeksParam(): String {
        val weeks = StringBuilder()
        var len = selectWeekDay.size
        for (i in 0 until len) {
            weeks.append(selectWeekDay[i]).append("-")
        }
        if (weeks.length == 0) {
            return ""
        }
        weeks.replace(weeks.length - 1, weeks.length, "")
        return weeks.toString()
    }

    /**
     * Toggles one day number. Adding a fifth day is refused with false; any other add or removal
     * returns true.
     */
    fun modifyWeekItemListWithPos(pos: Int): Boolean {
        var hasChanged = false
        if (!selectWeekDay.contains(pos)) {
            if (selectWeekDay.size == 4) {
                return false
            }
            if(builder!=null)builder!!.append(pos)
            selectWeekDay.add(pos)
            hasChanged = true
        } else {//删减
            // builder is null before the first loadPlanData; in that case only the list changes.
            if(builder!=null) builder!!.deleteCharAt(builder!!.indexOf(pos.toString() + ""))
            if (selectWeekDay.contains(pos)) selectWeekDay.remove(pos)
            hasChanged = true
        }

        return hasChanged
    }
    private var comperRemote: ComperAidlInterface? = null

    /**
     * Loads the reminder data once bound. On disconnect the proxy is cleared, so later
     * loadPlanData calls fall back to the defaults.
     */
    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            comperRemote = ComperAidlInterface.Stub.asInterface(service)
            loadPlanData()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            comperRemote=null
        }

    }

    /**
     * Binds again on every loadData with BIND_AUTO_CREATE, using an explicit class and this app's
     * package; onDestroy unbinds once.
     */
    private fun connectService() {
        val intent = Intent(getContext(), ComperSkinService::class.java)
        intent.action= "com.calladex.health.service.ComperSkinService"
        intent.putExtra("uid", TokenConfig.getUid())
        intent.setPackage(HealthApp.getContext().getPackageName())
        bindService(intent,conn, Context.BIND_AUTO_CREATE)
    }

    private fun loadData() {
        initUserInfo()
        connectService()
        // Drops the cached share image so the next share redraws it from fresh data.
        bitmap = null
        pic = ""
        mPresenter.loadData(curr_skin_type)
        // The letter is shown while hasLetterShown is false. After it is dismissed, the locally
        // stored flag decides whether the upgrade dialog appears. Otherwise the presenter runs the
        // check.
        if(!UserProfileConfig.hasLetterShown) {
            showLetterDialog() {
                checkFirmwareUpgrade()
            }
        } else {
            mPresenter.checkFirmwareUpgrade(this)
        }
        // Articles load only for Chinese, which matches the rl_article visibility set in
        // initRecyler.
        if(LanguageConfig.isChinese()){
            mPresenter.loadArticles()
        }

    }

    /**
     * Nothing changes when simpleInfo is null.
     */
    private fun initUserInfo() {
        val allUserData = DataConfig.getUserData(TokenConfig.getUserTag())
        allUserData.simpleInfo?.let {
            findViewById<TextView>(R.id.tv_user_name).setText(it.name)
            it.avatar?.let { avatar ->
                if (!TextUtils.isEmpty(avatar)) {
                    // Only values starting with http load as an image and end the method. Anything
                    // else falls through to the letter avatar built from firstChar.
                    if (avatar != null && avatar.startsWith("http")) {
                        findViewById<TextView>(R.id.tv_avatar).setVisibility(View.GONE)
                        findViewById<ImageView>(R.id.iv_avatar).setVisibility(View.VISIBLE)
                        ImageEngine.loadAvatar(getContext(), avatar, findViewById<ImageView>(R.id.iv_avatar))
                        return
                    }
                }
            }
            val bgType = it.bgType
            val firstChar = it.firstChar
            findViewById<ImageView>(R.id.iv_avatar).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_avatar).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_avatar).setText(firstChar)
            AvatarBgUtil.SetCurrentBg(findViewById<TextView>(R.id.tv_avatar))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            // A msg bundle holding logout sends the user to the welcome screen and ends this one.
            // The redistribute or listChange extras reload data for the current scale type.
            if(intent!!.hasExtra("msg")) { // 退出
                val msg = intent!!.getBundleExtra("msg")
                if(msg.containsKey("logout")) {
                    startActivity(WelcomeActivity::class.java, BaseAppActivity.TransitionMode.BOTTOM_IN)
                    finish()
                }
            } else if(intent.hasExtra("redistribute") || intent.hasExtra("listChange")) {
                mPresenter.loadData(curr_skin_type)
            }
        }
    }

    /**
     * Builds the list: the header on top, a two-column detail grid inside the header, the articles
     * as rows and a fixed footer.
     */
    private fun initRecyler() {
        headerView= View.inflate(getContext(), R.layout.header_skin_care_home,null)
        headerPlanItemView= View.inflate(getContext(), R.layout.header_skin_plan_item,null)
        headerView.findViewById<RecyclerView>(R.id.recycler_details).layoutManager=GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false)
        val list=ArrayList<SkinCareDetail.DataBeanX>()
        adapter_detail=NewSkinHomeTopAdapter2(list)
        headerView.findViewById<RecyclerView>(R.id.recycler_details).adapter=adapter_detail
        headerView.findViewById<TextView>(R.id.tv_article_more).setOnClickListener{
            Router.navi2skinArticles(this)
        }

        if(LanguageConfig.isChinese()){
            headerView.findViewById<RelativeLayout>(R.id.rl_article).setVisibility(View.VISIBLE)
        }else{
            headerView.findViewById<RelativeLayout>(R.id.rl_article).setVisibility(View.GONE)
        }

        findViewById<RecyclerView>(R.id.recycler).layoutManager=LinearLayoutManager(getContext())
        adapter=SkincareHomeNewAdapter(ArrayList())
        // A tap opens the detail page for the item's sid, and a long tap asks to delete it.
        adapter.onItemClickListener={  Router.navi2skinCareDetail(this,it.sid.toString(),false)}
        adapter.onItemLongClickListener={pos,it->
            showDeleteDialog(pos,it)
        }
        adapter.addHeaderView(headerView)
        val footerView=View.inflate(getContext(), R.layout.fotter_skin_home,null)
        adapter.addFooterView(footerView)
        // Load-more is off because refreshArticles supplies the whole list in one call.
        adapter.loadMoreModule.isEnableLoadMore = false
        findViewById<RecyclerView>(R.id.recycler).adapter=adapter
        // Scroll deltas add up in scrollY and drive the title bar. When scrolling stops, the chart
        // is checked for visibility so it can animate the first time it is seen.
        findViewById<RecyclerView>(R.id.recycler).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                updateTitleBar(scrollY / SCROLL_DELTA)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkBarStatus()
                }
            }
        })
    }

    /**
     * getLocalVisibleRect returns true when any part of the chart is on screen and overwrites
     * outRect. The first time that happens the animation runs; later, the chart is just shown,
     * since initBarChart hides it on each refresh.
     */
    private fun checkBarStatus() {
        var top = headerView.findViewById<BarChart>(R.id.bar)!!.top
        val outRect = Rect()
        findViewById<RecyclerView>(R.id.recycler).getHitRect(outRect)
        val visibility = headerView.findViewById<BarChart>(R.id.bar)!!.getLocalVisibleRect(outRect)
        if(visibility) {
            headerView.findViewById<BarChart>(R.id.bar)!!.invalidate()
            if(!isAnimated) {
                isAnimated = true
                animateChart()
            } else {
                headerView.findViewById<BarChart>(R.id.bar)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds a new dialog on each long tap. Confirming asks the presenter to delete for the
     * current scale type, and deleteSuccess then removes the row at the same adapter position.
     */
    private fun showDeleteDialog(pos:Int,bean:Skincare.SkincareData){
        dialog_delete=DialogTwoButton(mActivity,  object :DialogCallBack(){
            override fun commit() {
                super.commit()
                mPresenter.delete(pos,bean,curr_skin_type)
            }
        }).setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_warning),true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel))
        dialog_delete?.show()
    }

    override fun deleteSuccess(pos: Int) {
         adapter.removeItem(pos)
    }

    /**
     * Null data is ignored. Otherwise the result fills the chart, radar, detail grid, age and rate
     * figures and the plan block.
     */
    override fun refreshSkinCare(t: Skincare?) {
        t?:return
        this.skinCare=t
        var bars=ArrayList<BarEntry>()
        var bars_water=ArrayList<BarEntry>()
        // Each entry's x is its index and its y is the branch value, so the two series line up by
        // position.
        t.count_nurs?.forEachIndexed { index, data ->
            bars.add(BarEntry(index.toFloat(),data.branch))
        }
        t.count_nurs_lastweek?.forEachIndexed { index, data ->
            bars_water.add(BarEntry(index.toFloat(),data.branch))
        }
        findViewById<SkinCareRadarView>(R.id.skin_radar).setData(t.count_nurs2)
        initBarChart (bars, bars_water, t)
        val view: View = View.inflate(this, R.layout.item_skin_care_top, null)
        (view.findViewById<TextView>(R.id.tv_title)).text = getString(R.string.dialog_caredetail_sum)
        view.findViewById<View>(R.id.v_dash_bottom).visibility = View.GONE
        Glide.with(this).load(R.drawable.icon_amount).into(view.findViewById<ImageView>(R.id.iv))
        (view.findViewById<TextView>(R.id.tv_time)).paint.isFakeBoldText = true
        (view.findViewById<TextView>(R.id.tv_title)).paint.isFakeBoldText = true
        FontUtils.getInstance().replaceFontToDinBold((view.findViewById<TextView>(R.id.tv_time))) //设置字重
        (view.findViewById<TextView>(R.id.tv_time)).text = t.total_min
        // The old footer is removed before the new data goes in, so repeated refreshes keep a
        // single total-time footer.
        adapter_detail.removeAllFooterView()
        adapter_detail.setNewData(t.skin_data)
        adapter_detail.addFooterView(view)
        //今日护肤
        var show_unit: String
        val today_age = t.today_age
        var show_age = ""
        // Above 24 hours the value shows in days with one decimal; 36 hours gives 1.5. today_age
        // is always above 1 in this branch, so non-Chinese text always uses the plural day string.
        if(today_age > 24) {
            val format = StringUtil.getFormat("#.0")
            show_age = format.format(today_age / 24f)
            show_unit = if(LanguageConfig.isChinese()) StringUtil.getById(R.string.for_day)
            else if(today_age>1) StringUtil.getById(R.string.for_days)
            else StringUtil.getById(R.string.for_day)
        } else {
            show_age = today_age.toString()
            // Up to 24 hours, whole hours are shown; non-Chinese text uses the singular unit only
            // for 0 or 1.
            show_unit = if(LanguageConfig.isChinese()) StringUtil.getById(R.string.hour_unit) else if(today_age > 1) StringUtil.getById(R.string.hours_unit)
            else StringUtil.getById(R.string.hour_unit)
        }
        // A formatted value containing .0 is cut at the dot, so 2.0 days for 48 hours shows as 2.
        headerView.findViewById<TextView>(R.id.tv_inverse_age).text = if(show_age.contains(".0")) show_age.split(".")[0] else show_age
        FontUtils.getInstance().replaceFontToDinMedium(headerView.findViewById<TextView>(R.id.tv_inverse_age))
        headerView.findViewById<TextView>(R.id.tv_inverse_age_unit).text = show_unit
        //达标率
        val percent = t.N / t.M
        headerView.findViewById<CircleProgressBar>(R.id.progress).setPercent(percent)
        headerView.findViewById<CircleProgressBar>(R.id.progress).startAnim(true)

        headerView.findViewById<TextView>(R.id.tv_decrease_age).text = t.total_age
        val range = t.week_long
        val str = SpannableStringBuilder()
        var text2 = getStringByResId(R.string.skin_care_detail_sub)
        val text3 = String.format(text2, range)
        str.append(text3)
        // Colors the first place week_long appears in the formatted sentence.
        str.setSpan(ForegroundColorSpan(Color.parseColor("#C69B5D")), str.indexOf(range), str.indexOf(range) + range.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        headerView.findViewById<TextView>(R.id.care_detail_sub).text=str
        // is_show 0 hides the new-user frame and shows only the plan block.
        val is_close_plan = if(t.is_show==0) true else false
        // Both containers are emptied first because headerPlanItemView can have only one parent;
        // adding it while it is still attached throws IllegalStateException.
        headerView.findViewById<LinearLayout>(R.id.ll_plan_container1).removeAllViews()
        headerView.findViewById<LinearLayout>(R.id.ll_plan_container2).removeAllViews()
        if(is_close_plan){
            headerPlanItemView.findViewById<FrameLayout>(R.id.fl_new_user).visibility = View.GONE
            headerView.findViewById<LinearLayout>(R.id.ll_plan_container1).addView(headerPlanItemView)
        } else {
            headerView.findViewById<LinearLayout>(R.id.ll_plan_container1).addView(headerPlanItemView)
            // Missing clock data or zero total days shows the new-user image, which leads to first
            // use. Otherwise the progress block is shown.
            if (t.clock_data == null || t.clock_data!!.total_days == 0){
                headerPlanItemView.findViewById<RoundedImageView>(R.id.iv_new_user).visibility = View.VISIBLE
                headerPlanItemView.findViewById<RoundedImageView>(R.id.iv_new_user).setOnClickListener{
                    Router.navi2skinFirstUse(this)
                }
                headerPlanItemView.findViewById<LinearLayout>(R.id.ll_care_progress).visibility = View.GONE
                headerPlanItemView.findViewById<RoundedImageView>(R.id.iv_new_user).requestLayout()
            } else {
                headerPlanItemView.findViewById<RoundedImageView>(R.id.iv_new_user).visibility = View.GONE
                headerPlanItemView.findViewById<LinearLayout>(R.id.ll_care_progress).visibility = View.VISIBLE
                headerPlanItemView.findViewById<LinearLayout>(R.id.ll_care_progress).setOnClickListener{
                    Router.navi2skinNewUserPlan(this)
                }
                updateSkinProgressUi(t.clock_data!!)
            }
        }
    }

    private fun updateSkinProgressUi(clockData:Skincare.ClockData) {
        // Dates arrive as yyyy-MM-dd and are shown as MM.dd.
        headerView.findViewById<TextView>(R.id.tv_start_date).setText(DateUtils.format
        (DateUtils.dateToLong(clockData.start_date, "yyyy-MM-dd"), "MM.dd"))
        headerView.findViewById<TextView>(R.id.tv_end_date).setText(DateUtils.format
        (DateUtils.dateToLong(clockData.end_date, "yyyy-MM-dd"), "MM.dd"))
        var builder = SpannableStringBuilder()
        var total_clock = clockData.total_clock
        var total_days = clockData.total_days
        // When every day is clocked, the done sentence replaces the count.
        if (total_clock == total_days){
            builder.append(getStringByResId(R.string.skin_care_plan_progress_done))
        }else{
            val format = getStringByResId(R.string.skin_care_plan_progress)
            val string =
                    String.format(format, "$total_clock/ $total_days")
            builder.append(string)
            // Example: 3 of 7 formats as 3/ 7. The 3 gets the accent color and a 21dp size, and
            // the bold span starts after it and runs 1 + 2 characters, covering the slash, the
            // space and the 7.
            val index = string.indexOf("$total_clock/")
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#C69B5D")), index
                    , index + total_clock.toString().length
                    , Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(DensityUtil.dip2px(21f))
                    , index
                    , index + total_clock.toString().length
                    , Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(StyleSpan(Typeface.BOLD), index + total_clock.toString().length
                    , index + total_clock.toString().length + total_days.toString().length + 2
                    , Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        headerView.findViewById<TextView>(R.id.tv_skin_plan_progress).setText(builder)


        val skin_plan_done_days = clockData.completed
        // Remaining days as text, so 7 - 3 gives 4. A value of 0 picks the sentence that names
        // only the completed days.
        val skin_plan_undone_days = (clockData.total_days - clockData.total_clock).toString()
        builder = SpannableStringBuilder()
        val string: String
        if (skin_plan_undone_days.equals("0")){
            string = String.format(
                    getStringByResId(R.string.skin_care_plan_progress2)
                    , skin_plan_done_days)
        }else{
            string = String.format(
                    getStringByResId(R.string.skin_care_plan_progress1)
                    , skin_plan_done_days, skin_plan_undone_days)
        }
        builder.append(string)
        // Each number is found at its first place in the sentence, so the span lands wherever that
        // text first appears.
        var index = string.indexOf(skin_plan_done_days)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#C69B5D")), index
                , index + skin_plan_done_days.length
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), index
                , index + skin_plan_done_days.length
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        index = string.indexOf(skin_plan_undone_days)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#C69B5D")), index
                , index + skin_plan_undone_days.length
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), index
                , index + skin_plan_undone_days.length
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        headerView.findViewById<TextView>(R.id.tv_skin_plan_progress1).setText(builder)
        // The bar fills total_clock out of total_days, for example 3 of 7.
        headerView.findViewById<ProgressBar>(R.id.progress_skin_plan).max = clockData.total_days
        headerView.findViewById<ProgressBar>(R.id.progress_skin_plan).progress = clockData.total_clock
    }

    /**
     * Builds the seven-day row from selectWeekDay and sets how a tap on a day edits and saves the
     * plan.
     */
    private fun updateReminder() {
        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        headerPlanItemView.findViewById<RecyclerView>(R.id.recycler_remind).layoutManager = layoutManager
        val days = arrayOf(getStringByResId(R.string.mon), getStringByResId(R.string.tues), getStringByResId(R.string.wed)
                , getStringByResId(R.string.thur), getStringByResId(R.string.fri), getStringByResId(R.string.sat), getStringByResId(R.string.sun))
        val weekDays = ArrayList<NewWeekPlanAdapter.WeekDay>()
        // Maps the Monday-first display order to stored day numbers: indexes 0 to 5 become 1 to 6,
        // and index 6 (Sunday) becomes 0.
        for (i in 0..6) {
            val pos = if ((i + 1) == 7) 0 else (i + 1)
            weekDays.add(NewWeekPlanAdapter.WeekDay(days[i], selectWeekDay.contains(pos)))
        }

        // Read when this runs; a view that has not been laid out yet reports 0.
        val recyclerWidth = headerPlanItemView.findViewById<RecyclerView>(R.id.recycler_remind).width
        val finallyWidth = recyclerWidth - DensityUtil.dip2px(3f)
        // The callback gets a zero-based position and applies the same mapping. A fifth new day is
        // refused with a toast before the list changes, and each accepted toggle is saved right
        // away with the current time.
        adapter_week = NewWeekPlanAdapter(weekDays, finallyWidth) modifyWeekDay@{ day, pos ->
            val posi = pos + 1
            val realPos = if(posi == 7) 0 else posi
            if(selectWeekDay.size == 4 && !selectWeekDay.contains(realPos)) {
                ToastUtil.show(R.string.select_four_day_in_a_week)
                return@modifyWeekDay
            }
            if(modifyWeekItemListWithPos(realPos)) {
                mPresenter.savePlan(getSelectWeeksParam(),
                        (if (selectHour < 10) "0$selectHour" else selectHour.toString()) + ":" + if (selectMinute < 10) "0$selectMinute" else selectMinute.toString())
            }
        }
    }

    override fun refreshCareDay(data: MutableList<WeekDay>) {
    }

    override fun refreshCareDayNew(data: CareDaysBean) {
        //是否设置长期
        if(data.`is_set`==1){
            headerPlanItemView.findViewById<FrameLayout>(R.id.fl_plan_empty).visibility=View.GONE
            headerPlanItemView.findViewById<TextView>(R.id.tv_plan_detail).visibility=View.VISIBLE
            headerPlanItemView.findViewById<TextView>(R.id.tv_plan_detail).setOnClickListener {
                Router.navi2skinCalendar(this)
            }
            headerPlanItemView.findViewById<View>(R.id.v_active).setOnClickListener{
                Router.navi2skinCalendar(this)

            }
        }else{
            headerPlanItemView.findViewById<View>(R.id.v_active).setOnClickListener{}
            headerPlanItemView.findViewById<FrameLayout>(R.id.fl_plan_empty).visibility=View.VISIBLE
            headerPlanItemView.findViewById<TextView>(R.id.tv_plan_detail).visibility=View.GONE
            headerPlanItemView.findViewById<TextView>(R.id.tv_set_plan).setOnClickListener {
                Router.navi2setSkinPlan(this)
            }
        }
        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        headerPlanItemView.findViewById<RecyclerView>(R.id.recycler_remind).layoutManager = layoutManager
        // list must not be null here.
        val items=data.list!!.toMutableList()
        val recyclerWidth = ScreenUtils.getScreenWidth(getContext())
        // The item width comes from the screen width minus 32dp, not from the recycler's own
        // width.
        val finallyWidth = recyclerWidth - DensityUtil.dip2px(32f)
        weekPlanAdapter = NewSkinCarePlanAdapter(items, finallyWidth)
        headerPlanItemView.findViewById<RecyclerView>(R.id.recycler_remind).adapter=weekPlanAdapter
    }

    /**
     * Fills the grouped bar chart. When data is empty it uses placeholder bars, and it sets the
     * height so the rotated labels fit.
     */
    private fun initBarChart(bars:List<BarEntry>, bars_water:List<BarEntry>, skincare:Skincare?) {

        var barChart=headerView.findViewById<BarChart
                >(R.id.bar)
        barChart!!.setDoubleTapToZoomEnabled(false)
        barChart!!.visibility = View.INVISIBLE
        barChart.description.isEnabled = false
        barChart.setMaxVisibleValueCount(9)
        barChart.setDrawGridBackground(false)
        // Measures the longest count_nurs name with a 12-unit paint. Because the labels are
        // rotated 90 degrees, that width is added to the chart's minimum height below.
        var paint = Paint()
        paint.textSize = 12F
        var max_width = 0
        skincare?.let { skinCare ->
            skinCare.count_nurs?.forEach {
                val text = it.name!!
                var text_rect = Rect()
                paint.getTextBounds(text, 0, text.length, text_rect)
                if(text_rect.width() >= max_width)
                    max_width = text_rect.width()
            }
        }
        // barMax becomes the higher peak of the two series, while barMax_care keeps the current
        // series' own peak.
        var barMax=0f
        bars.forEach {
            if(it.getY()>=barMax){
                barMax= it.getY();
            }
        }
        var barMax_water=0f
        bars_water.forEach {
            if(it.getY()>=barMax_water){
                barMax_water= it.getY();
            }
        }
        val barMax_care = barMax
        barMax = Math.max(barMax, barMax_water);
        headerView.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.GONE
        var set1:BarDataSet
        var set2:BarDataSet
        set1=BarDataSet(bars,"")
        set1.setDrawValues(true)
        set2=BarDataSet(bars_water,"")
        set2.setDrawValues(true)
        // With both series at zero, the bars get random heights from 0 to 99 in separate gradient
        // colors under the empty image, and barMax follows the random peak.
        if(barMax==0f) {//空图
            headerView.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
            headerView.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.icon_skin_chart_empty)
            val random = Random()
            bars.forEach {
                it.setY(random.nextInt(100) .toFloat())
                if(it.getY() >barMax)barMax = it.getY()
            }
            set1.setValues(bars)
            set1.setGradientColor(Color.parseColor("#1FC69B5D"), Color.parseColor("#1FDBAF6B"))
            bars_water.forEach {
                it.setY(random.nextInt(100) .toFloat())
                if(it.getY()>barMax)barMax = it.getY()
            }
            set2.setValues(bars_water)
            set2.setGradientColor(Color.parseColor("#1FDEDEDE"), Color.parseColor("#1FF2F2F2"))
        } else {
            set2.setGradientColor(Color.parseColor("#DEDEDE"), Color.parseColor("#F2F2F2"))
            set1.setGradientColor(Color.parseColor("#C69B5D"), Color.parseColor("#DBAF6B"))
            // A series that is all zero gets bars at 1% of the shared peak, so thin stubs stay
            // visible; a peak of 50 gives 0.5.
            if(barMax_care == 0f) {
                headerView.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
                headerView.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.icon_skin_chart_week_empty)
                bars.forEach {
                    it.setY(barMax/100)
                }
            }
            if(barMax_water == 0f) {
                bars_water.forEach {
                    it.setY(barMax/100)
                }
            }
        }
        var data1:BarData?
        data1=BarData(set2,set1)
        data1.setHighlightEnabled(false)
        data1.setBarWidth(0.25f)

        // The old values are cleared before the new data is attached.
        if(barChart.getData() != null)
            barChart.getBarData().clearValues()
        barChart.setData(data1)
        // Groups start at x 0 with a group space of 0.5 and a bar space of 0. Each group is 2 x
        // 0.25 + 0.5 = 1.0 wide, so 7 entries span x from 0 to 7.
        barChart.groupBars(0f, 0.5f, 0f)
        barChart.xAxis.axisMinimum=0f
        barChart.xAxis.axisMaximum = barChart.barData.getGroupWidth(0.5f, 0f) * bars.size + 0f
        val xAxis = barChart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        xAxis.setEnabled(true)
        val valueFormatter = SkinCareValueFormatter()
        valueFormatter.values = skincare?.count_nurs
        xAxis.setDrawAxisLine(false)
        xAxis.textColor = Color.parseColor("#5B5E61")
        xAxis.textSize = 12F
        xAxis.labelRotationAngle= 90F
        xAxis.labelCount = 9
        // Centered labels sit under each group, and SkinCareValueFormatter turns positions into
        // names from the count_nurs list.
        xAxis.setCenterAxisLabels(true)
        xAxis.valueFormatter = valueFormatter
        barChart.xAxisRenderer = CustomXAxisRenderer(barChart.viewPortHandler, xAxis, barChart.getTransformer(YAxis.AxisDependency.LEFT))

        val leftAxis = barChart.axisLeft
        leftAxis.setEnabled(true)
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(false)
        // The top of the y range is the shared peak (or the random peak), so both series use one
        // scale.
        leftAxis.mAxisMaximum = barMax
        leftAxis.axisMinimum = 0f
        val rightAxis = barChart.axisRight
        rightAxis.setEnabled(false)
        val legend = barChart.legend
        legend.setEnabled(false)
        barChart.setPadding(barChart.paddingLeft, 0, barChart.paddingRight, 0)
        barChart.offsetTopAndBottom(0)
        // Example: a base dimen of 200px and a longest label of 80px give a minimum height of
        // 280px.
        barChart.minimumHeight = resources.getDimension(R.dimen.skin_care_bar_size).toInt() + max_width
        LogUtil.d("max width:${max_width} max width dp:${barChart.extraBottomOffset} height:${barChart.minimumHeight}")

        barChart.setDrawBarShadow(false)
        // The chart was hidden above; this shows it, and possibly animates it, only if it is on
        // screen now.
        checkBarStatus()
    }

    private fun animateChart() {
        val barChart=headerView.findViewById<BarChart
                >(R.id.bar)
        barChart.visibility = View.VISIBLE
        // Bars grow up from the axis over 1500 ms.
        headerView.findViewById<BarChart>(R.id.bar)!!.animateY(1500)
    }

    override fun refreshList(refresh: Boolean, list: List<Skincare.SkincareData>?) {
        adapter.notifyDataSetChanged()
    }

    override fun refreshArticles(list: MutableList<SkinArticleWrapperBean.SkinArticleBean>?) {
        // Wraps each article in a SkincareHomeBean and replaces the adapter data; a null list
        // leaves the rows empty.
        val items:MutableList<SkincareHomeBean> = ArrayList()
        list?.let {
            it.forEach {
                items.add(SkincareHomeBean(it))
            }
        }

        adapter.setNewInstance(items)
    }
    /**
     * One dialog is reused, but its callback is set again on each open, and the current type is
     * passed in as the starting choice.
     */
    private fun showSkinSwitchDialog() {
        if(mSwitchDialog == null) {
            mSwitchDialog = SkinScaleSwitchDialog(this)
        }
        mSwitchDialog?.config(object : SkinScaleSwitchDialog.Callback {
            override fun commit(type: Int) {
                // The new type is set before the animation, storage, settings and loadData run,
                // because all of them read curr_skin_type.
                curr_skin_type = type
                initShareGif()
                BoundDevice.setCurrSkinScaleType(curr_skin_type)
                updateSettingUi()
                loadData()
            }

            override fun cancel(type: Int) {
            }
        })
        mSwitchDialog?.show(curr_skin_type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For this request code, on Android M or later, alarms are set up again only when
            // permission to write system settings has been granted.
            1901 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getContext())) {
                        Log.i("Setting", "onActivityResult write settings granted")
                        AlarmClock.initAlarms(getContext())
                    }
                }
            }
        }
    }

    /**
     * One dialog is reused, and each call replaces the dismiss listener, so only the latest
     * callback runs when it closes.
     */
    private fun showLetterDialog(callback: () -> Unit) {
        if(mLetterDialog == null) {
            mLetterDialog = NewUserLetterDialog(this)
        }
        mLetterDialog?.setOnDismissListener(DialogInterface.OnDismissListener { callback() })
        mLetterDialog?.show()
    }

    /**
     * Open dialogs are dismissed so none stays attached to the destroyed window.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog_delete?.dismiss()
        shareDialog?.dismiss()
        dialog_time?.dismiss()
        dialog_info?.dismiss()
        mSwitchDialog?.dismiss()
        mUpgradePromptDialog?.dismiss()
        mLetterDialog?.dismiss()
        serviceDialog?.dismiss()

        try {
            // unbindService throws IllegalArgumentException for a connection that was never bound,
            // so the call is wrapped.
            unbindService(conn)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showUpgradePrompt(infoBean: GetBindInfoBean) {
        mUpgradePromptDialog?.dismiss()
        // is_force 1 makes the prompt mandatory.
        var force = if (infoBean.firmware.is_force == 1) {
            true
        } else {
            false
        }
        // Type 5 selects the first scale's show-prompt flag; every other type uses the second.
        val isType5 = infoBean.type == 5
        mUpgradePromptDialog = DialogTwoButton(this, object : DialogCallBack() {
            override fun commit() {
                // An optional upgrade turns off later prompts for that scale whether the user
                // confirms or cancels. Cancelling a forced upgrade closes this screen.
                if(!force) {
                    if (isType5) UserProfileConfig.needShowSkinUpgradePrompt(false)
                    else UserProfileConfig.needShowSkin2UpgradePrompt(false)
                }
                val intent = Intent(this@NewSkinCareHomeActivity, FirmwareVersionActivity::class.java)
                intent.putExtra("info", infoBean as Serializable)
                startActivity(intent)
            }

            override fun cancel() {
                super.cancel()
                if(force) {
                    finish()
                } else {
                    if(isType5) UserProfileConfig.needShowSkinUpgradePrompt(false)
                    else UserProfileConfig.needShowSkin2UpgradePrompt(false)
                }
            }
        }).apply {
            // Back and outside taps are disabled, so one of the two buttons always decides.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setTitle(getString(R.string.notice))
            setContent(getString(
                    if (force) R.string.upgrade_prompt_tips
                    else R.string.upgrade_prompt_tips_ava), true)
            setButtonText(getString(R.string.commit), getString(R.string.cancel))
            show()
        }
    }

    override fun getAlreadyBindDeviceInfo(infoBean: GetBindInfoBean?, type: Int) {
        if(infoBean != null) {
            // && binds tighter than ||, so type 2 is ignored unless the current type is 1, and
            // type 8 unless it is 2.
            if(type == 2 && curr_skin_type != 1 || type == 8 && curr_skin_type != 2) return
            // Type 5 writes the first scale's keys, and every other type writes the keys ending in
            // 2.
            if(type == 5) {
                val mac = BoundDevice.getBeautyScaleMac()
                val old_code = infoBean.firmware_version
                val newest_version = infoBean.firmware.newest_version
                SPUtil.put("object", "version_old_code", old_code)
                SPUtil.put("object", "version_new_code", newest_version)
                SPUtil.put("config", "bind_info_bean", infoBean)
                // With no stored MAC, only the versions and the bean are saved, and the
                // need-update flag stays as it was.
                if(!StringUtil.isBlank(mac)) {
                    // The versions are compared part by part as numbers.
                    if(StringUtil.compareVersion(newest_version, old_code) > 0) {
                        UserProfileConfig.setSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid(), true)
                        // A newer version sets the flag. The prompt then shows when the upgrade is
                        // forced, or when the stored show-prompt flag for this scale is still set.
                        if(infoBean.firmware.is_force == 1 ) { //force upgrade
                            showUpgradePrompt(infoBean)
                        } else {
                            if(UserProfileConfig.needShowSkinUpgradePrompt()) showUpgradePrompt(infoBean)
                        }
                    } else {
                        UserProfileConfig.setSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid(), false)
                    }
                }
            } else {
                val mac = BoundDevice.getBeauty2ScaleMac()
                val old_code = infoBean.firmware_version
                val newest_version = infoBean.firmware.newest_version
                SPUtil.put("object", "version2_old_code", old_code)
                SPUtil.put("object", "version2_new_code", newest_version)
                SPUtil.put("config", "bind_info_bean2", infoBean)
                if(!StringUtil.isBlank(mac)) {
                    if(StringUtil.compareVersion(newest_version, old_code) > 0) {
                        UserProfileConfig.setSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid(), true)
                        if(infoBean.firmware.is_force == 1 ) { //force upgrade
                            showUpgradePrompt(infoBean)
                        } else {
                            if(UserProfileConfig.needShowSkin2UpgradePrompt()) showUpgradePrompt(infoBean)
                        }
                    } else {
                        UserProfileConfig.setSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid(), false)
                    }
                }
            }
        }
    }
}
