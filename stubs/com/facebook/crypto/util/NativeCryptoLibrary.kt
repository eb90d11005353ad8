/*
 * Stand-in for Facebook Conceal's com.facebook.crypto.util.NativeCryptoLibrary and
 * SystemNativeCryptoLibrary (com.facebook.conceal:conceal, whose native library is Android only):
 * "loaded" when the JDK offers AES-GCM.
 */
package com.facebook.crypto.util

import com.facebook.crypto.exception.CryptoInitializationException
import java.security.GeneralSecurityException
import javax.crypto.Cipher

interface NativeCryptoLibrary {
    @Throws(CryptoInitializationException::class)
    fun ensureCryptoLoaded()
}

class SystemNativeCryptoLibrary : NativeCryptoLibrary {
    override fun ensureCryptoLoaded() {
        try {
            Cipher.getInstance("AES/GCM/NoPadding")
        } catch (e: GeneralSecurityException) {
            throw CryptoInitializationException(e)
        }
    }
}
