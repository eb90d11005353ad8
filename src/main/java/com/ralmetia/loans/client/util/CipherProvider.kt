/*
 * Defines byte-array and stream encryption and decryption keyed by a Conceal Entity, plus a
 * factory that picks the implementation from the device hardware. On each create call, hardware
 * reported as "ranchu" gets a NullStreamCipher and any other hardware gets a CryptoWrapper built
 * from the supplied KeyChain and NativeCryptoLibrary.
 */
package com.ralmetia.loans.client.util

import android.os.Build
import com.facebook.crypto.Entity
import com.facebook.crypto.exception.CryptoInitializationException
import com.facebook.crypto.exception.KeyChainException
import com.facebook.crypto.keychain.KeyChain
import com.facebook.crypto.util.NativeCryptoLibrary
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

interface CipherProvider {
    @Throws(KeyChainException::class, CryptoInitializationException::class, IOException::class)
    fun encrypt(plainText: ByteArray, entity: Entity): ByteArray

    @Throws(KeyChainException::class, CryptoInitializationException::class, IOException::class)
    fun decrypt(cipherText: ByteArray, entity: Entity): ByteArray

    @Throws(IOException::class, CryptoInitializationException::class, KeyChainException::class)
    fun decryptStream(input: InputStream, entity: Entity): InputStream

    @Throws(IOException::class, CryptoInitializationException::class, KeyChainException::class)
    fun encryptStream(output: OutputStream, entity: Entity): OutputStream
    fun isAvailable(): Boolean

    companion object factory {
        /**
         * The hardware check runs on every call, so one process always gets the same
         * implementation type from repeated calls.
         */
        fun create(keyChain: KeyChain, nativeCryptoLibrary: NativeCryptoLibrary): CipherProvider {
            // "ranchu" is the hardware name reported by the Android emulator
            return if (Build.HARDWARE == "ranchu") {
                NullStreamCipher()
            } else {
                CryptoWrapper(keyChain, nativeCryptoLibrary)
            }
        }

        /**
         * Delegates to create, so it follows the same hardware rule.
         */
        fun createDefault(keyChain: KeyChain, nativeCryptoLibrary: NativeCryptoLibrary): CipherProvider {
            return create(keyChain, nativeCryptoLibrary)
        }
    }
}
