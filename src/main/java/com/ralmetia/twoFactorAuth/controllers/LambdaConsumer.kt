package com.ralmetia.twoFactorAuth.controllers

import io.reactivex.functions.Consumer

/**
 * Wrap a kotlin lambda in a [Consumer] with 1 param.
 */
internal class LambdaConsumer<T>(private val action: (T) -> Unit) : Consumer<T> {
    /**
     * Lets a plain lambda be passed where RxJava expects a Consumer.
     */
    override fun accept(t: T) = action(t)
}
