/*
 * Saves, renames and deletes user-defined skincare routines through the REST service, and uploads
 * the view's stage list to the skincare device over Bluetooth. Each server call treats status 1 as
 * success: it posts a RefreshEvent tagged TYPE_SKIN_DELETE_CUSTOM on RxBus and then calls back
 * into the view; any other status shows the server message. The upload goes through the stages in
 * order and sends one command per stage, then a confirm command. It then caches the resulting
 * CustomSkinModel for the current user, and updateModelCommandSuccess opens the preparation
 * screen.
 */
package com.calladex.health.function.skincare.presenter

import com.calladex.health.R
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_SKIN_DELETE_CUSTOM
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.model.CommonResponse
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.skincare.interfaces.CustomModeView
import com.calladex.health.function.skincare.model.CustomSkinModel
import com.calladex.health.lib.bluetooth.command.AllKindsCommand
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.utils.ToastUtil

class CustomModePresenter :BaseSkinCarePresenter<CustomModeView>(){

    /**
     * On status 1, saveSuccess receives the server-assigned t.id together with the caller's type.
     * On any other status the message is shown and saveFailed still receives t.id and type.
     */
    fun save(name:String,skin:String,type:Int){
        ServiceGenerator.apiService.saveCustomMode(skin,name).compose(RxHelper.handleResult<CommonResponse>())
                .subscribeWith(object :RxSubscriber<CommonResponse>(view.context,R.string.saving){
                    override fun _onNext(t: CommonResponse) {
                        if (t.status==1){
                            RxBus.post(RefreshEvent(TYPE_SKIN_DELETE_CUSTOM))
                            view.saveSuccess(t.id,type)
                        }else{
                            ToastUtil.show(t.msg)
                            view.saveFailed(t.id,type)
                        }
                    }
                }).apply { view.addSubscription(this) }
    }

    /**
     * The response carries no id, so success reports the caller's own id. Failure only shows the
     * message and does not call saveFailed.
     */
    fun update(name:String,id:String,skin:String,type:Int){
        ServiceGenerator.apiService.updateCustomMode(id,name,skin).compose(RxHelper.handleResult<ApiResponse<Any?>>())
                .subscribeWith(object : RxSubscriber<ApiResponse<Any?>>(view.context,R.string.saving){
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status==1){
                            RxBus.post(RefreshEvent(TYPE_SKIN_DELETE_CUSTOM))
                            view.saveSuccess(id,type)
                        }else{
                            ToastUtil.show(t.msg)
                        }
                    }
                })
                .apply { view.addSubscription(this) }
    }

    /**
     * Deletion posts the same refresh event as save and update. Unlike those two, it subscribes
     * without a context or saving text.
     */
    fun delete(id:String) {
        ServiceGenerator.apiService.delCustomMode(id).compose(RxHelper.handleResult<ApiResponse<Any?>>())
                .subscribeWith(object :RxSubscriber<ApiResponse<Any?>>(){
                    override fun _onNext(t: ApiResponse<Any?>) {
                        if (t.status==1){
                            RxBus.post(RefreshEvent(TYPE_SKIN_DELETE_CUSTOM))
                            view.deleteSuccess()
                        }else{
                            ToastUtil.show(t.msg)
                        }
                    }
                })
                .apply { view.addSubscription(this) }
    }

    override fun sendModelCommandToScale() {
        view.showConfigScaleDialog()

        //拷贝一份列表 防止view层面的单例干扰当前事件数据
        val list=view.getModes().toMutableList()
        // Reset before the loop so that, at the end, the count equals the number of stages sent in
        // this pass.
        updateCMDNum=0

        // removeRf becomes true only when RF removal is requested but every stage is RF; those
        // stages are then kept and the toast reports the failure. Example: with three stages, one
        // of them "rf", and removal on, that stage is dropped and two are sent. If all three are
        // "rf", none is dropped.
        var removeRf=false
        // Compares the whole cmd string case-insensitively, so "RF" matches but a combined value
        // such as "rf+x" does not.
        val rfs=list.filter { it.cmd.equals("rf",true) }
        if(isRemovingRf) {
            if(rfs.size==list.size) {
                ToastUtil.showShort(R.string.close_failed)
                removeRf=true
            }
            else list.removeAll(rfs)
        }

        var cusModel=CustomSkinModel()
        // The index follows the list after removal, so the remaining stages move up into the lower
        // update slots.
        for ((index, item) in list.withIndex()) {
            updateCMDNum++
            val cmds=item.cmd.split("+")
            val cmd= AllKindsCommand.parseModeToCmd(cmds)
            // When RF stages were dropped from the list, the RF flag is also cleared inside each
            // remaining stage's parsed command. In the all-RF case it stays.
            if(!removeRf&&isRemovingRf) cmd.remove(AllKindsCommand.SKINCARE_PARAMS_MODEL_INDEX_RF)
            val strengthCmd= AllKindsCommand.getStrengthCmd(item.strength)
            // Only the first four stages are recorded in the cached model, in slots A to D.
            if(index==0) {
                cusModel.stageADurations=item.when_long
                cusModel.stageAStrength=strengthCmd
                cusModel.stageAModels=cmd
                cusModel.cmdA=cmds
            }
            if(index==1) {
                cusModel.stageBDurations=item.when_long
                cusModel.stageBStrength=strengthCmd
                cusModel.stageBModels=cmd
                cusModel.cmdB=cmds
            }
            if(index==2) {
                cusModel.stageCDurations=item.when_long
                cusModel.stageCStrength=strengthCmd
                cusModel.stageCModels=cmd
                cusModel.cmdC=cmds
            }
            if(index==3) {
                cusModel.stageDDurations=item.when_long
                cusModel.stageDStrength=strengthCmd
                cusModel.stageDModels=cmd
                cusModel.cmdD=cmds
            }

            // Each stage goes to the update slot picked by its index. The duration is multiplied
            // by 60 into a Double, so 5 becomes 300.0.
            SkinCareScale.sendCMDToSetDeviceCareModel(
                AllKindsCommand.SKINCARE_SEND_UPDATEMODELS[index],
                strengthCmd, item.when_long*60.0,cmd)
        }

        // The confirm command is sent only after every stage command.
        SkinCareScale.sendCMDToConfirmConfigFinish()
        // The cache holds a one-element list with this model, keyed by the current uid.
        UserProfileConfig.saveCustomSkincareModelCache(TokenConfig.getUid(),ArrayList<CustomSkinModel>().apply { add(cusModel) })

    }


    override fun updateModelCommandSuccess() {
        view.startPrepareBeginActivity()
    }
}
