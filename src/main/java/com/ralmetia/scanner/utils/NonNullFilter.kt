/*
 * An RxJava predicate that passes a value only when it is true; waitForIdle uses it to skip busy
 * signals.
 */
package com.ralmetia.scanner.utils

import io.reactivex.functions.Predicate

internal class NonNullFilter : Predicate<Boolean?> {
    @Throws(Exception::class)
    override fun test(it: Boolean): Boolean {
        return it!!
    }

    companion object {
        val INSTANCE = NonNullFilter()
    }
}
