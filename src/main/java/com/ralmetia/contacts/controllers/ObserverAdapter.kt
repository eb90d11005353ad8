package com.ralmetia.contacts.controllers

import androidx.lifecycle.Observer

/**
 * Wraps a Kotlin lambda as a lifecycle Observer and passes each change straight through.
 */
internal class ObserverAdapter(private val callback: (Any?) -> Unit): Observer<Any?> {
    override fun onChanged(t: Any?) {
        callback.invoke(t)
    }
}
