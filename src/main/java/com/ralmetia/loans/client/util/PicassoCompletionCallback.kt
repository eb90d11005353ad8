/*
 * Bridges a Picasso load to an Rx Completable: success completes the emitter, and any failure
 * emits a generic RuntimeException.
 */
package com.ralmetia.loans.client.util

import com.squareup.picasso.Callback
import io.reactivex.CompletableEmitter

class PicassoCompletionCallback internal constructor(private val emitter: CompletableEmitter) : Callback {

    override fun onError() {
        emitter.onError(RuntimeException("Unknown image error"))
    }

    override fun onSuccess() {
        emitter.onComplete()
    }
}
