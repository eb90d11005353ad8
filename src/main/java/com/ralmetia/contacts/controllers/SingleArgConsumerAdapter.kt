/*
 * Adapts a lambda into an RxJava Consumer of non-null values.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

internal class SingleArgConsumerAdapter(private val block: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(i: Any) {
        block(i)
    }
}
