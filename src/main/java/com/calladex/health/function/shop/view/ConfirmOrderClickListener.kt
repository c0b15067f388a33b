/*
 * Handles the confirm-purchase tap. It logs an event, requires a chosen address, picks a payment
 * type from the language mode and the WeChat option, then submits the order through the activity's
 * presenter. Outside Chinese mode a card-input dialog is shown first, and the order is submitted
 * from its callback with the dialog's result as the last argument.
 */
package com.calladex.health.function.shop.view

import android.view.View
import android.widget.ImageView
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil

class ConfirmOrderClickListener(private val activity: ConfirmOrderActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        StatisticUtils.onEvent(StatisticUtils.c_Confirmation_buy)

        // Returns before any submission when no address is chosen; the later address!! calls
        // depend on this check.
        if (activity.address == null) {
            ToastUtil.show(R.string.please_select_address)
            return
        }

        val payType: Int

        if (LanguageConfig.isChinese()) {
            // If the WeChat option is selected but WeChat is not installed, a prompt is shown and
            // nothing is submitted.
            if (activity.findViewById<ImageView>(R.id.iv_select_wechat).isSelected
                && !AppUtils.isWeixinAvilible(activity.context)
            ) {
                ToastUtil.show(StringUtil.getById(R.string.please_install_wx1))
                return
            }
            // The type is 1 when the WeChat option is selected and 2 otherwise; outside Chinese
            // mode it is always 3.
            payType = if (activity.findViewById<ImageView>(R.id.iv_select_wechat).isSelected) 1 else 2
        } else {
            payType = 3
        }

        if (!LanguageConfig.isChinese()) {
            // This branch formats both prices with formatMoney, while the Chinese branch sends
            // their plain toString forms; it is the value the dialog hands back.
            activity.showInputCardDialog {
                activity.mPresenter
                    .submitOrder(
                        AppUtils.formatMoney(activity.payPrice),
                        AppUtils.formatMoney(activity.dPrice),
                        activity.address!!,
                        activity.data!!,
                        activity.shipPrice.toString(),
                        activity.freight!!.type.toString(),
                        activity.type,
                        activity.address!!.email,
                        if (activity.discount != null) activity.discount!!.id.toString() else "",
                        payType, it
                    )

            }
        } else {

            activity.mPresenter
                .submitOrder(
                    activity.payPrice.toString(),
                    activity.dPrice.toString(),
                    activity.address!!,
                    activity.data!!,
                    activity.shipPrice.toString(),
                    activity.freight!!.type.toString(),
                    activity.type,
                    activity.address!!.email,
                    if (activity.discount != null) activity.discount!!.id.toString() else "",
                    payType
                )

        }
    }

}
