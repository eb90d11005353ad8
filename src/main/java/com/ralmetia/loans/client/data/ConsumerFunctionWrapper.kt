/*
 * A lambda-to-Consumer wrapper like ConsumerFunctionAdapter, but private to this file.
 */
package com.ralmetia.loans.client.data

import io.reactivex.functions.Consumer

private class ConsumerFunctionWrapper<T>(private val handler: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = handler(t)

}
