/*
 * Adapts a Kotlin lambda to RxJava's Action interface, so run() simply invokes it.
 */
package com.ralmetia.loans.client.util

import io.reactivex.functions.Action

internal class CompletableActionAdapter(private val action: () -> Unit) : Action {

    override fun run() = action()

}
