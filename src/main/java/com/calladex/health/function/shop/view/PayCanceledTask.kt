/*
 * Waits two seconds, then on the main thread hides the progress dialog, shows a pay-canceled
 * message, opens the orders screen with index 2 and finishes the activity.
 */
package com.calladex.health.function.shop.view

import com.calladex.health.R
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PayCanceledTask(private val activity: ConfirmOrderActivity) {

    suspend fun execute() {
        delay(2000)
        withContext(Dispatchers.Main) {
            activity.dismissProgressDialog()
            ToastUtil.show(R.string.pay_canceled)
            Router.navi2orders(activity.context, 2)
            activity.finishActivity()
        }
    }

}
