/*
 * Wraps a Kotlin lambda so it can be passed where RxJava expects a Function.
 */
package com.ralmetia.auth.utils

import io.reactivex.functions.Function

internal class FunctionAdapter(private val function: (Any) -> Any) : Function<Any, Any> {

    override fun apply(t: Any): Any {
        return function(t)
    }
}
