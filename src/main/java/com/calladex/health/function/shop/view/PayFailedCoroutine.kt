package com.calladex.health.function.shop.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Waits 2000 ms on the caller's dispatcher, then handles failure on Main.
 */
suspend fun payFailedCoroutine(activity: ConfirmOrderActivity) {
    delay(2000)
    withContext(Dispatchers.Main) {
        payFailedMain(activity)
    }
}

/**
 * The failure handling itself, at once on the calling (main) thread: PayFailedTask's.
 */
fun payFailedMain(activity: ConfirmOrderActivity) = PayFailedTask(activity).execute()
