/*
 * Adapts a Kotlin function into an RxJava Consumer, forwarding each accepted item to it.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

private class FunctionConsumer3(val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
