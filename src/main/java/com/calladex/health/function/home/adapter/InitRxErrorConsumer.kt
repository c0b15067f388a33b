/*
 * Accepts any Throwable and does nothing with it, so RxJava errors routed here are swallowed.
 */
package com.calladex.health.function.home.adapter

import io.reactivex.functions.Consumer

object InitRxErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
