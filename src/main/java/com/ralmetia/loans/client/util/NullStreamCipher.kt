/*
 * Satisfies CipherProvider with identity operations, so code written against that interface can
 * run without encryption. Every method ignores its Entity argument, and isAvailable reports true
 * unconditionally.
 */
package com.ralmetia.loans.client.util

import com.facebook.crypto.Entity
import java.io.InputStream
import java.io.OutputStream

// Pass-through implementation: returns all data and streams unchanged
class NullStreamCipher() : CipherProvider {
    override fun decryptStream(
        cipherStream: InputStream,
        entity: Entity
    ): InputStream {
        return cipherStream
    }

    override fun decrypt(
        plainTextBytes: ByteArray,
        entity: Entity
    ): ByteArray {
        return plainTextBytes
    }

    override fun encrypt(
        cipherTextBytes: ByteArray,
        entity: Entity
    ): ByteArray {
        return cipherTextBytes
    }

    override fun encryptStream(
        cipherStream: OutputStream,
        entity: Entity
    ): OutputStream {
        return cipherStream
    }

    override fun isAvailable(): Boolean
        = true
}
