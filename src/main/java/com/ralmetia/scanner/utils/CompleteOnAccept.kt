/*
 * Completes the wrapped emitter on any value it receives, whatever the Boolean is.
 */
package com.ralmetia.scanner.utils

import io.reactivex.CompletableEmitter
import io.reactivex.functions.Consumer

class CompleteOnAccept internal constructor(private val comp: CompletableEmitter) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        comp.onComplete()
    }
}
