/*
 * Wraps a Kotlin lambda as an RxJava Consumer, calling it and discarding its result.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

internal class FunctionConsumer4(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
