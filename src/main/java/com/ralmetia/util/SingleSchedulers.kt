package com.ralmetia.util

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

object SingleSchedulers : SchedulerProvider() {

    /**
     * One untyped instance is reused for every T; the cast holds because items pass through
     * unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> singleTransformer(): SingleTransformer<T, T> = SingleAsyncTransformer as SingleTransformer<T, T>

    /**
     * Despite the name, work stays on the main thread for both subscription and delivery.
     */
    private object SingleAsyncTransformer : SingleTransformer<Any, Any> {
        override fun apply(upstream: Single<Any>): SingleSource<Any> =
                upstream.subscribeOn(mainScheduler()).observeOn(mainScheduler())
    }

}
