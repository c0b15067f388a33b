/*
 * Sets and reads the device's base EMS strength. config remembers the requested level in lastCmd
 * and sends it at once when the device is connected; otherwise it asks the view to check
 * permissions. The callback replays the pending level when the device reports its MAC address, and
 * clears it when the device confirms or rejects the setting.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.R
import com.calladex.health.function.skincare.interfaces.EmsSettingView
import com.calladex.health.lib.bluetooth.device.ResultCallBack
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.ToastUtil

class EmsSettingPresenter : BaseSkinCarePresenter<EmsSettingView>(){
    /**
     * 0 means no level is pending, so a requested level of 0 is never replayed after the MAC
     * address report.
     */
    private var lastCmd=0
    fun config(cmd:Int){
        lastCmd=cmd
        LogUtil.d("lastcmd:$lastCmd")
        if(SkinCareScale.getConnected()) SkinCareScale.configBaseStrength(cmd)
        else view.checkPermission()
    }

    override fun sendModelCommandToScale() {

    }

    override fun updateModelCommandSuccess() {

    }

    override val callback: ResultCallBack = object :CommonCallback() {

            // super runs first, so the common handling still applies before the strength-specific
            // cases.
            override fun onReceiveCMD(cmd: SkinCareCMD) {
                super.onReceiveCMD(cmd)
                LogUtil.d("nursingEye cmd type:${cmd.type}")
                when (cmd.type) {
                    SkinCareCMD.REPORT_MAC_ADDRESS -> {
                        // With nothing pending, this report is used to read the current strength
                        // instead.
                        if(lastCmd!=0) SkinCareScale.configBaseStrength(lastCmd)
                        else queryCurrentStrength()
                    }
                    SkinCareCMD.REPORT_DEVICE_CONFIG_BASE_STRENGTH_SUCCESS->{
                        // The view receives the level before it is cleared.
                        view.configSuccess(lastCmd)
                        lastCmd=0
                    }
                    SkinCareCMD.REPORT_DEVICE_CONFIG_BASE_STRENGTH_FAILED->{
                        lastCmd=0
                        ToastUtil.show(R.string.config_base_strength_failed)
                    }
                    // Reports of the device's current base strength go straight to the view.
                    SkinCareCMD.REPORT_SCALE_BASE_STRENGTH->{
                        val level=cmd.value
                        view.refreshCurrent(level)
                    }
                }
            }
        }


    private fun queryCurrentStrength(){
        SkinCareScale.queryBaseStrength()
    }

}
