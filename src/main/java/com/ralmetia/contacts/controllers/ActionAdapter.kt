/*
 * Wraps a Kotlin lambda as an RxJava Action that calls it on run.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Action

internal class ActionAdapter(private val callback: () -> Unit): Action {
    override fun run() {
        callback.invoke()
    }
}
