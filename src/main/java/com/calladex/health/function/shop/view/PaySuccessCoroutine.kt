/*
 * After a two-second delay, switches to the main thread to close the progress dialog, show the
 * success toast, open the orders screen and finish the activity.
 */
package com.calladex.health.function.shop.view

import com.calladex.health.R
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun paySuccessCoroutine(activity: ConfirmOrderActivity) {
    delay(2000)
    withContext(Dispatchers.Main) {
        activity.dismissProgressDialog()
        ToastUtil.show(R.string.pay_success)
        Router.navi2orders(activity.context, 3)
        activity.finishActivity()
    }
}
