package com.ralmetia.util

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer

/** Scheduler transformers for Maybe, as ObservableSchedulers has for Observable. */
object ScheduleMaybe : SchedulerProvider() {
    /** Works on the io pool and delivers on the main thread. */
    fun <T> io(): MaybeTransformer<T, T> = MaybeTransformer { upstream: Maybe<T> -> upstream.subscribeOn(ioScheduler()).observeOn(mainScheduler()) as MaybeSource<T> }
    fun <T> main(): MaybeTransformer<T, T> = MaybeTransformer { upstream: Maybe<T> -> upstream.subscribeOn(mainScheduler()).observeOn(mainScheduler()) as MaybeSource<T> }
}
