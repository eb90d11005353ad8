/*
 * Runs fingerprint authentication backed by an AES/CBC key in the Android keystore that requires
 * user authentication. startAuthentication first checks hardware and enrolment. It then builds a
 * cipher from the stored key, creating the key on first use, and passes it to FingerprintManager
 * with the supplied callback; results arrive only through that callback. The current
 * CancellationSignal is kept in a field so cancelAuthentication can stop the request in progress.
 */
package com.ralmetia.auth.utils

import android.annotation.TargetApi
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import com.ralmetia.util.ErrorReporter
import com.ralmetia.analytics.stats.AnalyticsTracker
import java.security.Key
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

@TargetApi(Build.VERSION_CODES.M)
class FingerprintHelper(
    private val logUtils: AnalyticsTracker,
    private val fingerprintManager: FingerprintManager?,
    private val authCallback: FingerprintManager.AuthenticationCallback
) {

    /**
     * Replaced on each successful availability check in startAuthentication and cleared by
     * cancelAuthentication.
     */
    private var cancellationSignal: CancellationSignal? = null

    private fun createCipher(): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        try {
            val key = getOrCreateKey()
            cipher.init(Cipher.ENCRYPT_MODE, key)
        } catch (e: KeyPermanentlyInvalidatedException) {
            logUtils.logError(e)
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.deleteEntry("SIMPLE_NEXUS_AUTH")
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        } catch (e: Exception) {
            e.printStackTrace()
            logUtils.logError(e)
            throw e
        }
        return cipher
    }

    private fun createCryptoObject(): FingerprintManager.CryptoObject {
        val cipher = createCipher()
        return FingerprintManager.CryptoObject(cipher)
    }

    private fun getOrCreateKey(): Key {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // A key is generated only when the alias is absent, so later calls reuse the same key.
        return if (!keyStore.containsAlias("SIMPLE_NEXUS_AUTH")) {
            KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            ).apply {
                val parameterSpec = KeyGenParameterSpec.Builder(
                    "SIMPLE_NEXUS_AUTH",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
                init(parameterSpec)
            }.generateKey()
        } else {
            return keyStore.getKey("SIMPLE_NEXUS_AUTH", null)
        }
    }

    val isFingerprintAvailable: Boolean
        get() {
            val manager = fingerprintManager ?: return false
            return try {
                // A NullPointerException from either manager call is treated as no fingerprint
                // support.
                manager.isHardwareDetected && manager.hasEnrolledFingerprints()
            } catch (error: NullPointerException) {
                false
            }
        }

    fun startAuthentication() {
        // Returns without touching the previous signal when fingerprints are unavailable.
        if (!isFingerprintAvailable) return
        cancellationSignal = CancellationSignal()
        try {
            val cryptoObject = createCryptoObject()
            fingerprintManager?.authenticate(cryptoObject, cancellationSignal, 0, authCallback, null)
        } catch (error: Throwable) {
            error.printStackTrace()
            ErrorReporter.report(error)
        }
    }

    fun cancelAuthentication() {
        cancellationSignal?.let {
            it.cancel()
            cancellationSignal = null
        }
    }
}
