/*
 * Stand-in for Facebook Conceal's com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
 * (com.facebook.conceal:conceal, Android only): a random 128-bit AES key made once and kept in the
 * app's shared preferences, and a fresh random 12-byte IV per message.
 */
package com.facebook.android.crypto.keychain

import android.content.Context
import android.util.Base64
import com.facebook.crypto.exception.KeyChainException
import com.facebook.crypto.keychain.KeyChain
import java.security.SecureRandom

class SharedPrefsBackedKeyChain(context: Context) : KeyChain {

    private val prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    private val random = SecureRandom()

    override val cipherKey: ByteArray
        @Synchronized get() {
            try {
                prefs.getString(CIPHER_KEY_PREF, null)?.let { return Base64.decode(it, Base64.DEFAULT) }
                val key = ByteArray(KEY_BYTES).also { random.nextBytes(it) }
                prefs.edit().putString(CIPHER_KEY_PREF, Base64.encodeToString(key, Base64.DEFAULT)).commit()
                return key
            } catch (e: IllegalArgumentException) {
                throw KeyChainException("Stored cipher key unreadable", e)
            }
        }

    override val newIV: ByteArray
        get() = ByteArray(IV_BYTES).also { random.nextBytes(it) }

    private companion object {
        const val SHARED_PREF_NAME = "crypto"
        const val CIPHER_KEY_PREF = "cipher_key"
        const val KEY_BYTES = 16
        const val IV_BYTES = 12
    }
}
