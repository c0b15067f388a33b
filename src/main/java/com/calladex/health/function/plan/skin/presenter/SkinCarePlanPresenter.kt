/*
 * Drives the skin-care plan screen. It fetches the plan list and the nursing-position data over
 * HTTP and the care days through Rx, reads the stored long-term schedule through a bound
 * ComperSkinService, and pushes each result into the view. The two HTTP replies can arrive in
 * either order, so loadSkinCarePlanSuccess and loadPositionData both call calculateDuration. That
 * call does nothing until position data exists and only writes plan durations once plans exist. It
 * builds three clip sequences from the parts the view reports as selected, and
 * sendModelCommandToScale reuses their totals to configure the scale. initPresenter must run
 * before the service connects, because loadPlanData fills the list it creates.
 */
package com.calladex.health.function.plan.skin.presenter

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.calladex.health.ComperAidlInterface
import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.alarm.alarm.AlarmUtils
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.home.view.HomeActivity
import com.calladex.health.function.plan.skin.model.Nursing
import com.calladex.health.function.plan.skin.model.SkinCarePlanContract
import com.calladex.health.function.plan.skin.model.SmartSkincareBean
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.skincare.model.CareDaysBean
import com.calladex.health.function.skincare.model.NursingPositionBean
import com.calladex.health.function.skincare.presenter.BaseSkinCarePresenter
import com.calladex.health.function.skincare.view.VideoBean
import com.calladex.health.function.skincare.view.VideoWrapper
import com.calladex.health.lib.bluetooth.command.AllKindsCommand
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback as HttpCallback
import com.calladex.health.lib.okHttp.model.FailureBean
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.SkinFeedUtils
import com.calladex.health.service.ComperSkinService

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Arrays
import java.util.Locale

/**
 * Also the click listener for the footer, start and header-edit views; onClick routes each of
 * those ids to a view action.
 */
class SkinCarePlanPresenter : BaseSkinCarePresenter<SkinCarePlanContract.SkinCarePlanView>(), View.OnClickListener {

    /**
     * Kept from the last successful plan reply and written only in loadSkinCarePlanSuccess.
     */
    private var skinPlanEntity: Nursing.SkinPlanEntity? = null
    /**
     * Same list object as the reply's data. calculateDuration and sendModelCommandToScale index it
     * at 0, 1 and 2, so both expect at least three plans.
     */
    private var nursingPlans: List<Nursing.NursingPlan>? = null
    /**
     * noticeTime and selectWeekDay are reset by initData and filled by loadPlanData from the
     * schedule stored in the service.
     */
    private var noticeTime: String? = null
    private var selectWeekDay: MutableList<Int>? = null
    /**
     * Written from the server flag in loadSkinCarePlanSuccess and again from the stored weekday
     * string in loadPlanData; whichever runs last wins.
     */
    private var isCareDay: Boolean = false
    /**
     * Derived in loadSkinCarePlanSuccess; the worked cases are there.
     */
    private var shouldNoticeDialog: Boolean = false
    /**
     * Becomes true once the alarm screen returns days or a time. It is reported to the view when
     * the screen closes by key or by the footer button.
     */
    private var isNeedRefresh = false
    /**
     * Set by sendModelCommandToScale and handed to the view in updateModelCommandSuccess.
     */
    var smartSkincareBean: SmartSkincareBean? = null
    /**
     * Only written by initPresenter; the requests in this class read the scale type from
     * BoundDevice instead.
     */
    private var skinScaleType = 1

    /**
     * Null until loadPositionData succeeds; calculateDuration returns null while it is null.
     */
    private var nursingPositionBean: NursingPositionBean? = null


    /**
     * Must be called before the service binds, since loadPlanData dereferences selectWeekDay with
     * !!.
     */
    fun initPresenter(type: Int) {
        skinScaleType = type
        initData()
    }

    /**
     * Gives selectWeekDay an empty list and noticeTime an empty string, so the footer fields start
     * blank before the service answers.
     */
    private fun initData() {
        selectWeekDay = ArrayList()
        noticeTime = ""
    }

    /**
     * Posts the position request. The f_version parameter comes from shared preferences under one
     * of two keys, chosen by whether the current scale type is 1, and defaults to an empty string.
     */
    fun loadPositionData(type: Int) {
        OkHttpHelper.post(getView()!!.context)
                .host("Health2Skincare/position")
                .tag(TAG)
                .addParams("edition", "2")
                .addParams("type", "$type")
                .addParams("skin_version", "" + BoundDevice.getCurrSkinScaleType())
                .addParams("f_version", (SPUtil.get("object",
                        if (BoundDevice.getCurrSkinScaleType() == 1) "version_old_code" else "version2_old_code", "", String::class.java) as String))
                .build(object : HttpCallback<NursingPositionBean>() {
                    // Stores the reply first so calculateDuration can see it. Durations are
                    // recomputed here only if the plan list already arrived; otherwise
                    // loadSkinCarePlanSuccess does it later.
                    override fun onSuccess(t: NursingPositionBean?) {
                        nursingPositionBean = t
                        getView()!!.setNetDataPosition(t)
                        if (!ListUtil.isEmpty(nursingPlans)) {
                            calculateDuration()
                        }
                    }
                })
    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private var comperRemote: ComperAidlInterface? = null
    private var isServiceConnected: Boolean = false
    /**
     * Holds the return value of bindService, so unbinding is skipped when the bind was refused.
     */
    private var isServiceBound: Boolean = false
    /**
     * The one connection object used for both bind and unbind; unbindService needs the same
     * instance that was bound.
     */
    private val conn = object : ServiceConnection {
        // The binder is wrapped as the AIDL proxy, and the stored schedule is read straight away
        // on this callback.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            comperRemote = ComperAidlInterface.Stub.asInterface(service)
            isServiceConnected = true
            loadPlanData()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            comperRemote = null
            // This flag tracks the live connection; isServiceBound decides whether disconnectWithService unbinds.
            isServiceConnected = false
        }
    }


    /**
     * Reads the stored notice time and weekday string from the remote service. The plan string
     * holds one digit per weekday: "135" gives selectWeekDay [1, 3, 5]. An empty plan returns
     * early and leaves the footer and fields as they were. Only RemoteException is caught, so the
     * string must contain digits only; any other character makes parseInt throw.
     */
    private fun loadPlanData() {
        try {
            val longTermSkinCareNoticeTime = comperRemote!!.getLongTermSkinCareNoticeTime()
            val longTermSkinCarePlan = comperRemote!!.getLongTermSkinCarePlan()
            if (TextUtils.isEmpty(longTermSkinCarePlan)) {
                return
            }
            getView()!!.setStartButtonVisibility(View.VISIBLE)
            // Cleared first so that a reconnect does not append the same days a second time.
            selectWeekDay!!.clear()
            noticeTime = longTermSkinCareNoticeTime

            val currentDay = AlarmUtils.getTodayInWeek()
            // A substring test on the digit string: with "135" and today 3, isCareDay becomes
            // true. This overwrites the value set from the server reply.
            isCareDay = longTermSkinCarePlan!!.contains(currentDay.toString())
            for (day in longTermSkinCarePlan.toCharArray()) {
                selectWeekDay!!.add(Integer.parseInt(day.toString()))
            }
            getView()!!.changeFooterView(selectWeekDay, noticeTime, isCareDay)
        } catch (e1: RemoteException) {
            e1.printStackTrace()
        }

    }

    /**
     * Requests the plan list with type 2. Success goes to loadSkinCarePlanSuccess and failure to
     * loadSkinCarePlanFailed.
     */
    fun loadSkinCarePlanFromNet(ctx: Context) {
        OkHttpHelper.post(ctx)
                .host("Health2Skincare/nursing")
                .tag(TAG)
                .addParams("edition", "2")
                .addParams("type", "2")
                .addParams("skin_version", "" + BoundDevice.getCurrSkinScaleType())
                .addParams("f_version", (SPUtil.get("object",
                        if (BoundDevice.getCurrSkinScaleType() == 1) "version_old_code" else "version2_old_code", "", String::class.java) as String))
                .build(object : HttpCallback<Nursing>(getView()!!.context) {
                    override fun onSuccess(bean: Nursing?) {
                        loadSkinCarePlanSuccess(bean)
                    }

                    override fun onFailure(bean: FailureBean) {
                        // The base callback runs first; then the presenter decides whether to open
                        // the skin-data screen and closes this one.
                        super.onFailure(bean)
                        loadSkinCarePlanFailed(bean)
                    }
                })
    }


    /**
     * Loads care days through the Rx API with RxHelper.handleResult applied, and hands the
     * subscription to the view's addSubscription.
     */
    fun loadCareDays() {
        val subscription = ServiceGenerator.apiService
                .skinCareAdviceDayNew("" + BoundDevice.getCurrSkinScaleType())
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<CareDaysBean>>() {
                    // bean.data is dereferenced with !!, so a reply without data throws here
                    // instead of refreshing the care days.
                    override fun _onNext(bean: ApiResponse<CareDaysBean>) {
                        getView()!!.refreshCareDay(bean.data!!.list)
                    }
                })
        getView()!!.addSubscription(subscription)
    }


    /**
     * Picks one of four skin scores by type (1 skin_firming, 2 skin_dry, 3 skin_sensitivity, 4
     * skin_pigment) and asks SkinFeedUtils for its segment with the same type number; any other
     * type gives 0.
     */
    fun calSkinSegmentType(type: Int, list: Nursing.NursingSkinData): Int {
        when (type) {
            1 -> return SkinFeedUtils.getInstance().getSkinSegmentType(1, list.skin_firming.toFloat())
            2 -> return SkinFeedUtils.getInstance().getSkinSegmentType(2, list.skin_dry.toFloat())
            3 -> return SkinFeedUtils.getInstance().getSkinSegmentType(3, list.skin_sensitivity.toFloat())
            4 -> return SkinFeedUtils.getInstance().getSkinSegmentType(4, list.skin_pigment.toFloat())
            else -> return 0
        }
    }

    /**
     * Looks up an icon resource in imgs1 by type and then by segment. segType must be a valid
     * index into that type's array, and types outside 1 to 4 give 0.
     */
    fun getSkinIconWithSegmentType(type: Int, segType: Int): Int {
        when (type) {
            1 -> return SkinFeedUtils.getInstance().imgs1[1]!![segType]
            2 -> return SkinFeedUtils.getInstance().imgs1[2]!![segType]
            3 -> return SkinFeedUtils.getInstance().imgs1[3]!![segType]
            4 -> return SkinFeedUtils.getInstance().imgs1[4]!![segType]
            else -> return 0
        }
    }

    /**
     * Returns without touching the view when the reply or its data list is empty. Otherwise it
     * fills the header and list, binds the service (which later fills the footer through
     * loadPlanData) and tries calculateDuration.
     */
    private fun loadSkinCarePlanSuccess(bean: Nursing?) {
        if (bean == null || ListUtil.isEmpty(bean!!.data)) {
            return
        }
        skinPlanEntity = bean!!.skin_plan
        isCareDay = bean.skin_plan.nursing == 1
        // && binds tighter than ||. With nursing 0 the result is true whatever total_long_term is.
        // With nursing 1 it is true for total_long_term 1 and false for total_long_term 0.
        shouldNoticeDialog = bean.skin_plan.total_long_term == 1 && isCareDay || bean.skin_plan.nursing == 0
        getView()!!.setHeaderData(bean)
        getView()!!.setLongNursingPlanList(bean.data)
        // The list is already sent to the view above; calculateDuration later writes durations
        // into these same objects and sends the list again.
        nursingPlans = bean.data
        getView()!!.setStartButtonVisibility(View.VISIBLE)
        // Binding happens only after a successful plan reply, so loadPlanData always runs after
        // the header and list are set.
        connectToService()
        calculateDuration()
    }

    /**
     * Code -5 opens the skin-data screen first; whatever the code, the current screen then
     * finishes without animation.
     */
    private fun loadSkinCarePlanFailed(bean: FailureBean?) {
        if (bean!!.msg != null) {
        }
        if (bean.code == -5) {
            getView()!!.startToSetSkinDataActivity()
        }
        getView()!!.finishActivityWithNoAnim()
    }

    /**
     * Binds with an explicit package and the user's uid as an extra; BIND_AUTO_CREATE creates the
     * service if it is not running.
     */
    private fun connectToService() {
        val intent = Intent(getView()!!.context, ComperSkinService::class.java)
        intent.action = "com.calladex.health.service.ComperSkinService"
        intent.putExtra("uid", TokenConfig.getUserTag().uid)
        intent.setPackage(HealthApp.getContext().packageName)
        // bindService returns false when the service cannot be bound, and that result is what
        // disconnectWithService checks.
        isServiceBound = getView()!!.context.bindService(intent, conn, Context.BIND_AUTO_CREATE)
    }

    /**
     * ctx should be the context that bound in connectToService, since the connection was
     * registered on that context. Resetting the flag makes a second call a no-op.
     */
    fun disconnectWithService(ctx: Context) {
        if (isServiceBound) {
            ctx.unbindService(conn)
            isServiceBound = false
        }
    }


    /**
     * Every key reports isNeedRefresh to the view, whatever keyCode is. Returning false leaves the
     * event unconsumed, so the activity keeps its default handling.
     */
    fun onActivityKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        getView()!!.setResultFinish(isNeedRefresh)
        return false
    }

    /**
     * Any result other than RESULT_OK is ignored.
     */
    fun parseOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            SkinCarePlanActivity.REQ_CODE_SKIN_NOTICE_ALARM -> if (data != null) {
                // Reads the weekday list, time and care-day flag under the companion's keys, and
                // the footer shows them directly.
                val selectWeekDays = data.getIntegerArrayListExtra(SkinCarePlanPresenter.WEEK_DATA)
                val selectTime = data.getStringExtra(SkinCarePlanPresenter.TIME_DATA)
                val isCareDay = data.getBooleanExtra(SkinCarePlanPresenter.IS_CAREDAY, false)
                getView()!!.changeFooterView(selectWeekDays, selectTime, isCareDay)
                // A refresh is flagged when a non-empty day list or a non-empty time came back. An
                // empty list with an empty time leaves isNeedRefresh unchanged.
                if (selectWeekDays != null && selectWeekDays!!.size > 0 || !TextUtils.isEmpty(selectTime)) {
                    isNeedRefresh = true
                }
            }
            // An OK result from the plan screen opens home and closes this screen.
            SkinCarePlanActivity.REQ_CODE_SKIN_SKIN_PLAN -> {
                val intent = Intent(getView()!!.context, HomeActivity::class.java)
                getView()!!.context.startActivity(intent)
                getView()!!.finishActivity()
            }
        }
    }


    /**
     * Ids other than these three fall through with no action.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivFooterRightButton -> getView()!!.setResultFinish(isNeedRefresh)
            R.id.start_nursing -> getView()!!.startNursingPositionActivity()
            R.id.header_edit_tv -> getView()!!.startToSetSkinDataActivity()
        }
    }

    /**
     * One map shared by every calculateDuration call. Its TYPE_A, TYPE_B and TYPE_C entries are
     * replaced each time, and the same map instance goes into each SmartSkincareBean.
     */
    private val mVideos = HashMap<Int, List<VideoWrapper>>()
    /**
     * Map keys 1, 2 and 3 for the sequences built with index 0, 1 and 2.
     */
    var TYPE_A = 1
    var TYPE_B = 2
    var TYPE_C = 3


    /**
     * Builds the ordered clip list for one plan; index picks the inner list of length, and index 2
     * chooses the blue lift or move clips. allTypes starts as the selected part types. A part
     * whose entry has frequency 0 is dropped; other matching entries go to newParts for frequency
     * lookup. At most one of six layouts runs, chosen by which of mandible and neck remain and
     * whether forehead, eye or cheek is also present.
     */
    private fun generateVideoData(selectedParts: List<NursingPositionBean.PositionInfo>, length: List<List<NursingPositionBean.VedioInfo>>, index: Int): List<VideoWrapper> {

        val isSkin1 = BoundDevice.getCurrSkinScaleType() == 1
        val allTypes = selectedParts.map { positionInfo -> positionInfo.type }.toMutableList()

        val currentInfoList = length[index]
        val videos: MutableList<VideoWrapper> = ArrayList()
        val newParts = mutableListOf<NursingPositionBean.VedioInfo>()

        // A selected type with no entry in this list stays in allTypes. MutableList.remove drops
        // only the first occurrence if a type was selected twice.
        for (vedioInfo in currentInfoList) {
            if (allTypes.contains(vedioInfo.type)) {
                val type = vedioInfo.type
                if (vedioInfo.frequency == 0) {
                    allTypes.remove(type)
                } else {
                    newParts.add(vedioInfo)
                }
            }
        }

        // Local helper that appends the forehead wrapper. Index 2 gives one lifting clip repeated
        // frequency times. Otherwise each repetition adds a left and a right circle clip with
        // repeat 1; the third argument is 1 on the first clip, 2 on the last and 0 elsewhere.
        // Frequency 3 gives six clips flagged 1, 0, 0, 0, 0, 2; frequency 1 gives two clips
        // flagged 1, 2; frequency 0 gives an empty wrapper.
        fun generateForehead(frequency: Int) {
            // 前额
            val videoList4p = ArrayList<VideoBean>()
            if (index == 2) {
                videoList4p.add(VideoBean(R.raw.v_f_forehead_0_lifting_blue, frequency, 2, 7552))
            } else {
                for (i in 1..frequency) {
                    val _frequency = 1
                    videoList4p.add(VideoBean(if (isSkin1) R.raw.v_f_forehead_l_circle_red else R.raw.v_f_forehead_l_circle_blue, _frequency, if (i == 1) 1 else 0, 7552))
                    videoList4p.add(VideoBean(if (isSkin1) R.raw.v_f_forehead_r_circle_red else R.raw.v_f_forehead_r_circle_blue, _frequency, if (i == frequency) 2 else 0, 7552))
                }
            }
            val wrapper4p = VideoWrapper(1, videoList4p)
            videos.add(wrapper4p)
        }

        // The eye wrapper puts the left and right clips, each repeated frequency times, between a
        // close clip flagged 1 and an open clip flagged 2.
        fun generateEye(frequency: Int) {
            // 眼睛
            val eye_l: Int
            val eye_r: Int
            if (index == 2) {
                eye_l = R.raw.v_f_eye_l_move_blue
                eye_r = R.raw.v_f_eye_r_move_blue
            } else {
                if (isSkin1) {
                    eye_l = R.raw.v_f_eye_l_press_red
                    eye_r = R.raw.v_f_eye_r_press_red
                } else {
                    eye_l = R.raw.v_f_eye_l_press_blue
                    eye_r = R.raw.v_f_eye_r_press_blue
                }
            }
            val videoList5p = ArrayList<VideoBean>()
            videoList5p.add(VideoBean(R.raw.v_f_eye_0_close, 0, 1, 1024))
            videoList5p.add(VideoBean(eye_l, frequency, 0, 15040))
            videoList5p.add(VideoBean(eye_r, frequency, 0, 15040))
            videoList5p.add(VideoBean(R.raw.v_f_eye_0_open, 0, 2, 1024))
            val wrapper5p = VideoWrapper(2, videoList5p)
            videos.add(wrapper5p)
        }

        // Face-only layout: a zoom-in wrapper, one wrapper per forehead, eye or cheek type in
        // selection order, then a zoom-out wrapper. Intro and outro are skipped when nothing is
        // left, so an empty selection returns an empty list. Types other than the three face parts
        // add nothing here.
        if (!allTypes.contains("mandible") && !allTypes.contains("neck")) {
            // 眉间
            if (!ListUtil.isEmpty(allTypes)) {
                val videoList2 = ArrayList<VideoBean>()
                videoList2.add(VideoBean(R.raw.v_f_forehead_0_zoomin, 0, 2, 1024))
                val wrapper2 = VideoWrapper(0, videoList2)
                videos.add(wrapper2)
            }

            for (type in allTypes) {
                // Takes the first matching newParts entry and falls back to 0 when the part has no
                // entry in this plan's list.
                val frequency = newParts.firstOrNull { it.type == type }?.frequency ?: 0
                when (type) {
                    "forehead" -> generateForehead(frequency)
                    "eye" -> generateEye(frequency)
                    "cheek" -> {
                        val cheek_l: Int
                        val cheek_r: Int
                        if (index == 2) {
                            cheek_l = R.raw.v_f_cheek_l_lift_blue
                            cheek_r = R.raw.v_f_cheek_r_lift_blue
                        } else {
                            if (isSkin1) {
                                cheek_l = R.raw.v_f_cheek_l_press_red
                                cheek_r = R.raw.v_f_cheek_r_press_red
                            } else {
                                cheek_l = R.raw.v_f_cheek_l_press_blue
                                cheek_r = R.raw.v_f_cheek_r_press_blue
                            }
                        }
                        val videoList8p = ArrayList<VideoBean>()
                        videoList8p.add(VideoBean(cheek_l, frequency, 1, 15040))
                        videoList8p.add(VideoBean(cheek_r, frequency, 2, 15040))
                        val wrapper8p = VideoWrapper(3, videoList8p)
                        videos.add(wrapper8p)
                    }
                }
            }
            if (!ListUtil.isEmpty(allTypes)) {
                val videoList7p = ArrayList<VideoBean>()
                videoList7p.add(VideoBean(R.raw.v_f_cheek_0_zoom_out, 0, 3, 2027))
                val wrapper7p = VideoWrapper(6, videoList7p)
                videos.add(wrapper7p)
            }
        }

        // Single lower part: a jaw or a neck sequence on its own, bracketed by its own zoom-in and
        // zoom-out clips.
        if (allTypes.size == 1) {
            // 只有下巴
            if (allTypes.contains("mandible")) {
                val frequency = newParts.firstOrNull { it.type == "mandible" }?.frequency ?: 0

                val jaw_l: Int
                val jaw_r: Int
                // Nested the other way round from the other jaw branches, but it makes the same
                // choice: blue when index is 2 or the scale type is not 1, red otherwise.
                if (isSkin1) {
                    if (index == 2) {
                        jaw_l = R.raw.v_f_jaw_l_lift_blue
                        jaw_r = R.raw.v_f_jaw_r_lift_blue
                    } else {
                        jaw_l = R.raw.v_f_jaw_l_lift_red
                        jaw_r = R.raw.v_f_jaw_r_lift_red
                    }
                } else {
                    jaw_l = R.raw.v_f_jaw_l_lift_blue
                    jaw_r = R.raw.v_f_jaw_r_lift_blue
                }
                val videoList9p = arrayListOf<VideoBean>()
                videoList9p.add(VideoBean(R.raw.v_f_jaw_0_zoom_in, 0, 1, 3029))
                videoList9p.add(VideoBean(jaw_l, frequency, 0, 15040))
                videoList9p.add(VideoBean(R.raw.v_f_jaw_0_left_to_right, 0, 0, 4032))
                videoList9p.add(VideoBean(jaw_r, frequency, 0, 15040))
                videoList9p.add(VideoBean(R.raw.v_f_jaw_0_zoom_out, 0, 3, 3029))

                val wrapper9p = VideoWrapper(4, videoList9p)
                videos.add(wrapper9p)
            }
            if (allTypes.contains("neck")) {
                val frequency = newParts.firstOrNull { it.type == "neck" }?.frequency ?: 0
                val neck_l: Int
                val neck_r: Int
                if (index == 2) {
                    neck_l = R.raw.v_f_neck_l_lift_blue
                    neck_r = R.raw.v_f_neck_r_lift_blue
                } else {
                    if (isSkin1) {
                        neck_l = R.raw.v_f_neck_l_press_red
                        neck_r = R.raw.v_f_neck_r_press_red
                    } else {
                        neck_l = R.raw.v_f_neck_l_press_blue
                        neck_r = R.raw.v_f_neck_r_press_blue
                    }
                }
                val videoList10p = arrayListOf<VideoBean>()
                videoList10p.add(VideoBean(R.raw.v_f_neck_0_zoom_in, 0, 1, 3029))
                videoList10p.add(VideoBean(neck_l, frequency, 0, 15040))
                videoList10p.add(VideoBean(R.raw.v_f_neck_0_left_to_right, 0, 0, 4032))
                videoList10p.add(VideoBean(neck_r, frequency, 0, 15040))
                videoList10p.add(VideoBean(R.raw.v_f_neck_0_zoom_out, 0, 3, 3989))
                val wrapper10p = VideoWrapper(5, videoList10p)
                videos.add(wrapper10p)
            }
        }

        // Jaw followed by neck. The jaw wrapper ends with the jaw-to-neck transition instead of a
        // zoom-out, so the neck wrapper has no zoom-in of its own.
        if (allTypes.size == 2 && allTypes.contains("neck") && allTypes.contains("mandible")) {
            val frequency_m = newParts.firstOrNull { it.type == "mandible" }?.frequency ?: 0
            val frequency_n = newParts.firstOrNull { it.type == "neck" }?.frequency ?: 0

            val jaw_l: Int
            val jaw_r: Int
            if (index == 2) {
                jaw_l = R.raw.v_f_jaw_l_lift_blue
                jaw_r = R.raw.v_f_jaw_r_lift_blue
            } else {
                if (isSkin1) {
                    jaw_l = R.raw.v_f_jaw_l_lift_red
                    jaw_r = R.raw.v_f_jaw_r_lift_red
                } else {
                    jaw_l = R.raw.v_f_jaw_l_lift_blue
                    jaw_r = R.raw.v_f_jaw_r_lift_blue
                }
            }
            val videoList9p = arrayListOf<VideoBean>()
            videoList9p.add(VideoBean(R.raw.v_f_jaw_0_zoom_in, 0, 1, 3029))
            videoList9p.add(VideoBean(jaw_l, frequency_m, 0, 15040))
            videoList9p.add(VideoBean(R.raw.v_f_jaw_0_left_to_right, 0, 0, 4032))
            videoList9p.add(VideoBean(jaw_r, frequency_m, 0, 15040))
            videoList9p.add(VideoBean(R.raw.v_f_jaw_to_neck, 0, 2, 4075))

            val wrapper9p = VideoWrapper(4, videoList9p)
            videos.add(wrapper9p)

            val neck_l: Int
            val neck_r: Int
            if (index == 2) {
                neck_l = R.raw.v_f_neck_l_lift_blue
                neck_r = R.raw.v_f_neck_r_lift_blue
            } else {
                if (isSkin1) {
                    neck_l = R.raw.v_f_neck_l_press_red
                    neck_r = R.raw.v_f_neck_r_press_red
                } else {
                    neck_l = R.raw.v_f_neck_l_press_blue
                    neck_r = R.raw.v_f_neck_r_press_blue
                }
            }
            val videoList10p = arrayListOf<VideoBean>()
            videoList10p.add(VideoBean(neck_l, frequency_n, 1, 15040))
            videoList10p.add(VideoBean(R.raw.v_f_neck_0_left_to_right, 0, 0, 4032))
            videoList10p.add(VideoBean(neck_r, frequency_n, 0, 15040))
            videoList10p.add(VideoBean(R.raw.v_f_neck_0_zoom_out, 0, 3, 3989))
            val wrapper10p = VideoWrapper(5, videoList10p)
            videos.add(wrapper10p)
        }

        // 下巴 - 前额 - 眼睛等情况
        if (allTypes.contains("neck") && allTypes.contains("mandible") && (allTypes.contains("forehead") || allTypes.contains("eye") || allTypes.contains("cheek"))) {
            // 前额
            val videoList2 = ArrayList<VideoBean>()
            // Branch for neck, mandible and at least one face part: the zoom-in wrapper, then each
            // type in the iteration order of allTypes, which is the selection order; nothing here
            // sorts it.
            videoList2.add(VideoBean(R.raw.v_f_forehead_0_zoomin, 0, 2, 1024))
            val wrapper2 = VideoWrapper(0, videoList2)
            videos.add(wrapper2)

            for (type in allTypes) {
                val frequency = newParts.firstOrNull { it.type == type }?.frequency ?: 0
                when (type) {
                    "forehead" -> generateForehead(frequency)
                    "eye" -> generateEye(frequency)
                    "cheek" -> {
                        // 脸颊
                        val cheek_l: Int
                        val cheek_r: Int
                        if (index == 2) {
                            cheek_l = R.raw.v_f_cheek_l_lift_blue
                            cheek_r = R.raw.v_f_cheek_r_lift_blue
                        } else {
                            if (isSkin1) {
                                cheek_l = R.raw.v_f_cheek_l_press_red
                                cheek_r = R.raw.v_f_cheek_r_press_red
                            } else {
                                cheek_l = R.raw.v_f_cheek_l_press_blue
                                cheek_r = R.raw.v_f_cheek_r_press_blue
                            }
                        }
                        val videoList8p = ArrayList<VideoBean>()
                        videoList8p.add(VideoBean(cheek_l, frequency, 1, 15040))
                        videoList8p.add(VideoBean(cheek_r, frequency, 0, 15040))
                        // Here the cheek hands over to the jaw with a transition, unlike the
                        // face-only layout, where the right cheek clip closes the wrapper with
                        // flag 2.
                        videoList8p.add(VideoBean(R.raw.v_f_cheek_to_jaw, 0, 2, 2027))
                        val wrapper8p = VideoWrapper(3, videoList8p)
                        videos.add(wrapper8p)
                    }
                    "mandible" -> {
                        val jaw_l: Int
                        val jaw_r: Int
                        if (index == 2) {
                            jaw_l = R.raw.v_f_jaw_l_lift_blue
                            jaw_r = R.raw.v_f_jaw_r_lift_blue
                        } else {
                            if (isSkin1) {
                                jaw_l = R.raw.v_f_jaw_l_lift_red
                                jaw_r = R.raw.v_f_jaw_r_lift_red
                            } else {
                                jaw_l = R.raw.v_f_jaw_l_lift_blue
                                jaw_r = R.raw.v_f_jaw_r_lift_blue
                            }
                        }
                        val videoList9p = arrayListOf<VideoBean>()
                        videoList9p.add(VideoBean(jaw_l, frequency, 0, 15040))
                        videoList9p.add(VideoBean(R.raw.v_f_jaw_0_left_to_right, 0, 0, 4032))
                        videoList9p.add(VideoBean(jaw_r, frequency, 0, 15040))
                        // The jaw wrapper ends with the jaw-to-neck transition because a neck
                        // wrapper is expected to follow in this layout.
                        videoList9p.add(VideoBean(R.raw.v_f_jaw_to_neck, 0, 2, 4075))
                        val wrapper9p = VideoWrapper(4, videoList9p)
                        videos.add(wrapper9p)
                    }
                    "neck" -> {
                        val neck_l: Int
                        val neck_r: Int
                        if (index == 2) {
                            neck_l = R.raw.v_f_neck_l_lift_blue
                            neck_r = R.raw.v_f_neck_r_lift_blue
                        } else {
                            if (isSkin1) {
                                neck_l = R.raw.v_f_neck_l_press_red
                                neck_r = R.raw.v_f_neck_r_press_red
                            } else {
                                neck_l = R.raw.v_f_neck_l_press_blue
                                neck_r = R.raw.v_f_neck_r_press_blue
                            }
                        }
                        val videoList10 = ArrayList<VideoBean>()
                        videoList10.add(VideoBean(neck_l, frequency, 1, 15040))
                        videoList10.add(VideoBean(R.raw.v_f_neck_0_left_to_right, 0, 0, 4032))
                        videoList10.add(VideoBean(neck_r, frequency, 0, 15040))
                        videoList10.add(VideoBean(R.raw.v_f_neck_0_zoom_out, 0, 3, 3989))
                        val wrapper10 = VideoWrapper(5, videoList10)
                        videos.add(wrapper10)
                    }
                }
            }
        }

        // 下巴 - 前额 - 眼睛等情况 没有 neck
        if (allTypes.contains("mandible") && !allTypes.contains("neck") &&
                (allTypes.contains("forehead") || allTypes.contains("eye") || allTypes.contains("cheek"))) {
            // 前额
            val videoList2 = ArrayList<VideoBean>()
            // Branch for mandible with face parts but no neck: zoom-in, then the face wrappers,
            // then the jaw closed by a zoom-out.
            videoList2.add(VideoBean(R.raw.v_f_forehead_0_zoomin, 0, 2, 1024))
            val wrapper2 = VideoWrapper(0, videoList2)
            videos.add(wrapper2)

            for (type in allTypes) {
                val frequency = newParts.firstOrNull { it.type == type }?.frequency ?: 0
                when (type) {
                    "forehead" -> generateForehead(frequency)
                    "eye" -> generateEye(frequency)
                    "cheek" -> {
                        val cheek_l: Int
                        val cheek_r: Int
                        if (index == 2) {
                            cheek_l = R.raw.v_f_cheek_l_lift_blue
                            cheek_r = R.raw.v_f_cheek_r_lift_blue
                        } else {
                            if (isSkin1) {
                                cheek_l = R.raw.v_f_cheek_l_press_red
                                cheek_r = R.raw.v_f_cheek_r_press_red
                            } else {
                                cheek_l = R.raw.v_f_cheek_l_press_blue
                                cheek_r = R.raw.v_f_cheek_r_press_blue
                            }
                        }
                        val videoList8p = ArrayList<VideoBean>()
                        videoList8p.add(VideoBean(cheek_l, frequency, 1, 15040))
                        videoList8p.add(VideoBean(cheek_r, frequency, 2, 15040))
                        val wrapper8p = VideoWrapper(3, videoList8p)
                        videos.add(wrapper8p)
                    }
                    "mandible" -> {
                        // 下巴
                        val videoListTo = ArrayList<VideoBean>()
                        // The cheek-to-jaw transition is its own wrapper here and is added before
                        // the jaw clips even when no cheek was selected.
                        videoListTo.add(VideoBean(R.raw.v_f_cheek_to_jaw, 0, 2, 2027))
                        val wrapperTo = VideoWrapper(7, videoListTo)
                        videos.add(wrapperTo)

                        val jaw_l: Int
                        val jaw_r: Int
                        if (index == 2) {
                            jaw_l = R.raw.v_f_jaw_l_lift_blue
                            jaw_r = R.raw.v_f_jaw_r_lift_blue
                        } else {
                            if (isSkin1) {
                                jaw_l = R.raw.v_f_jaw_l_lift_red
                                jaw_r = R.raw.v_f_jaw_r_lift_red
                            } else {
                                jaw_l = R.raw.v_f_jaw_l_lift_blue
                                jaw_r = R.raw.v_f_jaw_r_lift_blue
                            }
                        }
                        val videoList9p = arrayListOf<VideoBean>()
                        videoList9p.add(VideoBean(jaw_l, frequency, 0, 15040))
                        videoList9p.add(VideoBean(R.raw.v_f_jaw_0_left_to_right, 0, 0, 4032))
                        videoList9p.add(VideoBean(jaw_r, frequency, 0, 15040))
                        // With no neck to follow, the jaw wrapper ends with a zoom-out.
                        videoList9p.add(VideoBean(R.raw.v_f_jaw_0_zoom_out, 0, 3, 3029))

                        val wrapper9p = VideoWrapper(4, videoList9p)
                        videos.add(wrapper9p)
                    }
                }
            }
        }

        // 脖子 - 前额 - 眼睛等情况 没有下巴
        if (allTypes.contains("neck") && !allTypes.contains("mandible") &&
                (allTypes.contains("forehead") || allTypes.contains("eye") || allTypes.contains("cheek"))) {
            // 前额
            val videoList2 = ArrayList<VideoBean>()
            // Branch for neck with face parts but no mandible, mirroring the branch above with the
            // neck in the jaw's place.
            videoList2.add(VideoBean(R.raw.v_f_forehead_0_zoomin, 0, 2, 1024))
            val wrapper2 = VideoWrapper(0, videoList2)
            videos.add(wrapper2)

            for (type in allTypes) {
                val frequency = newParts.firstOrNull { it.type == type }?.frequency ?: 0
                when (type) {
                    "forehead" -> generateForehead(frequency)
                    "eye" -> generateEye(frequency)
                    "cheek" -> {
                        // 脸颊
                        val cheek_l: Int
                        val cheek_r: Int
                        if (index == 2) {
                            cheek_l = R.raw.v_f_cheek_l_lift_blue
                            cheek_r = R.raw.v_f_cheek_r_lift_blue
                        } else {
                            if (isSkin1) {
                                cheek_l = R.raw.v_f_cheek_l_press_red
                                cheek_r = R.raw.v_f_cheek_r_press_red
                            } else {
                                cheek_l = R.raw.v_f_cheek_l_press_blue
                                cheek_r = R.raw.v_f_cheek_r_press_blue
                            }
                        }
                        val videoList8p = ArrayList<VideoBean>()
                        videoList8p.add(VideoBean(cheek_l, frequency, 1, 15040))
                        videoList8p.add(VideoBean(cheek_r, frequency, 2, 15040))
                        val wrapper8p = VideoWrapper(3, videoList8p)
                        videos.add(wrapper8p)
                    }
                    "neck" -> {
                        val videoListTo = ArrayList<VideoBean>()
                        // A cheek-to-neck transition wrapper goes before the neck clips, whether
                        // or not a cheek was selected.
                        videoListTo.add(VideoBean(R.raw.v_f_cheek_to_neck, 0, 2, 2027))
                        val wrapperTo = VideoWrapper(8, videoListTo)
                        videos.add(wrapperTo)

                        val neck_l: Int
                        val neck_r: Int
                        if (index == 2) {
                            neck_l = R.raw.v_f_neck_l_lift_blue
                            neck_r = R.raw.v_f_neck_r_lift_blue
                        } else {
                            if (isSkin1) {
                                neck_l = R.raw.v_f_neck_l_press_red
                                neck_r = R.raw.v_f_neck_r_press_red
                            } else {
                                neck_l = R.raw.v_f_neck_l_press_blue
                                neck_r = R.raw.v_f_neck_r_press_blue
                            }
                        }
                        val videoList10 = ArrayList<VideoBean>()
                        videoList10.add(VideoBean(neck_l, frequency, 1, 15040))
                        videoList10.add(VideoBean(R.raw.v_f_neck_0_left_to_right, 0, 0, 4032))
                        videoList10.add(VideoBean(neck_r, frequency, 0, 15040))
                        videoList10.add(VideoBean(R.raw.v_f_neck_0_zoom_out, 0, 3, 3989))
                        val wrapper10 = VideoWrapper(5, videoList10)
                        videos.add(wrapper10)
                    }
                }
            }
        }
        return videos
    }

    /**
     * Sums (duration + 300) × repeat over every clip of every wrapper. A clip with duration 15040
     * and repeat 2 adds 30680, and a clip with repeat 0 adds nothing. Each clip is logged with the
     * running total from before it is added.
     */
    fun getDuration(data: List<VideoWrapper>): Int {
        var duration = 0
        LogUtil.d("-------------------")
        for (wrapper in data) {
            for (video in wrapper.videoList) {
                LogUtil.d("video duration:${video.duration} repeat:${video.repeat} duration:${duration}")
                duration += (video.duration + 300) * video.repeat
            }
        }
        LogUtil.d("-------------------duration:${duration}")
        return duration
    }

    /**
     * Returns null until position data has arrived. It reads the selected parts from the view and
     * takes each inner list's first entry name as a question, so every inner list must be
     * non-empty. It builds the three sequences and their millisecond totals and, when plans exist,
     * writes each total as minutes to one decimal into plans 0, 1 and 2.
     */
    fun calculateDuration(): SmartSkincareBean? {
        val copyNursingPositionBean = nursingPositionBean ?: return null
        val selectedParts = getView()!!.getSelectedParts()

        val length = copyNursingPositionBean.length
        val questions = ArrayList<String>(length.size)

        for (it in length) {
            questions.add(it[0].name)
        }

        // The three calls differ only in index; each reads the same selection and position data.
        val videoA = generateVideoData(selectedParts, length, 0)
        val durationA = getDuration(videoA)

        val videoB = generateVideoData(selectedParts, length, 1)
        val durationB = getDuration(videoB)

        val videoC = generateVideoData(selectedParts, length, 2)
        val durationC = getDuration(videoC)

        if (!ListUtil.isEmpty(nursingPlans)) {
            // Locale.US keeps '.' as the decimal separator so toFloat can parse the text. Example:
            // 100000 ms is 1.666… minutes, formatted as "1.7" and stored as 1.7f.
            val df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
            nursingPlans!![0].setWhen_long(df.format(durationA / 1000.0 / 60.0).toFloat())
            nursingPlans!![1].setWhen_long(df.format(durationB / 1000.0 / 60.0).toFloat())
            nursingPlans!![2].setWhen_long(df.format(durationC / 1000.0 / 60.0).toFloat())
            getView().setLongNursingPlanList(nursingPlans)
        }

        mVideos[TYPE_A] = videoA
        mVideos[TYPE_B] = videoB
        mVideos[TYPE_C] = videoC
        // The durations list holds the raw millisecond totals in A, B, C order, and
        // sendModelCommandToScale reads them by position.
        return SmartSkincareBean(mVideos, questions, arrayListOf(durationA, durationB, durationC))
    }

    /**
     * Recomputes the sequences, so position data must already be loaded for the bean to be
     * non-null. When plan A totals 0 ms, plans B and C are sent under "57" and "58" and
     * updateCMDNum becomes 2; otherwise A, B and C go under "57", "58" and "59" and updateCMDNum
     * becomes 3. Durations are sent in seconds, e.g. 30680 ms as 30.68.
     */
    override fun sendModelCommandToScale() {
        smartSkincareBean = calculateDuration()
        if (smartSkincareBean!!.duration[0] == 0) {
            updateCMDNum = 2
            SkinCareScale.sendCMDToSetDeviceCareModel(
                    "57",
                    AllKindsCommand.getStrengthCmd(nursingPlans!![1].strength),
                    smartSkincareBean!!.duration[1] / 1000.0,
                    parseCmd(nursingPlans!![1], isRemovingRf))

            SkinCareScale.sendCMDToSetDeviceCareModel(
                    "58",
                    AllKindsCommand.getStrengthCmd(nursingPlans!![2].strength),
                    smartSkincareBean!!.duration[2] / 1000.0,
                    parseCmd(nursingPlans!![2], isRemovingRf))
        } else {
            updateCMDNum = 3
            SkinCareScale.sendCMDToSetDeviceCareModel(
                    "57",
                    AllKindsCommand.getStrengthCmd(nursingPlans!![0].strength),
                    smartSkincareBean!!.duration[0] / 1000.0,
                    parseCmd(nursingPlans!![0], isRemovingRf))

            SkinCareScale.sendCMDToSetDeviceCareModel(
                    "58",
                    AllKindsCommand.getStrengthCmd(nursingPlans!![1].strength),
                    smartSkincareBean!!.duration[1] / 1000.0,
                    parseCmd(nursingPlans!![1], isRemovingRf))

            SkinCareScale.sendCMDToSetDeviceCareModel(
                    "59",
                    AllKindsCommand.getStrengthCmd(nursingPlans!![2].strength),
                    smartSkincareBean!!.duration[2] / 1000.0,
                    parseCmd(nursingPlans!![2], isRemovingRf))
        }

        // The confirm command is sent only after all model commands have been queued.
        SkinCareScale.sendCMDToConfirmConfigFinish()
        // The RF choice is copied to the shared isRfOut before isRemovingRf is cleared, so the
        // next send strips the RF mode only if isRemovingRf is set again.
        isRfOut = isRemovingRf
        isRemovingRf = false
    }

    /**
     * Hands the view the bean built by the last sendModelCommandToScale; it is still null if no
     * command has been sent.
     */
    override fun updateModelCommandSuccess() {
        getView().jump(smartSkincareBean)
    }

    /**
     * Splits the plan's cmd on a literal '+', which the regex escapes, so "a+b" gives ["a", "b"];
     * AllKindsCommand then turns the mode names into the pulse command list.
     */
    private fun parseCmd(nursingPlan: Nursing.NursingPlan, isRemovingRf: Boolean): List<Int> {
        val cmdModes = nursingPlan.cmd.split("\\+".toRegex()).toTypedArray()
        val pulseCmd = AllKindsCommand.parseModeToCmd(Arrays.asList(*cmdModes))
        if (isRemovingRf) {
            // removes the RF pulse mode (value 2), not the element at index 2
            pulseCmd.remove(2)
        }
        return pulseCmd
    }

    companion object {
        /**
         * Companion state shared by all instances; it records whether the last configuration sent
         * to the scale had the RF mode removed.
         */
        var isRfOut = false

        /**
         * Extra keys read from the REQ_CODE_SKIN_NOTICE_ALARM result in parseOnActivityResult.
         */
        const val IS_CAREDAY = "is_care_day"
        const val TIME_DATA = "time_data"
        const val WEEK_DATA = "week_data"
    }
}
