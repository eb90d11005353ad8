/*
 * Adapts a Kotlin lambda that takes a SingleEmitter to RxJava's SingleOnSubscribe for use with
 * Single.create.
 */
package com.ralmetia.loans.client.util

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class SingleOnSubscribeAdapter<T>(private val onSubscribe: (SingleEmitter<T>) -> Unit) : SingleOnSubscribe<T> {

    override fun subscribe(p0: SingleEmitter<T>) {
        onSubscribe(p0)
    }

}
