/*
 * Carries events between parts of the app: post pushes any object into one relay, and toObservable
 * hands back only the events of a requested class.
 */
package com.calladex.health.config.rx

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

/**
 * 事件总线
 */
object RxBus {

    /**
     * Serialized, so post can be called from several threads at once.
     */
    private val bus: Relay<Any> = PublishRelay.create<Any>().toSerialized()

    /**
     * 发布事件
     */
    fun post(o: Any) {
        try {
            bus.accept(o)
        }catch (e: Exception) {

        }
    }

    /**
     * 返回此总线
     */
    fun <T> toObservable(eventType: Class<T>): Observable<T> {
        // This is a publish relay, so subscribers get only events posted after they subscribe.
        return bus.ofType(eventType)
    }
}
