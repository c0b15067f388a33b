/*
 * Supplies Flowable transformers that pass each upstream item through createData, run the upstream
 * on the io scheduler and deliver results on the Android main thread. handleResult also
 * resubscribes after errors, with growing delays. The retry count is shared mutable state set by
 * setCounterAttempts. It is read when retryWhen builds the retry chain at subscription, so set it
 * before subscribing.
 */
package com.calladex.health.config.rx

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxHelper {
    private val COUNTER_START = 0
    private var COUNTER_ATTEMPTS = 0

    fun setCounterAttempts(counterAttempts: Int) {
        COUNTER_ATTEMPTS = counterAttempts
    }


    fun <T> handleResult(): FlowableTransformer<T, T> {
        return FlowableTransformer { tObservable ->
            tObservable.flatMap<T> { data -> createData(data) }
                    .retryWhen { delayedRetry(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Pairs each error with an index from 0 to COUNTER_ATTEMPTS. An index below COUNTER_ATTEMPTS
     * waits 200 ms times that index, then resubscribes; the last index rethrows the latest error.
     * With COUNTER_ATTEMPTS = 3, retries come after 0, 200 and 400 ms, and the fourth error is
     * emitted. With the default of 0, the first error passes straight through.
     */
    private fun delayedRetry(error: Flowable<out Throwable>): Flowable<Any> {
        var last: Throwable? = null
        // The latest error is stored so the final branch can rethrow it instead of the zipped
        // index.
        return error.doOnNext { last = it }
                .zipWith<Int, Int>(Flowable.range(COUNTER_START, COUNTER_ATTEMPTS + 1)
                ) { _, second -> second!! }
                .flatMap<Any> { o ->
                    if (o < COUNTER_ATTEMPTS) {   //如果超过循环次数，您可以在此处发出错误
                        return@flatMap Flowable.timer((200 * o).toLong(), TimeUnit.MILLISECONDS)
                    } else {
                        return@flatMap Flowable.error<Any>(last!!)
                    }
                }
    }

    /**
     * Same thread handling as handleResult, but any upstream error reaches the subscriber at once.
     */
    fun <T> handleResultWithOutRetryPolicy(): FlowableTransformer<T, T> {
        return FlowableTransformer { tObservable ->
            tObservable.flatMap<T> { data -> createData(data) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Wraps an already computed value as a one-item Flowable that then completes.
     */
    internal fun <T> createData(t: T): Flowable<T> {
        return Flowable.create(FlowableOnSubscribe<T> { subscriber ->
            try {
                subscriber.onNext(t)
                subscriber.onComplete()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }, BackpressureStrategy.DROP)
    }

    /**
     * Defers calling function until subscription and emits its result.
     */
    fun <T> createFlowable(function: Function0<T>): Flowable<T> {
        return Flowable.create(FlowableOnSubscribe<T> { subscriber ->
            try {
                subscriber.onNext(function())
            } catch (e: Exception) {
                subscriber.onError(e)
            } finally {
                subscriber.onComplete()
            }
        }, BackpressureStrategy.DROP)
    }
}
