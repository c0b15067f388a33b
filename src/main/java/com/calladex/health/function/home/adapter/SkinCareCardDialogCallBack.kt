/*
 * Reacts to the skin-care firmware dialog opened by SkinCareCardClickListener and reads the
 * generation from the shared BooleanRef. Confirming clears that generation's upgrade prompt unless
 * force is 1, then opens FirmwareVersionActivity with the stored bind info. Cancelling only clears
 * the prompt, under the same rule.
 */
package com.calladex.health.function.home.adapter

import android.content.Intent
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.home.model.GetBindInfoBean
import com.calladex.health.function.home.presenter.MyHealthPresenter
import com.calladex.health.function.skincare.view.FirmwareVersionActivity
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.widget.DialogCallBack
import java.io.Serializable
import kotlin.jvm.internal.Ref

class SkinCareCardDialogCallBack(private val clickListener: SkinCareCardClickListener,
                                 private val isSkin1: Ref.BooleanRef
) : DialogCallBack() {

    override fun commit() {
        super.commit()
        var array: GetBindInfoBean?
        if (isSkin1.element) {
            //一代新增需求
            if (MyHealthPresenter.force != 1) {
                // Clearing the prompt when force is 2 makes the listener's needDFU true on later
                // taps, so the optional dialog stops appearing; with force 1, the dialog keeps
                // showing.
                UserProfileConfig.needShowSkinUpgradePrompt(false)
            }
            // The bind info is read from the "config" store under a key for each generation, with
            // null as the default when nothing is stored.
            array =
                SPUtil.get("config", "bind_info_bean", null, GetBindInfoBean::class.java)
        }else{
            //二代新增需求
            if (MyHealthPresenter.force2 != 1) {
                UserProfileConfig.needShowSkin2UpgradePrompt(false)
            }
            array =
                SPUtil.get("config", "bind_info_bean2", null, GetBindInfoBean::class.java)
        }
        val it = Intent(clickListener.adapter.ctx, FirmwareVersionActivity::class.java)
        // The bean is passed as a Serializable extra under "info" and may be null.
        it.putExtra("info", array as Serializable?) //接口警告更新固件
        clickListener.adapter.ctx.startActivity(it)
    }

    override fun cancel() {
        super.cancel()
        if (isSkin1.element) {
            //一代新增需求-取消
            if (MyHealthPresenter.force != 1) {
                UserProfileConfig.needShowSkinUpgradePrompt(false)
            }
        }else{
            //二代新增需求-取消
            if (MyHealthPresenter.force2 != 1) {
                UserProfileConfig.needShowSkin2UpgradePrompt(false)
            }
        }
    }
}
