package com.ralmetia.auth.utils

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
import com.facebook.crypto.Entity
import com.facebook.crypto.cipher.NativeGCMCipherException
import com.facebook.crypto.exception.CryptoInitializationException
import com.facebook.crypto.exception.KeyChainException
import com.facebook.crypto.util.SystemNativeCryptoLibrary
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.CipherProvider
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

/**
 * Helper to manipulate passcode state. (Passcode is stored encrypted & can be queried for validity)
 */
class AuthHelper(
    private val application: GlobalApplication,
    private val passcodeStore: PassCodeStore,
    private val sessionStorage: SessionStorage,
    private val logUtils: AnalyticsTracker
) {
    private var cryptoHelper: CipherProvider? = null

    @Throws(PasscodeTamperedException::class)
    private fun decryptPasscode(passcode: ByteArray?): ByteArray? {
        var clearText: ByteArray?
        try {
            if (passcode == null || passcode.isEmpty()) {
                // A missing or empty stored passcode counts as tampering, so checkPasscode throws
                // instead of returning false.
                throw PasscodeTamperedException()
            }
            initCrypto()
            // Uses the same Entity as encryptPasscode; a different one would stop the stored value
            // from being read back.
            clearText = cryptoHelper!!.decrypt(passcode, Entity("snpc"))
        } catch (nativeE: NativeGCMCipherException) {
            // A GCM failure is reported as tampering. Other crypto errors return null, and
            // comparing null with a hash gives false.
            throw PasscodeTamperedException(nativeE)
        } catch (e: KeyChainException) {
            e.printStackTrace()
            clearText = null
            logUtils.logError(e)
        } catch (e: CryptoInitializationException) {
            e.printStackTrace()
            clearText = null
            logUtils.logError(e)
        } catch (e: IOException) {
            e.printStackTrace()
            clearText = null
            logUtils.logError(e)
        }

        return clearText
    }

    private fun hashPasscode(passcode: String): ByteArray {
        try {
            val digester = MessageDigest.getInstance("SHA-256")
            // US-ASCII encodes one byte per character, so passcode.length equals the byte count
            // here; validated passcodes contain only digits.
            digester.update(passcode.toByteArray(Charset.forName("US-ASCII")), 0, passcode.length)
            return digester.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // An empty hash never equals a stored 32-byte digest, so checks fail.
        return ByteArray(0)
    }

    private fun encryptPasscode(passcode: String): ByteArray {
        try {
            initCrypto()
            if (!cryptoHelper!!.isAvailable()) {
                logUtils.logError(Throwable("Error Loading Crypto Libraries"))
            }
            return cryptoHelper!!.encrypt(hashPasscode(passcode), Entity("snpc"))
        } catch (e: Throwable) {
            e.printStackTrace()
            logUtils.logError(e)
            // Rethrowing means line 140 is never reached, so a failed transform stores nothing.
            throw RuntimeException(e)
        }

    }

    private val passcodeTimeout: Int
        get() = application.resources.getInteger(R.integer.passcode_timeout)

    @Throws(KeyChainException::class, CryptoInitializationException::class)
    private fun initCrypto() {
        cryptoHelper = CipherProvider.factory.create(
            SharedPrefsBackedKeyChain(application),
            SystemNativeCryptoLibrary()
        )
    }

    private fun isValidPasscode(passcode: String?): Boolean {
        if (passcode == null) {
            return false
        }
        val trimmed = passcode.trim { it <= ' ' }.toString()
        // Valid only when exactly passCodeLength digits remain. With a length of 4, "0123" passes
        // but "123" and "12a4" do not.
        return (!(trimmed.isEmpty() || trimmed.length != passcodeStore.getPassCodeLength())
                && trimmed.matches("[0-9]+".toRegex()))
    }

    /** True if passcode exists, else false */
    val hasPasscode: Boolean
        get() = passcodeStore.hasPassCode()

    /** Clear passcode in store */
    /** Authentication is enabled once the user has set a passcode. */
    fun isAuthenticationEnabled(): Boolean = hasPasscode

    fun clearPasscode() {
        passcodeStore.setPassCode(null)
    }

    /** Access to internal store to check if passcode needs update.
     * True if passcode exists & is out of date (last authentication is older than the passcode timeout). True if passcode does not
     * exist and company requires authentication. Else false.
     */
    val isReauthRequired: Boolean
        get() {
            // Without a session token there is nobody to reauthenticate, so no passcode rule
            // applies.
            if (!sessionStorage.hasToken()) {
                // they're not logged in at all!
                return false
            }
            if (passcodeStore.hasPassCode()) {
                // has a passcode
                val timeSinceLastEntry = System.currentTimeMillis() - passcodeStore.getLastAuthentication()
                // The elapsed time is in milliseconds, so the resource value is read as
                // milliseconds (300000 means five minutes).
                return timeSinceLastEntry > passcodeTimeout
            } else {
                // no passcode. Should it have one?
                return sessionStorage.readBoolean("company_requires_authentication")
            }
        }

    /** Transform and store passcode so that it can be queried for later. Does not update the last authentication time. */
    fun setPasscode(passcode: String) {
        if (!isValidPasscode(passcode)) {
            // Invalid input is ignored and any existing stored passcode is kept.
            return
        }
        val encryptedPasscode = encryptPasscode(passcode)
        passcodeStore.setPassCode(encryptedPasscode)
    }

    /** Check to see if the stored passcode matches input */
    @Throws(PasscodeTamperedException::class)
    fun checkPasscode(secretPN: String): Boolean {
        if (!isValidPasscode(secretPN)) {
            return false
        }
        try {
            val decryptPasscode = decryptPasscode(passcodeStore.getPassCode())
            // check against passcode store
            return Arrays.equals(hashPasscode(secretPN), decryptPasscode)
        } catch (tampered: PasscodeTamperedException) {
            tampered.printStackTrace()
            logUtils.logError(tampered)
            // Rethrown after logging so callers can tell tampering apart from a mismatch.
            throw tampered
        }
    }
}
