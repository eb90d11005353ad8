/*
 * Stand-in for Facebook Conceal's com.facebook.crypto.exception (com.facebook.conceal:conceal,
 * Android only): the errors the key chain and the crypto library report.
 */
package com.facebook.crypto.exception

class KeyChainException(message: String, cause: Throwable? = null) : Exception(message, cause)

class CryptoInitializationException(cause: Throwable) : Exception(cause)
