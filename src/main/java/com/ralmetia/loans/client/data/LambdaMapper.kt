/*
 * Adapts a non-null Kotlin lambda to an RxJava Function over Any values.
 */
package com.ralmetia.loans.client.data

internal class LambdaMapper(private val function: (Any) -> Any) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(t: Any): Any = function(t)
}
