/*
 * Implements CipherProvider by passing every call to one Crypto instance built from the given key
 * chain and native crypto library. The byte-array methods encrypt or decrypt whole buffers in one
 * call. The stream methods wrap a caller's stream so data is changed as it is written or read.
 * Callers can check isAvailable before using the others, and each method's declared exceptions
 * come straight from the Crypto call it wraps.
 */
package com.ralmetia.loans.client.util

import com.facebook.crypto.Crypto
import com.facebook.crypto.Entity
import com.facebook.crypto.exception.CryptoInitializationException
import com.facebook.crypto.exception.KeyChainException
import com.facebook.crypto.keychain.KeyChain
import com.facebook.crypto.util.NativeCryptoLibrary
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class CryptoWrapper(keyChain: KeyChain, nativeCryptoLibrary: NativeCryptoLibrary) : CipherProvider {

    /**
     * Built once per wrapper, so every call uses the same key chain and native library.
     */
    private val crypto = Crypto(keyChain, nativeCryptoLibrary)

    override fun isAvailable(): Boolean = crypto.isAvailable

    @Throws(CryptoInitializationException::class, KeyChainException::class, IOException::class)
    override fun encrypt(plainTextBytes: ByteArray, entity: Entity): ByteArray = crypto.encrypt(plainTextBytes, entity)

    @Throws(CryptoInitializationException::class, KeyChainException::class, IOException::class)
    override fun decrypt(cipherTextBytes: ByteArray, entity: Entity): ByteArray = crypto.decrypt(cipherTextBytes, entity)

    /**
     * Plain bytes written to the returned stream reach cipherStream encrypted, and the returned
     * stream must be closed so the encrypted output is finished.
     */
    @Throws(CryptoInitializationException::class, KeyChainException::class, IOException::class)
    override fun encryptStream(cipherStream: OutputStream, entity: Entity): OutputStream = crypto.getCipherOutputStream(cipherStream, entity)

    /**
     * Reading the returned stream yields decrypted bytes from cipherStream, and the same Entity
     * used for encryption must be passed here.
     */
    @Throws(CryptoInitializationException::class, KeyChainException::class, IOException::class)
    override fun decryptStream(cipherStream: InputStream, entity: Entity): InputStream = crypto.getCipherInputStream(cipherStream, entity)

}
