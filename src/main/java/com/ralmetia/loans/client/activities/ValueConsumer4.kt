/*
 * Wraps a function as an RxJava Consumer that passes each accepted value, possibly null, to it.
 */
package com.ralmetia.loans.client.activities

internal class ValueConsumer4(private val function: (Any?) -> Unit) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        function(value)
    }

}
