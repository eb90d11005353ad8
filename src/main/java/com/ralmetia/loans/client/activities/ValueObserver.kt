/*
 * Wraps a function as an androidx.lifecycle Observer that passes each changed value, possibly
 * null, to it.
 */
package com.ralmetia.loans.client.activities

internal class ValueObserver(private val function: (Any?) -> Unit) : androidx.lifecycle.Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

}
