/*
 * Runs at once on the caller's thread: hides the progress dialog, shows a pay-failed message,
 * opens orders with index 2 and finishes the activity.
 */
package com.calladex.health.function.shop.view

import com.calladex.health.R
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil

class PayFailedTask(private val activity: ConfirmOrderActivity) {

    fun execute() {
        activity.dismissProgressDialog()
        ToastUtil.show(R.string.pay_failed)
        Router.navi2orders(activity.context, 2)
        activity.finishActivity()
    }

}
