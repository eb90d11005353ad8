/*
 * Adapts a Kotlin function to an RxJava Consumer by forwarding each value.
 */
package com.ralmetia.core.services

import io.reactivex.functions.Consumer

class LambdaConsumer<T>(private val function: (T)-> Unit) : Consumer<T> {
    override fun accept(p0: T) {
        return function(p0)
    }

}
