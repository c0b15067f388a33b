/*
 * Runs a guided care session in stages A, B and C. Each stage holds a list of video wrappers, and
 * one MediaPlayer shows their clips on a SurfaceView one after another while a second MediaPlayer
 * speaks queued voice prompts. Launch extras fill in the stage names and durations and may resume
 * a stage part-way, in which case initVideoData finds the clip and the offset to seek to. Three
 * cursors drive playback: mCurrPosition for the wrapper, mNumber for the clip and currRepeat for
 * the plays done. The completion listener advances them, startPlayVideo and checkAudioStatus read
 * them, and RxBus events from the remote control and the device switch stages, pause, resume or
 * leave the screen.
 */
package com.calladex.health.function.skincare.view

import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.transition.Fade
import android.util.SparseArray
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.c.RemoteControlFragment
import com.calladex.health.R
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.HealthApp
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.plan.skin.model.SmartSkincareBean
import com.calladex.health.function.skincare.interfaces.SmartNursingVideoView
import com.calladex.health.function.skincare.model.AddCareRecordBean
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.presenter.SmartNursingVideoPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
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
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.sunfusheng.marqueeview.MarqueeView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlin.properties.Delegates

/**
 * All session state lives in this activity's fields, and most of them are read by both the video
 * path and the audio path, so a change to one cursor affects what is shown and what is spoken.
 */
class SmartNursingVideoActivity :
        BaseSimpleActivity<SmartNursingVideoPresenter, SmartNursingVideoView>() {
    override fun createPresenter(): SmartNursingVideoPresenter {
        return SmartNursingVideoPresenter()
    }

    /**
     * Passed unchanged to SkinCareTimeHelper.shrink and to the remote control fragment as
     * projectType; nothing here changes it.
     */
    private var typeMode = 2
    /**
     * Stage numbers start at 1 so that STAGES[type - 1] gives the stage letter and the
     * SparseArrays below can be keyed by them; TYPE_DONE is -1 and makes updateStep and
     * checkAudioStatus return at once.
     */
    val TYPE_A = 1
    val TYPE_B = 2
    val TYPE_C = 3
    val TYPE_DONE = -1
    /**
     * Index of the first clip in a wrapper, used whenever the clip cursor mNumber is rewound.
     */
    private val START = 0
    /**
     * Stage letters in order; a letter's index plus one is its stage number, so "B" maps to 2, and
     * a letter not in the list yields 0.
     */
    private val STAGES = arrayListOf("A", "B", "C")

    /**
     * Returns the part name and its description for a wrapper type from 1 to 5, and two empty
     * strings for any other type, which updateCareParts treats as nothing to show. The description
     * depends on currentType: stage C gets its own wording for every part except the jaw. The
     * stage must therefore be set before this runs.
     */
    private fun getCarePartName(type: Int): Array<String> {
        var res1 = -1
        var res2 = -1
        when (type) {
            1 -> {
                res1 = R.string.forehead_pos
                res2 = if (currentType == TYPE_C) R.string.forehead_pos_desc1 else R.string.forehead_pos_desc
            }//额头
            2 -> {
                res1 = R.string.eye_pos
                res2 = if (currentType == TYPE_C) R.string.eye_pos_desc1 else R.string.eye_pos_desc
            }//双眼
            3 -> {
                res1 = R.string.cheek_pos
                res2 = if (currentType == TYPE_C) R.string.cheek_pos_desc1 else R.string.cheek_pos_desc
            }//脸颊
            4 -> {
                res1 = R.string.jaw_pos
                res2 = R.string.jaw_pos_desc
            }//下颚
            5 -> {
                res1 = R.string.neck_pos
                res2 = if (currentType == TYPE_C) R.string.neck_pos_desc1 else R.string.neck_pos_desc
            }//颈部
        }
        // -1 marks that no resource was picked, so an unknown type never reaches the string
        // lookup.
        val string1 = if (res1 == -1) "" else StringUtil.getById(res1)
        val string2 = if (res2 == -1) "" else StringUtil.getById(res2)
        return arrayOf(string1, string2)
    }

    /**
     * Stage number to stage title, filled from the bean's title list in initVariables.
     */
    private val nursingModeName = SparseArray<String>()
    /**
     * Stage number to stage length in seconds, because initVariables divides the bean's durations
     * by 1000.
     */
    private val nursingModeDuration = SparseArray<Float>()
    private var currentType = TYPE_A
    /**
     * Forwarded unchanged to the remote control fragment.
     */
    private var startTime: Long = 0L//开始护理的时间

    /**
     * Reads the launch extras in a fixed order. The bean must be read before its titles and
     * durations are mapped, and the durations must be mapped before a missing remaining time can
     * fall back to the full stage length. The lookup at the end needs a duration entry for the
     * chosen stage, or the !! throws.
     */
    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        if (intent.hasExtra("startTime")) {
            startTime = intent.getLongExtra("startTime", 0L)
        }
        if(intent.hasExtra("skincarehome")){
            isToSkinHome = intent.getBooleanExtra("skincarehome",false)
        }
        if (intent.hasExtra("time1")) {
            continuedDuration1 = intent.getIntExtra("time1", 0).toFloat()
        }
        if (intent.hasExtra("time2")) {
            continuedDuration2 = intent.getIntExtra("time2", 0).toFloat()
        }
        if (intent.hasExtra("time3")) {
            continuedDuration3 = intent.getIntExtra("time3", 0).toFloat()
        }
        // Without this extra data stays null, and initVideoData's data!! throws, so every launch
        // must carry it.
        if (intent.hasExtra("smart_skincare")) {
            data = intent.getSerializableExtra("smart_skincare") as SmartSkincareBean
        }
        if (intent.hasExtra("need_show_standby_tip")) {
            // Only a fresh launch shows the tip; a recreated screen has shown it already.
            needShowStandByTip = intent.getBooleanExtra("need_show_standby_tip", false) && savedInstanceState == null
        }
        data?.let {
            it.title?.forEachIndexed { index, title ->
                nursingModeName.put(index + 1, title)
                // Example: a first duration of 450000 becomes 450.0 seconds under key 1, and the
                // truncated 450 under "A". The bean's duration list must be at least as long as
                // its title list.
                nursingModeDuration.put(index + 1, it.duration[index] / 1000f)
                nursingModelInteger[STAGES[index]] = (it.duration[index] / 1000f).toInt()
            }
        }
        // Without this extra the session starts at stage A.
        if (intent.hasExtra("currentStage")) {
            val stage = intent.getStringExtra("currentStage")
            currentType = STAGES.indexOf(stage) + 1
            // Unknown stage: fall back to the last stage
            if (currentType == 0) {
                currentType = TYPE_C
            }
        }
        if (intent.hasExtra("remainingTime")) {
            // The extra arrives in milliseconds and is kept in whole seconds, so 90500 becomes 90.
            continuedRemainTime = intent.getLongExtra("remainingTime", 0L) / 1000
        }
        // A missing extra, or one under 1000 ms, counts as a fresh start of the stage, so
        // initVideoData sees no gap and does not seek.
        if (continuedRemainTime == 0L)
        {
            continuedRemainTime = nursingModeDuration[currentType]!!.toLong()
        }
    }

    /**
     * Per-stage times from the launch intent. -1 means the extra was absent, and
     * addRemoteController forwards each one only when it was present.
     */
    private var continuedDuration1: Float = -1f
    private var continuedDuration2: Float = -1f
    private var continuedDuration3: Float = -1f

    private var data: SmartSkincareBean? = null
    /**
     * Stage letter to whole seconds, handed to the remote control fragment as "message".
     */
    var nursingModelInteger = HashMap<String, Int>()
    /**
     * Subscribes to two RxBus streams: session events from the remote control, observed on the
     * main thread, and device state events.
     */
    private fun initRx() {
        addSubscription(
                RxBus.toObservable(SkinCareTimeEvent::class.java).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                Consumer<SkinCareTimeEvent> { event ->
                                    if (event.type == SkinCareTimeEvent.TYPE_UPDATE_STAGE) {
                                        // Switching stage rewinds all three cursors before
                                        // updateStep, because startPlayVideo indexes the new
                                        // stage's lists with them and positions left from the old
                                        // stage need not exist there.
                                        currentType = STAGES.indexOf(event.value) + 1
                                        LogUtil.d("rx currentType:" + currentType)
                                        mNumber = START
                                        mCurrPosition = 0
                                        currRepeat = 0
                                        updateStep()
                                    }
                                    if (event.type == SkinCareTimeEvent.TYPE_NEXT) {
                                    }
                                    if (event.type == SkinCareTimeEvent.TYPE_SKIP) {
                                    }
                                    // The closing prompt goes to the back of the queue.
                                    // startPlayAudio then resets the audio player and plays
                                    // whatever is at the head.
                                    if (event.type == SkinCareTimeEvent.TYPE_FINISH) {//护理项目结束
                                        audioPlayingList.add(R.raw.v_over)
                                        startPlayAudio()
                                    }
                                    if (event.type == SkinCareTimeEvent.TYPE_DETAIL) {
                                        // The event value must hold an integer string; toInt
                                        // throws on anything else, and !! throws on null.
                                        goToDetail(event.value!!.toInt())
                                    }
                                    if (event.type == SkinCareTimeEvent.TYPE_UPLOAD_FAILED) {
                                        Router.navi2skinHome(this@SmartNursingVideoActivity)
                                        finish()
                                    }
                                    // Pausing stops both players where they are and resets
                                    // nothing, so TYPE_START can resume them from the same point.
                                    if (event.type == SkinCareTimeEvent.TYPE_PAUSE) {
                                        if (player.isPlaying) {
                                            player.pause()
                                        }
                                        if (audioPlayer != null && audioPlayer!!.isPlaying) {
                                            audioPlayer?.pause()
                                        }
                                    }

                                    if (event.type == SkinCareTimeEvent.TYPE_START) {
                                        LogUtil.d("rx type start...")
                                        try {
                                            // Stay paused on the first wrapper of stage B
                                            if (!(currentType == TYPE_B && mCurrPosition == 0)) {
                                                // MediaPlayer.start throws IllegalStateException
                                                // when a player is not in a startable state, for
                                                // example while a clip is still preparing, so
                                                // failures here are only logged.
                                                player.start()
                                                audioPlayer?.start()
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                },
                                Consumer<Throwable> { t -> t.printStackTrace() })
        )

        // No scheduler is set here, so these handlers run on the thread that posts the event. A
        // turned-off device ends the session through doQuit, which saves the record first; standby
        // only shows the tip dialog.
        addSubscription(
                RxBus.toObservable(SkinScaleEvent::class.java).subscribe(
                        Consumer<SkinScaleEvent> { event ->
                            if (event.type == DEVICE_TURN_OFF) {
                                ToastUtil.show(R.string.skin_scare_turn_off)
                                doQuit()
                            }
                            if (event.type == DEVICE_STANDBY) {
                                showStandByTipDialog()
                            }
                        },
                        Consumer<Throwable> { t ->
                            t.printStackTrace()
                        })
        )
    }

    /**
     * Builds the screen and starts the session. The calls below depend on each other's order, as
     * noted where it matters.
     */
    override fun initViews() {
        super.initViews()
        // A window feature has to be requested before setContentView adds content, and content
        // transitions must be enabled for the Fade below to be used as the enter transition.
        window?.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        setContentView(R.layout.activity_smart_nursing_video)
        val enterAnim = Fade()
        enterAnim.duration = 1000
        window?.apply {
            enterTransition = enterAnim
        }
        initTitleView()
        initMarqueeView()
        setListeners()
        // Runs after initVariables, so the fragment gets the resolved stage and remaining time.
        addRemoteController()
        initRx()
        // Must run before the players are used and before updateStep, since it fills mVideos and,
        // on resume, sets the cursors and the seek offset for the first clip.
        initVideoData()
        // The audio player exists before the first clip starts, because startPlayVideo may queue
        // prompts and play them at once.
        initAudioPlayer()
        // player is a notNull delegate, so any read before this assignment throws
        // IllegalStateException; updateStep below is its first user.
        initVideoPlayer()
        updateStep()
        requireWakeLock()
        // Shows the part for the clip the cursors point at; for a type 0 wrapper this looks one
        // wrapper ahead.
        updateCareParts(mVideos[currentType]!![mCurrPosition].type)
        // Cleared after showing, so the tip appears once per launch.
        if (needShowStandByTip) {
            showStandByTipDialog()
            needShowStandByTip = false
        }
    }

    /**
     * When set, the next clip completion restarts the current stage from its first clip and clears
     * the flag.
     */
    private var isStageDone = false

    private var needShowStandByTip = false

    /**
     * Assigned in initVideoPlayer; every use in startPlayVideo and in the RxBus handlers comes
     * after that.
     */
    private var player: MediaPlayer by Delegates.notNull()
    private var audioPlayer: MediaPlayer? = null
    /**
     * Raw resource ids of voice prompts waiting to play, oldest first. startPlayAudio takes from
     * the front, and the audio completion listener drains the rest one by one.
     */
    private val audioPlayingList = ArrayList<Int>()
    /**
     * Index of the wrapper within the current stage's list.
     */
    private var mCurrPosition = 0
    /**
     * Index of the clip within the current wrapper's videoList.
     */
    private var mNumber = 0
    /**
     * How many plays of the current clip have finished. 0 means the first play is running, which
     * checkAudioStatus uses to speak only once per clip.
     */
    private var currRepeat = 0
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Set by initVideoData when the stage resumes part-way through.
     */
    private var reEnter: Boolean = false
    /**
     * Offset to seek to in the first clip after a resume. onPrepared uses it once and zeroes it,
     * so later clips start from the beginning.
     */
    private var deltaDuration: Long = 0
    /**
     * When set, a successful doQuit also opens the skin home screen before finishing.
     */
    private var isToSkinHome:Boolean = false
    /**
     * Seconds left in the current stage as given at launch, or the full stage length when none was
     * given.
     */
    private var continuedRemainTime = 0L
    private var fragment: RemoteControlFragment? = null
    /**
     * Built on first use and reused after that; onDestroy dismisses it.
     */
    private var dialogClose: DialogTwoButton? = null
    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { _ ->
            showCloseAlertDialog()
        }
        // With overlay permission, this hands the session to SkinCareTimeHelper.shrink and, from
        // its callback, opens the home screen and finishes. Without it, it asks for the
        // permission; when granted, it sets up floating support and clicks the button again so the
        // permission check runs a second time.
        findViewById<ImageView>(R.id.iv_shrink).setOnClickListener { _ ->
            if (checkWindowPermission(this@SmartNursingVideoActivity)) {
                SkinCareTimeHelper.shrink(this@SmartNursingVideoActivity, typeMode) {
                    Router.navi2skinHome(this@SmartNursingVideoActivity)
                    finishActivity()
                }
            } else {
                showRequestWindowPermissionDialog(object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        if (!isOpen) {
                            ToastUtil.show(R.string.need_overlay_permission)
                        } else {
                            HealthApp.initFloating()
                            findViewById<ImageView>(R.id.iv_shrink).performClick()
                        }
                    }
                })
            }
        }
    }

    /**
     * Only one of the two duration labels is visible, chosen by language, and updateStep writes
     * the same text into both.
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
        val marqueeView = findViewById<MarqueeView>(R.id.marqueeView)
        val content = StringUtil.getById(R.string.nursing_process_remind_text1)
        // Each line of the string resource becomes one scrolling item.
        val contents = content.split("\n".toRegex()).toList()
        marqueeView.startWithList(contents)
    }

    /**
     * Starts the clip at the current cursors and refreshes the title, the total length and the
     * step icons. Stage A with no wrappers is moved to stage B before anything is read.
     */
    private fun updateStep() {
        LogUtil.d("current:" + currentType)
        if (currentType == TYPE_DONE) {
            return
        }
        if (currentType == TYPE_A && ListUtil.isEmpty(mVideos[currentType])) {
            currentType = TYPE_B
        }
        startPlayVideo()
        findViewById<TextView>(R.id.tv_title).text = nursingModeName[currentType].toString() + " : "
        // Example: a 450 second stage gives 7.5 minutes, shown as "7.5"; a missing duration shows
        // "0.0".
        val duration = (nursingModeDuration[currentType] ?: 0f) / 60f
        val durationTxt = DecimalFormat("0.0").format(duration.toDouble())
        findViewById<TextView>(R.id.tv_duration_en).text =
                String.format(StringUtil.getById(R.string.total_mins), durationTxt)
        findViewById<TextView>(R.id.tv_duration).text =
                String.format(StringUtil.getById(R.string.total_mins), durationTxt)
        // Icons are set cumulatively: each later stage marks the earlier steps as passed and
        // highlights its own, so stage C touches all three.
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
     * Writes a bold part name and its description into the two labels. A type with no name returns
     * early and leaves both labels as they were.
     */
    private fun updateCareParts(type: Int) {
        if (type == 0) {
            // Type 0 has no care part, show the next wrapper's part instead
            updateCareParts(mVideos[currentType]!![mCurrPosition + 1].type)
            return
        }
        var ss = SpannableStringBuilder()
        val nameArray = getCarePartName(type)
        val carePartsName = nameArray[0]
        if (TextUtils.isEmpty(carePartsName)) {
            return
        }
        val nursingPos = getString(R.string.nursing_position)
        val tip = "[ ${nursingPos}: $carePartsName ]"
        ss.append(tip)
        // The bold span covers the part name at its first occurrence in the bracketed text.
        ss.setSpan(
                StyleSpan(Typeface.BOLD),
                tip.indexOf(carePartsName),
                tip.indexOf(carePartsName) + carePartsName.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.tv_care_parts).text = ss
        // The description comes from the same lookup, so it follows the stage rule in
        // getCarePartName.
        findViewById<TextView>(R.id.tv_desc).text = nameArray[1]
    }


    /**
     * Loads the stage lists from the bean. When less than the full stage time remains, it replays
     * the stage's timeline to find where playback stood. Each play of a clip counts its duration
     * plus a fixed 300, in the same units as delta, and a clip with repeat above 1 counts once per
     * play.
     */
    private fun initVideoData() {
        mVideos = data!!.videos
        // When the remaining time equals or exceeds the stage length, the cursors stay at 0 and
        // nothing is seeked.
        if (continuedRemainTime < nursingModeDuration[currentType]!!.toLong()) {
            reEnter = true
            // Elapsed stage time in milliseconds, built from whole seconds.
            val delta = (nursingModeDuration[currentType]!!.toLong() - continuedRemainTime) * 1000
            LogUtil.d("video reenter delta:" + delta)
            // Counts the wrappers visited, so after the search it is the index of the wrapper that
            // holds the found clip. mNumber and currRepeat are updated during the walk and end on
            // the found clip and play.
            var findNum = -1
            // Example: a 600 s stage with 540 s remaining gives 60000 elapsed. Three single-play
            // clips of 20000 reach 20300, 40600 and 60900, so the third clip is chosen, and 19400,
            // the time already played inside it, is returned and later passed to seekTo.
            val remain = run find@{
                var total = 0
                mVideos[currentType]?.forEach { videos ->
                    findNum++
                    videos.videoList.forEachIndexed { i, videoInfo ->
                        mNumber = i
                        // A single-play clip always restarts its repeat count.
                        if (videoInfo.repeat == 1) {
                            total += videoInfo.duration + 300
                            if (total >= delta) {
                                currRepeat = 0
                                return@find videoInfo.duration + 300 - (total - delta)
                            }
                        } else {
                            // A repeat of 0 or less adds nothing to the total. Here currRepeat
                            // takes the plays finished before play j, as playback counts them
                            // from 0.
                            for (j in 1..videoInfo.repeat) {
                                currRepeat = j - 1
                                total += videoInfo.duration + 300
                                if (total >= delta) {
                                    return@find videoInfo.duration + 300 - (total - delta)
                                }
                            }
                        }
                    }
                }
                // Reached only if the whole stage adds up to less than delta. No seek is done, and
                // the cursors stay on the last clip the walk reached.
                0L
            }
            mCurrPosition = findNum
            deltaDuration = remain
            LogUtil.d("reEnter currType:" + currentType + " currPosition:" + mCurrPosition + " currrepeat:" + currRepeat + " deltaDuration:" + deltaDuration)
        }
    }

    //视频相关
    private var mVideos = hashMapOf<Int, List<VideoWrapper>>()

    /**
     * Creates the video player and binds it to the SurfaceView. The display is attached in
     * surfaceCreated, when the surface exists, and the completion listener decides the clip order.
     */
    private fun initVideoPlayer() {
        player = MediaPlayer()
        player.setOnCompletionListener(completionListener)
        // Keeps the container's height and sets its width to match the clip's aspect ratio.
        // Example: a 1280x720 clip in a container 540 high gives 540 / (720 / 1280) = 960 wide.
        // The lambda's own size arguments are shadowed by the values read back from the player.
        player.setOnVideoSizeChangedListener { mp, width, height ->
            val width = mp.videoWidth.toFloat()
            val height = mp.videoHeight.toFloat()
            val layoutParams = findViewById<FrameLayout>(R.id.video_container).layoutParams
            val h = layoutParams.height
            val w = (h / (height / width)).toInt()
            layoutParams.width = w
            findViewById<FrameLayout>(R.id.video_container).layoutParams = layoutParams
        }
        val surfaceView = findViewById<SurfaceView>(R.id.surface_view)
        surfaceHolder = surfaceView.holder
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer platform versions, where
        // the type is set automatically.
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        val callback = object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
                player.setDisplay(surfaceHolder)
            }

            override fun surfaceChanged(
                    holder: SurfaceHolder?, format: Int, width: Int, height: Int
            ) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
            }

        }
        surfaceHolder?.addCallback(callback)
    }

    /**
     * Advances the cursors after each clip ends and starts the next clip. A tag 2 clip ends its
     * wrapper and moves to the next wrapper, a tag 3 clip sends playback back to wrapper 0 of the
     * stage, and any other clip moves to the next clip in the same wrapper. For repeat above 1
     * this happens only after the last play. The stage itself never changes here; that comes
     * through TYPE_UPDATE_STAGE.
     */
    private val completionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {

            // Nothing happens once the session is marked done or the stage is above C.
            if (currentType <= TYPE_C && currentType != TYPE_DONE) {

                if (isStageDone) {
                    //现在阶段结束
                    LogUtil.d("stage done currentType:" + currentType)
                    mNumber = START
                    mCurrPosition = 0
                    startPlayVideo()
                    isStageDone = false
                    return
                }

                // Reads the clip that just finished, using the cursors before they move.
                val currListVideo = mVideos[currentType]!!
                val videoInfo = currListVideo[mCurrPosition].videoList[mNumber]

                // A single-play tag 2 clip is the last clip of its wrapper, so playback moves to
                // the first clip of the next wrapper.
                if (videoInfo.tag == 2 && videoInfo.repeat == 1) {
                    mNumber = START
                    mCurrPosition++
                    currRepeat = 0
                    startPlayVideo()
                    return
                }
                // A single-play tag 3 clip resets the positions and plays from wrapper 0 again.
                if (videoInfo.tag == 3 && videoInfo.repeat == 1) {
                    mNumber = START
                    mCurrPosition = 0
                    currRepeat = 0
                    startPlayVideo()
                    return
                }

                // A plain single-play clip moves on to the next clip in the same wrapper.
                if (videoInfo.repeat == 1) {
                    mNumber++
                    currRepeat = 0
                    startPlayVideo()
                } else {
                    // Example with repeat 3: the plays run with currRepeat 0, 1 and 2. After the
                    // third the count reaches 3, is reset, and the tag decides where to go. A
                    // repeat of 0 or less also lands here and moves on after one play, since a
                    // count of 1 is not below it.
                    currRepeat++
                    if (currRepeat < videoInfo.repeat) {
                        startPlayVideo()
                    } else {
                        currRepeat = 0
                        if (videoInfo.tag == 3) {
                            mNumber = START
                            mCurrPosition = 0
                            startPlayVideo()
                        } else if (videoInfo.tag == 2) {
                            mNumber = START
                            mCurrPosition++
                            startPlayVideo()
                        } else {
                            mNumber++
                            startPlayVideo()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Plays the clip the three cursors select, either from its start or from the resume offset.
     * reset stops any clip still playing; the raw resource is then loaded and prepared
     * asynchronously, and playback starts in onPrepared. When prompts are still waiting in the
     * queue, this clip's prompts are not queued at all.
     */
    private fun startPlayVideo() {

        LogUtil.d("startPlayVideo...")
        player.reset()
        val videoWrapper = mVideos[currentType]!![mCurrPosition]
        val videoInfo = videoWrapper.videoList[mNumber]
        updateCareParts(videoWrapper.type)
        var headAsset = resources.openRawResourceFd(videoInfo.video)
        player.setDataSource(
                headAsset.fileDescriptor, headAsset.startOffset, headAsset.length
        )
        // The caller may close a file descriptor handed to setDataSource as soon as that call
        // returns.
        headAsset.close()
        // Playback params exist from API 23 on; the speed is pinned to normal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val playbackParameters = player.playbackParams
            playbackParameters.speed = 1.0f
            player.playbackParams = playbackParameters
        }

        player.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer) {
                LogUtil.d(
                        "currentType: $currentType" + " mCurrPosition:" + mCurrPosition + "  number:" + mNumber + " currRepeat:" + currRepeat + " video_duration: " + player.duration
                )
                // Only the first clip after a resume seeks. Zeroing the offset here keeps later
                // clips from inheriting it.
                if (deltaDuration != 0L) {
                    player.seekTo(deltaDuration.toInt())
                    deltaDuration = 0L
                }
                player.start()
            }
        })

        player.prepareAsync()

        if (ListUtil.isEmpty(audioPlayingList)) {
            checkAudioStatus()
        }
    }

    private fun initAudioPlayer() {
        audioPlayer = MediaPlayer()
        audioPlayer!!.setOnCompletionListener(audioCompletionListener)
    }

    /**
     * Plays the oldest queued prompt and removes it from the queue; an empty queue leaves the
     * current audio untouched. reset stops any prompt still playing, so a call made while one runs
     * cuts it off.
     */
    private fun startPlayAudio() {
        LogUtil.d("startPlayAudio...")
        if (ListUtil.isEmpty(audioPlayingList)) {
            return
        }
        if (audioPlayer != null) {
            val audio = audioPlayingList!![0]
            audioPlayingList.removeAt(0)
            var headAsset = resources.openRawResourceFd(audio)
            audioPlayer?.reset()
            audioPlayer?.setDataSource(
                    headAsset.fileDescriptor, headAsset.startOffset, headAsset.length
            )
            headAsset.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val playbackParameters = audioPlayer?.playbackParams
                playbackParameters?.speed = 1.0f
                audioPlayer?.playbackParams = playbackParameters!!
            }
            // Playback begins once the prompt is prepared, and the audio completion listener then
            // starts the next one in the queue.
            audioPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp -> mp.start() })
            audioPlayer?.prepareAsync()
        }
    }

    /**
     * Queues voice prompts for the clip the cursors point at, then starts the queue. Prompts are
     * added only on the first play of a clip and depend on the stage, the wrapper's type and
     * index, the clip index and the language. A ready prompt comes with wrapper index 1 for types
     * 1 to 3 and index 0 for types 4 and 5. Clip 0 brings a start and a move prompt, and clip 2
     * brings a shift prompt (clip 1 for type 3).
     */
    private fun checkAudioStatus() {
        if (currentType == TYPE_DONE || currentType > TYPE_C) {
            return
        }
        val currListWrapper = mVideos[currentType]!!
        val currListVideoInfo = currListWrapper[mCurrPosition]
        LogUtil.d("checkaudio currType:" + currentType + " currPosition:" + mCurrPosition + " getType:" + currListVideoInfo.type)
        // The bound device type picks between the two variants of each ready prompt.
        val isWithBatterty = (BoundDevice.getCurrSkinScaleType() == 1)
        // Stage A speaks its ready prompt only in Chinese, while stages B and C use an English
        // prompt in its place.
        if (currentType == TYPE_A) {
            if (currListVideoInfo.type == 1) {
                if (mCurrPosition == 1 && LanguageConfig.isChinese() && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (isWithBatterty) R.raw.a_default_a_ready else R.raw.a_default_a_ready2
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_forehead_start else R.raw.a_forehead_area_en)
                    audioPlayingList.add(R.raw.a_default_a_forehead_move)
                }
            } else if (currListVideoInfo.type == 2) {
                if (mCurrPosition == 1 && LanguageConfig.isChinese() && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (isWithBatterty) R.raw.a_default_a_ready else R.raw.a_default_a_ready2
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_eye_start else R.raw.a_eye_area_en)
                    audioPlayingList.add(R.raw.a_eye_b_start)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_eye_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 3) {
                if (mCurrPosition == 1 && LanguageConfig.isChinese() && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (isWithBatterty) R.raw.a_default_a_ready else R.raw.a_default_a_ready2
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_cheek_start else R.raw.a_cheek_area_en)
                    audioPlayingList.add(R.raw.a_default_a_cheek_move)
                } else if (mNumber == 1 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_cheek_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 4) {
                if (mCurrPosition == 0 && LanguageConfig.isChinese() && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (isWithBatterty) R.raw.a_default_a_ready else R.raw.a_default_a_ready2
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_jaw_start else R.raw.a_jaw_area_en)
                    audioPlayingList.add(R.raw.a_default_a_jaw_move)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_jaw_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 5) {
                if (mCurrPosition == 0 && LanguageConfig.isChinese() && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (isWithBatterty) R.raw.a_default_a_ready else R.raw.a_default_a_ready2
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_neck_start else R.raw.a_neck_area_en)
                    audioPlayingList.add(R.raw.a_default_a_neck_move)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_neck_shift else R.raw.a_shift_en)
                }
            }
        } else if (currentType == TYPE_B) {
            if (currListVideoInfo.type == 1) {
                if (mCurrPosition == 1 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_b_ready else R.raw.a_default_b_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_b_forehead_start else R.raw.a_forehead_area_en)
                    audioPlayingList.add(R.raw.a_default_a_forehead_move)
                }
            } else if (currListVideoInfo.type == 2) {
                // Example: stage B, wrapper 1 of type 2, clip 0, first play, in English, queues
                // a_next_function_en, a_eye_area_en and a_eye_b_start in that order.
                if (mCurrPosition == 1 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_b_ready else R.raw.a_default_b_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_b_eye_start else R.raw.a_eye_area_en)
                    audioPlayingList.add(R.raw.a_eye_b_start)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_eye_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 3) {
                if (mCurrPosition == 1 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_b_ready else R.raw.a_default_b_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_cheek_start else R.raw.a_cheek_area_en)
                    audioPlayingList.add(R.raw.a_default_a_cheek_move)
                } else if (mNumber == 1 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_cheek_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 4) {
                if (mCurrPosition == 0 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_b_ready else R.raw.a_default_b_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_jaw_start else R.raw.a_jaw_area_en)
                    audioPlayingList.add(R.raw.a_default_a_jaw_move)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_jaw_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 5) {
                if (mCurrPosition == 0 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_b_ready else R.raw.a_default_b_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_a_neck_start else R.raw.a_neck_area_en)
                    audioPlayingList.add(R.raw.a_default_a_neck_move)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_neck_shift else R.raw.a_shift_en)
                }
            }
        } else {
            // Any stage that is neither A nor B, which after the early return means stage C, takes
            // this branch.
            if (currListVideoInfo.type == 1) {
                if (mCurrPosition == 1 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_c_ready else R.raw.a_default_c_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_c_forehead_start else R.raw.a_forehead_area_en)
                    audioPlayingList.add(R.raw.a_default_c_forehead_move)
                }
            } else if (currListVideoInfo.type == 2) {
                if (mCurrPosition == 1 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_c_ready else R.raw.a_default_c_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_c_eye_start else R.raw.a_eye_area_en)
                    audioPlayingList.add(R.raw.a_default_c_eye_move)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_eye_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 3) {
                if (mCurrPosition == 1 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_c_ready else R.raw.a_default_c_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_c_cheek_start else R.raw.a_cheek_area_en)
                    audioPlayingList.add(R.raw.a_default_c_cheek_move)
                } else if (mNumber == 1 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_cheek_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 4) {
                if (mCurrPosition == 0 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_c_ready else R.raw.a_default_c_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_c_jaw_start else R.raw.a_jaw_area_en)
                    audioPlayingList.add(R.raw.a_default_a_jaw_move)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_jaw_shift else R.raw.a_shift_en)
                }
            } else if (currListVideoInfo.type == 5) {
                if (mCurrPosition == 0 && mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                            if (LanguageConfig.isChinese()) {
                                if (isWithBatterty) R.raw.a_default_c_ready else R.raw.a_default_c_ready2
                            } else {
                                R.raw.a_next_function_en
                            }
                    )
                }
                if (mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_c_neck_start else R.raw.a_neck_area_en)
                    audioPlayingList.add(R.raw.a_default_c_neck_move)
                } else if (mNumber == 2 && currRepeat == 0) {
                    audioPlayingList.add(if (LanguageConfig.isChinese()) R.raw.a_default_neck_shift else R.raw.a_shift_en)
                }
            }
        }
        // Called even when nothing new was queued; startPlayAudio returns at once on an empty
        // queue.
        startPlayAudio()
    }

    /**
     * Chains the prompts: each completion starts the next one, and an empty queue returns the
     * player to the idle state through reset.
     */
    private val audioCompletionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            if (!ListUtil.isEmpty(audioPlayingList)) {
                startPlayAudio()
            } else {
                audioPlayer?.reset()
            }
        }
    }

    /**
     * Packs the session state into an Intent and gives it to a new remote control fragment in
     * R.id.container, replacing any fragment already there.
     */
    fun addRemoteController() {
        val extras = Intent()
        extras.putExtra("message", nursingModelInteger)
        // Needs currentType between 1 and 3; TYPE_DONE or 0 would index outside STAGES.
        extras.putExtra("currentStage", STAGES[currentType - 1])
        // Sent in seconds, whereas initVariables reads the launch intent's remainingTime as
        // milliseconds.
        extras.putExtra("remainingTime", continuedRemainTime)
        extras.putExtra("fromInt", 2)
        extras.putExtra("projectType", typeMode)
        extras.putExtra("startTime", startTime)
        extras.putExtra("skincarehome",isToSkinHome)
        extras.putExtra("smart_skincare",data)
        // The per-stage times are copied straight from the launch intent; the -1 sentinel only
        // decides whether each one is sent.
        if (continuedDuration1 != -1f) {
            extras.putExtra("time1", intent.getIntExtra("time1", 0))
        }
        if (continuedDuration2 != -1f) {
            extras.putExtra("time2", intent.getIntExtra("time2", 0))
        }
        if (continuedDuration3 != -1f) {
            extras.putExtra("time3", intent.getIntExtra("time3", 0))
        }
        fragment = RemoteControlFragment(extras)
        // commitAllowingStateLoss lets the commit go through even after the activity's state was
        // saved, and the change is then lost if that state is restored.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment!!)
                .commitAllowingStateLoss()
    }

    /**
     * The cancel callback is the quit path: it drops device callbacks, tells the device to pause
     * and turn off, then saves the record and leaves. commit only defers to the base callback.
     */
    private fun showCloseAlertDialog() {
        if (dialogClose == null) {
            dialogClose = DialogTwoButton(mActivity, object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                }

                override fun cancel() {
                    super.cancel()
                    SkinCareScale.removeAllCallbacks()
                    SkinCareScale.sendCMDToPauseNursing()
                    SkinCareScale.sendCMDToTurnOffDevice()
                    doQuit()
                }
            }).setTitle(getString(R.string.handle_confirm))
                    .setTitleIv(R.drawable.info)
                    .setContentTextViewGravity(Gravity.LEFT)
                    .setContent(getString(R.string.nursing_close_dialog_text), true)
                    .setButtonText(getString(R.string.goon_nursing), getString(R.string.confirm_quit))
        }
        if (dialogClose != null) {
            dialogClose!!.show()
        }
    }

    /**
     * Passes sid on as a string, posts FinishProjectDirectoryEvent to its subscribers, then
     * finishes.
     */
    fun goToDetail(sid:Int){
        Router.navi2skinCareDetail(this@SmartNursingVideoActivity,"$sid",true)
        RxBus.post(FinishProjectDirectoryEvent())
        finish()
    }

    /**
     * Saves the care record first and leaves only from onSuccess, the one callback this override
     * handles.
     */
    private fun doQuit() {
        SkinCareTimeHelper.addCareRecord(this@SmartNursingVideoActivity,object: CommonCallback<AddCareRecordBean>() {
            override fun onSuccess(t: AddCareRecordBean) {
                super.onSuccess(t)
                //直接退出护理也跳回首页
                if(isToSkinHome) {
                    Router.navi2skinHome(this@SmartNursingVideoActivity)
                }
                RxBus.post(FinishProjectDirectoryEvent())
                finish()
            }
        })
    }


    /**
     * Releases the wake lock, dismisses the close dialog if it was built, then frees both players.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseWakeLock()
        if (dialogClose != null) {
            dialogClose!!.dismiss()
        }
        if (player != null) {
            player.release()
        }
        if (audioPlayer != null && audioPlayer != null) {
            audioPlayer!!.release()
        }
    }

}
