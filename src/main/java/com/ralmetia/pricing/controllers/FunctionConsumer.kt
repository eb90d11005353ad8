/*
 * Adapts a Kotlin lambda that takes a nullable value into an RxJava Consumer, so each item
 * accepted is passed to the lambda and its result is discarded.
 */
package com.ralmetia.pricing.controllers

import io.reactivex.functions.Consumer

/**
 * Function consumer for Rx
 */
internal class FunctionConsumer (private val function: (Any?) -> Any?) : Consumer<Any?> {

    //===============================================================================
    //
    // Overriding Base Class Functions
    //
    //===============================================================================

    override fun accept(t: Any?) {
        function(t)
    }

}
