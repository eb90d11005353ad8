/*
 * Wraps a Kotlin lambda as an RxJava Function, returning whatever the lambda returns.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Function

internal class FunctionMapper(private val function: (Any) -> Any) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return function.invoke(t)
    }
}
