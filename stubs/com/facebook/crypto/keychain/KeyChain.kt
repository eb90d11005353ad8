/*
 * Stand-in for Facebook Conceal's com.facebook.crypto.keychain.KeyChain (com.facebook.conceal:conceal,
 * Android only): where Crypto takes its key and IVs from.
 */
package com.facebook.crypto.keychain

import com.facebook.crypto.exception.KeyChainException

interface KeyChain {
    @get:Throws(KeyChainException::class)
    val cipherKey: ByteArray

    @get:Throws(KeyChainException::class)
    val newIV: ByteArray
}
