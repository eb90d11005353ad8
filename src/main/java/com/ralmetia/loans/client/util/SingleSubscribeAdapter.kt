package com.ralmetia.loans.client.util

/**
 * Lets a Kotlin lambda act as a single-value subscribe callback.
 */
internal class SingleSubscribeAdapter<T>(private val function: (io.reactivex.o<T>) -> Unit) : io.reactivex.q<T> {
    override fun subscribe(emitter: io.reactivex.o<T>) {
        function(emitter)
    }
}
