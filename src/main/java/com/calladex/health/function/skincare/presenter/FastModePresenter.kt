/*
 * Handles the fast skincare mode. It starts the device connection flow, uploads the stages the
 * user picked, caches them as one CustomSkinModel, and stores the selection ids on the server.
 * sendModelCommandToScale sends one command per selected stage, followed by a confirm command. It
 * records each stage's title as well as its commands, and updateModelCommandSuccess then opens the
 * preparation screen.
 */
package com.calladex.health.function.skincare.presenter

import android.text.TextUtils

import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.FastModeView
import com.calladex.health.function.skincare.model.CustomSkinModel
import com.calladex.health.lib.bluetooth.command.AllKindsCommand
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.utils.ToastUtil

class FastModePresenter :BaseSkinCarePresenter<FastModeView>(){


    override fun sendModelCommandToScale() {
        view.showConfigScaleDialog()
        // Reads the view's selection directly, without the copy the custom presenter makes.
        val list=view.getSelectedMode()
        updateCMDNum=0

        var cusModel=CustomSkinModel()
        for ((index, item) in list.withIndex()) {
            updateCMDNum++
            val cmds=item.cmd.split("+")
            val cmd= AllKindsCommand.parseModeToCmd(cmds)
            // Unlike the custom presenter, no stage is dropped here; only the RF flag inside each
            // parsed command is cleared.
            if(isRemovingRf) cmd.remove(AllKindsCommand.SKINCARE_PARAMS_MODEL_INDEX_RF)
            val strengthCmd= AllKindsCommand.getStrengthCmd(item.strength)
            // Only the first three stages are stored in the cached model, each with its title in
            // the matching typeXTitle field.
            if(index==0) {
                cusModel.stageADurations=item.when_long
                cusModel.stageAStrength=strengthCmd
                cusModel.stageAModels=cmd
                cusModel.typeATitle=item.type
                cusModel.cmdA=cmds
            }
            if(index==1) {
                cusModel.stageBDurations=item.when_long
                cusModel.stageBStrength=strengthCmd
                cusModel.stageBModels=cmd
                cusModel.typeBTitle=item.type
                cusModel.cmdB=cmds
            }
            if(index==2) {
                cusModel.stageCDurations=item.when_long
                cusModel.stageCStrength=strengthCmd
                cusModel.stageCModels=cmd
                cusModel.typeCTitle=item.type
                cusModel.cmdC=cmds
            }
            // Each stage goes to the update slot picked by its index, and its duration is
            // multiplied by 60 into a Double, so 5 becomes 300.0.
            SkinCareScale.sendCMDToSetDeviceCareModel(
                AllKindsCommand.SKINCARE_SEND_UPDATEMODELS[index],
                strengthCmd, item.when_long*60.0,cmd)
        }
        SkinCareScale.sendCMDToConfirmConfigFinish()
        UserProfileConfig.saveFastSkincareModelCache(TokenConfig.getUid(),cusModel)
        // Clears the RF removal request after use, so it applies to this upload only.
        isRemovingRf=false
    }


    override fun updateModelCommandSuccess() {
        view.startPrepareBeginActivity()
    }

    fun turnOnTheSkinCareScale() {
        // Marks the model update as finished before the connecting dialog and Bluetooth check
        // start.
        isUpdateModelFinish = true
        view.showConnectingScaleDialog()
        view.checkBluetooth()
    }

    fun saveSelect(ids:String){
        // An empty id string sends nothing. On a non-1 status only the server message is shown,
        // and success gives no feedback.
        if(TextUtils.isEmpty(ids)) return
        ServiceGenerator.apiService.saveFastModeSelectStatus(ids).compose(RxHelper.handleResult()).subscribeWith(object :RxSubscriber<ApiResponse<Any?>>(){
            override fun _onNext(t: ApiResponse<Any?>) {
                if(t.status!=1) ToastUtil.show(t.msg)
            }
        })
    }
}
