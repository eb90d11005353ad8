/*
 * Uploads a scanned document to the server as multipart form data, either as one PDF file or as
 * one part per scanned page image. upload picks the path from isPdf. Each path decrypts files
 * through cryptoUtils before attaching them. Each path then picks an endpoint on
 * serviceProvider.longService: the assignment endpoint when assignmentGuid is non-blank, else the
 * replace endpoint when isReplace, else the plain upload. After the server call completes, the
 * document is marked uploaded and saved through scannerUtils. An error or disposal triggers
 * cleanup, and final events arrive on the Android main thread.
 */
package com.ralmetia.scanner.utils

import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.debug
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.util.EncryptedImageStore
import com.ralmetia.scan.DocData
import com.ralmetia.scan.DocUploadRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class DocumentUploader(
    private val prefs: SettingsStore,
    private val sessionStorage: SessionStorage,
    private val cryptoUtils: EncryptedImageStore,
    private val scannerUtils: ScannerUtils,
    private val serviceProvider: ServiceClients,
    private val userPermissions: UserPermissions
) {

    /**
     * Formats upload timestamps as date, time to the second and numeric zone offset in the
     * device's zone at construction. Locale.US keeps the digits and text the same on every device
     * locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).apply {
        timeZone = Calendar.getInstance().timeZone
    }

    companion object {
        private val LOG_TAG = DocumentUploader::class.java.simpleName

        /**
         * toMediaTypeOrNull gives a parsed media type for these well-formed strings; getJpegType
         * exposes the JPEG type outside the class.
         */
        private val JPEG_TYPE = "image/jpeg".toMediaTypeOrNull()
        fun getJpegType() = JPEG_TYPE

        private val PDF_TYPE = "application/pdf".toMediaTypeOrNull()
    }

    init {
        val okHttpBuilder = OkHttpClient.Builder()
        val timeout = 240L
        okHttpBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Appends ".ext" unless the name already ends with it, for example "Paystub" with "jpg" gives
     * "Paystub.jpg" and "Lease.pdf" stays unchanged. The check is case-sensitive, so "Lease.PDF"
     * becomes "Lease.PDF.pdf".
     */
    private fun ensureExtension(fileName: String, desiredExt: String = "pdf"): String {
        return if (!fileName.endsWith(".$desiredExt")) "$fileName.$desiredExt" else fileName
    }

    /**
     * Builds the metadata field sent next to the files: device id, document identifiers, the
     * current time from dateFormat and the session token, which is an empty string when none is
     * stored. Each call stamps the time at the moment the request is assembled.
     */
    private fun buildDataPart(docData: DocData): MultipartBody.Part {
        val uploadTime = dateFormat.format(Calendar.getInstance().time)
        val requestBody = DocUploadRequest(
            deviceId = prefs.getDeviceId(),
            docName = docData.docName,
            createdAt = uploadTime,
            loanGuid = docData.loanGuid,
            loanAppGuid = docData.loanAppGuid,
            contactID = docData.contact,
            token = sessionStorage.getString("token").orEmpty(),
            loanDocFolderGuid = docData.loanDocFolderGuid,
            loanDocGuid = docData.loanDocGuid
        )
            .toRequestBody()
        // No file name is given, so the part is sent as a plain form field named "body".
        return MultipartBody.Part.createFormData("body", requestBody)
    }

    /**
     * Waits for the scanner to go idle, loads the document's pages, decrypts each page file and
     * sends all decrypted pages in one multipart request. A page whose decryption fails is left
     * out without error, so the request can hold fewer parts than pages, or none at all.
     */
    private fun uploadImages(requestId: String, docData: DocData): Completable {
        return scannerUtils.waitForIdle()
            .andThen(scannerUtils.loadScansForDoc(docData.docId))
            .debug(LOG_TAG, "FOUND PAGES")
            .flatMapCompletable { scanPages ->
                val parts = mutableListOf<MultipartBody.Part>()
                // index is the page's position in the loaded list, not the count of parts added,
                // so a skipped page leaves a gap: if page 1 fails, the keys are file0 and file2.
                scanPages.forEachIndexed { index, scanData ->
                    val filePath = scanData.buildFilePath(5)
                    if (cryptoUtils.decryptFile(filePath)) {
                        val f = File(filePath)
                        val body = f.asRequestBody(getJpegType())
                        // Form keys depend on the case. At index 2, a multi-page document uses
                        // zero-based "file2". With no loan guid and not an app user, the key is
                        // "image_2". Otherwise it is one-based "file3".
                        val key = when {
                            docData.isMultiPage -> "file${index}"
                            docData.loanGuid == null && !userPermissions.isAppUser() -> "image_${index}"
                            else -> "file${index + 1}"
                        }
                        // Every page gets the same file name, the document name plus that page
                        // file's extension (for example "W2.jpg"), so pages differ only by key.
                        val fileName = ensureExtension(docData.docName, f.extension)
                        parts.add(MultipartBody.Part.createFormData(key, fileName, body))
                    }
                }

                when {
                    // The assignment check comes first, so it wins even when isReplace is set, and
                    // this endpoint is sent without the metadata part.
                    !docData.assignmentGuid.isNullOrBlank() -> serviceProvider.longService
                        .uploadDisclosureImages(
                            requestId,
                            docData.assignmentGuid!!,
                            parts
                        )
                    docData.isReplace -> serviceProvider.longService.replaceImages(
                        requestId,
                        parts,
                        buildDataPart(docData)
                    )

                    else -> serviceProvider.longService
                        .uploadImages(requestId,parts, buildDataPart(docData))
                }
            }
    }

    private fun uploadPdf(requestId: String, docData: DocData): Completable {
        // A null path becomes File(""), and a failed decrypt ends the upload with an error.
        return with(File(docData.filePath.orEmpty())) {
            if (!cryptoUtils.decryptFile(path)) {
                return Completable.error(IllegalStateException("PDF could not be decrypted"))
            }
            // The PDF is sent under the decrypted file's path with the application/pdf type.
            val body = asRequestBody(PDF_TYPE)
            // A blank name falls back to a fixed title. ensureExtension then adds ".pdf" when
            // missing, so "Lease" becomes "Lease.pdf".
            val title = if(docData.docName.isBlank()) "UnknownDocument.pdf" else  docData.docName
            // The field name follows the same priority as the endpoint choice below, so each
            // endpoint gets the field name paired with it.
            val formDataName = when {
                !docData.assignmentGuid.isNullOrBlank() -> "file"
                docData.isReplace -> "image_file"
                else -> "file1"
            }
            val part = MultipartBody.Part.createFormData(
                formDataName,
                ensureExtension(title),
                body
            )
            // Keep this branch order matched with formDataName above; changing one without the
            // other sends a field name to the wrong endpoint.
            when {
                !docData.assignmentGuid.isNullOrBlank() -> serviceProvider.longService
                    .uploadAssignmentDoc(
                        requestId,
                        docData.assignmentGuid!!,
                        part
                    )
                docData.isReplace -> serviceProvider.longService.replaceLoanDoc(
                    requestId,
                    part,
                    buildDataPart(docData)
                )
                else -> serviceProvider.longService.uploadLoanDoc(
                    requestId,
                    part,
                    buildDataPart(docData)
                )
            }
        }
    }

    /**
     * Only this entry point is public. The save step starts only after the upload Completable
     * finishes, because andThen subscribes to the Single at that point. A failure in either the
     * upload or the save runs cleanup with deleteExisting = true.
     */
    fun upload(requestID: String, docData: DocData): Completable {
        return when {
            docData.isPdf -> uploadPdf(requestID,docData)
            else -> uploadImages(requestID,docData)
        }
            .debug(LOG_TAG, "UPLOAD COMPLETE")
            .andThen(Single.just(docData)
                .flatMap {
                    // markUploaded changes docData in place before the upsert, so the stored
                    // record shows the upload.
                    docData.markUploaded()
                    scannerUtils.upsertDocData2(docData)
                }
                .flatMapCompletable { Completable.complete() })
            .debug(LOG_TAG, "UPDATED DB")
            .doOnError {
                scannerUtils.cleanup(docData, deleteExisting = true)
            }
            .doOnDispose {
                // Disposal runs cleanup with its default arguments, unlike the error path above.
                scannerUtils.cleanup(docData)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

}
