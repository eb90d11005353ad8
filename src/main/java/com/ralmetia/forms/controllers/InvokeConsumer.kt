/*
 * Adapts a Kotlin function to an RxJava Consumer; accept simply calls the function with the
 * emitted value.
 */
package com.ralmetia.forms.controllers

import io.reactivex.functions.Consumer

internal class InvokeConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
