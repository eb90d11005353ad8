/*
 * Adapts a Kotlin function to RxJava's Consumer, invoking it per value.
 */
package com.ralmetia.contact.serialization

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = function.invoke(t)
}
