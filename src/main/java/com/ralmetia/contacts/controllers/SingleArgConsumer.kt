/*
 * Adapts a lambda that takes a nullable value into an RxJava Consumer.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

class SingleArgConsumer(private val lambda: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(it: Any?) {
        lambda(it)
    }
}
