/*
 * Runs a timed, guided care session: it plays bundled video clips on a SurfaceView and queued
 * voice prompts on a second MediaPlayer, across three stages (types 1–3, named "A", "B", "C") of
 * five face parts each. Intent extras supply the plan list, the current stage and the remaining
 * time. initVariables turns them into per-stage names and durations, and initVideoData builds the
 * clip tables and, when resuming, finds the clip and seek offset to start from. Each finished clip
 * goes to the completion listener, which moves the (part, clip, repeat) cursor and calls
 * startPlayVideo, which then asks checkAudioStatus for prompts at that cursor. RxBus events switch
 * stages, pause or resume both players, or end the session by uploading a care record and
 * finishing.
 */
package com.calladex.health.function.skincare.view

import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.ArrayMap
import android.util.SparseArray
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.c.RemoteControlFragment
import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.plan.skin.model.Nursing
import com.calladex.health.function.skincare.interfaces.NursingDefaultVideoView
import com.calladex.health.function.skincare.model.AddCareRecordBean
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.presenter.NursingDefaultVideoPresenter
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_nursing_eye_video.*
import java.io.Serializable
import java.text.DecimalFormat
import kotlin.properties.Delegates

/**
 * The playback cursor (currentType, mCurrPosition, mNumber, currRepeat) is shared by the
 * completion listener, the RxBus handlers, initVideoData and checkAudioStatus. The MediaPlayer
 * callbacks come on the main thread, where the players are created, and the first RxBus stream is
 * observed on the main thread, so these fields are not locked.
 */
class NursingDefaultVideoActivity :BaseSimpleActivity<NursingDefaultVideoPresenter,NursingDefaultVideoView>(),NursingDefaultVideoView{

    /**
     * Stage types. Each equals its index in STAGES plus one and keys mVideos, nursingModeName and
     * nursingModeDuration. TYPE_DONE is a sentinel on which the completion listener, updateStep
     * and checkAudioStatus each return early.
     */
    val TYPE_A = 1
    val TYPE_B = 2
    val TYPE_C = 3
    val TYPE_DONE = -1
    /**
     * Clip index a part starts from; each cursor reset in the completion listener and on a stage
     * switch sets mNumber to this value.
     */
    private var START = 0
    val TAG_NONE = 0

    private var audioPlayer : MediaPlayer? = null         //原声使用的MediaPlayer
    /**
     * In seconds: the incoming "remainingTime" extra is divided by 1000, and zero is replaced by
     * the whole stage duration, so a value below that duration means a session is being resumed.
     */
    private var continuedRemainTime = 0L      //继续上一次项目的剩余时间
    private var currRepeat  = 0               //当前重复的次数
    private var data: List<Nursing.NursingPlan>? = null
    /**
     * Milliseconds into the first clip to seek to when resuming; the prepared listener in
     * startPlayVideo applies it once and clears it, so later clips start from zero.
     */
    private var deltaDuration = 0L
    /**
     * Built on the first close tap and reused afterwards; dismissed in onDestroy.
     */
    private var dialogClose: DialogTwoButton? = null
    /**
     * Created in addRemoteController and put into R.id.container, replacing whatever fragment was
     * there.
     */
    private var fragment: RemoteControlFragment? = null
    private var isStageDone = false
    /**
     * From the "skincarehome" extra; decides whether a successful quit navigates to the skin home
     * screen, and is forwarded to the remote fragment.
     */
    private var isToSkinHome = false
    private var mCurrPosition  = 0          //当前部位序号
    private var mNumber = 0                //当前部位中的视频序号
    private var needShowStandByTip = false    //是否需要显示待机提示
    private var  reEnter = false               //是否是从计划恢复
    /**
     * From the "startTime" extra; it is only forwarded to the remote fragment.
     */
    private var startTime = 0L
    private var surfaceHolder: SurfaceHolder? = null


    /**
     * A stage type is its name's index plus one, e.g. "B" → 2, and STAGES[currentType - 1] turns a
     * type back into the name sent to the remote fragment. With three names it also caps the plan
     * list at three entries.
     */
    private val  STAGES = arrayListOf("A","B","C")   //三个阶段名字
    /**
     * Sent as "projectType" to the remote fragment and passed to SkinCareTimeHelper.shrink.
     */
    var typeMode = 3

    //项目名字
    private var nursingModeName = SparseArray<String>()
    //项目时间(秒)
    private var nursingModeDuration = SparseArray<Float>()

    //项目部位
    private var nursingModePart = SparseArray<String>()
    /**
     * Stage being played; it starts as TYPE_A and is set from the "currentStage" extra or a
     * TYPE_UPDATE_STAGE event.
     */
    private var currentType = TYPE_A       //当前阶段类型
    /**
     * -1f marks that the matching time extra was absent; addRemoteController forwards each time
     * extra only when its marker has been replaced.
     */
    private var continuedDuration1 = -1f
    private var continuedDuration2 = -1f
    private var continuedDuration3 = -1f

    //各阶段的时长(秒)
    var nursingModelInteger = HashMap<String,Int>()

    /**
     * Created in initVideoPlayer; reading it before then throws, so initVideoPlayer must run
     * before updateStep starts the first clip.
     */
    private var player: MediaPlayer by Delegates.notNull()    //视频的播放器

    /**
     * Maps a stage type to its parts in order forehead, eye, cheek, jaw, neck. The list index is
     * mCurrPosition and each wrapper's videoList index is mNumber; initVideoData rebuilds it from
     * scratch.
     */
    private val mVideos = ArrayMap<Int,ArrayList<VideoWrapper>>()    //各阶段的视频列表
    val TAG_POSITION_START = 1         //每个部位的第一个视频
    val TAG_POSITION_END = 2         //每个部位的最后一个视频
    val TAG_STAGE_END = 3        //每个阶段最后一个视频

    /**
     * Part codes held in VideoWrapper.type and mapped to text by getCarePartName; they are not
     * list indexes, since the forehead is code 1 but sits at mCurrPosition 0.
     */
    private val POSITION_FOREHEAD = 1
    private val POSITION_EYE = 2
    private val POSITION_CHEEK = 3
    private val POSITION_JAW = 4
    private val POSITION_NECK = 5

    /**
     * FIFO of raw audio resource ids. startPlayAudio plays and removes the head, the audio
     * completion listener plays the next until the list is empty, and checkAudioStatus adds to it
     * only when it is empty.
     */
    private val audioPlayingList = ArrayList<Int>()


    /**
     * Advances the cursor after each clip and starts the next one. mNumber and mCurrPosition are
     * never bounds-checked, so every part's last clip must be tagged TAG_POSITION_END and the last
     * part's last clip TAG_STAGE_END; the stage then keeps looping from its first clip. Example
     * for a clip with repeat 2: the first completion makes currRepeat 1 and replays it; the second
     * makes it 2, resets it to 0 and moves on to the next clip.
     */
    private val completionListener: MediaPlayer.OnCompletionListener = MediaPlayer.OnCompletionListener {
        // Covers TYPE_DONE and any type past TYPE_C, for which mVideos holds no list.
        if(currentType > TYPE_C || currentType == TYPE_DONE){
            return@OnCompletionListener
        }

        if(isStageDone){
            LogUtil.d("stage done currentType:${currentType}")
            mCurrPosition = 0        //需要从头开始播放了
            mNumber = START
            startPlayVideo()
            isStageDone = false
            return@OnCompletionListener
        }
        val videoWrapper = mVideos[currentType]!![mCurrPosition]
        val bean: VideoBean = videoWrapper.videoList[mNumber]
        // An end-of-part clip plays once whatever its repeat value, then playback moves to the
        // first clip of the next part.
        if(bean.tag == TAG_POSITION_END){     //每个部位的结尾
            mCurrPosition++
            mNumber = START
            currRepeat = 0
            startPlayVideo()
        }else if(bean.tag == TAG_STAGE_END && bean.repeat == 1){      //每个阶段的最后一个视频播完一遍
            mCurrPosition = 0        //需要从头又开始播放了
            mNumber = START
            currRepeat = 0
            startPlayVideo()
            return@OnCompletionListener
        }else if(bean.repeat == 1){  //一般情况
            mNumber++
            currRepeat = 0
            startPlayVideo()
        }else{                   //一般情况
            // currRepeat counts the finished plays of the current clip; the same clip is replayed
            // while that count is below bean.repeat.
            currRepeat ++
            if(currRepeat < bean.repeat){
                startPlayVideo()
            }else{
                currRepeat = 0
                // A repeated stage-end clip also loops back to the first part once all its repeats
                // are done.
                if(bean.tag == TAG_STAGE_END){       //每阶段结尾（全部视频播放完)
                    mCurrPosition = 0        //需要从头又开始播放了
                    mNumber = START
                    startPlayVideo()
                }else{
                    mNumber ++
                    startPlayVideo()
                }
            }
        }



    }
    /**
     * Chains queued prompts one after another; once the queue is empty the player is reset to its
     * idle state.
     */
    private val audioCompletionListener:MediaPlayer.OnCompletionListener = MediaPlayer.OnCompletionListener {
        if(!ListUtil.isEmpty(audioPlayingList)){
            startPlayAudio()
        }else{
            audioPlayer?.reset()
        }

    }

    /**
     * Returns a [name, description] pair for a part code. Stage C picks the alternative "desc1"
     * descriptions for every part except the jaw, which has a single description. An unknown code
     * keeps both ids at -1 and yields two empty strings.
     */
    private fun getCarePartName(type: Int): Array<String> {
        var namePart: String
        var descPart: String
        var resId = -1
        var descId = -1
        if (type == POSITION_FOREHEAD) {
            resId = R.string.forehead_pos
           descId = if (currentType == TYPE_C) R.string.forehead_pos_desc1 else  R.string.forehead_pos_desc
        } else if (type == POSITION_EYE) {
            resId = R.string.eye_pos
            descId = if (currentType == TYPE_C) R.string.eye_pos_desc1 else  R.string.eye_pos_desc
        } else if (type == POSITION_CHEEK) {
            resId = R.string.cheek_pos
            descId = if (currentType == TYPE_C) R.string.cheek_pos_desc1 else  R.string.cheek_pos_desc
        } else if(type == POSITION_JAW){
            resId = R.string.jaw_pos
            descId = R.string.jaw_pos_desc
        } else if (type == POSITION_NECK) {
            resId = R.string.neck_pos
            descId = if (currentType == TYPE_C) R.string.neck_pos_desc1 else  R.string.neck_pos_desc
        }
        namePart = if(resId == -1) "" else StringUtil.getById(resId)
        descPart = if(descId == -1) "" else StringUtil.getById(descId)
        return arrayOf(namePart,descPart)
    }



    /**
     * Builds the clip tables for all three stages. If a session is being resumed, it then walks
     * the current stage's clips to set mCurrPosition, mNumber, currRepeat and deltaDuration.
     * VideoBean arguments are resource, repeat count, tag and duration; durations are
     * milliseconds, since they are summed against elapsed milliseconds. Stage B repeats the cheek,
     * jaw and neck clips 3 times where stage A uses 2 or the default, and stage C uses its own
     * clip set with no red variants.
     */
    private fun initVideoData(){
        mVideos.clear()
        val la1 = ArrayList<VideoWrapper>()

        // Scale type 2 selects the blue clips for stages A and B; any other type selects the red
        // ones.
        val isNewScale = BoundDevice.getCurrSkinScaleType() == 2
        la1.add(VideoWrapper(POSITION_FOREHEAD, arrayListOf(
                VideoBean(R.raw.v_f_forehead_0_zoomin, tag = TAG_POSITION_START, duration = 1024),
                VideoBean(if(isNewScale) R.raw.v_f_forehead_l_circle_blue else R.raw.v_f_forehead_l_circle_red, duration = 7552),
                VideoBean(if(isNewScale) R.raw.v_f_forehead_r_circle_blue else R.raw.v_f_forehead_r_circle_red, duration = 7552),
                VideoBean(if(isNewScale) R.raw.v_f_forehead_l_circle_blue else R.raw.v_f_forehead_l_circle_red, duration = 7552),
                VideoBean(if(isNewScale) R.raw.v_f_forehead_r_circle_blue else R.raw.v_f_forehead_r_circle_red, tag = TAG_POSITION_END, duration = 7552)
        )))
        la1.add(VideoWrapper(POSITION_EYE, arrayListOf(
                VideoBean(R.raw.v_f_eye_0_close, tag = TAG_POSITION_START, duration = 1024),
                VideoBean(if(isNewScale) R.raw.v_f_eye_l_press_blue else R.raw.v_f_eye_l_press_red, 2, duration = 15040),
                VideoBean(if(isNewScale)  R.raw.v_f_eye_r_press_blue else R.raw.v_f_eye_r_press_red, 2, duration = 15040),
                VideoBean(R.raw.v_f_eye_0_open, tag = TAG_POSITION_END, duration = 1024)
        )))
        la1.add(VideoWrapper(POSITION_CHEEK, arrayListOf(
                VideoBean(if(isNewScale) R.raw.v_f_cheek_l_press_blue else  R.raw.v_f_cheek_l_press_red, 2, TAG_POSITION_START,15040),
                VideoBean(if(isNewScale) R.raw.v_f_cheek_r_press_blue else R.raw.v_f_cheek_r_press_red, 2, duration = 15040),
                VideoBean(R.raw.v_f_cheek_to_jaw, tag = TAG_POSITION_END, duration = 2027)
        )))
        la1.add(VideoWrapper(POSITION_JAW, arrayListOf(
                VideoBean(if(isNewScale) R.raw.v_f_jaw_l_lift_blue else R.raw.v_f_jaw_l_lift_red, tag = TAG_POSITION_START, duration = 15040),
                VideoBean(R.raw.v_f_jaw_0_left_to_right, duration = 4032),
                VideoBean(if(isNewScale) R.raw.v_f_jaw_r_lift_blue else R.raw.v_f_jaw_r_lift_red, duration = 15040),
                VideoBean(R.raw.v_f_jaw_to_neck, tag = TAG_POSITION_END, duration = 4075)
        )))
        la1.add(VideoWrapper(POSITION_NECK, arrayListOf(
                VideoBean(if(isNewScale) R.raw.v_f_neck_l_press_blue else R.raw.v_f_neck_l_press_red, 2, TAG_POSITION_START,15040),
                VideoBean(R.raw.v_f_neck_0_left_to_right, duration = 4032),
                VideoBean(if(isNewScale) R.raw.v_f_neck_r_press_blue else R.raw.v_f_neck_r_press_red, 2, duration = 15040),
                VideoBean(R.raw.v_f_neck_0_zoom_out, tag = TAG_STAGE_END, duration = 3989)
        )))
        mVideos[TYPE_A] = la1


        val la2 = ArrayList<VideoWrapper>()
        la2.add(VideoWrapper(POSITION_FOREHEAD, arrayListOf(
                VideoBean(R.raw.v_f_forehead_0_zoomin, tag = TAG_POSITION_START, duration = 1024),
                VideoBean(if(isNewScale) R.raw.v_f_forehead_l_circle_blue else R.raw.v_f_forehead_l_circle_red, duration = 7552),
                VideoBean(if(isNewScale) R.raw.v_f_forehead_r_circle_blue else R.raw.v_f_forehead_r_circle_red, duration = 7552),
                VideoBean( if(isNewScale) R.raw.v_f_forehead_l_circle_blue else R.raw.v_f_forehead_l_circle_red, duration = 7552),
                VideoBean( if(isNewScale) R.raw.v_f_forehead_r_circle_blue else R.raw.v_f_forehead_r_circle_red, tag = TAG_POSITION_END, duration = 7552)
        )))
        la2.add(VideoWrapper(POSITION_EYE, arrayListOf(
                VideoBean(R.raw.v_f_eye_0_close, tag = TAG_POSITION_START, duration = 1024),
                VideoBean(if(isNewScale) R.raw.v_f_eye_l_press_blue else R.raw.v_f_eye_l_press_red, 2, duration = 15040),
                VideoBean(if(isNewScale) R.raw.v_f_eye_r_press_blue else R.raw.v_f_eye_r_press_red, 2, duration = 15040),
                VideoBean(R.raw.v_f_eye_0_open, tag = TAG_POSITION_END, duration = 1024)
        )))
        la2.add(VideoWrapper(POSITION_CHEEK, arrayListOf(
                VideoBean(if(isNewScale) R.raw.v_f_cheek_l_press_blue else R.raw.v_f_cheek_l_press_red, 3, TAG_POSITION_START,15040),
                VideoBean(if(isNewScale) R.raw.v_f_cheek_r_press_blue else R.raw.v_f_cheek_r_press_red, 3, duration = 15040),
                VideoBean(R.raw.v_f_cheek_to_jaw, tag = TAG_POSITION_END, duration = 2027)
        )))
        la2.add(VideoWrapper(POSITION_JAW, arrayListOf(
                VideoBean(if(isNewScale) R.raw.v_f_jaw_l_lift_blue else R.raw.v_f_jaw_l_lift_red, 3, TAG_POSITION_START,15040),
                VideoBean(R.raw.v_f_jaw_0_left_to_right, duration = 4032),
                VideoBean(if(isNewScale) R.raw.v_f_jaw_r_lift_blue else R.raw.v_f_jaw_r_lift_red, 3, duration = 15040),
                VideoBean(R.raw.v_f_jaw_to_neck, tag = TAG_POSITION_END, duration = 4075)
        )))
        la2.add(VideoWrapper(POSITION_NECK, arrayListOf(
                VideoBean(if(isNewScale) R.raw.v_f_neck_l_press_blue else R.raw.v_f_neck_l_press_red, 3, TAG_POSITION_START,15040),
                VideoBean(R.raw.v_f_neck_0_left_to_right, duration = 4032),
                VideoBean(if(isNewScale) R.raw.v_f_neck_r_press_blue else R.raw.v_f_neck_r_press_red, 3, duration = 15040),
                VideoBean(R.raw.v_f_neck_0_zoom_out, tag = TAG_STAGE_END, duration = 3989)
        )))
        mVideos[TYPE_B] = la2


        val la3 = ArrayList<VideoWrapper>()
        la3.add(VideoWrapper(POSITION_FOREHEAD, arrayListOf(
                VideoBean(R.raw.v_f_forehead_0_zoomin, tag = TAG_POSITION_START, duration = 1024),
                VideoBean(R.raw.v_f_forehead_0_lifting_blue, 1, duration = 7552),
                VideoBean(R.raw.v_f_forehead_0_lifting_blue, 1, TAG_POSITION_END,7552)
        )))
        la3.add(VideoWrapper(POSITION_EYE, arrayListOf(
                VideoBean(R.raw.v_f_eye_0_close, tag = TAG_POSITION_START, duration = 1024),
                VideoBean(R.raw.v_f_eye_l_move_blue, 2, duration = 15040),
                VideoBean(R.raw.v_f_eye_r_move_blue, 2, duration = 15040),
                VideoBean(R.raw.v_f_eye_0_open, tag = TAG_POSITION_END, duration = 1024)
        )))
        la3.add(VideoWrapper(POSITION_CHEEK, arrayListOf(
                VideoBean(R.raw.v_f_cheek_l_lift_blue, 3, TAG_POSITION_START,15040),
                VideoBean(R.raw.v_f_cheek_r_lift_blue, 3, duration = 15040),
                VideoBean(R.raw.v_f_cheek_to_jaw, tag = TAG_POSITION_END, duration = 2027)
        )))
        la3.add(VideoWrapper(POSITION_JAW, arrayListOf(
                VideoBean(R.raw.v_f_jaw_l_lift_blue, 3, TAG_POSITION_START,15040),
                VideoBean(R.raw.v_f_jaw_0_left_to_right, duration = 4032),
                VideoBean(R.raw.v_f_jaw_r_lift_blue, 3, duration = 15040),
                VideoBean(R.raw.v_f_jaw_to_neck, tag = TAG_POSITION_END, duration = 4075)
        )))
        la3.add(VideoWrapper(POSITION_NECK, arrayListOf(
                VideoBean(R.raw.v_f_neck_l_lift_blue, 3, TAG_POSITION_START,15040),
                VideoBean(R.raw.v_f_neck_0_left_to_right, duration = 4032),
                VideoBean(R.raw.v_f_neck_r_lift_blue, 3, duration = 15040),
                VideoBean(R.raw.v_f_neck_0_zoom_out, tag = TAG_STAGE_END, duration = 3989)
        )))
        mVideos[TYPE_C] = la3


        // Resuming happens only when the remaining time is below the stage's full duration.
        // Elapsed time is whole seconds turned into milliseconds, e.g. a 300 s stage with 290 s
        // left gives 10000 ms.
        if(continuedRemainTime < nursingModeDuration[currentType]!!.toLong()){//恢复继续项目
            reEnter = true
            //被开启实际时间(毫秒)
            val elapsedDuration = (nursingModeDuration[currentType]!!.toLong() - continuedRemainTime) * 1000
            // The labeled run block is what stops both forEach loops at the found clip. A bare
            // return in the lambdas would leave initVideoData itself, and return@forEach would
            // skip only one element. If no clip reaches the elapsed time, the cursor is left on
            // the last clip of the last part and no seek happens.
            run breaking@{
                mVideos[currentType]?.let {
                    // Running total of milliseconds played, each play counting the clip's duration
                    // plus 300. For 10000 ms in stage A, and if forehead clips without a repeat
                    // play once, the first two plays reach 1324 + 7852 = 9176 and the third
                    // reaches 17028, so playback resumes at part 0, clip 2.
                    var sum = 0
                    it.forEachIndexed wholeMain@{ index,wrapper->
                        mCurrPosition = index
                        wrapper.videoList.forEachIndexed wholeVideo@{index ,videoBean ->
                            mNumber= index
                            if(videoBean.repeat == 1){
                                sum += videoBean.duration + 300
                                if(sum >= elapsedDuration){//找到了位置,跳出循环
                                    currRepeat = 0
                                    // This is how far into the clip the played time falls,
                                    // 10000 - 9176 = 824 in the example. The first prepared clip
                                    // seeks to this value and then clears it.
                                    deltaDuration = elapsedDuration - (sum - videoBean.duration - 300)
                                    return@breaking
                                }
                            }else{
                                // A repeated clip adds one duration per play, and currRepeat is
                                // set to the plays already finished. With repeat 3 and the hit on
                                // the second play, currRepeat is 1, so the completion listener
                                // still runs the clip once more after this play.
                                var  j = 1
                                while(j <= videoBean.repeat){
                                    currRepeat = j - 1
                                    sum += videoBean.duration + 300
                                    if(sum >= elapsedDuration){
                                        deltaDuration = elapsedDuration - (sum - videoBean.duration - 300)
                                        return@breaking
                                    }
                                    j++
                                }
                            }
                        }
                    }
                }

            }
            LogUtil.d("reEnter currType:${currentType} currPosition:${mCurrPosition} deltaDuration:${deltaDuration}")
        }
    }

    override fun createPresenter(): NursingDefaultVideoPresenter {

        return NursingDefaultVideoPresenter()
    }

    /**
     * Reads the launch extras into state. Order matters: the fallback for continuedRemainTime
     * reads nursingModeDuration for currentType, so "data" and "currentStage" must be handled
     * first. A missing "data" extra, or one with no plan for the current stage, makes that !!
     * throw, and more than three plans overrun STAGES.
     */
    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        if(intent.hasExtra("startTime")){
            startTime = intent.getLongExtra("startTime",0)
        }
        if(intent.hasExtra("skincarehome")){
            isToSkinHome= intent.getBooleanExtra("skincarehome",false)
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
        if (intent.hasExtra("data")) {
            data = intent.getSerializableExtra("data") as List<Nursing.NursingPlan>
        }

        if (intent.hasExtra("need_show_standby_tip")) {
            // Only a fresh launch shows the tip; a recreated screen has shown it already.
            needShowStandByTip = intent.getBooleanExtra("need_show_standby_tip", false) && savedInstanceState == null
        }

        // Plan i becomes stage type i + 1. when_long is multiplied by 60 to give seconds, e.g. 5 →
        // 300f, and the same value as an Int is stored under the stage name for the remote
        // fragment.
        data?.let {
            it.forEachIndexed { index, plan ->
                nursingModeName.put(index + 1, plan.title)
                nursingModeDuration.put(index + 1,plan.when_long * 60f)
                nursingModelInteger.put(STAGES[index],(plan.when_long * 60f).toInt())
            }
        }


        if(intent.hasExtra("currentStage")){
            val currentStrType = intent.getStringExtra("currentStage")
            //恢复继续上一次的项目
            currentType = STAGES.indexOf(currentStrType) + 1
            // indexOf returns -1 for a name not in STAGES, giving 0, which is mapped to TYPE_C;
            // "B" gives 2.
            currentType = if(currentType == 0) TYPE_C else currentType
        }

        // The extra is in milliseconds and becomes whole seconds by integer division, so 90500
        // becomes 90 and anything under 1000 becomes 0. Zero then stands for the full stage
        // duration, which means a fresh start with no resume.
        if(intent.hasExtra("remainingTime")){
            //恢复剩余的时间
            continuedRemainTime =  intent.getLongExtra("remainingTime",0) / 1000
        }

        //没有剩余时间时使用整个阶段的时长
        if(continuedRemainTime == 0L) continuedRemainTime = nursingModeDuration[currentType]!!.toLong()

        nursingModePart.put(1, getString(R.string.eye_care_parts))
        nursingModePart.put(2, getString(R.string.eye_care_parts))
        nursingModePart.put(3, getString(R.string.eye_care_parts))
    }

    /**
     * Subscribes to session and device events. The first stream is delivered on the main thread
     * because its handlers touch views and both players.
     */
    private fun initRx(){

        addSubscription(RxBus.toObservable(SkinCareTimeEvent::class.java).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<SkinCareTimeEvent>{
                    // A stage switch restarts that stage from its first clip with no seek, and
                    // updateStep refreshes the title, duration and step icons.
                    if(it.type == SkinCareTimeEvent.TYPE_UPDATE_STAGE){    //需要更新项目
                        currentType = STAGES.indexOf(it.value) + 1
                        LogUtil.d("rx currentType:${currentType}")
                        mNumber = START
                        mCurrPosition = 0
                        currRepeat = 0
                        updateStep()
                    }

                    if(it.type == SkinCareTimeEvent.TYPE_NEXT || it.type == SkinCareTimeEvent.TYPE_SKIP){    //跳过此项目时不做处理

                    }
                    // The closing prompt is appended after any queued prompts. startPlayAudio then
                    // plays the queue head, cutting off a prompt still sounding because it resets
                    // the player.
                    if(it.type == SkinCareTimeEvent.TYPE_FINISH){     //护理结束
                        audioPlayingList.add(R.raw.v_over)
                        startPlayAudio()
                    }
                    // The event value carries the detail id as text; toInt throws if that text is
                    // not a number.
                    if(it.type == SkinCareTimeEvent.TYPE_DETAIL){//跳转到详情
                        goToDetail(it.value!!.toInt())
                    }
                    // A failed upload ends the session by going to the skin home screen.
                    if(it.type == SkinCareTimeEvent.TYPE_UPLOAD_FAILED){
                        Router.navi2skinHome(this)
                        finish()
                    }
                    // Pauses whichever player is running. The cursor is untouched, so TYPE_START
                    // resumes the same clip.
                    if(it.type == SkinCareTimeEvent.TYPE_PAUSE){  //暂停项目
                        if(player.isPlaying){
                            player.pause()
                        }
                        if(audioPlayer != null && audioPlayer!!.isPlaying){
                            audioPlayer?.pause()
                        }
                    }
                    // Resumes both players, except in stage B at the first part, where nothing is
                    // started.
                    if(it.type == SkinCareTimeEvent.TYPE_START){   //启动项目
                        LogUtil.d("rx type start...")
                        // Exceptions thrown by start() on a player that is not in a startable
                        // state are caught and only printed.
                        try{
                            if(currentType == TYPE_B && mCurrPosition == 0){

                            }else{
                                player.start()
                                audioPlayer?.start()
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                },Consumer<Throwable>{
                    it.printStackTrace()
                }))


        // Turning the device off shows a toast and quits, which finishes only once the care record
        // upload succeeds; standby shows the tip dialog.
        addSubscription(RxBus.toObservable(SkinScaleEvent::class.java)
                .subscribe(Consumer<SkinScaleEvent> {
                    if (it.type == DEVICE_TURN_OFF) {
                        ToastUtil.show(R.string.skin_scare_turn_off)
                        doQuit()
                    }
                    if (it.type == DEVICE_STANDBY) {
                        showStandByTipDialog()
                    }
                },Consumer<Throwable>{
                    it.printStackTrace()
                }))
    }

    /**
     * Order matters. initRx and addRemoteController need the state from initVariables,
     * initVideoData must set the resume cursor, and both players must exist before updateStep
     * starts the first clip and its prompts.
     */
    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_nursing_eye_video)
        initTitleView()
        initMarqueeView()
        setListeners()
        addRemoteController()
        initRx()
        initVideoData()
        initAudioPlayer()
        initVideoPlayer()
        updateStep()
        requireWakeLock()
        // Labels the part of the starting clip, since a resumed session can start in any part.
        val videoBean = mVideos[currentType]!![mCurrPosition]
        updateCareParts(videoBean.type)
        if (needShowStandByTip) {
            showStandByTipDialog()
            needShowStandByTip = false
        }
    }

    override fun loadData(isFirst: Boolean) {
        super.loadData(isFirst)
    }

    private fun setListeners() {
        iv_close.setOnClickListener {
            showCloseAlertDialog()
        }
        // Shrinking to a floating window needs the overlay permission. On grant the floating
        // window is initialised and the click is replayed to retry; otherwise a toast explains the
        // refusal.
        iv_shrink.setOnClickListener {
            if(checkWindowPermission(this)){
                SkinCareTimeHelper.shrink(this, typeMode){
                    Router.navi2skinHome(this)
                    finishActivity()
                }
            }else{
                showRequestWindowPermissionDialog(object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) {
                            HealthApp.initFloating()
                            iv_shrink.performClick()
                        } else {
                            ToastUtil.show(R.string.need_overlay_permission)
                        }
                    }
                })
            }

        }
    }


    /**
     * Shows the duration view for the current language and hides the other; updateStep writes the
     * same text into both.
     */
    private fun initTitleView() {
        if (LanguageConfig.isChinese()) {
            setViewVisible(tv_duration)
            setViewGone(tv_duration_en)
        } else {
            setViewVisible(tv_duration_en)
            setViewGone(tv_duration)
        }
    }

    /**
     * Each line of the reminder string becomes one marquee item.
     */
    private fun initMarqueeView() {
        marqueeView.startWithList(StringUtil.getById(R.string.nursing_process_remind_text1).split("\n").toList())
    }


    /**
     * Restarts playback at the current cursor, then sets the title, total duration and step icons
     * for the stage. TYPE_DONE leaves everything unchanged.
     */
    private fun updateStep() {
        LogUtil.d("current:${currentType}")
        if(currentType == TYPE_DONE){
            return
        }
        startPlayVideo()
        tv_title.text = "${nursingModeName[currentType].toString()} : "  // 视频标题(本次护理项目名称)

        // Despite its name this value is in seconds. A whole number of minutes prints through
        // Float.toString, e.g. 300 s → "5.0". Otherwise DecimalFormat rounds to one decimal, e.g.
        // 310 s → 5.1666… → "5.2". A missing duration shows "0.0".
        val minutes = nursingModeDuration[currentType] ?: 0f
        val isInt = (minutes % 60).toInt() == 0
        val min = minutes / 60f
        val minutesStr =  if(isInt){
             "" + min.toString()
         }else{
            val df = DecimalFormat("0.0")
            df.format(min)
        }
        //本次护理项目的时间
        tv_duration_en.text = String.format(StringUtil.getById(R.string.total_mins),minutesStr)
        //本次护理项目的时间
        tv_duration.text = String.format(StringUtil.getById(R.string.total_mins),minutesStr)


        // Stage A sets only the first icon, B the first two and C all three; icons for later steps
        // are left as they are.
        if (currentType == TYPE_A) {
            iv_step1.setBackgroundResource(R.drawable.radiomassaging)
        } else if (currentType == TYPE_B) {
            iv_step1.setBackgroundResource(R.drawable.radiomassage)
            iv_step2.setBackgroundResource(R.drawable.icon_eye_step2_hi)
        } else if (currentType == TYPE_C) {
            iv_step1.setBackgroundResource(R.drawable.radiomassage)
            iv_step2.setBackgroundResource(R.drawable.icon_eye_step2)
            iv_step3.setBackgroundResource(R.drawable.icon_eye_step3_hi)
        }
    }

    /**
     * Writes "[ label: name ]" with the name in bold, and puts the description in tv_desc. The
     * span starts at the first occurrence of the name in that string, and an empty name gives an
     * empty span.
     */
    private fun updateCareParts(position: Int) {

        val spb = SpannableStringBuilder()
        val nameDesc =  getCarePartName(position)

        val namePart = nameDesc[0]

        val partString = "[ ${getString(R.string.nursing_position)}: ${namePart} ]"
        spb.append(partString)
        spb.setSpan(StyleSpan(Typeface.BOLD),partString.indexOf(namePart), partString.indexOf(namePart) + namePart.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv_care_parts.text = spb
        tv_desc.text = nameDesc[1]
    }

    /**
     * Passes the session state to a new RemoteControlFragment through an Intent used as an extras
     * bag. "remainingTime" carries continuedRemainTime in seconds here, while the incoming extra
     * of the same name was divided by 1000.
     */
    fun addRemoteController() {
        val bundle = Intent()
        bundle.putExtra("message",nursingModelInteger as Serializable)
        bundle.putExtra("currentStage", STAGES[currentType - 1])
        bundle.putExtra("remainingTime", continuedRemainTime)
        bundle.putExtra("fromInt", 2)
        bundle.putExtra("projectType",typeMode)
        bundle.putExtra("startTime", startTime)
        bundle.putExtra("skincarehome", isToSkinHome)
        bundle.putExtra("data",data as Serializable?)

        // Time extras are copied straight from the launching intent, and only those that were
        // present.
        if (continuedDuration1 != -1f) {
            bundle.putExtra("time1", intent.getIntExtra("time1", 0))
        }

        if (continuedDuration2 != -1f) {
            bundle.putExtra("time2", intent.getIntExtra("time2", 0))
        }

        if (continuedDuration3 != -1f) {
            bundle.putExtra("time3", intent.getIntExtra("time3", 0))
        }

        fragment = RemoteControlFragment(bundle)
        val ft = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss does not throw after state has been saved, but the change may
        // then be lost if the activity is restored.
        ft.replace(R.id.container, fragment!!).commitAllowingStateLoss()
    }

    /**
     * Creates the dialog once and reuses it. The cancel callback clears device callbacks, pauses
     * nursing and turns the device off, in that order, before doQuit; commit adds nothing beyond
     * the base class.
     */
    private fun showCloseAlertDialog() {
        if (null == dialogClose) {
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
        dialogClose?.show()
    }

                /**
                 * Opens the detail screen for the given id, posts FinishProjectDirectoryEvent for
                 * any subscriber that should close along with the session, and finishes.
                 */
                fun goToDetail(sid: Int) {
        Router.navi2skinCareDetail(this, "${sid}", true)
                    RxBus.post(FinishProjectDirectoryEvent())
                    finish()
    }

    /**
     * Uploads the care record and leaves only from onSuccess: it optionally goes to the skin home,
     * posts FinishProjectDirectoryEvent and finishes. This callback overrides nothing else, so
     * finishing here depends on the upload succeeding.
     */
    private fun doQuit() {
        SkinCareTimeHelper.addCareRecord(this, object : CommonCallback<AddCareRecordBean>() {
            override fun onSuccess(`object`: AddCareRecordBean) {
                super.onSuccess(`object`)
                if (isToSkinHome) {
                    Router.navi2skinHome(this@NursingDefaultVideoActivity)
                }

                RxBus.post(FinishProjectDirectoryEvent())
                finish()
            }
        })
    }


    /**
     * Releases the wake lock taken in initViews, dismisses the close dialog so its window does not
     * outlive the activity, and releases both players.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseWakeLock()
        dialogClose?.dismiss()
        if(player != null){
            player.release()
        }
        audioPlayer?.release()
    }

    /**
     * Creates the video player, wires clip completion to the cursor logic, fits the container to
     * the clip's aspect ratio, and attaches the player to the surface once it exists.
     */
    private fun initVideoPlayer(){
        player = MediaPlayer()
        player.setOnCompletionListener(completionListener)
        player.setOnVideoSizeChangedListener { mediaPlayer: MediaPlayer, width: Int, height: Int ->
            val videoWidth = mediaPlayer.videoWidth * 1.0F
            val videoHeight = mediaPlayer.videoHeight * 1.0F

             val layoutParams: ViewGroup.LayoutParams = video_container.getLayoutParams()
             // Keeps the container height and sets width = height × videoWidth / videoHeight, e.g.
             // height 600 with a 1920×1080 clip gives 600 / 0.5625 ≈ 1066.
             layoutParams.width = ( layoutParams.height / (videoHeight / videoWidth)).toInt()
             video_container.setLayoutParams(layoutParams)

        }
        surface_view.holder?.let {
            surfaceHolder = it
        }
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored from API 11 on.
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        surfaceHolder?.addCallback(object: SurfaceHolder.Callback{
            // The display is set only here, so clips started before the surface exists play
            // without a picture until it is created.
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
                player.setDisplay(surfaceHolder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Loads the clip at (currentType, mCurrPosition, mNumber) and starts it asynchronously. The
     * prepared listener applies a pending resume offset once, and prompts are requested only if
     * none are still queued.
     */
    private fun startPlayVideo(){
        LogUtil.d("startPlayVideo...")
        // reset returns the player to idle from any state, which setDataSource requires.
        player.reset()

            val videoWrapper = mVideos[currentType]!![mCurrPosition]
            val bean: VideoBean = videoWrapper.videoList[mNumber]


            updateCareParts(videoWrapper.type)

            // Raw clips are read from the package file through an offset and length, and the
            // descriptor can be closed once setDataSource returns.
            val afd: AssetFileDescriptor = resources.openRawResourceFd(bean.video)

            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength())
            afd.close()
            // Playback speed is forced to normal on API 23+, where playbackParams exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val currTime = player.playbackParams
                currTime.speed = 1.0f
                player.playbackParams = currTime
            }
            player.setOnPreparedListener {  mediaPlayer ->
                LogUtil.d("currentType: ${currentType} mCurrPosition:${mCurrPosition}  number:${mNumber} currRepeat:${currRepeat}" + " video_duration: " + mediaPlayer.duration)
                // Only the first clip prepared after initVideoData sees a non-zero offset;
                // clearing it keeps replays and later clips from seeking.
                if(deltaDuration != 0L){
                    mediaPlayer.seekTo(deltaDuration.toInt())
                    deltaDuration = 0L
                }

                mediaPlayer.start()
            }
            player.prepareAsync()

        // While prompts are still queued, the new position adds none, so a prompt due for a clip
        // that starts during that time is skipped, not delayed.
        if(ListUtil.isEmpty(audioPlayingList)) {
            checkAudioStatus()
        }

    }

    /**
     * Prompt player; its completion listener drains audioPlayingList.
     */
    private fun initAudioPlayer(){
        audioPlayer = MediaPlayer()
        audioPlayer?.setOnCompletionListener(audioCompletionListener)
    }
    /**
     * Plays and removes the head of audioPlayingList. An empty list returns at once, and a null
     * player leaves the list unchanged. Any prompt still sounding is cut off by the reset.
     */
    private fun startPlayAudio(){
        LogUtil.d("startPlayAudio...")
        if(ListUtil.isEmpty(audioPlayingList)){
            return
        }
        if(audioPlayer != null){
            val audioId = audioPlayingList[0]
            audioPlayingList.removeAt(0)
            val afd: AssetFileDescriptor = resources.openRawResourceFd(audioId)

            audioPlayer?.reset()
            audioPlayer?.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength())
            afd.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val currTime = audioPlayer?.playbackParams
                currTime?.speed = 1.0f
                audioPlayer?.playbackParams = currTime!!
            }
            audioPlayer?.setOnPreparedListener {
                it.start()
            }
            audioPlayer?.prepareAsync()
        }

    }


    /**
     * Queues the voice prompts for the cursor and starts the first one. Prompts are picked by
     * stage, part index, clip index and repeat, so these indexes must stay in step with
     * initVideoData: mNumber 2 (1 for the cheek) is each part's second press, lift or move clip.
     * currRepeat == 0 keeps repeats from queuing again; part 0 checks only mNumber, so a replay of
     * its first clip would queue its prompts again.
     */
    private fun checkAudioStatus(){
        LogUtil.d("checkaudio currType:${currentType} currPosition:${mCurrPosition}")
        val currType = currentType
        if(currType == TYPE_DONE || currType > TYPE_C){
            return
        }
        // Scale type 1 picks the first ready prompt; any other type picks the "2" variant.
        val sid = BoundDevice.getCurrSkinScaleType()
        val isScaleOne = if(sid == 1) true else false
        // In stage A the ready prompt is queued only in Chinese, while stages B and C queue a
        // next-function prompt for other languages.
        if(currType == TYPE_A){
            if(mCurrPosition == 0){
                if(mNumber == 0){
                    if(LanguageConfig.isChinese()){
                        audioPlayingList.add(if(isScaleOne) R.raw.a_default_a_ready else R.raw.a_default_a_ready2 )
                    }
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_a_forehead_start else R.raw.a_forehead_area_en )
                    audioPlayingList.add(R.raw.a_default_a_forehead_move)
                }
            }else if(mCurrPosition == 1){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_a_eye_start else R.raw.a_eye_area_en )
                    audioPlayingList.add(  R.raw.a_eye_b_start)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add( if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_eye_shift )
                }
            }else if(mCurrPosition == 2){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_a_cheek_start else R.raw.a_cheek_area_en )
                    audioPlayingList.add(  R.raw.a_default_a_cheek_move)
                }else if(mNumber == 1 && currRepeat == 0){
                    audioPlayingList.add( if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_cheek_shift )
                }
            }else if(mCurrPosition == 3){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_a_jaw_start else R.raw.a_jaw_area_en )
                    audioPlayingList.add(  R.raw.a_default_a_jaw_move)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add( if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_jaw_shift )
                }
            }else if(mCurrPosition == 4){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add( if(LanguageConfig.isChinese()) R.raw.a_default_a_neck_start else R.raw.a_neck_area_en )
                    audioPlayingList.add(  R.raw.a_default_a_neck_move)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add( if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_neck_shift )
                }
            }
        }else if(currType == TYPE_B){
            if(mCurrPosition == 0){
                if(mNumber == 0){
                    if(LanguageConfig.isChinese()){
                        audioPlayingList.add(if(isScaleOne) R.raw.a_default_b_ready else R.raw.a_default_b_ready2 )
                    }else{
                        audioPlayingList.add( R.raw.a_next_function_en)
                    }
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_b_forehead_start else R.raw.a_forehead_area_en )
                    audioPlayingList.add(  R.raw.a_default_a_forehead_move)
                }
            }else if(mCurrPosition == 1){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add( if(LanguageConfig.isChinese()) R.raw.a_default_b_eye_start else R.raw.a_eye_area_en )
                    audioPlayingList.add( R.raw.a_eye_b_start)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add(if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_eye_shift )
                }
            }else if(mCurrPosition == 2){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add( if(LanguageConfig.isChinese()) R.raw.a_default_a_cheek_start else R.raw.a_cheek_area_en )
                    audioPlayingList.add(  R.raw.a_default_a_cheek_move)
                }else if(mNumber == 1 && currRepeat == 0){
                    audioPlayingList.add( if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_cheek_shift )
                }
            }else if(mCurrPosition == 3){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_a_jaw_start else R.raw.a_jaw_area_en  )
                    audioPlayingList.add( R.raw.a_default_a_jaw_move)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add(if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_jaw_shift )
                }
            }else if(mCurrPosition == 4){
                if(mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                        if (LanguageConfig.isChinese()) R.raw.a_default_a_neck_start else R.raw.a_neck_area_en
                    )
                    audioPlayingList.add(R.raw.a_default_a_neck_move)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add(if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_neck_shift )
                }
            }
        }else{
            if(mCurrPosition == 0){
                if(mNumber == 0){
                    if(LanguageConfig.isChinese()){
                        audioPlayingList.add(if(isScaleOne) R.raw.a_default_c_ready else R.raw.a_default_c_ready2 )
                    }else{
                        audioPlayingList.add( R.raw.a_next_function_en)
                    }
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_c_forehead_start else R.raw.a_forehead_area_en )
                    audioPlayingList.add(  R.raw.a_default_c_forehead_move)
                }
            }else if(mCurrPosition == 1){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add( if(LanguageConfig.isChinese()) R.raw.a_default_c_eye_start else R.raw.a_eye_area_en )
                    audioPlayingList.add( R.raw.a_default_c_eye_move)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add(if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_eye_shift )
                }
            }else if(mCurrPosition == 2){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add( if(LanguageConfig.isChinese()) R.raw.a_default_c_cheek_start else R.raw.a_cheek_area_en )
                    audioPlayingList.add(  R.raw.a_default_c_cheek_move)
                }else if(mNumber == 1 && currRepeat == 0){
                    audioPlayingList.add( if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_cheek_shift )
                }
            }else if(mCurrPosition == 3){
                if(mNumber == 0 && currRepeat == 0){
                    audioPlayingList.add(if(LanguageConfig.isChinese()) R.raw.a_default_c_jaw_start else R.raw.a_jaw_area_en  )
                    audioPlayingList.add( R.raw.a_default_a_jaw_move)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add(if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_jaw_shift )
                }
            }else if(mCurrPosition == 4){
                if(mNumber == 0 && currRepeat == 0) {
                    audioPlayingList.add(
                        if (LanguageConfig.isChinese()) R.raw.a_default_c_neck_start else R.raw.a_neck_area_en
                    )
                    audioPlayingList.add(R.raw.a_default_c_neck_move)
                }else if(mNumber == 2 && currRepeat == 0){
                    audioPlayingList.add(if(!LanguageConfig.isChinese()) R.raw.a_shift_en else R.raw.a_default_neck_shift )
                }
            }
        }


        // Starts the queue head; if nothing was queued, startPlayAudio returns at once.
        startPlayAudio()
    }

}
