/*
 * Wraps a no-argument function as an RxJava Action that calls it on each run.
 */
package com.ralmetia.loans.client.activities

internal class ThunkRunnable(private val function: () -> Unit) : io.reactivex.functions.Action {
    override fun run() {
        function()
    }

}
