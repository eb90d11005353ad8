/*
 * Adapts a Kotlin lambda that takes an ObservableEmitter to RxJava's ObservableOnSubscribe,
 * calling it on each subscription.
 */
package com.ralmetia.loans.client.util

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ObservableOnSubscribeAdapter<T>(private val onSubscribe: (ObservableEmitter<T>) -> Unit) : ObservableOnSubscribe<T> {

    override fun subscribe(p0: ObservableEmitter<T>) {
        onSubscribe(p0)
    }

}
