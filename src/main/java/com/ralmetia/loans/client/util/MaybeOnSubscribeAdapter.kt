package com.ralmetia.loans.client.util

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/**
 * Lets a Kotlin lambda stand in for MaybeOnSubscribe at call sites.
 */
internal class MaybeOnSubscribeAdapter<T>(private val onSubscribe: (MaybeEmitter<T>) -> Unit) : MaybeOnSubscribe<T> {

    override fun subscribe(p0: MaybeEmitter<T>) {
        onSubscribe(p0)
    }

}
