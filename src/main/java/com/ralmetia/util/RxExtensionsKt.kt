/*
 * Adds RxJava helpers: wraps nullable values in a Maybe, passes streams through labeled debug
 * calls, and applies scheduler transformers through compose.
 */
package com.ralmetia.util

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Null becomes an empty Maybe that completes without a value, and any other value becomes a single
 * emission.
 */
fun <T : Any> maybeOf(value: T?): Maybe<T> {
  return if (value == null) {
    Maybe.empty()
  } else {
    Maybe.just(value)
  }
}

/** Receiver form of [maybeOf]. */
@JvmName("maybeOfReceiver")
fun <T : Any> T?.maybeOf(): Maybe<T> = maybeOf(this)

/**
 * Returns the same Completable, adding no operators and not using tag or message.
 */
inline fun Completable.debug(tag: String, message: String): Completable {
  return this
}

inline fun <R: Any> Maybe<R>.debug(tag: String, message: String): Maybe<R> {
  return this
}

/**
 * Returns the same Observable, adding no operators.
 */
inline fun <R: Any> Observable<R>.debug(tag: String, message: String): Observable<R> {
  return this
}

/**
 * Returns the same Observable, adding no error handling.
 */
inline fun <R: Any> Observable<R>.debugOnError(tag: String, message: String): Observable<R> {
  return this
}

inline fun <R: Any> Single<R>.debug(tag: String, message: String): Single<R> {
  return this
}

fun Completable.scheduleComputation(): Completable {
  // Applies the transformer from CompletableSchedulers to this Completable.
  return this.compose(CompletableSchedulers.completableTransformer())
}

fun <T> Maybe<T>.scheduleIO() : Maybe<T> {
  // Applies ScheduleMaybe.io() to this Maybe by composing it in.
  return this.compose(ScheduleMaybe.io())
}

fun <T> Maybe<T>.scheduleMain() : Maybe<T> {
  return this.compose(ScheduleMaybe.main())
}

fun <T> Observable<T>.scheduleMain() : Observable<T> {
  // Applies ObservableSchedulers.mainTransformer() to this Observable.
  return this.compose(ObservableSchedulers.mainTransformer())
}
