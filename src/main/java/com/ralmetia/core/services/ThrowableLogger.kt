package com.ralmetia.core.services

/**
 * Passes the throwable to o3.a.a.b, the same call the service uses for message errors.
 */
object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        o3.a.a.b(p1)
    }
}
