/*
 * Handles an Rx error by printing its stack trace and does nothing else.
 */
package com.calladex.health.function.skincare.model

import io.reactivex.functions.Consumer

object ShrinkErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
