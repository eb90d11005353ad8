/*
 * Wraps a function as an RxJava Function whose apply returns the function's result for a non-null
 * input.
 */
package com.ralmetia.loans.client.activities

internal class ValueMapper(private val function: (Any) -> Any) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(value: Any): Any {
        return function(value)
    }

}
