/*
 * Stores images on disk as encrypted files named with an "_enc" suffix beside the plain path, and
 * decrypts them for a short time so OpenCV can read them. loadImage drives the cycle: decryptFile
 * restores the plain file, OpenCV reads it, and the plain copy is deleted once an encrypted one
 * exists. If no encrypted copy exists, encryptImage and encryptStream create it first. Both
 * directions build a cipher from a keychain backed by the application's shared preferences, using
 * the same Entity value. Failures are logged to the analytics tracker and returned as false, not
 * thrown.
 */
package com.ralmetia.loans.client.util

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
import com.facebook.crypto.Entity
import com.facebook.crypto.exception.CryptoInitializationException
import com.facebook.crypto.exception.KeyChainException
import com.facebook.crypto.util.SystemNativeCryptoLibrary
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.scanner.utils.OpenCvLoaderUtil
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs

class EncryptedImageStore(openCVLoaderUtil: OpenCvLoaderUtil, private val application: GlobalApplication, private val logUtils: AnalyticsTracker) {

    init {
        // OpenCV is loaded here at construction, before any method calls Imgcodecs.
        openCVLoaderUtil.ensureLoaded()
    }

    // Restores the plain file from "<filePath>_enc" unless the plain file is already there
    fun decryptFile(filePath: String): Boolean {
        try {
            // An existing plain file is used as is. If the "_enc" file is missing, opening it
            // throws, and the method returns false.
            File(filePath).apply { if (exists()) return true }
            val crypto: CipherProvider = CipherProvider.factory.create(SharedPrefsBackedKeyChain(application), SystemNativeCryptoLibrary())
            FileInputStream("${filePath}_enc").use { encryptedStream ->
                FileOutputStream(filePath).use { outputStream ->
                    crypto.decryptStream(encryptedStream, Entity("filename")).use { inputStream ->
                        val buffer = ByteArray(1024)
                        var read: Int
                        // Copies in chunks of up to 1024 bytes, writing only the count just read,
                        // until read returns -1 at end of stream.
                        while (inputStream.read(buffer).also { read = it } != -1) outputStream.write(buffer, 0, read)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            logUtils.logError(e)
        }

        return false
    }

    fun loadImage(filePath: String): Mat {

        decryptFile(filePath)

        // If no readable plain file exists, imread gives an empty Mat and does not throw.
        val imgMat = Imgcodecs.imread(filePath)

        // The "||" short-circuits: an existing "_enc" file skips encryption, and otherwise
        // encryptImage builds one from the Mat just read.
        val stored = File("${filePath}_enc").exists() || encryptImage(filePath, imgMat)

        // The plain copy is removed once an encrypted copy exists, so the image stays on disk only in encrypted form.
        if (stored) File(filePath).delete()
        return imgMat
    }


    // Writes the image in plain form, encrypts it and removes the plain copy on success
    fun encryptImage(filePath: String, imgMat: Mat): Boolean {
        try {
            File(filePath).apply { if (exists()) delete() }
            // imwrite picks the image format from the path's extension. When it fails, nothing is
            // written and nothing is encrypted.
            if (!Imgcodecs.imwrite(filePath, imgMat)) return false
            return File(filePath).let { file ->
                file.inputStream().use { inputStream ->
                    encryptStream(inputStream, filePath).also { success ->
                        if (success) file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logUtils.logError(e)
        } finally {
            // Runs on every exit, including the early return and caught exceptions.
            System.gc()
        }
        return false
    }

    fun encryptStream(inputStream: InputStream, dest: String): Boolean {
        try {
            // Any earlier encrypted file is replaced by a fresh, empty one before encryption
            // starts.
            val file = File("${dest}_enc").apply {
                if (exists()) delete()
                createNewFile()
            }
            val crypto: CipherProvider = CipherProvider.factory.create(SharedPrefsBackedKeyChain(application), SystemNativeCryptoLibrary())

            // Without the native library nothing can be encrypted; the empty "_enc" file created
            // above is removed.
            if (!crypto.isAvailable()) {
                file.delete()
                logUtils.logError(Throwable("Error Loading Crypto Libraries"))
                return false
            }

            file.outputStream().use { fos ->
                BufferedOutputStream(fos).use { outputStream ->
                    crypto.encryptStream(outputStream, Entity("filename")).use { outputStream1 ->
                        StreamCopier.copyStream(inputStream, outputStream1)
                    }
                }
            }
            return true
        } catch (e: java.lang.Exception) {
            // Only these three types are logged. InterruptedException is only printed, and other
            // exceptions pass without output. Every catch path returns false.
            if (e is IOException || e is KeyChainException || e is CryptoInitializationException) {
                e.printStackTrace()
                logUtils.logError(e)
            } else if (e is InterruptedException) {
                e.printStackTrace()
            }
        }
        return false
    }
}
