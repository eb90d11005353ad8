/*
 * LiveData Observer that forwards each changed value to a Kotlin callback.
 */
package com.ralmetia.loans.client.dialogs

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        callback(value)
    }
}
