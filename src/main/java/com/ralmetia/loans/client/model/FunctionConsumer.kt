/*
 * Adapts a Kotlin function to an RxJava Consumer, forwarding each value.
 */
package com.ralmetia.loans.client.model

import io.reactivex.functions.Consumer

internal class FunctionConsumer(
    private val action: (Any) -> Unit
) : Consumer<Any> {

    override fun accept(value: Any) {
        return action(value)
    }
}
