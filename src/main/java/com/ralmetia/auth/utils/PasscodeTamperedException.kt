/*
 * SecurityException carrying one fixed message, with an optional wrapped cause.
 */
package com.ralmetia.auth.utils

class PasscodeTamperedException : SecurityException {

    constructor() : super("Passcode was removed from phone or tampered with")

    constructor(t: Throwable) : super("Passcode was removed from phone or tampered with", t)
}
