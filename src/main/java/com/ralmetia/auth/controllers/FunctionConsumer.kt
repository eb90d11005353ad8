package com.ralmetia.auth.controllers

import io.reactivex.functions.Consumer

// Wraps a Kotlin function as an RxJava Consumer.
internal class FunctionConsumer(private val callback: (Any) -> Any) : Consumer<Any> {
    override fun accept(t: Any) {
        callback(t)
    }
}
