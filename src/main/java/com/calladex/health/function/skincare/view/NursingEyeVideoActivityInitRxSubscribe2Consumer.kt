/*
 * Logs any error reaching this RxJava error handler by printing its stack trace, then swallows it.
 */
package com.calladex.health.function.skincare.view

import io.reactivex.functions.Consumer

object NursingEyeVideoActivityInitRxSubscribe2Consumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
