/*
 * Controls a skin care scale over Bluetooth during an eye care video by pausing or resuming the
 * device. When the device is not connected, it records which command to replay, disconnects and
 * asks the view to check permissions. onCreate must run first so the callback is registered with
 * SkinCareScale under TAG. Start-target results from the device then report success or failure to
 * the view and mark the model update finished.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.function.skincare.interfaces.NursingEyeVideoView
import com.calladex.health.lib.bluetooth.device.ResultCallBack
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD
import com.calladex.health.lib.utils.LogUtil

class NursingEyeVideoPresenter : BaseSkinCarePresenter<NursingEyeVideoView>() {
    private var cmdToResend = 0// command to resend after reconnecting: 1 pause, 2 continue
    override var needRestroreConfiguration = false

    override val callback: ResultCallBack = object : CommonCallback() {
        override fun onReceiveCMD(cmd: SkinCareCMD) {
            super.onReceiveCMD(cmd)
            LogUtil.d("nursingEye cmd type:" + cmd.type)
            when (cmd.type) {
                SkinCareCMD.REPORT_CONTROLL_START_TARGET_RESULT -> {
                    isUpdateModelFinish = true
                    // isUpdateModelFinish is set before branching, so both a successful and a
                    // failed start end the pending state.
                    if (cmd.isValueSuccess)
                        view.startSuccess()
                    else
                        view.showStartFailedDialog()
                }
            }
        }
    }

    override fun updateModelCommandSuccess() {

    }

    fun onCreate() {
        addCallback()
    }

    private fun addCallback() {
        isUpdateModelFinish = true
        SkinCareScale.addCallback(TAG, callback)
    }


    override fun sendModelCommandToScale() {
        // Replays the command stored by pauseSkinScale or continueSkinScale; with the initial
        // value 0 nothing is sent.
        when (cmdToResend) {
            1 -> SkinCareScale.sendCMDToNextAndPause(1)
            2 -> SkinCareScale.sendCMDToStartTarget(1)
        }
    }

    fun pauseSkinScale() {
        if (SkinCareScale.getConnected()) {
            SkinCareScale.sendCMDToNextAndPause(1)
        } else {
            // Clearing isUpdateModelFinish marks that the stored command has not yet gone through.
            isUpdateModelFinish = false
            cmdToResend = 1
            SkinCareScale.disconnect()
            view.checkPermission()
        }
    }

    fun continueSkinScale() {
        if (SkinCareScale.getConnected()) {
            SkinCareScale.sendCMDToStartTarget(1)
        } else {
            isUpdateModelFinish = false
            cmdToResend = 2
            SkinCareScale.disconnect()
            view.checkPermission()
        }
    }


}
