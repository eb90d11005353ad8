/*
 * Wraps a Kotlin function so RxJava can call it as a Consumer of any value.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(any: Any) {
        function.invoke(any)
    }
}
