/*
 * Adapts a Kotlin function to an RxJava Consumer, discarding whatever it returns.
 */
package com.ralmetia.forms.controllers

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Any) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
