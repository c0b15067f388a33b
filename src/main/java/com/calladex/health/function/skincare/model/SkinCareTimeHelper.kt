package com.calladex.health.function.skincare.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View

import com.calladex.health.config.HealthApp
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.event.SkipDisableEvent
import com.calladex.health.config.rx.RxBus
import com.calladex.health.db.DBHelper
import com.calladex.health.function.plan.skin.model.Nursing
import com.calladex.health.function.plan.skin.model.SmartSkincareBean
import com.calladex.health.lib.bluetooth.entity.SkinScaleEvent
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.google.gson.Gson

import io.reactivex.disposables.Disposable

import java.util.Timer

import kotlin.jvm.internal.Ref

/**
 * 护理计时: the one care session of the app. The remote control hands it the session through
 * handleData; it counts the session down second by second (StartTimerTask), moves through the
 * stages A, B, C (and D for custom modes), pauses, skips, shrinks to the floating window, saves
 * its state for a later restore (BeginSaveTimerTask, row 1 of SkincareTimeBean) and uploads the
 * finished or stopped session as a care record.
 *
 * Times: startTime in epoch seconds; stage durations and time1..time3 in seconds; leftPartTime
 * (left in the current stage) and timerCouting (left in the whole session) in milliseconds,
 * always a multiple of timerUnit.
 */
object SkinCareTimeHelper {
    private const val TAG = "SkinCareTimeHelper"
    private const val SAVE_PERIOD = 10_000L
    private val STAGES = listOf("A", "B", "C", "D")

    var typeMode = 0
    /** The project type the session was shrunk with; FloatingClickCallback picks the screen by it. */
    var mode = 0
    /** Which screen family runs the session: 1 positions, 2 smart/default, 3 preset, 4 custom, 5 eye. */
    var fromInt = 0
    var startTime = 0L
    /** Seconds of each stage for the record; a skipped stage is set to 0. */
    var time1 = 0
    var time2 = 0
    var time3 = 0
    var isSkinCareHome = false
    var currentStage = "A"
    var leftPartTime = 0L
    var timerCouting = 0L
    val timerUnit = 1000L
    /** Seconds of a preset (fromInt 3) session. */
    var totalTime = 0
    var strength = 1
    var customIndex = 0
    var customString: String? = null
    var datas: List<Nursing.NursingPlan>? = null
    var smartSkincareBean: SmartSkincareBean? = null
    var positionBean: NursingPositionBean? = null
    var infoMap: Map<String, List<NursingPositionBean.VedioInfo>>? = null
    var currPosition = 0
    var positionPart = 0
    var positionTimes = 0
    var otherTime = 0L
    var otherTimeLeft = 0L
    var isPaused = false
    @get:JvmName("getShrink")
    var isShrink = false
    var needShowStandByTip = false
    var isNeedShowEssenceDialog = false
    var timer: Timer? = null
    var subscriptionStandby: Disposable? = null
    val floatingClickCallback: View.OnClickListener = FloatingClickCallback

    /** Seconds of each stage as the session was planned. */
    private val stageTimes = LinkedHashMap<String, Int>()
    /** The custom entries "label-strength-seconds" by stage index; a skipped stage is blanked. */
    private var split = SparseArray<String>()
    private var saveTimer: Timer? = null
    private var positionTimer: CountDownTimer? = null
    private var pausedAt = 0L
    private var pauseTotalTime = 0L
    private var skipTotalTime = 0L
    private var endAt = 0L
    private var skipDisableSent = false

    fun isShrink(): Boolean = isShrink

    fun getSplitCustom(): SparseArray<String> = split

    /** Time left in the session as 5'07''. */
    val showTime: String
        get() {
            val seconds = timerCouting / 1000
            return String.format("%d'%02d''", seconds / 60, seconds % 60)
        }

    fun getFloatingText(): String = showTime

    /** A skip is possible while a later stage still has time; preset sessions have one stage. */
    val isSkipEnabled: Boolean
        get() = fromInt != 3 && laterMillis() > 0

    /**
     * Takes the session from the remote control's intent. Reopening the screen of the session
     * that is running (from the floating window) keeps its countdown; any other intent starts it.
     */
    fun handleData(intent: Intent?) {
        intent ?: return
        val start = intent.getLongExtra("startTime", 0L)
        if ((timer != null || isPaused) && start == startTime) {
            isSkinCareHome = intent.getBooleanExtra("skincarehome", isSkinCareHome)
            return
        }
        stopTimers()
        startTime = start
        typeMode = intent.getIntExtra("projectType", typeMode)
        mode = typeMode
        fromInt = intent.getIntExtra("fromInt", 2)
        isSkinCareHome = intent.getBooleanExtra("skincarehome", false)
        strength = intent.getIntExtra("strength", 1)
        customIndex = intent.getIntExtra("extra_index", 0)
        customString = intent.getStringExtra("customString")
        @Suppress("UNCHECKED_CAST")
        datas = intent.getSerializableExtra("data") as List<Nursing.NursingPlan>?
        smartSkincareBean = intent.getSerializableExtra("smart_skincare") as SmartSkincareBean?
        positionBean = intent.getSerializableExtra("positions") as NursingPositionBean?
        @Suppress("UNCHECKED_CAST")
        infoMap = intent.getSerializableExtra("info_map") as Map<String, List<NursingPositionBean.VedioInfo>>?
        stageTimes.clear()
        if (fromInt == 3) {
            totalTime = intent.getIntExtra("totalTime", 0)
            stageTimes["A"] = totalTime
        } else {
            @Suppress("UNCHECKED_CAST")
            (intent.getSerializableExtra("message") as Map<String, Int>?)?.let { stageTimes.putAll(it) }
        }
        time1 = intent.getIntExtra("time1", stageTimes["A"] ?: 0)
        time2 = intent.getIntExtra("time2", stageTimes["B"] ?: 0)
        time3 = intent.getIntExtra("time3", stageTimes["C"] ?: 0)
        split = splitOf(customString)
        currentStage = intent.getStringExtra("currentStage") ?: "A"
        currPosition = 0
        otherTimeLeft = 0
        var left = intent.getLongExtra("remainingTime", 0L) * 1000
        if (left <= 0) left = (stageTimes[currentStage] ?: 0) * 1000L
        leftPartTime = left
        timerCouting = left + laterMillis()
        pausedAt = 0
        pauseTotalTime = 0
        skipTotalTime = 0
        endAt = 0
        skipDisableSent = false
        checkSkipStatus()
        start()
        isNeedShowEssenceDialog = intent.getBooleanExtra("need_show_essence", false)
        saveTimer = Timer().apply { schedule(BeginSaveTimerTask(), 0, SAVE_PERIOD) }
        if (fromInt == 1) initStartCountDownTime()
    }

    /** Runs (or resumes) the countdown. */
    fun start() {
        if (timerCouting <= 0) return
        timer?.cancel()
        if (pausedAt > 0) pauseTotalTime += System.currentTimeMillis() - pausedAt
        pausedAt = 0
        isPaused = false
        isNeedShowEssenceDialog = false
        timer = Timer().apply { scheduleAtFixedRate(StartTimerTask(), timerUnit, timerUnit) }
        if (fromInt == 1 && otherTimeLeft > 0) initStartCountDownTime()
        RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_START))
        updateFloatingContent()
    }

    fun pause() {
        timer?.cancel()
        timer = null
        positionTimer?.cancel()
        if (!isPaused) pausedAt = System.currentTimeMillis()
        isPaused = true
        RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_PAUSE))
    }

    /** Drops what is left of the current stage and goes on with the next one. */
    fun skip() {
        val later = laterMillis()
        if (timerCouting <= later) return
        skipTotalTime += timerCouting - later
        when (currentStage) {
            "A" -> time1 = 0
            "B" -> time2 = 0
            "C" -> time3 = 0
        }
        val index = STAGES.indexOf(currentStage)
        if (split.get(index) != null) split.put(index, "")
        timerCouting = later
        RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_SKIP))
        checkSkipStatus()
        updateFloatingContent()
    }

    /**
     * Keeps the stage in step with the countdown: once the time of the current stage is used up
     * the next stage with time starts, and the events tell the screens. Also tells the remote
     * control, once, when there is nothing left to skip to.
     */
    fun checkSkipStatus() {
        var later = laterMillis()
        while (timerCouting in 1..later) {
            val next = STAGES.drop(STAGES.indexOf(currentStage) + 1).first { (stageTimes[it] ?: 0) > 0 }
            currentStage = next
            currPosition = 0
            later = laterMillis()
            if (typeMode == 11 && next == "B") isNeedShowEssenceDialog = true
            RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_NEXT, next))
            RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_UPDATE_STAGE, next))
            RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_UPDATE_STAGE_OR_POSITION, next, 0))
            if (fromInt == 1) Handler(Looper.getMainLooper()).post {
                otherTimeLeft = 0
                initStartCountDownTime()
            }
        }
        if (fromInt != 3) leftPartTime = timerCouting - later
        if (!isSkipEnabled && !skipDisableSent) {
            skipDisableSent = true
            RxBus.post(SkipDisableEvent())
        }
    }

    fun updateFloatingContent() {
        RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_UPDATE, showTime))
        RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_UPDATE_FLOATING, getFloatingText()))
    }

    /** Counts down the care position at currPosition of the current stage (position sessions). */
    fun initStartCountDownTime() {
        val info = infoMap?.get(currentStage)?.getOrNull(currPosition) ?: return
        val time = Ref.LongRef()
        time.element = if (otherTimeLeft > 0) otherTimeLeft else positionMillis(info)
        otherTime = time.element
        positionTimer?.cancel()
        positionTimer = InitStartCountDownTimer(time, time.element, timerUnit).start()
        RxBus.post(SkinCareTimeEvent(SkinCareTimeEvent.TYPE_UPDATE_STAGE_OR_POSITION, currentStage, currPosition))
    }

    /**
     * Moves the session to the floating window: the screen closes (callback) and a click on the
     * window, or the device going to standby, opens it again.
     */
    fun shrink(activity: Activity, typeMode: Int, callback: () -> Unit) {
        mode = typeMode
        isShrink = true
        HealthApp.setFloatingCallback(floatingClickCallback)
        HealthApp.showFloating(activity)
        subscriptionStandby?.dispose()
        subscriptionStandby = RxBus.toObservable(SkinScaleEvent::class.java).subscribe(ShrinkConsumer, ShrinkErrorConsumer)
        callback.invoke()
    }

    /** Saves the session as it stands and ends it; the record opens in the detail screen. */
    fun upload() {
        if (startTime == 0L) return
        stopTimers()
        val context = HealthApp.getContext()
        when (fromInt) {
            3 -> addCareRecordOther(context, null)
            4 -> addCareRecordCustom(context, null)
            5 -> addCareRecordEyeMode(context, null)
            else -> addCareRecord(context, null)
        }
    }

    /** Seconds done in each of the stages A, B and C. */
    fun doneSeconds(): IntArray {
        val current = STAGES.indexOf(currentStage)
        val times = intArrayOf(time1, time2, time3)
        return IntArray(3) { i ->
            when {
                i < current -> times[i]
                i == current -> maxOf(0, (stageTimes[currentStage] ?: 0) - (leftPartTime / 1000).toInt())
                else -> 0
            }
        }
    }

    fun addCareRecord(context: Context, commonCallback: CommonCallback<AddCareRecordBean>?) {
        val done = doneSeconds()
        NursingVideoModelImpl().addCareRecord(context, TAG, typeMode, startTime, endTime(), done[0], done[1], done[2], strength,
                AddCareRecordCallback(commonCallback, Ref.ObjectRef<IntArray>().apply { element = done }, context))
    }

    fun addCareRecordEyeMode(context: Context, commonCallback: CommonCallback<AddCareRecordBean>?) {
        val done = doneSeconds()
        val eyeStrength = datas?.firstOrNull()?.strength ?: strength
        NursingVideoModelImpl().addCareRecord(context, TAG, typeMode, startTime, endTime(), done[0], done[1], done[2], eyeStrength,
                AddCareRecordCallback(commonCallback, Ref.ObjectRef<IntArray>().apply { element = done }, context))
    }

    fun addCareRecordOther(context: Context, commonCallback: CommonCallback<AddCareRecordBean>?) {
        val done = maxOf(0, totalTime - (timerCouting / 1000).toInt())
        NursingVideoOtherModelImpl().addCareRecord(context, TAG, typeMode, startTime, endTime(), done, done, done, done, strength,
                AddCareRecordOtherCallback(commonCallback, Ref.ObjectRef<Int>().apply { element = done }, context))
    }

    /**
     * Records the custom entries of the stages done: the earlier ones whole, the current one with
     * the seconds spent in it, skipped ones left out.
     */
    fun addCareRecordCustom(context: Context, commonCallback: CommonCallback<AddCareRecordBean>?) {
        val current = STAGES.indexOf(currentStage)
        val entries = ArrayList<String>()
        for (i in 0..minOf(current, split.size() - 1)) {
            val entry = split.get(i)
            if (entry.isNullOrBlank()) continue
            if (i < current) {
                entries.add(entry)
            } else {
                val spent = (stageTimes[currentStage] ?: 0) - (leftPartTime / 1000).toInt()
                if (spent > 0) entries.add(entry.substringBeforeLast("-") + "-" + spent)
            }
        }
        val custom = entries.joinToString(";")
        NursingVideoCustomModelImpl().addCareRecord(context, TAG, typeMode, startTime, endTime(), custom,
                AddCareRecordCustomCallback(commonCallback, Ref.ObjectRef<String>().apply { element = custom }, context))
    }

    /** Ends a session that is still held (in the floating window or left running) before a new one. */
    fun finishLast() {
        if (isShrink) upload()
        onDestroy()
    }

    /** A session saved by an earlier run of the app, with none running now. */
    fun hasUndone(): Boolean {
        return startTime == 0L && DBHelper.getSkincareTimeDao().load(1L) != null
    }

    /** Drops the saved session, recording what was done of it. */
    fun cancelSkincare() {
        val bean = DBHelper.getSkincareTimeDao().load(1L) ?: return
        DBHelper.getSkincareTimeDao().deleteByKey(1L)
        restore(bean)
        endAt = bean.thatTime / 1000
        upload()
    }

    /** Opens the screen of the saved session again, which goes on from where it stopped. */
    fun continueSkincare() {
        val bean = DBHelper.getSkincareTimeDao().load(1L) ?: return
        restore(bean)
        floatingClickCallback.onClick(null)
    }

    /** Saves the running session (row 1) so that a later start of the app can restore it. */
    fun onTerminate() {
        if (startTime == 0L) return
        try {
            val gson = Gson()
            val extra: Any? = if (fromInt == 1) positionBean else smartSkincareBean
            val entries = (0 until split.size()).joinToString(";") { split.valueAt(it) }
            DBHelper.getSkincareTimeDao().insertOrReplace(SkincareTimeBean(1L, typeMode, fromInt,
                    extra?.let { gson.toJson(it) }, startTime, time1, time2, time3, isSkinCareHome, currentStage,
                    currPosition, customIndex, mode, totalTime, leftPartTime, System.currentTimeMillis(),
                    datas?.let { gson.toJson(it) }, entries, strength, pauseTotalTime, skipTotalTime, customString))
        } catch (e: Exception) {
            // Runs on the save timer's thread: a failed save waits for the next one.
            e.printStackTrace()
        }
    }

    /** Ends the session: timers, floating window and saved state. */
    fun onDestroy() {
        stopTimers()
        startTime = 0L
        timerCouting = 0L
        leftPartTime = 0L
        otherTimeLeft = 0L
        isPaused = false
        pausedAt = 0L
        datas = null
        smartSkincareBean = null
        positionBean = null
        infoMap = null
        try {
            DBHelper.getSkincareTimeDao().deleteByKey(1L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopTimers() {
        timer?.cancel()
        timer = null
        saveTimer?.cancel()
        saveTimer = null
        positionTimer?.cancel()
        positionTimer = null
        subscriptionStandby?.dispose()
        subscriptionStandby = null
        if (isShrink) {
            isShrink = false
            HealthApp.hideFloating()
        }
    }

    private fun restore(bean: SkincareTimeBean) {
        stopTimers()
        val gson = Gson()
        typeMode = bean.typeMode
        fromInt = bean.fromInt
        mode = if (bean.mode != 0) bean.mode else bean.typeMode
        startTime = bean.startTime
        time1 = bean.time1
        time2 = bean.time2
        time3 = bean.time3
        isSkinCareHome = bean.isSkinCareHome
        currentStage = bean.currentStage ?: "A"
        currPosition = bean.currPosition
        customIndex = bean.customIndex
        totalTime = bean.totalTime
        strength = bean.strength
        pauseTotalTime = bean.pauseTotalTime
        skipTotalTime = bean.skipTotalTime
        customString = bean.customString
        datas = bean.nursingPlan?.let { gson.fromJson<List<Nursing.NursingPlan>>(it, ContinueSkincareNursingPlanTypeToken().type) }
        split = splitOf(bean.eyeCustom ?: customString)
        if (fromInt == 1) {
            positionBean = bean.positionBean?.let { gson.fromJson(it, NursingPositionBean::class.java) }
        } else {
            smartSkincareBean = bean.positionBean?.let { gson.fromJson(it, SmartSkincareBean::class.java) }
        }
        stageTimes.clear()
        when {
            fromInt == 3 -> stageTimes["A"] = totalTime
            fromInt == 4 -> splitOf(customString).let { all ->
                for (i in 0 until all.size()) stageTimes[STAGES[i]] = all.get(i).substringAfterLast("-").toFloat().toInt()
            }
            else -> {
                stageTimes["A"] = time1
                stageTimes["B"] = time2
                stageTimes["C"] = time3
            }
        }
        leftPartTime = maxOf(0L, bean.remainTime) / timerUnit * timerUnit
        timerCouting = leftPartTime + laterMillis()
        isPaused = false
    }

    /** Milliseconds of the stages after the current one. */
    private fun laterMillis(): Long {
        val index = STAGES.indexOf(currentStage)
        return STAGES.drop(index + 1).sumOf { (stageTimes[it] ?: 0).toLong() } * 1000
    }

    private fun splitOf(custom: String?): SparseArray<String> {
        val array = SparseArray<String>()
        custom?.takeIf { it.isNotBlank() }?.split(";")?.forEachIndexed { i, entry -> array.put(i, entry) }
        return array
    }

    /** One pass over a care position: frequency cycles, both sides except on the forehead. */
    private fun positionMillis(info: NursingPositionBean.VedioInfo): Long {
        val sides = if (info.type.equals("forehead", true)) 1 else 2
        return info.frequency.toLong() * sides * NursingPositionModelImpl.CYCLE_DURATION
    }

    private fun endTime(): Long = if (endAt > 0) endAt else System.currentTimeMillis() / 1000
}
