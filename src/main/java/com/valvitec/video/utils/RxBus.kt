/*
 * A process-wide event bus: any thread may post objects, and each subscriber gets only posts of
 * its requested class.
 */
package com.valvitec.video.utils

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

object RxBus {
    private val bus = PublishProcessor.create<Any>().toSerialized()

    fun post(o: Any) {
        bus.onNext(o)
    }

    fun <T> toFlowable(eventType: Class<T>): Flowable<T> {
        return bus.ofType(eventType)
    }
}
