/*
 * Wraps a lambda as a CompletableOnSubscribe, handing each subscriber's emitter straight to it.
 */
package com.ralmetia.loans.client.util

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal class CompletableSubscribeAdapter(private val function: (CompletableEmitter) -> Unit) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        function(emitter)
    }
}
