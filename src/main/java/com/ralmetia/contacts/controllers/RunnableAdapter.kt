/*
 * Wraps a Kotlin lambda as an RxJava Action that runs it.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Action

internal class RunnableAdapter(private val block: () -> Unit) : Action {
    override fun run() {
        block()
    }
}
