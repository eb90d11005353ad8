/*
 * Stand-in for Facebook Conceal's com.facebook.crypto.Crypto and Entity (com.facebook.conceal:conceal,
 * whose libconceal.so is built for Android only): authenticated encryption with AES-GCM through the
 * JDK's javax.crypto, keyed and seeded by the given KeyChain, the entity bound in as associated data.
 * Output: version byte, cipher id byte, 12-byte IV, ciphertext, 16-byte tag; only the members the app calls.
 */
package com.facebook.crypto

import com.facebook.crypto.cipher.NativeGCMCipherException
import com.facebook.crypto.exception.CryptoInitializationException
import com.facebook.crypto.exception.KeyChainException
import com.facebook.crypto.keychain.KeyChain
import com.facebook.crypto.util.NativeCryptoLibrary
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** What a piece of data is bound to: the same entity must decrypt what it encrypted. */
class Entity(private val name: String) {
    internal val bytes: ByteArray get() = name.toByteArray(Charsets.UTF_16)
}

class Crypto(private val keyChain: KeyChain, private val nativeCryptoLibrary: NativeCryptoLibrary) {

    val isAvailable: Boolean
        get() = try { nativeCryptoLibrary.ensureCryptoLoaded(); true } catch (e: CryptoInitializationException) { false }

    @Throws(KeyChainException::class, CryptoInitializationException::class, IOException::class)
    fun encrypt(plainText: ByteArray, entity: Entity): ByteArray {
        val out = ByteArrayOutputStream(plainText.size + HEADER + TAG_BYTES)
        getCipherOutputStream(out, entity).use { it.write(plainText) }
        return out.toByteArray()
    }

    @Throws(KeyChainException::class, CryptoInitializationException::class, IOException::class)
    fun decrypt(cipherText: ByteArray, entity: Entity): ByteArray =
        getCipherInputStream(ByteArrayInputStream(cipherText), entity).use { it.readBytes() }

    /** The returned stream writes the tag when closed, and closes the given one. */
    @Throws(IOException::class, CryptoInitializationException::class, KeyChainException::class)
    fun getCipherOutputStream(cipherStream: OutputStream, entity: Entity): OutputStream {
        nativeCryptoLibrary.ensureCryptoLoaded()
        val iv = keyChain.newIV
        cipherStream.write(byteArrayOf(VERSION, CIPHER_ID))
        cipherStream.write(iv)
        return CipherOutputStream(cipherStream, cipher(Cipher.ENCRYPT_MODE, iv, entity))
    }

    /** Reading past the end checks the tag: a mismatch throws NativeGCMCipherException. */
    @Throws(IOException::class, CryptoInitializationException::class, KeyChainException::class)
    fun getCipherInputStream(cipherStream: InputStream, entity: Entity): InputStream {
        nativeCryptoLibrary.ensureCryptoLoaded()
        val version = cipherStream.read()
        if (version != VERSION.toInt()) throw IOException("Unexpected crypto version $version")
        val cipherId = cipherStream.read()
        if (cipherId != CIPHER_ID.toInt()) throw IOException("Unexpected cipher ID $cipherId")
        val iv = ByteArray(IV_BYTES)
        if (cipherStream.readNBytes(iv, 0, IV_BYTES) != IV_BYTES) throw IOException("Unexpected end of stream")
        val input = CipherInputStream(cipherStream, cipher(Cipher.DECRYPT_MODE, iv, entity))
        return object : FilterInputStream(input) {
            override fun read(): Int = checked { super.read() }
            override fun read(b: ByteArray, off: Int, len: Int): Int = checked { super.read(b, off, len) }
        }
    }

    private fun cipher(mode: Int, iv: ByteArray, entity: Entity): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(keyChain.cipherKey, "AES"), GCMParameterSpec(TAG_BYTES * 8, iv))
            updateAAD(byteArrayOf(VERSION, CIPHER_ID))
            updateAAD(entity.bytes)
        }

    private inline fun checked(read: () -> Int): Int = try {
        read()
    } catch (e: IOException) {
        if (e.cause is AEADBadTagException) throw NativeGCMCipherException("decryptFinal failed: ${e.cause?.message}")
        throw e
    }

    private companion object {
        const val VERSION: Byte = 1
        const val CIPHER_ID: Byte = 1
        const val IV_BYTES = 12
        const val TAG_BYTES = 16
        const val HEADER = 2 + IV_BYTES
        const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
