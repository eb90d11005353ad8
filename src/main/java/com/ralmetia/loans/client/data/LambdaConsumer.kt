/*
 * Adapts a Kotlin lambda to an RxJava Consumer, discarding the lambda's return value.
 */
package com.ralmetia.loans.client.data

import io.reactivex.functions.Consumer

internal class LambdaConsumer(private val function: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
