/*
 * Wraps a Kotlin lambda as an RxJava Consumer and passes each accepted value straight to it.
 */
package com.ralmetia.loans.client.data

import io.reactivex.functions.Consumer

class ConsumerFunctionAdapter<T>(private val handler: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = handler(t)
}
