/*
 * Wraps a Kotlin lambda as an RxJava Function over non-null types and returns the lambda's result.
 */
package com.ralmetia.loans.client.data

import io.reactivex.functions.Function

class FunctionAdapter<T : Any, R : Any>(private val handler: (T) -> R) : Function<T, R> {
    override fun apply(p1: T): R = handler(p1)
}
