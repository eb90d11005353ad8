/*
 * Adapts a Kotlin lambda to an RxJava Consumer by forwarding each value.
 */
package com.ralmetia.forms.views

import io.reactivex.functions.Consumer

internal class LambdaConsumer(private val action: (Any?) -> Unit): Consumer<Any> {

    override fun accept(o: Any) {

        action(o)
    }
}
