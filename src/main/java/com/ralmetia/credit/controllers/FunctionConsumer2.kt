/*
 * Adapts a Kotlin function to an RxJava Consumer by passing each accepted value to it.
 */
package com.ralmetia.credit.controllers

import io.reactivex.functions.Consumer

private class FunctionConsumer2(private val function: (Any)->Unit): Consumer<Any>
{
    override fun accept(t: Any) {
        function.invoke(t)
    }

}
