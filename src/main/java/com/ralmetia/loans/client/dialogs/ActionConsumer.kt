/*
 * Adapts a Kotlin function into an RxJava Consumer by forwarding each value.
 */
package com.ralmetia.loans.client.dialogs

import io.reactivex.functions.Consumer

internal class ActionConsumer<T>(private val handler: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) {
        handler(value)
    }
}
