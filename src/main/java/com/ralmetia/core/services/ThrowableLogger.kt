package com.ralmetia.core.services

/**
 * Passes the throwable to timber.log.Timber.e, the same call the service uses for message errors.
 */
object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        timber.log.Timber.e(p1)
    }
}
