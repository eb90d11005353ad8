package com.ralmetia.chat.utils

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.util.Base64
import android.util.Base64OutputStream
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.util.safeSetValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.inject.Inject

/**
 * Imports a file as a base64 string together with its MIME type.
 */
class ChatActivityViewModel(private val app: Application): AndroidViewModel(app) {
    @Inject lateinit var chatUtils: ChatUtils
    @Inject lateinit var logUtils: AnalyticsTracker
    @Inject lateinit var snServiceProvider: ServiceClients

    private val importedUri = MutableLiveData<Uri?>()
    private val importResult = MutableLiveData<Pair<String, String>?>()

    init {
        GlobalApplication.appComponent.inject(this)
    }

    fun getApp(): Application {
        return app
    }

    fun getImportResult(): LiveData<Pair<String, String>?> {
        return importResult
    }

    fun getImportedUri(): LiveData<Uri?> {
        return importedUri
    }

    // the imported file (base64 text, MIME type) for the open channel to upload; null once reset
    val channelEvents: LiveData<Pair<String, String>?> get() = importResult

    // the sent message took the imported file along
    fun onMessageSent() = resetImportState()

    fun resetImportState() {
        importedUri.safeSetValue(null)
        importResult.safeSetValue(null)
    }

    fun importFile(uri: Uri) = viewModelScope.launch(Dispatchers.IO) {
        resetImportState()

        val baos = ByteArrayOutputStream()
        try {
            // Encode file into base64 string
            val bis = BufferedInputStream(app.contentResolver.openInputStream(uri))
            val bos = Base64OutputStream(BufferedOutputStream(baos), Base64.DEFAULT)

            // The whole file is read until the end of the stream, and the input is closed
            // afterwards; an empty file gives an empty string.
            val bytes = bis.use { it.readBytes() }
            if (bytes.isNotEmpty()) {
                bos.write(bytes)

                bis.close()
                // Closing the Base64 stream flushes its final padded block into the byte buffer;
                // without it the encoded text could be cut short.
                bos.close()
            }
        } catch(err: Throwable) {
            logUtils.logError(err)
            // After a failure no result is published.
            resetImportState()
            return@launch
        } finally {
            // The URI is published even on failure, so observers learn the import attempt
            // finished.
            importedUri.safeSetValue(uri)
        }

        val bytes = baos.toByteArray()
        val encodedFile = String(bytes, Charsets.UTF_8)
        var mimeType: String? = ""

        // Determine the file type from the content resolver or the file extension
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cr: ContentResolver = app.getContentResolver()
            mimeType = cr.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileExtension.lowercase(Locale.ROOT))
        }

        // An unknown type is reported as an empty string instead of null.
        importResult.safeSetValue(Pair(encodedFile, mimeType ?: ""))
    }
}
