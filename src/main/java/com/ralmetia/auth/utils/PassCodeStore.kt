/*
 * Keeps the user's passcode bytes in a file under the app files dir. Its bookkeeping lives in the
 * repository's key-value storage: a has-passcode flag, the passcode length, an authentication
 * counter and the last authentication time. getPassCode reads the file, migrating one from
 * external storage when the flag is set but the internal file is missing. setPassCode and
 * clearPassCode keep the file and the flags in step.
 */
package com.ralmetia.auth.utils

import android.os.Environment
import com.ralmetia.GlobalApplication
import com.ralmetia.util.ErrorReporter
import com.ralmetia.core.data.BaseRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class PassCodeStore(application: GlobalApplication) : BaseRepository(application) {

    private val passCodeDir: File = application.filesDir

    fun getLastAuthentication(): Long = getLong("last_authentication", 0)

    @Throws(PasscodeTamperedException::class)
    fun getPassCode(): ByteArray? {
        val passFile = File(passCodeDir, "passCode")
        // A read error here throws PasscodeTamperedException straight to the caller, without
        // trying the external file below.
        if (passFile.exists()) return readPassCodeFile(passFile)
        // The flag says a passcode was set but no internal file exists, so the file under external
        // storage is tried before reporting tampering.
        if (getBoolean("pass_code")) {
            try {
                val externalDir = Environment.getExternalStorageDirectory()
                val storedPassFileDir =
                    externalDir.absolutePath + "/sn" + getApplication().getAppConfig().getGroupId() + "/"
                val oldPassFile = File(storedPassFileDir, "passCode")
                if (oldPassFile.exists()) {
                    val passCode = readPassCodeFile(oldPassFile)
                    if (passCode.isNotEmpty()) {
                        // The old file is deleted only after the copy is written; if the write
                        // fails it stays and the bytes are still returned.
                        if (writePassCode(passCode)) oldPassFile.delete()
                        return passCode
                    }
                }
            } catch (e: Exception) {
                // Suppress error
            }
            // Reached when the old file is missing, empty or unreadable, since the catch above
            // swallows every error, including the one thrown by readPassCodeFile.
            throw PasscodeTamperedException()
        }
        return null
    }

    private fun readPassCodeFile(file: File): ByteArray = try {
        ByteArrayOutputStream().use { ous ->
            FileInputStream(file).use { fis ->
                val buf = ByteArray(512)
                // read fills up to 512 bytes per pass and returns -1 at end of file, so a 700-byte
                // file is copied as 512 then 188 bytes.
                var read = fis.read(buf)
                while (read != -1) {
                    ous.write(buf, 0, read)
                    read = fis.read(buf)
                }
                ous.toByteArray()
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
        ErrorReporter.report(e)
        throw PasscodeTamperedException()
    }

    /**
     * A null value deletes the file. A write error is printed and gives false.
     */
    private fun writePassCode(passCode: ByteArray?): Boolean = passCode?.let {
        if (!passCodeDir.exists()) passCodeDir.mkdirs()
        val newPassFile = File(passCodeDir, "passCode")
        if (newPassFile.exists()) {
            newPassFile.delete()
            try {
                newPassFile.createNewFile()
            } catch (e: IOException) {
                ErrorReporter.report(e)
            }
        }
        try {
            FileOutputStream(newPassFile).use { fous ->
                fous.write(it)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    } ?: run {
        val oldPassFile = File(passCodeDir, "passCode")
        if (oldPassFile.exists()) oldPassFile.delete()
        true
    }

    fun getPassCodeLength(): Int = getIntOrNull("pass_code_length")
        ?: getApplication().getAppConfig().getDefaultPassCodeLength()

    fun getAuthenticationCounter(): Int = getInt("authentication_counter", 0)

    fun resetAuthentication() {
        // Removing the counter afterwards makes getAuthenticationCounter read 0 again.
        putLong(
            "last_authentication", System.currentTimeMillis()
        )
        clearAuthCounter()
    }

    fun incrementAuthenticationCounter(): Int {
        var count = getAuthenticationCounter()
        // Read then write: a counter at 2 is stored and returned as 3.
        putInt("authentication_counter", ++count)
        return count
    }

    fun setPassCode(passCode: ByteArray?) {
        val authLevel = getApplication().getAppConfig().getDefaultPassCodeLength()
        val written = writePassCode(passCode)
        // The stored length is the config default at the time of setting, not passCode.size. A
        // failed write leaves both flags as they were.
        if (passCode == null) {
            remove("pass_code", "pass_code_length")
        } else if (written) {
            putBoolean("pass_code", true)
            putInt("pass_code_length", authLevel)
        }
    }

    /**
     * Checks only the flag, not whether the passcode file exists.
     */
    fun hasPassCode(): Boolean = getBoolean("pass_code")

    fun clearPassCode() {
        setPassCode(null)
        clearAuthCounter()
        clearLastAuthentication()
    }

    private fun clearAuthCounter() = remove("authentication_counter")

    private fun clearLastAuthentication() = remove("last_authentication")

    /** On logout the passcode file and its flags all go. */
    override fun clearAll() = clearPassCode()
}
