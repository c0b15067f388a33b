/*
 * Waits two seconds, then on the main thread opens the orders screen at the given index and
 * finishes the confirm-order activity; it must run inside a coroutine.
 */
package com.calladex.health.function.shop.view

import com.calladex.health.lib.utils.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class Jump2OrdersTask(
    private val activity: ConfirmOrderActivity,
    private val index: Int
) {

    suspend fun execute() {
        delay(2000)
        withContext(Dispatchers.Main) {
            Router.navi2orders(activity.context, index)
            activity.finishActivity()
        }
    }

}
