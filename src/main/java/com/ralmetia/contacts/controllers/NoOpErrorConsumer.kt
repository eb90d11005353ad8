/*
 * Error consumer that ignores every Throwable it receives.
 */
package com.ralmetia.contacts.controllers

import io.reactivex.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // no-op
    }
}
