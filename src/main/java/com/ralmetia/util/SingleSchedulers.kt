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
     * Work is subscribed on the io scheduler and results are delivered on the main thread.
     */
    private object SingleAsyncTransformer : SingleTransformer<Any, Any> {
        override fun apply(upstream: Single<Any>): SingleSource<Any> =
                upstream.subscribeOn(ioScheduler()).observeOn(mainScheduler())
    }

}
