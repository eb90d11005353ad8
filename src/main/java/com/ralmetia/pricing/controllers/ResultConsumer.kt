/*
 * Wraps a lambda as an RxJava Consumer that forwards each value unchanged.
 */
package com.ralmetia.pricing.controllers

import io.reactivex.functions.Consumer

internal class ResultConsumer(private val callback: (value: Any?) -> Unit): Consumer<Any?> {
    override fun accept(value: Any?) {
        callback(value)
    }
}
