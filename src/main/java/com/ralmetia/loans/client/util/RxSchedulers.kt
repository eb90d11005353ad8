/*
 * Builds RxJava sources from Kotlin lambdas, wrapping each lambda in an adapter class. The work
 * runs on the io scheduler and results are delivered on the Android main thread. Every factory
 * applies the same pair of operators, so callers can subscribe from the UI and get their callbacks
 * there.
 */
package com.ralmetia.loans.client.util

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    /**
     * subscribeOn acts on the subscription upstream whatever its place in the chain. So the action
     * runs on io, while observeOn moves completion and errors to the main thread.
     */
    fun completableFromAction(action: () -> Unit): Completable {
        return Completable.fromAction(CompletableActionAdapter(action))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    fun <T> maybeAsync(onSubscribe: (MaybeEmitter<T>) -> Unit): Maybe<T> {
        return Maybe.create(MaybeOnSubscribeAdapter<T>(onSubscribe))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    fun <T> observableAsync(onSubscribe: (ObservableEmitter<T>) -> Unit): Observable<T> {
        return Observable.create(ObservableOnSubscribeAdapter<T>(onSubscribe))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    fun <T> singleAsync(onSubscribe: (SingleEmitter<T>) -> Unit): Single<T> {
        return Single.create(SingleOnSubscribeAdapter<T>(onSubscribe))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Unlike completableFromAction, the lambda gets the emitter and must call onComplete or
     * onError itself.
     */
    fun completableFromEmitter(action: (CompletableEmitter) -> Unit): Completable {
        return Completable.create(CompletableSubscribeAdapter(action))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

}
