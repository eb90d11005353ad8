/*
 * Adapts a Kotlin function to an RxJava Consumer, ignoring its return value.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

internal class FunctionConsumer2(
    private val action: (param: Any?) -> Any
) : Consumer<Any?> {
    override fun accept(response: Any?) {
        action(response)
    }
}
