/*
 * Handles a tap on the skin-care card by picking a scale generation from the bound MACs and then
 * routing the user. With no MAC bound, it opens device selection. Otherwise it either shows the
 * adapter's firmware dialog, or opens the project directory or the usage guide depending on stored
 * test and plan flags. The dialog gets a SkinCareCardDialogCallBack holding the same BooleanRef,
 * so the callback acts on the generation chosen here.
 */
package com.calladex.health.function.home.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.home.presenter.MyHealthPresenter
import com.calladex.health.function.login.ChooseDevicesActivity
import com.calladex.health.lib.utils.Router
import kotlin.jvm.internal.Ref

class SkinCareCardClickListener(val adapter: MyHealthCardsAdapter): View.OnClickListener {

    override fun onClick(v: View?) {
        val mac = BoundDevice.getBeautyScaleMac()
        val mac2 = BoundDevice.getBeauty2ScaleMac()
        if (TextUtils.isEmpty(mac)&& TextUtils.isEmpty(mac2)) {
            // 进入添加设置界面
            val intent = Intent(adapter.ctx, ChooseDevicesActivity::class.java)
            intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_CHOOSE_SKIN_SCALE)
            adapter.ctx.startActivity(intent)
        }else{
            //需求-判断预览机选择逻辑
            val isSkin1 = Ref.BooleanRef().apply { element = true } //预览机类型 false-肌肤2代 true-肌肤1代
            if(!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(mac2)){//绑定2台使用记录的最后使用类型
                // With both scales bound, the stored current type decides: 1 selects the first
                // generation, and any other value selects the second.
                isSkin1.element = BoundDevice.getCurrSkinScaleType() == 1
            }else if(!TextUtils.isEmpty(mac)){//绑定一代
                isSkin1.element = true
            }else{ //绑定二代
                isSkin1.element = false
            }
            val needDFU = when (true) {
                //一代
                isSkin1.element -> {
                    // Because && binds tighter than ||, the inner test reads (update needed and
                    // force 1) or (update needed, force 2 and prompt still due), and needDFU is
                    // its negation. Example: update needed, force 2 and prompt already dismissed
                    // give false inside, so needDFU is true and the dialog is skipped.
                    !(UserProfileConfig.getSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid()) && (MyHealthPresenter.force==1)
                            ||UserProfileConfig.getSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid()) && (MyHealthPresenter.force==2)
                            && (UserProfileConfig.needShowSkinUpgradePrompt()))
                }
                //二代
                else -> {
                    !(UserProfileConfig.getSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid()) && (MyHealthPresenter.force2==1)
                            ||UserProfileConfig.getSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid()) && (MyHealthPresenter.force2==2)
                            && (UserProfileConfig.needShowSkin2UpgradePrompt()))
                }
            }
            if (needDFU) {
                // The test-result and plan flags are keyed by getUid(), while the upgrade flags
                // above use getMainUid().
                val isHaveTestResult = UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())
                val isSetPlan = UserProfileConfig.isSkinPlanSet(TokenConfig.getUid())
                if(isHaveTestResult && isSetPlan) {
                    adapter.startSkinCareProjectDirectoryActivity()
                }else{
                    Router.navi2skinUseGuide(adapter.ctx as Activity, isHaveTestResult, isSetPlan)
                }
            } else {
                adapter.showSkinCareScaleDFUDialog(isSkin1.element, SkinCareCardDialogCallBack(this, isSkin1))
            }
        }
    }
}
