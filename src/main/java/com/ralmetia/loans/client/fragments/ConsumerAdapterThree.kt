/*
 * Wraps a Kotlin callback as an RxJava Consumer and passes each value through unchanged.
 */
package com.ralmetia.loans.client.fragments

internal class ConsumerAdapterThree(private val callback: (Any?) -> Unit) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        callback(value)
    }
}
