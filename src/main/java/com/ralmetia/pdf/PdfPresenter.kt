/*
 * Finds where a PDF for a URL is stored, downloads it there with progress, fetches its metadata,
 * and asks the backend to email a loan document. getPdfFile builds the path from the chosen app
 * storage folder and a hash of the URL, so a given URL and storage choice always give the same
 * path. downloadPdf writes to that path, and skips the network when the file is already there.
 * Each public call hands its results to the main thread.
 */
package com.ralmetia.pdf

import android.util.Base64
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.dispatch.ProgressStream
import com.ralmetia.dispatch.saveTo
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.util.scheduleMain
import io.reactivex.Observable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import type.EmailType
import unnamed.SendLetterEmailMutation
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class PdfPresenter(private val application: GlobalApplication,
                   private val logUtils: AnalyticsTracker,
                   private val snServiceProvider: ServiceClients,
                   private val progressStream: ProgressStream) {
    /**
     * Creates the folder before returning it, so a file can be written there at once; the result
     * is null when getExternalFilesDir gives no folder.
     */
    private fun storageDir(useExternalStorage: Boolean): File? {
        val storageDir = if (useExternalStorage) {
            application.getExternalFilesDir(null)
        } else {
            application.filesDir
        }
        storageDir?.mkdirs()
        return storageDir
    }

    // File name is the SHA-256 of the URL in file-name-safe Base64.
    private fun hashedFileName(url: String): String {
        try {
            val md = MessageDigest.getInstance("SHA-256")
            md.update(url.toByteArray(charset("US-ASCII")), 0, url.length)

            // DEFAULT keeps padding and a trailing line break, so both are stripped below; a
            // 32-byte digest becomes 44 characters, then 43 before ".pdf".
            val rawHash = Base64.encode(md.digest(), Base64.DEFAULT)
            var fileName = String((rawHash))
            fileName = fileName.replace("\n".toRegex(), "")
            fileName = fileName.replace("=".toRegex(), "")
            fileName = fileName.replace("/".toRegex(), "_")
            fileName = fileName.replace("\\+".toRegex(), "-")
            fileName += ".pdf"
            return fileName
        }
        catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            logUtils.logError(e)
        }
        // Reached only when SHA-256 is unavailable, so every URL then shares this one name.
        return "tempFile.pdf"
    }

    // Emits download progress in percent; an existing file counts as fully downloaded.
    fun downloadPdf(pdfUrl: String, destination: File): Observable<Int> {
        val toReturn = if (destination.exists()) {
            Observable.just(100)
        } else {
            RxSchedulers.observableAsync<Int> { emitter ->
                val callId = System.currentTimeMillis().toString()
                val subscription = progressStream.observe(callId).subscribe({ emitter.onNext(it.getPercent()) })
                try {
                    val responseBody = snServiceProvider.service.downloadFileWithProgress(pdfUrl, callId).execute()
                    // The file is written only after execute returns a body, and any failure in
                    // the call or the write goes to onError.
                    responseBody.saveTo(destination)
                    emitter.onNext(100)
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    // Disposing here stops progress forwarding whether the download succeeded or
                    // failed.
                    subscription.dispose()
                    emitter.onComplete()
                }
            }
        }
        // Both branches do their work on the io scheduler and deliver values on the main thread.
        return toReturn.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The same URL and storage choice give the same File, which lets downloadPdf reuse a finished
     * download.
     */
    fun getPdfFile(pdfUrl: String, useExternalStorage: Boolean): File {
        val dir = storageDir(useExternalStorage)
        val fileName = hashedFileName(pdfUrl)
        return File(dir, fileName)
    }

    /**
     * Only the delivery thread is set here; no subscribeOn is applied, unlike in downloadPdf.
     */
    fun fetchDocument(docUrl: String): Maybe<PdfMetaData> {
        return snServiceProvider.service.downloadPdfMetaData(docUrl)
                .observeOn(AndroidSchedulers.mainThread())

    }

    fun requestLoanDocEmail(loanDocGuid: String,
                            emailType: EmailType,
                            email: String?,
                            loanGuid: String?,
                            loanAppGuid: String?): Observable<LetterState> {
        // The three optional arguments are wrapped with Input.optional, and each mutation response
        // is mapped to a LetterState below.
        return Rx2Apollo.from(snServiceProvider.apolloClient.mutate(SendLetterEmailMutation(
                loanDocGuid,
                emailType,
                Input.optional(loanGuid),
                Input.optional(loanAppGuid),
                Input.optional(email)))
        ).map {
            // A missing success flag means no answer yet.
            when (it.data?.sendEmail?.success) {
                // Success returns the screen to Idle, while a failure carries the server's error
                // text.
                true -> LetterState.Idle
                false -> LetterState.SendLetterError(it.data?.sendEmail?.error)
                null -> LetterState.Loading
            }
        }.scheduleMain()

    }
}
