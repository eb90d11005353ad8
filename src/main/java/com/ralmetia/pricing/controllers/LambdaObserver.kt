/*
 * Adapts a lambda to a LiveData Observer, calling it with every changed value.
 */
package com.ralmetia.pricing.controllers

import androidx.lifecycle.Observer

class LambdaObserver(private val callback: (value: Any?) -> Unit): Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
