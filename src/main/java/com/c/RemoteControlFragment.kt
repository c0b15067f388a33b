/*
 * Shows a remote control for a running care project: the play/pause and next buttons send commands
 * to the skin care scale through the presenter, while SkinCareTimeHelper holds the shared
 * countdown and stage. Setup reads the project from the intent and loads it into the helper. It
 * then copies the helper's paused state and time onto the views. RxBus events, handled on the main
 * thread, refresh the remaining time, track the stage and react to the end of care. The
 * RemoteControlView overrides apply command results to the icons, the timer and timerStatus, or
 * open retry dialogs that disconnect the scale and resend the same command.
 */
package com.c

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calladex.health.R
import com.calladex.health.config.event.SkinCareTimeEvent
import com.calladex.health.config.event.SkipDisableEvent
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.skincare.interfaces.RemoteControlView
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.presenter.RemoteControlPresenter
import com.calladex.health.function.skincare.view.NursingEyeVideoActivity
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.fragment.BaseMVPFragment
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.utils.FontUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_remote_control.*

class RemoteControlFragment() : BaseMVPFragment<RemoteControlPresenter, RemoteControlView,
        BaseContract.BaseModel>(), RemoteControlView {
    // The intent is kept in the arguments, so a fragment the system creates again still has it.
    constructor(intent: Intent) : this() {
        arguments = Bundle().apply { putParcelable("intent", intent) }
    }

    /**
     * 跳过错误弹窗
     */
    private var skipErrorDialog: DialogTwoButton? = null
    // Unlike the skip and pause dialogs, which are built once and reused, this one is rebuilt on
    // every continueErrorDialog call.
    private var continueErrorDialog: DialogTwoButton? = null
    private var pauseErrorDialog: DialogTwoButton? = null

    val START = 1//开始
    val PAUSE = 2//暂停
    // Holds the action the pause button will send next, not the current state: START while the
    // timer is paused (a click resumes), PAUSE while it runs (a click pauses).
    private var timerStatus = PAUSE
    // Read from the projectType extra. It is -1 when the extra is absent, which matches none of
    // the checks for 4 to 7 or 11.
    private var type = -1// 护理项目类型

    //处理后台跳过暂停操作
    private var isNeedSkipAndPause = false
    // Set when next is pressed while paused. The pause button first resumes, and resumeCareProcess
    // then clicks next again to do the skip.
    private var isNext = false
    // Set by skipAndPauseSuccess, so the stage B event for type 11 sends skip-and-pause only until
    // one has succeeded.
    private var isSkipped = false
    // Stage name copied from SkinCareTimeHelper and updated by TYPE_UPDATE_STAGE events; a null
    // event value falls back to "A".
    private var currState = "A"

    // Null if the fragment was made with the no-argument constructor and no arguments;
    // initFragmentChildView then throws on intent!!.
    val intent: Intent?
        get() = arguments?.getParcelable("intent")

    // Lets the host send any command through the same presenter path the buttons use.
    public fun sendCMDToSkinCareScale(type: Int) {
        mPresenter.sendCMDToSkinCareScale(type)
    }

    override fun createPresenter(): RemoteControlPresenter {
        return RemoteControlPresenter()
    }


    override fun initFragmentData(savedInstanceState: Bundle?) {

    }

    override fun initFragmentView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_remote_control, null)
    }

    override fun initFragmentChildView(view: View) {
        // type must be set before initRx subscribes, because the stage handler compares it with
        // 11.
        type = intent!!.getIntExtra("projectType", -1)
        if (intent!!.hasExtra("need_show_essence")) {
            isNeedSkipAndPause = intent!!.getBooleanExtra("need_show_essence", false)
        }
        FontUtils.getInstance().replaceFontToDinBold(tv_remain_time)
        initRx()
        setListeners()

        // The helper is loaded from the same intent before its isPaused, showTime and currentStage
        // are read below, so the views start from its state.
        SkinCareTimeHelper.handleData(intent)
        mPresenter.init()
        // Example: if the helper is paused, the icon shows play and timerStatus becomes START, so
        // the first click sends CONTINUE.
        if (SkinCareTimeHelper.isPaused) {
            iv_pause.setImageResource(R.mipmap.icon_play)
            timerStatus = START
        } else {
            iv_pause.setImageResource(R.mipmap.icon_pause)
            timerStatus = PAUSE
        }
        tv_remain_time?.text = SkinCareTimeHelper.showTime
        //这几类项目显示灰色的下一步按钮
        if (type == 4 || type == 5 || type == 6 || type == 7) {
            // Only the icon changes. Whether next acts is decided by
            // SkinCareTimeHelper.isSkipEnabled in the click listener.
            iv_next.setImageResource(R.drawable.icon_next_gray)
        }

        //后台配送跳过指令
        if (isNeedSkipAndPause) {
            // Sent right after setup whenever the intent carries need_show_essence as true,
            // whatever the project type.
            mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_SKIP_AND_PAUSE)
        }

        //保存当前阶段
        currState = SkinCareTimeHelper.currentStage.toString()
    }

    private fun initRx() {
        // Events are observed on the main thread because each branch touches views. The ?. calls
        // skip views that are no longer bound.
        addSubscription(RxBus.toObservable(SkinCareTimeEvent::class.java)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it.type) {
                        SkinCareTimeEvent.TYPE_FINISH -> {
                            iv_pause?.setImageResource(R.mipmap.icon_play)
                            tv_remain_time?.text = "0'00''"
                            // On finish, the device callbacks are cleared first. Then the pause
                            // and power-off commands go straight to SkinCareScale, not through the
                            // presenter.
                            SkinCareScale.removeAllCallbacks()// 护理完成后清除回调
                            SkinCareScale.sendCMDToPauseNursing()
                            SkinCareScale.sendCMDToTurnOffDevice()
                        }
                        SkinCareTimeEvent.TYPE_UPDATE -> {
                            tv_remain_time?.text = it.value
                        }
                        else -> {//详情没处理
                        }

                    }
                    // Stage updates fall into the empty else above and are handled here. Example:
                    // for type 11, a change to stage B with no successful skip yet pauses the
                    // timer locally, sets timerStatus to START and sends skip-and-pause.
                    if (it.type == SkinCareTimeEvent.TYPE_UPDATE_STAGE) {
                        currState = it.value ?: "A"
                        //处理后台配送跳过事件
                        if (type == 11 && currState == "B" && !isSkipped) {
                            LogUtil.d("remote send skip_and_pause...")
                            iv_pause?.setImageResource(R.mipmap.icon_play)
                            SkinCareTimeHelper.pause()
                            timerStatus = START
                            mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_SKIP_AND_PAUSE)
                        }
                    }
                }, {
                    it.printStackTrace()
                }))
        // Only grays the icon. The click itself is blocked by the isSkipEnabled check.
        addSubscription(RxBus.toObservable(SkipDisableEvent::class.java).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    iv_next?.setImageResource(R.drawable.icon_next_gray)
                }, {
                    it.printStackTrace()
                }))
    }

    private fun setListeners() {
        iv_pause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the scale is disconnected, no command is sent; the retry dialog for the
                // intended action opens instead.
                if (SkinCareScale.getConnected()) {
                    if (timerStatus == START)//点击继续
                    {
                        // The icon, timer and timerStatus are not changed here; resumeCareProcess
                        // and pauseCareProcess change them.
                        showProgressDialog(R.string.resumed_nursing_progress)
                        mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_CONTINUE)
                    } else if (timerStatus == PAUSE) {
                        showProgressDialog(R.string.pauseing_nursing_progress)
                        mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_PAUSE)
                    }
                } else
                {
                    if (timerStatus == START) {
                        continueErrorDialog()
                    } else if (timerStatus == PAUSE) {
                        pauseErrorDialog()
                    }
                }
            }
        })
        iv_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns silently while skipping is disabled, whatever the icon shows.
                if (!SkinCareTimeHelper.isSkipEnabled) {
                    return
                }
                // While paused, next first resumes through the pause button with isNext set.
                // resumeCareProcess then clicks next again, now with timerStatus PAUSE, which
                // reaches the skip branch.
                if (timerStatus == START) {//点击继续并跳下一步
                    isNext = true
                    iv_pause.performClick()
                } else {
                    // For type 11 in stage A, the timer is paused locally and skip-and-pause is
                    // sent at once, with no progress dialog. Other cases send a plain skip.
                    if (type == 11 && currState == "A") {
                        iv_pause.setImageResource(R.mipmap.icon_play)
                        SkinCareTimeHelper.pause()
                        timerStatus = START
                        mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_SKIP_AND_PAUSE)
                    } else {
                        showProgressDialog(R.string.skiping_nursing_progress)
                        mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_SKIP)
                    }
                }

            }
        })
    }

    override fun skipAndPauseSuccess() {
        // Stops the stage B event handler from sending skip-and-pause again.
        isSkipped = true
        //结束A阶段
        if (SkinCareTimeHelper.currentStage == "A") {
            // Stage A is ended only if the helper is still in it, so a call made in stage B does
            // not advance the helper.
            SkinCareTimeHelper.skip()
        }
        //弹出添加精华液窗口
        if (activity is NursingEyeVideoActivity) {
            (activity as NursingEyeVideoActivity).showAddEssenceDialog()
        }
    }

    override fun showSkipErrorDialog() {
        // Nothing is shown while the fragment is hidden. The dialog is built on first use and
        // reused.
        if (!isVisible) {
            return
        }
        if (skipErrorDialog == null) {
            skipErrorDialog = DialogTwoButton(activity, object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                    // Retry disconnects the scale, then resends SKIP through the presenter.
                    SkinCareScale.disconnect()
                    mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_SKIP)
                }
            }).setTitle(getString(R.string.nusing_skip_error)).setTitleIv(R.drawable.info)
                    .setContentTextViewGravity(Gravity.LEFT).setContent(getString(R.string.nusing_skip_error_text), true)
                    .setButtonText(getString(R.string.retry_connect), getString(R.string.cancel))
        }
        skipErrorDialog?.show()
    }

    public fun goToDetail(sid: String) {
        // activity!! requires the fragment to be attached. The event is posted before the activity
        // finishes.
        Router.navi2skinCareDetail(activity!!, sid)
        RxBus.post(FinishProjectDirectoryEvent())
        activity!!.finish()
    }

    override fun clickSkipButton() {

        showToast(R.string.skincare_model_skip_success)
        // Shows the success toast, then advances the shared timer helper past its current step.
        SkinCareTimeHelper.skip()
    }

    override fun continueErrorDialog() {
        // Cleared so that continuing the timer from this dialog does not chain into a skip in
        // resumeCareProcess.
        isNext = false
        continueErrorDialog = DialogTwoButton(activity, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                SkinCareScale.disconnect()
                mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_CONTINUE)
            }

            override fun cancel() {
                super.cancel()
                // Cancel resumes the local timer without any device command. Because isNext is
                // false, it shows the continue toast.
                resumeCareProcess()
            }
        }).setTitle(getString(R.string.nusing_continue_error)).setTitleIv(R.drawable.info)
                .setContentTextViewGravity(Gravity.LEFT).setContent(getString(R.string.nusing_continue_error_text), true)
                .setButtonText(getString(R.string.retry_connect), getString(R.string.continue_time))

        continueErrorDialog!!.show()
    }

    override fun pauseErrorDialog() {
        if (pauseErrorDialog == null) {
            pauseErrorDialog = DialogTwoButton(activity, object : DialogCallBack() {
                override fun commit() {
                    super.commit()
                    SkinCareScale.disconnect()
                    mPresenter.sendCMDToSkinCareScale(RemoteControlPresenter.SKINCARE_CONTROLL_PAUSE)
                }
            }).setTitle(getString(R.string.nusing_pause_error)).setTitleIv(R.drawable.info)
                    .setContentTextViewGravity(Gravity.LEFT).setContent(getString(R.string.nusing_pause_error_text), true)
                    .setButtonText(getString(R.string.retry_connect), getString(R.string.cancel))
        }
        // Unlike continueErrorDialog, there is no cancel override, so cancelling leaves the timer
        // and timerStatus as they were.
        pauseErrorDialog!!.show()
    }

    override fun resumeCareProcess() {
        // Sets the running state: pause icon, helper started, and timerStatus PAUSE so the next
        // click pauses. Example: after next is pressed while paused, isNext is true, so the toast
        // is skipped and next is clicked again to send the skip.
        iv_pause.setImageResource(R.mipmap.icon_pause)
        SkinCareTimeHelper.start()
        timerStatus = PAUSE
        if (isNext) {
            isNext = false
            iv_next.performClick()
        } else {
            showToast(R.string.skincare_continue_success)
        }

    }

    override fun pauseCareProcess() {
        // Mirrors resumeCareProcess: play icon, helper paused, and timerStatus START.
        iv_pause.setImageResource(R.mipmap.icon_play)
        SkinCareTimeHelper.pause()
        timerStatus = START
        showToast(R.string.skincare_pause_success)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialogs kept in fields are dismissed here. The permission dialog is held only in a
        // local variable and is not.
        skipErrorDialog?.dismiss()
        continueErrorDialog?.dismiss()
        pauseErrorDialog?.dismiss()
        mOpenLocationDialog?.dismiss()
    }

    public fun requestPermissionDialog() {
        val requestBTPermissionDialog = DialogTwoButton(activity, object : DialogCallBack() {
            override fun commit() {
                // Opens this app's system details screen, and the result returns under request
                // code 1301.
                val uri = Uri.parse("package:${activity!!.packageName}")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(intent, 1301)
            }
        })
        requestBTPermissionDialog.setButtonText(getString(R.string.commit), getString(R.string.cancel))
        requestBTPermissionDialog.setContent(getString(R.string.bluetooth_permission_request), true)
        requestBTPermissionDialog.setTitle(getString(R.string.notice))
        requestBTPermissionDialog.show()
    }

    private var mOpenLocationDialog: DialogTwoButton? = null
    public fun showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            mOpenLocationDialog = DialogTwoButton(activity, object : DialogCallBack() {
                override fun cancel() {

                }

                override fun commit() {

                }
            })
            mOpenLocationDialog!!.setTitle(getString(R.string.location_request))
            mOpenLocationDialog!!.titleTv.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.device_bind_warn), null, null, null)
            mOpenLocationDialog!!.setContent(getString(R.string.please_open_location), true)
            mOpenLocationDialog!!.setButtonText(getString(R.string.location_enable), getString(R.string.finish_binding))
        }
        // Built once and shown only if not already showing, so repeated calls do not stack
        // dialogs.
        if (!mOpenLocationDialog!!.isShowing)
            mOpenLocationDialog!!.show()
    }

    override fun showEyeModePauseFailedDialog() {
        // Only the eye video activity handles this; with any other host, nothing is shown.
        if (activity is NursingEyeVideoActivity) {
            (activity as NursingEyeVideoActivity).showPauseFailedDialog()
        }
    }
}
