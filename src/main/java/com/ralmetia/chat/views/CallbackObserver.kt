/*
 * Wraps a Kotlin lambda as a LiveData Observer, forwarding each value.
 */
package com.ralmetia.chat.views

import androidx.lifecycle.Observer

class CallbackObserver<T>(private val callback: (T) -> Unit) :
        Observer<T> {
    override fun onChanged(t: T) {
        callback(t)
    }
}
