package com.ralmetia.util

import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException

/** The request failed for want of a connection (no network, timeout, host lookup ...). */
val Throwable?.isNetworkException: Boolean
    get() = this is IOException || this?.cause is IOException

object ExceptionUtils {
    fun isNetworkException(t: Throwable?): Boolean = t.isNetworkException

    /** Failures that are expected in normal use and not worth reporting. */
    fun isIgnorable(t: Throwable?): Boolean =
        t.isNetworkException || t is CancellationException || t is InterruptedException || t is InterruptedIOException
}
