/*
 * Provides one shared CompletableTransformer that subscribes upstream work on the computation
 * scheduler and delivers completion or error on the Android main thread.
 */
package com.ralmetia.util

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer

object CompletableSchedulers : SchedulerProvider() {
    fun completableTransformer(): CompletableTransformer = ComputeMainCompletableTransformer

    private object ComputeMainCompletableTransformer : CompletableTransformer {
        override fun apply(upstream: Completable): CompletableSource
                = upstream.subscribeOn(computationScheduler()).observeOn(mainScheduler())

    }
}
