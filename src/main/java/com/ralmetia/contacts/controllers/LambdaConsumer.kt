/*
 * Wraps a Kotlin function as an RxJava Consumer that forwards each value.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

internal class LambdaConsumer<T>(private val handler: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) = handler(value)
}
