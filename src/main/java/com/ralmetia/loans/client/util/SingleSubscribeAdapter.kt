/*
 * Wraps a lambda as a MaybeOnSubscribe, passing each subscriber's emitter to it unchanged.
 */
package com.ralmetia.loans.client.util

internal class SingleSubscribeAdapter<T>(private val function: (io.reactivex.MaybeEmitter<T>) -> Unit) : io.reactivex.MaybeOnSubscribe<T> {
    override fun subscribe(emitter: io.reactivex.MaybeEmitter<T>) {
        function(emitter)
    }
}
