/*
 * Discards every Throwable it receives, so Rx error callbacks do nothing.
 */
package com.calladex.health.function.home.fragment

import io.reactivex.functions.Consumer

/**
 * [Throwable]默认的空消费
 */
internal object ThrowableIgnoreConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
