/*
 * Offers two shared ObservableTransformer singletons, each cast to the caller's element type. One
 * subscribes on the io scheduler and observes on the main thread. The other both subscribes and
 * observes on the main thread.
 */
package com.ralmetia.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

object ObservableSchedulers : SchedulerProvider() {

    /**
     * The unchecked cast holds because the transformer only changes schedulers and never reads or
     * replaces element values.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> ioMainTransformer(): ObservableTransformer<T, T> = IoMainObservableTransformer as ObservableTransformer<T, T>

    @Suppress("UNCHECKED_CAST")
    fun <T> mainTransformer(): ObservableTransformer<T, T> = MainObservableTransformer as ObservableTransformer<T, T>

    private object IoMainObservableTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return upstream.subscribeOn(ioScheduler()).observeOn(mainScheduler())
        }

    }

    private object MainObservableTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return upstream.subscribeOn(mainScheduler()).observeOn(mainScheduler())
        }

    }
}
