/*
 * Uploads the view's default routine stages to the skincare device and opens the nursing
 * preparation screen once the update succeeds. Unlike the custom and fast presenters, it caches no
 * model and keeps every stage. When removal is requested, it only clears the RF flag inside each
 * stage's command.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.function.skincare.interfaces.DefaultModeView
import com.calladex.health.lib.bluetooth.command.AllKindsCommand
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.utils.LogUtil

class DefaultModePresenter:BaseSkinCarePresenter<DefaultModeView>(){

    override fun sendModelCommandToScale() {
        view.showConfigScaleDialog()
        val list=view.getModes()
        updateCMDNum=0

        list.forEachIndexed{index,item->
            updateCMDNum++
            val cmds = item.cmd.split("+")
            val cmd= AllKindsCommand.parseModeToCmd(cmds)
            if(isRemovingRf) cmd.remove(AllKindsCommand.SKINCARE_PARAMS_MODEL_INDEX_RF)
            // Records in the shared companion flag whether RF was stripped. It is only written
            // when the list has at least one stage.
            isRfOut=isRemovingRf
            LogUtil.d("mode duration:${item.when_long}")
            val strengthCmd= AllKindsCommand.getStrengthCmd(item.strength)
                SkinCareScale.sendCMDToSetDeviceCareModel(
                    AllKindsCommand.SKINCARE_SEND_UPDATEMODELS[index],
                    strengthCmd, item.when_long*60.0,cmd)
        }
        SkinCareScale.sendCMDToConfirmConfigFinish()
        // The removal request is used up here, so the next upload sends RF again unless removal is
        // requested anew.
        isRemovingRf=false
    }


    companion object {
        var isRfOut=false
    }

    override fun updateModelCommandSuccess() {
        view.startToNursingPrepareBeginActivity()
    }
}
