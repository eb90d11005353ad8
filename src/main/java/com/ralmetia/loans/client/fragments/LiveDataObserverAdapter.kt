/*
 * Wraps a Kotlin callback as a LiveData Observer and passes each changed value straight through.
 */
package com.ralmetia.loans.client.fragments

internal class LiveDataObserverAdapter(private val callback: (Any?) -> Unit) : androidx.lifecycle.Observer<Any?> {
    override fun onChanged(value: Any?) = callback(value)
}
