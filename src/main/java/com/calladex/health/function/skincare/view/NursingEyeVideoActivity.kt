/*
 * Runs a guided eye-care session screen. It plays instruction clips on a SurfaceView in three
 * stages (A, B and C, where C reuses B's clip list) and queues spoken prompts on a second
 * MediaPlayer. Intent extras supply the stage durations, the current stage and the remaining time.
 * initVideoData builds the per-stage clip lists and, when a session resumes midway, estimates
 * where playback should pick up. Each video completion steps a state machine made of stage,
 * wrapper index, clip index and repeat count. RxBus events from the session timer and the device
 * switch stages, pause, resume, finish or quit, and a remote-control fragment receives the same
 * session extras.
 */
package com.calladex.health.function.skincare.view

import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.ArrayMap
import android.util.SparseArray
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.c.RemoteControlFragment
import com.calladex.health.R
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.plan.skin.model.Nursing
import com.calladex.health.function.skincare.interfaces.NursingEyeVideoView
import com.calladex.health.function.skincare.model.AddCareRecordBean
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.presenter.NursingEyeVideoPresenter
import com.calladex.health.function.skincare.presenter.RemoteControlPresenter
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.bluetooth.entity.DEVICE_STANDBY
import com.calladex.health.lib.bluetooth.entity.DEVICE_TURN_OFF
import com.calladex.health.lib.bluetooth.entity.SkinScaleEvent
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.NursingEyeDialog
import com.sunfusheng.marqueeview.MarqueeView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.DecimalFormat

import kotlin.properties.Delegates

/**
 * Implements the NursingEyeVideoView callbacks (startSuccess, pauseSuccess, the failure dialogs,
 * refresh) for the NursingEyeVideoPresenter created in createPresenter.
 */
class NursingEyeVideoActivity : BaseSkinCareActivity<NursingEyeVideoPresenter, NursingEyeVideoView>(), NursingEyeVideoView {

    override var needCheckRf = false

    private var fragment: RemoteControlFragment? = null
    private var startTime: Long = 0
    private var dialogClose: DialogTwoButton? = null
    private var dialogAddEssence: NursingEyeDialog? = null
    private var dialogStartFailed: DialogTwoButton? = null
    private var dialogPauseFailed: DialogTwoButton? = null
    private var isToSkinHome = false

    /**
     * -1 marks a time extra that was absent. addRemoteController forwards time1..time3 to the
     * fragment only when the matching field is not -1.
     */
    private var continuedDuration1: Float = -1f
    private var continuedDuration2: Float = -1f
    private var continuedDuration3: Float = -1f
    /**
     * Stage numbers are the keys of the SparseArrays and mVideos, and 1-based indexes into STAGES
     * (STAGES[type - 1]). TYPE_DONE makes completionListener and checkAudioStatus do nothing.
     */
    val TYPE_A = 1
    val TYPE_B = 2
    val TYPE_C = 3
    val TYPE_DONE = -1

    /**
     * Stage letters as carried by the "currentStage" extra and by SkinCareTimeEvent values.
     * indexOf(letter) + 1 turns a letter into a stage number, so an unknown letter gives 0.
     */
    private val STAGES = arrayListOf("A", "B", "C")

    private var data: List<Nursing.NursingPlan>? = null

    /**
     * Sent to the fragment unchanged as the "projectType" extra.
     */
    var typeMode = 11
    private var nursingModeName = SparseArray<String>()
    /**
     * Stage durations in seconds (plan minutes × 60), keyed by stage number 1..3.
     */
    private var nursingModeDuration = SparseArray<Float>()
    private var nursingModePart = SparseArray<String>()
    private var nursingModePartDesc = SparseArray<String>()
    private var currentType = TYPE_A
    private var needShowStandByTip = false

    private var continuedRemainTime = 0L
    private var isEnssenceDialogShowed = false

    /**
     * Stage letter to duration in whole seconds, sent to the fragment as the "message" extra.
     */
    var nursingModelInteger = HashMap<String, Int>()

    /**
     * Assigned in initVideoPlayer. Because of Delegates.notNull, reading it before then throws
     * IllegalStateException.
     */
    private var player: MediaPlayer by Delegates.notNull()
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Set by initVideoData when the session resumes midway. surfaceCreated consumes it once to
     * align the state machine with the clip it starts.
     */
    private var reEnter = false
    private var audioPlayer: MediaPlayer? = null
    /**
     * Milliseconds to seek into the next prepared clip. The prepared listener applies it once and
     * then clears it.
     */
    private var deltaDuration = 0L

    /**
     * One raw video resource and how many times in a row it plays.
     */
    data class VideoBean(
            val video: Int,
            val repeat: Int = 1
    )


    /**
     * One care position, identified by a POSITION_ constant in type, with its clips indexed by
     * START, CONTENT and END (in, cycle, out). Zoom wrappers hold a single clip.
     */
    data class VideoWrapper(

            val type: Int,
            val videoList: ArrayList<VideoBean>
    )

    /**
     * Single-clip wrappers: completionListener handles zoom types before it would ever read index
     * CONTENT from them.
     */
    private val V_STAGE_A_ZOOM_IN = arrayListOf(VideoBean(R.raw.v_eyemode_inner_l_in))
    private val V_STAGE_A_ZOOM_OUT = arrayListOf(VideoBean(R.raw.v_eyemode_temple1_r_out))


    /**
     * Three-clip wrappers whose middle clip plays three times before the out clip.
     */
    private val V_INNER_R = arrayListOf(VideoBean(R.raw.v_eyemode_inner_r_in), VideoBean(R.raw.v_eyemode_inner_r_cycle, 3), VideoBean(R.raw.v_eyemode_inner_r_out))
    private val V_OUTER_L =
            arrayListOf(VideoBean(R.raw.v_eyemode_outer_l_in), VideoBean(R.raw.v_eyemode_outer_l_cycle, 3), VideoBean(R.raw.v_eyemode_outer_l_out))
    private val V_OUTER_R =
            arrayListOf(VideoBean(R.raw.v_eyemode_outer_r_in), VideoBean(R.raw.v_eyemode_outer_r_cycle, 3), VideoBean(R.raw.v_eyemode_outer_r_out))
    private val V_TEMPLE1_L =
            arrayListOf(
                    VideoBean(R.raw.v_eyemode_temple1_l_in), VideoBean(R.raw.v_eyemode_temple1_l_cycle, 3),
                    VideoBean(R.raw.v_eyemode_temple1_l_out)
            )
    private val V_TEMPLE2_L =
            arrayListOf(VideoBean(R.raw.v_eyemode_temple2_l_in), VideoBean(R.raw.v_eyemode_temple2_l_cycle, 3), VideoBean(R.raw.v_eyemode_temple2_l_out))


    private val V_STAGE_B_ZOOM_IN = arrayListOf(VideoBean(R.raw.v_eyemode_low_inner_l_in))
    private val V_STAGE_B_ZOOM_OUT = arrayListOf(VideoBean(R.raw.v_eyemode_temple2_r_zoom_out))


    private val V_LOW_INNER_R = arrayListOf(
            VideoBean(R.raw.v_eyemode_low_inner_r_in), VideoBean(R.raw.v_eyemode_low_inner_r_cycle, 3),
            VideoBean(R.raw.v_eyemode_low_inner_r_out)
    )
    private val V_BELOW_L = arrayListOf(
            VideoBean(R.raw.v_eyemode_below_l_in), VideoBean(R.raw.v_eyemode_below_l_cycle, 3),
            VideoBean(R.raw.v_eyemode_below_l_out)
    )
    private val V_BELOW_R = arrayListOf(
            VideoBean(R.raw.v_eyemode_below_r_in), VideoBean(R.raw.v_eyemode_below_r_cycle, 3),
            VideoBean(R.raw.v_eyemode_below_r_out)
    )
    private val V_LOW_OUTER_L = arrayListOf(
            VideoBean(R.raw.v_eyemode_low_outer_l_in), VideoBean(R.raw.v_eyemode_low_outer_l_cycle, 3),
            VideoBean(R.raw.v_eyemode_low_outer_l_out)
    )
    private val V_LOW_OUTER_R = arrayListOf(
            VideoBean(R.raw.v_eyemode_low_outer_r_in), VideoBean(R.raw.v_eyemode_low_outer_r_cycle, 3),
            VideoBean(R.raw.v_eyemode_low_outer_r_out)
    )

    /**
     * Stage number to ordered wrapper list. mCurrPosition indexes into the list for currentType.
     */
    private val mVideos = ArrayMap<Int, ArrayList<VideoWrapper>>()

    /**
     * Index values for VideoWrapper.videoList. Between completions, mCurrPosition and mNumber name
     * the clip to play when the current one finishes.
     */
    private var START = 0
    private val CONTENT = 1
    private val END = 2
    private var mNumber: Int = START
    private var mCurrPosition = 0

    /**
     * These are wrapper types, not list indexes: the same type appears at several indexes.
     * getCarePartName uses them to choose labels, and completionListener uses the zoom ones to
     * detect stage boundaries.
     */
    private val POSITION_A_ZOOM_IN = 1
    private val POSITION_INNER_L = 2
    private val POSITOIN_INNER_R = 3
    private val POSITION_OUTER_L = 4
    private val POSITION_OUTER_R = 5
    private val POSITION_TEMPLE_L = 6
    private val POSITION_TEMPLE_R = 7
    private val POSITION_A_ZOOM_OUT = 8


    private val POSITION_B_ZOOM_IN = 9
    private val POSITION_LOW_INNER_L = 10
    private val POSITION_LOW_INNER_R = 11
    private val POSITION_BELOW_L = 12
    private val POSITION_BELOW_R = 13
    private val POSITON_LOW_OUTER_L = 14
    private val POSITON_LOW_OUTER_R = 15
    private val POSITION_B_ZOOM_OUT = 16

    /**
     * currRepeat counts plays of the current CONTENT clip. isStageDone is set once a zoom-out clip
     * has started, so the next completion restarts at index 0.
     */
    private var currRepeat = 0
    private var isStageDone = false

    /**
     * Returns [part name, part description]. An unknown type falls back to the inner-eye strings.
     * Only the temple description depends on the stage: for example, POSITION_TEMPLE_R in stage B
     * gives temple with care_part_temple1.
     */
    private fun getCarePartName(type: Int): Array<String> {
        var resId = R.string.eye_inner
        var descId = R.string.care_part_inner
        if (type == POSITION_A_ZOOM_IN ||
                type == POSITION_INNER_L ||
                type == POSITOIN_INNER_R
        ) {
            resId = R.string.eye_inner
            descId = R.string.care_part_inner

        } else if (type == POSITION_OUTER_L || type == POSITION_OUTER_R) {
            resId = R.string.eye_outer
            descId = R.string.care_part_outer

        } else if (type == POSITION_TEMPLE_L || type == POSITION_TEMPLE_R || type == POSITION_A_ZOOM_OUT) {
            resId = R.string.temple
            descId =
                    if (currentType == TYPE_A) R.string.care_part_temple else R.string.care_part_temple1

        } else if (type == POSITION_B_ZOOM_IN || type == POSITION_LOW_INNER_L || type == POSITION_LOW_INNER_R) {
            resId = R.string.eye_inner_below
            descId = R.string.care_part_inner_below

        } else if (type == POSITION_BELOW_L || type == POSITION_BELOW_R) {
            resId = R.string.eye_below
            descId = R.string.care_part_below

        } else if (type == POSITON_LOW_OUTER_L || type == POSITON_LOW_OUTER_R || type == POSITION_B_ZOOM_OUT) {
            resId = R.string.eye_outer_below
            descId = R.string.care_part_outer_below

        }
        return arrayOf(StringUtil.getById(resId), StringUtil.getById(descId))
    }

    /**
     * Stage A list: index 0 zoom-in; indexes 1-6 are two passes of inner/outer/temple on the left;
     * 7-12 are two passes on the right; 13 is zoom-out, for 14 wrappers in all. Clearing first
     * makes a rebuild replace the lists instead of duplicating them.
     */
    private fun initVideoData() {
        mVideos.clear()

        val typeA = arrayListOf<VideoWrapper>().apply {

            add(VideoWrapper(POSITION_A_ZOOM_IN, V_STAGE_A_ZOOM_IN))

            // The first left pass opens its inner clip with a zoom-in. The second pass uses the
            // in-cycle variant, which continues from the temple clip before it.
            for (i in 0..1) {

                this.add(
                        VideoWrapper(
                                POSITION_INNER_L,
                                arrayListOf(
                                        VideoBean(if (i == 0) R.raw.v_eyemode_inner_l_zoom_in else R.raw.v_eyemode_inner_l_in_cycle),
                                        VideoBean(R.raw.v_eyemode_inner_l_cycle, 3),
                                        VideoBean(R.raw.v_eyemode_inner_l_out)
                                )
                        )
                )

                this.add(VideoWrapper(POSITION_OUTER_L, V_OUTER_L))

                this.add(VideoWrapper(POSITION_TEMPLE_L, V_TEMPLE1_L))
            }

            for (i in 0..1) {

                this.add(VideoWrapper(POSITOIN_INNER_R, V_INNER_R))

                this.add(VideoWrapper(POSITION_OUTER_R, V_OUTER_R))

                // The first right temple wrapper ends with an out-cycle clip that continues into
                // the next pass. The second ends with a zoom-out that leads into the stage
                // zoom-out.
                add(
                        VideoWrapper(
                                POSITION_TEMPLE_R, arrayListOf(
                                VideoBean(R.raw.v_eyemode_temple1_r_in)
                                , VideoBean(R.raw.v_eyemode_temple1_r_cycle, 3),
                                VideoBean(if (i == 0) R.raw.v_eyemode_temple1_r_out_cycle else R.raw.v_eyemode_temple1_r_zoom_out)
                        )
                        )
                )
            }

            add(VideoWrapper(POSITION_A_ZOOM_OUT, V_STAGE_A_ZOOM_OUT))

        }
        mVideos.put(TYPE_A, typeA)

        // Stage B list: index 0 zoom-in; 1-8 are two passes of low-inner/below/low-outer/temple on
        // the left; 9-16 are two passes on the right; 17 is zoom-out, for 18 wrappers in all.
        val typeB = arrayListOf<VideoWrapper>().apply {

            add(VideoWrapper(POSITION_B_ZOOM_IN, V_STAGE_B_ZOOM_IN))

            for (i in 0..1) {
                this.add(
                        VideoWrapper(
                                POSITION_LOW_INNER_L,
                                arrayListOf(
                                        VideoBean(if (i == 0) R.raw.v_eyemode_low_inner_l_zoom_in else R.raw.v_eyemode_low_inner_l_in_cycle),
                                        VideoBean(R.raw.v_eyemode_low_inner_l_cycle, 3),
                                        VideoBean(R.raw.v_eyemode_low_inner_l_out)
                                )
                        )
                )

                this.add(VideoWrapper(POSITION_BELOW_L, V_BELOW_L))
                this.add(VideoWrapper(POSITON_LOW_OUTER_L, V_LOW_OUTER_L))

                this.add(VideoWrapper(POSITION_TEMPLE_L, V_TEMPLE2_L))

            }

            for (i in 0..1) {

                this.add(VideoWrapper(POSITION_LOW_INNER_R, V_LOW_INNER_R))

                this.add(VideoWrapper(POSITION_BELOW_R, V_BELOW_R))

                this.add(VideoWrapper(POSITON_LOW_OUTER_R, V_LOW_OUTER_R))

                this.add(
                        VideoWrapper(
                                POSITION_TEMPLE_R,
                                arrayListOf(
                                        VideoBean(R.raw.v_eyemode_temple2_r_in)
                                        , VideoBean(R.raw.v_eyemode_temple2_r_cycle, 3),
                                        VideoBean(if (i == 0) R.raw.v_eyemode_temple2_r_out_cycle else R.raw.v_eyemode_temple2_r_out)
                                )
                        )
                )
            }

            add(VideoWrapper(POSITION_B_ZOOM_OUT, V_STAGE_B_ZOOM_OUT))
        }

        mVideos.put(TYPE_B, typeB)
        // Stage C shares the same list instance as stage B, so positions and audio indexes match
        // between B and C.
        mVideos.put(TYPE_C, typeB)

        //从中间的流程进入
        if (continuedRemainTime < nursingModeDuration.get(currentType).toLong()) {
            reEnter = true

            //已执行的时间戳
            val curTs = (nursingModeDuration.get(currentType).toLong() - continuedRemainTime) * 1000
            var passedTs = 0
            var pos = -1

            mVideos.get(currentType)?.let {
                // Walks clips in play order, summing estimated lengths until they reach the
                // elapsed time. Example with curTs 5000: zoom-in 1345; inner-left START 2690;
                // first CONTENT play 6041 ≥ 5000, so the walk stops at pos 1, CONTENT, currRepeat
                // 1.
                loop@ for (wrapper in it) {
                    pos++
                    for ((j, bean) in wrapper.videoList.withIndex()) {
                        // estimated clip length in ms
                        val duration = if (bean.repeat == 1) 1345 else 3351

                        if (j == 0) {
                            mNumber = START
                        } else if (j == 1) {
                            mNumber = CONTENT
                        } else {
                            mNumber = END
                        }

                        for (z in 1..bean.repeat) {
                            currRepeat = z
                            passedTs += duration
                            // Leaves mNumber, currRepeat and pos at the reached clip. If the sum
                            // never reaches curTs, they end on the last clip of the list.
                            if (passedTs >= curTs) {
                                break@loop
                            }
                        }
                    }
                }
            }
            // Zero means the prepared listener starts the resumed clip from its beginning.
            deltaDuration = 0
            mCurrPosition = pos
            LogUtil.d("reEnter currType:$currentType currPosition:$mCurrPosition deltaDuration:$deltaDuration")
        }
    }

    override fun createPresenter() = NursingEyeVideoPresenter()

    /**
     * Copies the session setup from intent extras into fields. initVideoData and updateStep depend
     * on these, so this has to run first.
     */
    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)

        if (intent.hasExtra("startTime")) {
            startTime = intent.getLongExtra("startTime", 0)
        }
        if (intent.hasExtra("skincarehome")) {
            isToSkinHome = intent.getBooleanExtra("skincarehome", false)
        }
        // The integer extras are kept as floats. The raw ints are read again from the intent when
        // they are forwarded.
        if (intent.hasExtra("time1")) continuedDuration1 = intent.getIntExtra("time1", 0).toFloat()
        if (intent.hasExtra("time2")) continuedDuration2 = intent.getIntExtra("time2", 0).toFloat()
        if (intent.hasExtra("time3")) continuedDuration3 = intent.getIntExtra("time3", 0).toFloat()

        if (intent.hasExtra("data")) {
            data = intent.getSerializableExtra("data") as List<Nursing.NursingPlan>
        }

        if (intent.hasExtra("need_show_standby_tip")) {
            // Only a fresh launch shows the tip; a recreated screen has shown it already.
            needShowStandByTip = intent.getBooleanExtra("need_show_standby_tip", false) && savedInstanceState == null
        }

        // The plan at index i becomes stage i + 1, and when_long minutes become seconds: for
        // example, 5 gives 300. STAGES[i] accepts at most three plans.
        data?.let {
            for ((i, plan) in it.withIndex()) {
                nursingModeName.put(i + 1, plan.title)
                nursingModeDuration.put(i + 1, plan.when_long * 60)
                nursingModelInteger[STAGES[i]] = (plan.when_long * 60).toInt()

            }

        }

        if (intent.hasExtra("currentStage")) {
            val stage = intent.getStringExtra("currentStage")
            // A missing or unknown letter makes indexOf return -1, which becomes 0 and is then
            // treated as stage C.
            currentType = STAGES.indexOf(stage) + 1

            if (currentType == 0) currentType = TYPE_C
            // Starting in B or C with no standby tip counts the essence dialog as already shown.
            // Otherwise the stage-B gate in both prepared listeners would hold back playback.
            if (currentType != TYPE_A && !needShowStandByTip) {
                isEnssenceDialogShowed = true
            }
        }

        if (intent.hasExtra("remainingTime")) {
            // The extra is milliseconds, truncated to whole seconds: 295500 gives 295.
            continuedRemainTime = intent.getLongExtra("remainingTime", 0) / 1000
        }

        // Zero or absent means the full stage, so initVideoData takes no resume path.
        if (continuedRemainTime == 0L) {
            continuedRemainTime = nursingModeDuration.get(currentType).toLong()
        }

        // Every stage uses the same parts label. Stages B and C share one description.
        nursingModePart.put(1, getString(R.string.eye_care_parts))
        nursingModePart.put(2, getString(R.string.eye_care_parts))
        nursingModePart.put(3, getString(R.string.eye_care_parts))

        nursingModePartDesc.put(1, getString(R.string.eye_care_part1_desc))
        nursingModePartDesc.put(2, getString(R.string.eye_care_part2_desc))
        nursingModePartDesc.put(3, getString(R.string.eye_care_part2_desc))
    }

    /**
     * Subscriptions go through addSubscription. Timer events are observed on the main thread
     * because they touch views and MediaPlayer. Device events are handled on whatever thread posts
     * them.
     */
    private fun initRx() {
        addSubscription(RxBus.toObservable(SkinCareTimeEvent::class.java).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ event ->
                    if (event.type == SkinCareTimeEvent.TYPE_UPDATE_STAGE) {
                        // Jumps to the first wrapper of the named stage. Only stage C starts a
                        // clip here. For the other stages, the next video completion plays
                        // position 0 from the reset state.
                        currentType = STAGES.indexOf(event.value) + 1
                        updateStep()
                        LogUtil.d("rx currentType:$currentType")
                        mNumber = START
                        mCurrPosition = 0
                        if (currentType == TYPE_C) {
                            startPlayVideo()
                        }
                    }

                    if (event.type == SkinCareTimeEvent.TYPE_NEXT
                            || event.type == SkinCareTimeEvent.TYPE_SKIP
                    ) {

                    }

                    if (event.type == SkinCareTimeEvent.TYPE_FINISH) {
                        // Queues the closing prompt and starts the audio queue.
                        audioPlayingList.add(R.raw.v_over)
                        startPlayAudio()
                    }

                    if (event.type == SkinCareTimeEvent.TYPE_DETAIL) {
                        // The event value is the session id as a number. A null value throws at
                        // the !! assertion.
                        goToDetail(event.value!!.toInt())
                    }

                    if (event.type == SkinCareTimeEvent.TYPE_UPLOAD_FAILED) {
                        Router.navi2skinHome(this)
                        finish()
                    }

                    if (event.type == SkinCareTimeEvent.TYPE_PAUSE) {
                        // Pauses both players but keeps their positions, so TYPE_START can resume
                        // them.
                        if (player.isPlaying) {
                            player.pause()
                        }

                        if (audioPlayer?.isPlaying == true) {
                            audioPlayer?.pause()
                        }
                    }

                    if (event.type == SkinCareTimeEvent.TYPE_START) {
                        LogUtil.d("rx type start...")
                        try {
                            // Resumes both players except in stage B at position 0.
                            // MediaPlayer.start throws IllegalStateException in a wrong state, and
                            // the catch absorbs that.
                            if ((currentType != TYPE_B) || (mCurrPosition != 0)) {
                                player.start()
                                audioPlayer?.start()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, { e -> e.printStackTrace() }))
        addSubscription(RxBus.toObservable(SkinScaleEvent::class.java).subscribe({
            // Turning the device off records the session and leaves through doQuit. Standby only
            // shows the tip dialog.
            if (it.type == DEVICE_TURN_OFF) {
                ToastUtil.show(R.string.skin_scare_turn_off)
                doQuit()
            }

            if (it.type == DEVICE_STANDBY) {
                showStandByTipDialog()
            }

        }, { e -> e.printStackTrace() }))
    }

    /**
     * The content view must be set before any findViewById. Video data is built after the views
     * and before the player, because surfaceCreated reads mVideos and reEnter.
     */
    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_nursing_eye_video)
        initTitleView()
        initMarqueeView()
        setListeners()
        addRemoteController()
        initRx()
        updateStep()
        requireWakeLock()
        // Shows the first position's label before any clip has started.
        updateCareParts(POSITION_A_ZOOM_IN)
        mPresenter.onCreate()
        if (needShowStandByTip) {
            // The tip is shown at most once per launch; clearing the flag stops a later read from
            // showing it again.
            showStandByTipDialog()
            needShowStandByTip = false
        }

        initVideoData()
        initVideoPlayer()
        initAudioPlayer()
    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showCloseAlertDialog()
        }
        findViewById<ImageView>(R.id.iv_shrink).setOnClickListener {
            // Moves the task to the background without finishing, so playback and device control
            // keep running.
            moveTaskToBack(true)
        }
    }

    /**
     * Only one of the two duration views is visible, chosen by whether the language is Chinese.
     */
    private fun initTitleView() {
        if (LanguageConfig.isChinese()) {
            setViewVisible(findViewById<TextView>(R.id.tv_duration))
            setViewGone(findViewById<TextView>(R.id.tv_duration_en))
        } else {
            setViewVisible(findViewById<TextView>(R.id.tv_duration_en))
            setViewGone(findViewById<TextView>(R.id.tv_duration))
        }
    }

    private fun initMarqueeView() {
        val notice = findViewById<MarqueeView>(R.id.marqueeView)

        val str = StringUtil.getById(R.string.nursing_process_remind_text1)
        // Each line of the reminder text becomes one scrolling marquee item.
        val items = str.split("\n".toRegex()).toList()

        notice.startWithList(items)
    }

    /**
     * Refreshes the stage title, total minutes, description and step icons for currentType. It
     * does nothing once currentType is TYPE_DONE.
     */
    private fun updateStep() {
        LogUtil.d("current:${currentType}")
        if (currentType == TYPE_DONE) {
            return
        }
        findViewById<TextView>(R.id.tv_title).text = nursingModeName[currentType].toString() + " : "
        // Despite its name, min holds the seconds left over after whole minutes; it only decides
        // the format.
        val min = ((nursingModeDuration[currentType] ?: 0f) % 60).toInt()
        var minString: String

        val minF = (nursingModeDuration[currentType] ?: 0f) / 60
        val format = DecimalFormat("0.0")
        // For example, 330 s leaves 30 s, so the text is "5.5" through "0.0". 300 s leaves 0, so
        // it is "" + 5.0f, which gives "5.0". 200 s gives "3.3".
        if (min != 0) {
            minString = format.format(minF.toDouble())
        } else {
            minString = "" + minF
        }

        findViewById<TextView>(R.id.tv_duration_en).text =
                String.format(StringUtil.getById(R.string.total_mins), minString)
        findViewById<TextView>(R.id.tv_duration).text =
                String.format(StringUtil.getById(R.string.total_mins), minString)

        // This text is replaced by updateCareParts whenever a clip starts.
        findViewById<TextView>(R.id.tv_desc).text = nursingModePartDesc[currentType]

        // Highlights the icon of the active step. Earlier steps switch to their done drawables.
        when (currentType) {
            TYPE_A -> {
                findViewById<ImageView>(R.id.iv_step1).setBackgroundResource(R.drawable.radiomassaging)

            }
            TYPE_B -> {
                findViewById<ImageView>(R.id.iv_step1).setBackgroundResource(R.drawable.radiomassage)
                findViewById<ImageView>(R.id.iv_step2).setBackgroundResource(R.drawable.icon_eye_step2_hi)
            }
            TYPE_C -> {
                findViewById<ImageView>(R.id.iv_step1).setBackgroundResource(R.drawable.radiomassage)
                findViewById<ImageView>(R.id.iv_step2).setBackgroundResource(R.drawable.icon_eye_step2)
                findViewById<ImageView>(R.id.iv_step3).setBackgroundResource(R.drawable.icon_eye_step3_hi)
            }
        }
    }


    /**
     * Builds "[ label: name ]" with the part name in bold, and shows that position's description.
     */
    private fun updateCareParts(position: Int) {
        val builder = SpannableStringBuilder()
        val desc = getCarePartName(position)
        val fgs = desc[0]
        val textStr =  "[ ${getString(R.string.nursing_position)}: ${fgs} ]"
        builder.append(textStr)
        // The bold range is found with indexOf, so it lands on the first occurrence of the name,
        // even if the label already contains that text.
        builder.setSpan(StyleSpan(Typeface.BOLD), textStr.indexOf(fgs), textStr.indexOf(fgs) + fgs.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_care_parts).text = builder
        findViewById<TextView>(R.id.tv_desc).text = desc[1]
    }

    /**
     * The Intent is only a container for extras handed to the fragment constructor, so the
     * fragment sees the same stage, durations and start time as this screen.
     */
    fun addRemoteController() {
        val bundle = Intent()
        bundle.putExtra("message", nursingModelInteger)
        bundle.putExtra("currentStage", STAGES[currentType - 1])
        // The value is sent in seconds, although the incoming "remainingTime" extra was in
        // milliseconds.
        bundle.putExtra("remainingTime", continuedRemainTime)
        bundle.putExtra("fromInt", 5)
        bundle.putExtra("projectType", typeMode)
        bundle.putExtra("startTime", startTime)
        bundle.putExtra("skincarehome", isToSkinHome)
        bundle.putExtra("data", data as Serializable?)

        // Forwards the original integer extras, not the float copies.
        if (continuedDuration1 != -1f) bundle.putExtra("time1", intent.getIntExtra("time1", 0))
        if (continuedDuration2 != -1f) bundle.putExtra("time2", intent.getIntExtra("time2", 0))
        if (continuedDuration3 != -1f) bundle.putExtra("time3", intent.getIntExtra("time3", 0))
        if (intent.hasExtra("need_show_essence"))
            bundle.putExtra("need_show_essence", intent.getBooleanExtra("need_show_essence", false))


        fragment = RemoteControlFragment(bundle)
        val transaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the replacement proceed even after state has been saved, at
        // the cost of the transaction not being restored.
        transaction.replace(com.stripe.android.R.id.container, fragment!!).commitAllowingStateLoss()
    }

    /**
     * Built once and reused, so its callbacks stay bound to this activity.
     */
    private fun showCloseAlertDialog() {
        if (dialogClose == null)
            dialogClose = DialogTwoButton(mActivity, object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                }

                // The cancel callback performs the quit. It drops scale callbacks, sends pause and
                // then turn-off, and records the session through doQuit.
                override fun cancel() {
                    super.cancel()
                    SkinCareScale.removeAllCallbacks()
                    SkinCareScale.sendCMDToPauseNursing()
                    SkinCareScale.sendCMDToTurnOffDevice()
                    doQuit()
                }
            })
                    .setTitle(getString(R.string.handle_confirm))
                    .setTitleIv(R.drawable.info)
                    .setContentTextViewGravity(Gravity.LEFT)
                    .setContent(getString(R.string.nursing_close_dialog_text), true)
                    .setButtonText(getString(R.string.goon_nursing), getString(R.string.confirm_quit))

        dialogClose?.show()
    }

    /**
     * Opens the detail screen for the session id, posts FinishProjectDirectoryEvent to other
     * listeners and closes this screen.
     */
    fun goToDetail(sid: Int) {
        Router.navi2skinCareDetail(this, sid.toString() + "", true)
        RxBus.post(FinishProjectDirectoryEvent())
        finish()
    }

    /**
     * The screen finishes only in onSuccess after the care record is added. Any other result is
     * left to CommonCallback's own handling, and the screen stays open.
     */
    private fun doQuit() {
        SkinCareTimeHelper.addCareRecordEyeMode(this, object : CommonCallback<AddCareRecordBean>() {
            override fun onSuccess(addCareRecordBean: AddCareRecordBean) {
                super.onSuccess(addCareRecordBean)
                if (isToSkinHome) {
                    Router.navi2skinHome(this@NursingEyeVideoActivity)
                }
                RxBus.post(FinishProjectDirectoryEvent())
                finish()
            }
        })
    }

    /**
     * Sets the flag even when the dialog is already showing. This releases the stage-B gate so
     * later clips and prompts can start.
     */
    fun showAddEssenceDialog() {
        isEnssenceDialogShowed = true
        if (dialogAddEssence != null && dialogAddEssence!!.isShowing) return

        dialogAddEssence = NursingEyeDialog(this)
        dialogAddEssence!!.callback = { mPresenter.continueSkinScale() }
        dialogAddEssence!!.show()

        // Pauses the video so it does not play under the dialog. The dialog callback asks the
        // presenter to continue the scale.
        if (player.isPlaying) {
            player.pause()
        }
    }

    override fun showPauseFailedDialog() {
        if (dialogPauseFailed == null) {
            dialogPauseFailed = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                    // Retrying sends the skip-and-pause command through the remote-control
                    // fragment. Quitting records the session through doQuit.
                    fragment?.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_SKIP_AND_PAUSE)
                }

                override fun cancel() {
                    super.cancel()
                    doQuit()
                }
            })
            dialogPauseFailed?.setTitle(getString(R.string.notice))

            dialogPauseFailed?.setContent(getString(R.string.eye_pause_failed), true)
            dialogPauseFailed?.setButtonText(getString(R.string.retry), getString(R.string.quit_care))
        }
        dialogPauseFailed?.show()
    }

    override fun showStartFailedDialog() {
        if (dialogStartFailed == null) {
            dialogStartFailed = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                    // Retrying asks the presenter to continue the scale. This dialog reuses the
                    // pause-failure text.
                    mPresenter.continueSkinScale()
                }

                override fun cancel() {
                    super.cancel()
                    doQuit()
                }
            })
            dialogStartFailed?.setTitle(getString(R.string.notice))

            dialogStartFailed?.setContent(getString(R.string.eye_pause_failed), true)
            dialogStartFailed?.setButtonText(getString(R.string.retry), getString(R.string.quit_care))
        }
        dialogStartFailed?.show()
    }

    override fun pauseSuccess() {

    }

    /**
     * Restarts the current stage from its zoom-in. Clearing the audio queue makes startPlayVideo
     * call checkAudioStatus, which queues that stage's intro prompts.
     */
    override fun startSuccess() {

        dialogAddEssence?.dismiss()

        try {
            mNumber = START
            mCurrPosition = 0
            audioPlayingList.clear()
            startPlayVideo()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun refresh(data: CareModeItemWrapperBean) {

    }

    /**
     * Dismisses the dialogs so they do not outlive the window, and releases both players' native
     * resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseWakeLock()
        dialogClose?.dismiss()
        dialogAddEssence?.dismiss()
        dialogStartFailed?.dismiss()
        dialogPauseFailed?.dismiss()

        player?.release()
        audioPlayer?.release()
    }

    //play video
    private fun initVideoPlayer() {
        player = MediaPlayer()
        player.setOnCompletionListener(completionListener)
        player.setOnVideoSizeChangedListener(object : MediaPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {

                //修正适配
                val w = mp!!.videoWidth.toFloat()
                val h = mp.videoHeight.toFloat()
                val radio = h / w
                val container = findViewById<FrameLayout>(R.id.video_container)
                val lp = container.layoutParams
                lp.width = (lp.height / radio).toInt()
                findViewById<FrameLayout>(R.id.video_container).layoutParams = lp
            }
        })

        surfaceHolder = findViewById<SurfaceView>(R.id.surface_view).holder
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        surfaceHolder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {

            }

            // Playback can start only once a surface exists, so the first clip for the current
            // state starts here.
            override fun surfaceCreated(holder: SurfaceHolder?) {
                surfaceHolder = holder
                player.setDisplay(surfaceHolder)
                startPlayVideo()

                if (reEnter) {
                    // This matches the state change completionListener makes after starting a
                    // clip. START moves to CONTENT with no repeats counted; END moves on to the
                    // next wrapper's START. CONTENT keeps the currRepeat found by the walk.
                    if (mNumber == START) {
                        currRepeat = 0
                        mNumber = CONTENT
                    } else if (mNumber == END) {
                        mCurrPosition++
                        mNumber = START
                    }
                    val wrapper = mVideos[currentType]!![mCurrPosition]
                    // Resuming onto a zoom-out wrapper marks the stage as done, so the next
                    // completion restarts at index 0.
                    if ((wrapper.type == POSITION_A_ZOOM_OUT) || (wrapper.type == POSITION_B_ZOOM_OUT)) {
                        isStageDone = true
                    }

                    reEnter = false
                }
            }

        })
    }

    private fun initAudioPlayer() {
        audioPlayer = MediaPlayer()
        audioPlayer?.setOnCompletionListener(audioCompletionListener)

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each completion starts the clip named by the state and then advances the state. Example:
     * inner-left START plays and switches to CONTENT; the CONTENT clip plays three times, and
     * after the third play the state becomes END; END plays and moves to the next wrapper's START.
     */
    private val completionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {

            //结束
            if (currentType > TYPE_C || currentType == TYPE_DONE) {
                return
            }

            // After a zoom-out, currentType already names the new stage, so this starts that
            // stage's zoom-in.
            if (isStageDone) {
                LogUtil.d("stage done currentType:$currentType")
                mCurrPosition = 0
                mNumber = START
                startPlayVideo()
                isStageDone = false
                return
            }

            val wrapper = mVideos[currentType]!![mCurrPosition]

            // A zoom-in has only one clip, so this goes straight to the next wrapper and starts
            // its START clip. The state is left at CONTENT.
            if ((wrapper.type == POSITION_A_ZOOM_IN) || (wrapper.type == POSITION_B_ZOOM_IN)) {
                mCurrPosition++
                mNumber = START
                currRepeat = 0
                startPlayVideo()
                mNumber = CONTENT
                return
            }

            //是否切换阶段
            if ((wrapper.type == POSITION_A_ZOOM_OUT) || (wrapper.type == POSITION_B_ZOOM_OUT)) {
                mNumber = START
                startPlayVideo()
                isStageDone = true

                if (wrapper.type == POSITION_A_ZOOM_OUT) {
                    currentType = TYPE_B
                }

                if (wrapper.type == POSITION_B_ZOOM_OUT) {
                    currentType = TYPE_C
                }
                return
            }

            if (mNumber == START) {
                startPlayVideo()
                currRepeat = 0
                mNumber = CONTENT
            } else if (mNumber == CONTENT) {

                // bean is the CONTENT clip. With repeat 3, it is started on three successive
                // completions (currRepeat 1, 2, 3), and after the third start the state moves to
                // END.
                val curWrapper = mVideos[currentType]!![mCurrPosition]
                val bean = curWrapper.videoList[mNumber]

                if (currRepeat < bean.repeat) {
                    startPlayVideo()
                    currRepeat++
                }
                LogUtil.d("content repeat:$currRepeat")

                if (currRepeat >= bean.repeat) {
                    mNumber = END
                }
            } else if (mNumber == END) {
                // Plays the out clip, then points at the next wrapper's START clip.
                startPlayVideo()
                mCurrPosition++
                mNumber = START
            }
        }
    }

    /**
     * Loads and prepares the clip at videoList[mNumber] of wrapper mCurrPosition in the current
     * stage's list, and updates the parts label. Starting is deferred to the prepared callback.
     */
    private fun startPlayVideo() {
        LogUtil.d("startPlayVideo...")
        player.reset()
        val curWrapper = mVideos[currentType]!![mCurrPosition]
        val bean = curWrapper.videoList[mNumber]
        updateCareParts(curWrapper.type)
        LogUtil.d("type:${curWrapper.type} currPos:$mCurrPosition number:$mNumber")
        val afd = resources.openRawResourceFd(bean.video)
        player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        // The descriptor is closed once setDataSource has returned; the player no longer needs it.
        afd.close()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置播放速度
            val playbackParams = player.getPlaybackParams()
            playbackParams.speed = 1f
            player.setPlaybackParams(playbackParams)
        }
        player.setOnPreparedListener {
            LogUtil.d("currentType: $currentType mCurrPosition:$mCurrPosition  video duration: ${it.getDuration()}")
            // An open essence dialog holds the clip prepared but not started.
            if (dialogAddEssence?.isShowing == true) {
                return@setOnPreparedListener
            }
            //第一次进入页面，需要先弹出动力充能弹框。防止和音频同时播放。
            if (!isEnssenceDialogShowed && currentType == TYPE_B) {
                return@setOnPreparedListener
            }
            if (deltaDuration != 0L) {
                it.seekTo(deltaDuration.toInt())
                deltaDuration = 0
            }

            it.start()
        }
        player.prepareAsync()

        // Prompts are checked only when nothing is queued, so queued audio is never duplicated by
        // a clip change.
        if (ListUtil.isEmpty(audioPlayingList)) {
            checkAudioStatus()
        }
    }

    /**
     * A queue of raw audio resource ids played from the head. Each completion starts the next
     * until the queue is empty.
     */
    private val audioPlayingList = ArrayList<Int>()
    private val audioCompletionListener: MediaPlayer.OnCompletionListener =
            object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    if (!ListUtil.isEmpty(audioPlayingList)) {
                        startPlayAudio()
                    }
                }
            }

    /**
     * Takes the head of the queue and prepares it asynchronously. The prepared callback starts it
     * unless it is held back.
     */
    private fun startPlayAudio() {
        LogUtil.d("startPlayAudio...")
        if (ListUtil.isEmpty(audioPlayingList)) return

        if (audioPlayer != null) {
            val afd = audioPlayingList.get(0)
            audioPlayingList.removeAt(0)
            val rawAfd = resources.openRawResourceFd(afd)

            audioPlayer?.reset()
            audioPlayer?.setDataSource(rawAfd.fileDescriptor, rawAfd.startOffset, rawAfd.length)
            rawAfd.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置播放速度
                val playbackParams = audioPlayer?.getPlaybackParams()
                playbackParams?.setSpeed(1f)
                audioPlayer?.setPlaybackParams(playbackParams!!)
            }
            audioPlayer?.setOnPreparedListener { player ->

                if (dialogAddEssence?.isShowing == true) {
                    return@setOnPreparedListener
                }

                // Uses the same gate as the video: stage B audio waits until the essence dialog
                // has been shown.
                if (isEnssenceDialogShowed || currentType != TYPE_B)
                    player.start()
            }
            audioPlayer?.prepareAsync()
        }

    }


    /**
     * Queues prompts by list index. In stage A, 0 is the zoom-in; 4 and 10 open the second left
     * and right passes ("repeat"); 7 opens the first right pass ("shift"). In stages B and C, 0 is
     * the zoom-in; 5 and 13 open the second passes; 9 opens the first right pass.
     */
    private fun checkAudioStatus() {
        LogUtil.d("checkaudio currType:$currentType currPosition:$mCurrPosition")
        if (currentType == TYPE_DONE || currentType > TYPE_C) return
        if (currentType == TYPE_A) {
            if (mCurrPosition == 0) {
                if (LanguageConfig.isChinese()) {
                    audioPlayingList.add(R.raw.a_eye_a_ready)
                }
                audioPlayingList.add(R.raw.a_eye_a_start)
            } else if ((mCurrPosition == 4 && mNumber == START) || (mCurrPosition == 10 && mNumber == START)) {
                audioPlayingList.add(R.raw.a_repeat)
            } else if (mCurrPosition == 7 && mNumber == START) {
                audioPlayingList.add(if (!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_eye_shift)
                audioPlayingList.add(R.raw.a_eye_a_start)
            }
        } else if (currentType == TYPE_B) {
            if (mCurrPosition == 0) {
                if (LanguageConfig.isChinese()) {
                    audioPlayingList.add(R.raw.a_eye_b_ready)
                } else {
                    audioPlayingList.add(R.raw.a_next_function_en)
                }
                audioPlayingList.add(R.raw.a_eye_b_start)
            } else if ((mCurrPosition == 5 && mNumber == START) || (mCurrPosition == 13 && mNumber == START)) {
                audioPlayingList.add(R.raw.a_repeat)
            } else if (mCurrPosition == 9 && mNumber == START) {
                audioPlayingList.add(if (!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_eye_shift)
                audioPlayingList.add(R.raw.a_eye_b_start)
            }
        } else {
            if (mCurrPosition == 0) {
                if (LanguageConfig.isChinese()) {
                    audioPlayingList.add(R.raw.a_eye_c_ready)
                } else {
                    // Non-Chinese sessions use the same generic prompt to introduce stages B and
                    // C.
                    audioPlayingList.add(R.raw.a_next_function_en)//next
                }
                audioPlayingList.add(R.raw.a_eye_b_start)
            } else if ((mCurrPosition == 5 && mNumber == START) || (mCurrPosition == 13 && mNumber == START)) {
                audioPlayingList.add(R.raw.a_repeat)
            } else if (mCurrPosition == 9 && mNumber == START) {
                audioPlayingList.add(if (!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_eye_shift)
                audioPlayingList.add(R.raw.a_eye_b_start)
            }
        }

        // Starts playing whatever was just queued. It does nothing if the position matched no
        // prompt.
        startPlayAudio()
    }
}
