/*
 * Adapts a Kotlin lambda to an RxJava Function, returning its result unchanged.
 */
package com.ralmetia.loans.client.data

internal class LambdaFunction(private val function: (Any) -> Any) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(t: Any): Any = function(t)
}
