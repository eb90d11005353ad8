/*
 * Coordinates the scanning pipeline. Captured image bytes are decoded, resized and saved encrypted
 * with a thumbnail, then recorded through the document and scan repositories. A chosen crop warps
 * the full image into cropped and mask files, which filtering, final rendering and thumbnail saves
 * build on. Mats travel inside RxJava Singles: disk work runs on io or RxSchedulers async threads,
 * pixel work on the computation scheduler, and results arrive on the Android main thread. Each
 * ScanPage carries cropMat and imageMat between calls, and background final saves are tracked per
 * row id so that waitForIdle can tell when all of them have ended.
 */
package com.ralmetia.scanner.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.util.Pair
import android.webkit.MimeTypeMap
import com.ralmetia.GlobalApplication
import com.ralmetia.util.isOne
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.EncryptedImageStore
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage
import com.ralmetia.scanner.utils.document.DocumentDetector
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import okio.buffer
import okio.sink
import okio.source
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.imgproc.Imgproc
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Besides pendingSaves and idleSubject, this class keeps no state of its own. Images are passed in
 * through ScanPage fields or read from the repositories and the encrypted store.
 */
class ScannerUtils(
    openCVLoaderUtil: OpenCvLoaderUtil,
    private val documentDetector: DocumentDetector,
    private val documentFilter: ImageFilter,
    private val edgeDetectUtil: ImageDeskewer,
    private val application: GlobalApplication,
    private val docsDatabase: SavedDocsRepository,
    private val scansDatabase: ScanRepository,
    private val logUtils: AnalyticsTracker,
    private val cryptoUtils: EncryptedImageStore
) {

    /**
     * importDocument and saveImagesAsync create this folder with mkdirs before writing.
     * deleteTempFiles sweeps its direct children.
     */
    val scansDir: String = "${application.filesDir}/data/doc_scans"

    init {
        // Runs once per instance at construction, before any method can touch a Mat.
        openCVLoaderUtil.ensureLoaded()
    }

    /**
     * A scanned document named "lease" resolves to "<scansDir>/lease.pdf". An imported one uses
     * its stored importedDocPath. cleanup appends suffixes to this value.
     */
    private val DocData.filePath
        get() = if (isImportedDoc) importedDocPath ?: "" else "$scansDir/$name.pdf"

    fun deleteScan(scanData: ScanPage) = scansDatabase.deleteScan(scanData)

    fun loadScansForDoc(docId: Long) = scansDatabase.getScansByDocId(docId)
    fun getScan(scanId: Long) = scansDatabase.getScan(scanId)
    fun getAllDocs() = docsDatabase.getAll()

    /**
     * Loads the image, runs the detector on the computation scheduler, and delivers a ScanResult
     * on the main thread. The result holds either the detected outline passed through
     * rotateToTopLeft or, when nothing is found, the inset default from defaultOutline, together
     * with a bitmap of the same Mat.
     */
    fun detectOutline(filePath: String): Single<ScanResult> = getMat2(filePath)
        .observeOn(Schedulers.computation())
        .flatMap { mat ->
            Single.create<ScanResult> {
                try {
                    timber.log.Timber.d("DETECTING OUTLINE ON THREAD:" + Thread.currentThread().name)
                    val result = ScanResult()
                    val outline = documentDetector.detect(mat, true)
                    result.detected = outline != null
                    if (outline != null) {
                        val rotated = outline.rotateToTopLeft()
                        val corners = CornerHolder()
                        corners.corners = rotated.corners.toTypedArray()
                        result.crop = corners
                    } else {
                        // The fallback keeps crop non-null, so callers can always show corners and
                        // use detected to tell the two cases apart.
                        result.crop = defaultOutline(mat)
                    }
                    // Converts the Mat in place before making the bitmap; this uses the same
                    // conversion as renderFinal and ColorCorrector.
                    Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB)
                    result.bitmap = mat.toBitmap()
                    it.onSuccess(result)
                } catch (e: Exception) {
                    // A failure in the detector or in the conversion becomes the Single's error
                    // instead of escaping the emitter.
                    it.onError(e)
                }
            }
        }
        .observeOn(AndroidSchedulers.mainThread())

    // Corners inset by 10% of the image size on each side
    fun defaultOutline(mat: Mat): CornerHolder {
        // For a 1000x800 Mat the corners are (100,80), (900,80), (900,720) and (100,720), listed
        // clockwise from top-left.
        val width = mat.width().toDouble()
        val height = mat.height().toDouble()
        val corners = CornerHolder()
        corners.corners = (
            arrayOf(
                Point(width * 0.1, 0.1 * height),
                Point(width * 0.9, 0.1 * height),
                Point(width * 0.9, height * 0.9),
                Point(width * 0.1, height * 0.9)
            )
        )
        return corners
    }

    /**
     * Uses the cached cropMat when present. Otherwise it reads buildFilePath(4), the buildMask
     * output from cropScan, when isOne(filterCleanCrop) holds, or buildFilePath(3), the warped
     * crop, when it does not. The filtered Mat then replaces scanData.imageMat, and getFinalMat
     * depends on that side effect.
     */
    fun getFilteredBitmap2(scanData: ScanPage): Single<Bitmap> =

        ((scanData.cropMat?.let { Single.just(it) })
                ?:
                //Read from disk
                getMat2(
                        if (isOne(scanData.filterCleanCrop))
                            scanData.buildFilePath(4)
                        else
                            scanData.buildFilePath(3)
                ))
                .observeOn(Schedulers.computation())
                .flatMap { mat ->
                    if (scanData.cropMat == null) {
                        // The first read is cached so that later filter changes reuse it instead
                        // of decoding from disk again. The cached Mat stays owned by scanData, and
                        // renderFinal releases it when it replaces it.
                        scanData.cropMat = mat
                    }
                    Single.create<Bitmap> {
                        try {
                            timber.log.Timber.d("FILTERING ON THREAD: " + Thread.currentThread().name)

                            val filterFactor = scanData.filterFactor
                            val filterType = scanData.filterType
                            // The source Mat is not released here, because it stays in cropMat for
                            // the next filter pass.
                            val filtered = documentFilter.applyFilter(filterFactor, filterType, mat)

                            val bitmap = filtered.toBitmap()

                            // Releasing before reassigning frees the previous filtered Mat.
                            // Without this step, every filter change would leave one native Mat
                            // allocated.
                            scanData.imageMat?.release()
                            scanData.imageMat = filtered

                            it.onSuccess(bitmap)
                        } catch (e: Exception) {
                            it.onError(e)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * Decodes through cryptoUtils on an RxSchedulers async thread. A result whose width and height
     * are both zero is reported as an unreadable file instead of being passed on.
     */
    fun getMat2(filepath: String): Single<Mat> = RxSchedulers.singleAsync<Mat> { subscriber ->
        timber.log.Timber.d("GETTING MAT ON THREAD: " + Thread.currentThread().name)
        var loadedMat: Mat = cryptoUtils.loadImage(filepath)

        if (loadedMat.width() == 0 && loadedMat.height() == 0) {
            subscriber.onError(Throwable("Could not read file."))
        } else {
            subscriber.onSuccess(loadedMat)
        }
    }

    /**
     * Reads the thumbnail written to buildFilePath(2) by saveImagesAsync and saveThumbnail.
     * ColorCorrector converts it and releases the loaded Mat.
     */
    fun getScanPreview(scanData: ScanPage): Single<Bitmap> {
        return getMat2(scanData.buildFilePath(2))
                .observeOn(Schedulers.computation())
                .flatMap(ColorCorrector(scanData))
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Handles an activity result, such as one from createPdfPickerIntent's chooser. A non-OK
     * result code or a missing Uri fails with NotAPdfException; otherwise the import goes ahead
     * with the given DocData.
     */
    fun importPdfResult(context: Context, data: Intent, resultCode: Int, docData: DocData): Single<DocData> {
        val uri = data.data
        return if (resultCode == Activity.RESULT_OK && uri != null) {
            importDocument(context, uri, docData)
        } else {
            Single.error(NotAPdfException())
        }
    }

    /**
     * Raised both for a failed picker result and by attemptNameExtract2 when the name lacks ".pdf"
     * and the MIME type does not map to pdf.
     */
    class NotAPdfException : IllegalArgumentException()

    /**
     * The content is limited to application/pdf and to openable Uris, so importDocument can read
     * the chosen Uri with openInputStream.
     */
    fun createPdfPickerIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        return Intent.createChooser(intent, application.getString(R.string.choose_pdf_file))
    }

    /**
     * Rotates and re-saves the stored crop and mask, keeps one of them as cropMat according to
     * filterCleanCrop, then re-filters through getFinalMat and converts the result to a Bitmap.
     * The Mat emitted by the create step is ignored by the next flatMap. It matters only because
     * it is now cropMat, which getFilteredBitmap2 reuses, and it has been converted to RGB in
     * place.
     */
    fun renderFinal(scanData: ScanPage): Single<Bitmap> {
        return Single.create<Mat> { subscriber ->
            var cropped = tryReadMat(scanData.buildFilePath(3))
            // tryReadMat writes the rotated Mat back to the same path, so every call to
            // renderFinal turns both stored files by another 90 degrees.
            val filtered = tryReadMat(scanData.buildFilePath(4))
            // The previous cache is released before one of the two fresh reads replaces it.
            scanData.cropMat?.release()

            // When filterCleanCrop is set, the mask becomes both the cache and the emitted Mat,
            // and the crop is released. Otherwise the crop plays that role and the mask is
            // released.
            if (isOne(scanData.filterCleanCrop)) {
                scanData.cropMat = filtered
                cropped?.release()
                cropped = filtered
            } else {
                scanData.cropMat = cropped
                filtered?.release()
            }
            Imgproc.cvtColor(cropped, cropped, Imgproc.COLOR_BGR2RGB)

            if(cropped != null) {
                subscriber.onSuccess(cropped)
            }
            else{
                subscriber.onError(Throwable("mat cannot be null"))
            }
        }
                .flatMap { getFinalMat(scanData) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(BitmapConverter.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns null for a null or empty path without touching disk. Otherwise the loaded Mat is
     * rotated clockwise in place, re-encrypted to the same path and returned, and the caller then
     * owns it.
     */
    private fun tryReadMat(filepath: String?): Mat? {
        if (filepath.isNullOrEmpty()) {
            return null
        }
        var loadedMat: Mat = cryptoUtils.loadImage(filepath)
        Core.rotate(loadedMat, loadedMat, Core.ROTATE_90_CLOCKWISE)
        saveMat(loadedMat, filepath)
        return loadedMat
    }

    /**
     * Any existing file is removed before encryptImage writes to the same path.
     */
    private fun saveMat(mat: Mat, filepath: String) {
        timber.log.Timber.d("SAVING: " + filepath + " on thread: " + Thread.currentThread().name)
        val file = File(filepath)
        if (file.exists()) file.delete()
        cryptoUtils.encryptImage(filepath, mat)
        timber.log.Timber.d("SAVING COMPLETE: " + filepath + " on thread: " + Thread.currentThread().name)
    }


    /**
     * Re-runs the filter through getFilteredBitmap2 and discards that Bitmap. It then takes the
     * imageMat the filter step just stored, writes the final image and thumbnail when both
     * dimensions are positive, and emits that Mat.
     */
    fun getFinalMat(scanData: ScanPage) =
            getFilteredBitmap2(scanData)
                    .map {
                        scanData.imageMat?.let {
                            timber.log.Timber.d("SAVING FINAL ON THREAD: " + Thread.currentThread().name)
                            if (it.width() > 0 && it.height() > 0) {
                                saveThumbnail(it, scanData)
                            }
                        }
                        scanData.imageMat!!
                    }

    // Uses async method to create both mats
    fun createImages2(scanData: ScanPage, docData: DocData, img: ByteArray)
            = img.toMatPair()
            .flatMap { saveImagesAsync(scanData, docData, it) }
            .flatMap { upsertWithScan(it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Holds at most one in-flight final save per scan rowId. The subscribe callbacks that remove
     * entries are observed on the main thread.
     */
    private val pendingSaves = mutableMapOf<Long, Disposable>()
    /**
     * Replays only the latest flag to new subscribers. It starts as true, so waitForIdle completes
     * at once if no save has begun, and each saveFinalImageAsync2 call sets it to false.
     */
    private var idleSubject = ReplaySubject.createWithSize<Boolean>(1).apply { onNext(true) }

    /**
     * Cancels any still-running save for the same row before starting a new one. A disposed save
     * calls neither callback, so its map entry is simply overwritten by the new subscription.
     */
    fun saveFinalImageAsync2(scanData: ScanPage) {
        idleSubject.onNext(false)

        val pendingSave = pendingSaves[scanData.rowId]
        if (pendingSave != null && !pendingSave.isDisposed) {
            pendingSave.dispose()
        }

        pendingSaves[scanData.rowId] = getFinalMat(scanData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { it ->
                            removePending(scanData)
                        }, {
                    removePending(scanData)
                    timber.log.Timber.e(it)
                })
    }

    /**
     * Idle is signalled only once the map is empty. For example, with saves for rows 3 and 7
     * running, finishing row 3 leaves idle false until row 7 ends.
     */
    private fun removePending(scanData: ScanPage) {
        pendingSaves.remove(scanData.rowId)
        if (pendingSaves.isEmpty()) {
            idleSubject.onNext(true)
        }
    }

    /**
     * importDocument also uses this as its last step, so an imported document is persisted only
     * after its file is stored.
     */
    fun upsertDocData2(docData: DocData) = docsDatabase.upsert(docData)

    /**
     * Completes on the first true value. Because the subject replays its latest value, this is
     * immediate when no save is pending.
     */
    fun waitForIdle(): Completable {
        return RxSchedulers.completableFromEmitter {
            idleSubject
                    .filter(NonNullFilter.INSTANCE)
                    .take(1L)
                    .subscribe(CompleteOnAccept(it))
        }
    }

    fun getDocsByGuid(guid: String): Single<List<DocData>> {
        return docsDatabase.findByLoanId(guid)
    }

    fun getOtherDocsByGuid(guid: String): Single<List<DocData>> {
        return docsDatabase.findByLoanAppGuid(guid)
    }

    /**
     * For a document named "lease" this deletes "<scansDir>/lease.pdf_post", "_temp" and
     * "_encoded". It then deletes the remote copy when the document is uploaded and keepRemote is
     * false, and finally every .jpg or .pdf in scansDir. Any Exception is printed and does not
     * reach the caller.
     */
    fun cleanup(docData: DocData, keepRemote: Boolean = false) {
        try {
            val filePath = docData.filePath

            deleteFileAt("${filePath}_post")
            deleteFileAt("${filePath}_temp")
            deleteFileAt("${filePath}_encoded")

            if (!keepRemote && docData.isDocUploaded) {
                deleteRemote(docData)
            }

            deleteTempFiles()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when an existing file was deleted. A missing file or an exception gives
     * false.
     */
    private fun deleteFileAt(filePath: String): Boolean {
        try {
            val file = File(filePath)
            if (file.exists()) {
                return file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Errors are turned into completion and the subscription is not kept, so cleanup does not wait
     * for this call.
     */
    private fun deleteRemote(docData: DocData) =
            deleteDoc(docData)
                    .onErrorComplete()
                    .subscribe()

    /**
     * Takes a name from the Uri and copies the content into a new file under scansDir. It then
     * refuses the file unless the check on it returns exactly -1. An accepted file has its path
     * recorded in importedDocPath, is passed to encryptStream, and the DocData is upserted. A name
     * the caller already set is kept; only a blank one is replaced by the extracted key.
     */
    fun importDocument(
        context: Context,
        uri: Uri,
        docData: DocData = DocData()
    ): Single<DocData> = attemptNameExtract2(context, uri)
        .flatMap { key ->
            RxSchedulers.singleAsync<DocData> { subscriber ->
                if (docData.name.isBlank()) {
                    docData.name = key
                }

                val saveFolder = File(scansDir)
                if (!saveFolder.exists()) saveFolder.mkdirs()

                val saveTo = File(scansDir, docData.createNewFilename())

                try {
                    val inputStream = application.contentResolver.openInputStream(uri)
                    // A null stream leaves saveTo empty or absent, and the size check below then
                    // rejects it.
                    if (inputStream != null) {
                        FileOutputStream(saveTo).sink().buffer().use { bs ->
                            bs.writeAll(inputStream.source())
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    logUtils.logError(e)
                    subscriber.onError(e)
                }

                // A file that does not exist also reports length 0, so a failed copy ends up in
                // this branch.
                if (saveTo.length() < 8) {
                    saveTo.delete()
                    subscriber.onError(IllegalStateException("Cannot determine encryption status of PDF"))
                } else {
                    val encryptPosition =
                        n3.c.a.a.a().a(saveTo, "/Encrypt".toByteArray())
                    // Only a result of exactly -1 lets the import continue. A null or any other
                    // value deletes the copy and fails with SecurityException.
                    if (encryptPosition == null || encryptPosition != -1L) {
                        saveTo.delete()
                        subscriber.onError(SecurityException("PDF is encrypted or password-protected"))
                    } else {
                        docData.importedDocPath = saveTo.path
                        cryptoUtils.encryptStream(
                            saveTo.inputStream(),
                            saveTo.path
                        )
                        saveTo.delete()
                        subscriber.onSuccess(docData)
                    }
                }
            }
        }
        .flatMap(this::upsertDocData2)

    /**
     * A file Uri uses its last path segment. A content Uri uses "title", or "_display_name" when
     * the title is null or empty. Any other scheme, or a query that throws, falls back to the
     * unnamed-document string. The ".pdf" check is case-sensitive: "report.pdf" becomes "report",
     * but "Report.PDF" is kept whole and must pass the MIME type check.
     */
    private fun attemptNameExtract2(
        context: Context,
        uri: Uri
    ): Single<String> = RxSchedulers.singleAsync<String> { subscriber ->
        var key: String? = null
        try {
            if (uri.scheme == "file") {
                key = uri.lastPathSegment
            } else if (uri.scheme == "content") {
                val projection = arrayOf("title", "_display_name")
                val cursor = application.contentResolver.query(uri, projection, null, null, null)
                // An empty cursor leaves key null, and the fallback name is used.
                if (cursor != null && cursor.count != 0) {
                    cursor.moveToFirst()
                    key = cursor.getColumnString("title")
                    if (key.isNullOrEmpty()) {
                        key = cursor.getColumnString("_display_name")
                    }
                }
                cursor?.close()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        key = key ?: context.getString(R.string.unnamed_document)

        if (!key.endsWith(".pdf")) {
            val type = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                context.contentResolver.getType(uri)
            )
            if (type != "pdf") {
                subscriber.onError(NotAPdfException())
            } else {
                subscriber.onSuccess(key)
            }
        } else {
            key = key.substring(0, key.length - 4)
            subscriber.onSuccess(key)
        }

    }

    /**
     * Returns null when the projection did not produce the column, that is, when getColumnIndex is
     * below 0.
     */
    private fun Cursor.getColumnString(column: String): String? {
        val index = getColumnIndex(column)
        if (index >= 0) {
            return getString(index)
        }
        return null
    }

    /**
     * The document is upserted first so that its id exists. That id is copied into the scan's
     * docId before the scan is saved, and PairWithDoc then emits both together.
     */
    private fun upsertWithScan(pair: Pair<DocData, ScanPage>) =
            docsDatabase.upsert(pair.first)
                    .flatMap {
                        pair.second.docId = it.id
                        scansDatabase.saveScan(pair.second)
                                .flatMap(PairWithDoc(it))
                    }

    /**
     * A 3-channel imageMat is converted from BGR to RGB in place, which also changes the Mat held
     * in scanData.imageMat; a second call swaps the channels back. The final image goes to
     * buildFilePath(5) and the thumbnail to buildFilePath(2). Write failures are printed, and the
     * ScanPage is saved either way.
     */
    private fun saveThumbnail(imageMat: Mat, scanPage: ScanPage) {
        val finalPath = scanPage.buildFilePath(5)
        val finalFile = File(finalPath)
        //saves final image and thumbnail afterwards
        val thumbnail: Mat
        var colorImg: Mat = imageMat
        if (colorImg.channels() == 3) {
            Imgproc.cvtColor(colorImg, colorImg, Imgproc.COLOR_BGR2RGB)
        }

        // The thumbnail is 150 rows high with proportional width. For example, a 1536x2048 image
        // gives 1536*150/2048 = 112 columns after integer division.
        thumbnail = Mat.zeros(150, colorImg.cols() * 150 / colorImg.rows(), colorImg.type())
        Imgproc.resize(colorImg, thumbnail, thumbnail.size())

        val thumbnailPath = scanPage.buildFilePath(2)
        val thumbnailFile = File(thumbnailPath)
        try {
            if (finalFile.exists()) finalFile.delete()
            cryptoUtils.encryptImage(finalPath, colorImg)
            if (thumbnailFile.exists()) thumbnailFile.delete()
            cryptoUtils.encryptImage(thumbnailPath, thumbnail)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            thumbnail.release()
        }
        // The result of this save, including any error, is not observed.
        scansDatabase.saveScan(scanPage).subscribe()
    }

    /**
     * Writes the resized image to buildFilePath(1) and the gray thumbnail to buildFilePath(2),
     * deleting any existing files first. Both Mats are released in finally, because MatResizer
     * hands their ownership downstream.
     */
    private fun saveImagesAsync(scanData: ScanPage, docData: DocData,
                                pair: Pair<Mat, Mat>): Single<Pair<DocData, ScanPage>> {
        return Single.create<Pair<DocData, ScanPage>> { subscriber ->
            try {
                timber.log.Timber.d("Saving images on thread ${Thread.currentThread().name}")
                val saveFolder = File(scansDir)
                if (!saveFolder.exists()) saveFolder.mkdirs()
                val originalImageFile = File(scanData.buildFilePath(1))
                val resizedImageFile = File(scanData.buildFilePath(2))
                try {
                    val finalMat = pair.first
                    if (originalImageFile.exists()) originalImageFile.delete()
                    cryptoUtils.encryptImage(scanData.buildFilePath(1), finalMat)
                    val thumbnail = pair.second
                    if (resizedImageFile.exists()) resizedImageFile.delete()
                    cryptoUtils.encryptImage(scanData.buildFilePath(2), thumbnail)
                } catch (e: Exception) {
                    subscriber.onError(e)
                } finally {
                    pair.first.release()
                    pair.second.release()
                }
                subscriber.onSuccess(Pair.create(docData, scanData))
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * MatResizer's decode and resize run on the computation scheduler, and saveImagesAsync
     * consumes and releases the pair it emits.
     */
    private fun ByteArray.toMatPair() = Single.create(MatResizer(this))
            .subscribeOn(Schedulers.computation())

    /**
     * Clears both repositories; image files on disk are not deleted by this call.
     */
    fun clearAll() {
        docsDatabase.clear()
        scansDatabase.clearAll()
    }

    fun deleteDoc(docData: DocData) = docsDatabase.saveDocument(docData)

    /**
     * Warps the image at buildFilePath(1) to the given corners and builds a mask from it on the
     * computation scheduler. On io it then writes the warped image to buildFilePath(3) and the
     * mask to buildFilePath(4), and saves the ScanPage. getFilteredBitmap2 and renderFinal read
     * those two files later.
     */
    fun cropScan(scanData: ScanPage, crop: CornerHolder): Single<ScanPage> {
        return getMat2(scanData.buildFilePath(1))
                .observeOn(Schedulers.computation())
                .flatMap {
                    Single.create<Pair<Mat, Mat>> { subscriber ->
                        timber.log.Timber.d("CROPPING ON THREAD: " + Thread.currentThread().name)
                        val cropped = edgeDetectUtil.warpDocument(it, crop)
                        val filtered = DocumentEnhancer().buildMask(cropped)
                        subscriber.onSuccess(Pair(cropped, filtered))
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap(object : Function<Pair<Mat, Mat>, Single<out ScanPage>> {
                    override fun apply(croppedMats: Pair<Mat, Mat>): Single<ScanPage> {
                        val cropped = croppedMats.first
                        val filtered = croppedMats.second
                        return Single.create { subscriber ->
                            timber.log.Timber.d("SAVING CROP ON THREAD: " + Thread.currentThread().name)
                            val croppedPath = scanData.buildFilePath(3)
                            val croppedFile = File(croppedPath)
                            val filteredPath = scanData.buildFilePath(4)
                            val filteredFile = File(filteredPath)
                            try {
                                if (croppedFile.exists()) croppedFile.delete()
                                if (filteredFile.exists()) filteredFile.delete()
                                cryptoUtils.encryptImage(croppedPath, cropped)
                                cryptoUtils.encryptImage(filteredPath, filtered)
                                subscriber.onSuccess(scanData)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                subscriber.onError(e)
                            }
                        }
                    }
                })
                .flatMap { scansDatabase.saveScan(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * On success crop is always set, either to the detected corners or to defaultOutline, and
     * detected tells which of the two it is.
     */
    inner class ScanResult {
        var crop: CornerHolder? = null
        var bitmap: Bitmap? = null
        var detected: Boolean = false
    }

    /**
     * Matches only direct children of scansDir. listFiles returns null when the folder is missing
     * or cannot be read, and that case is treated as an empty array.
     */
    private fun deleteTempFiles() {
        val files = File(scansDir).listFiles { _, s ->
            s.endsWith(".jpg") || s.endsWith(".pdf")
        }
        for (file in (files ?: emptyArray())) {
            file.delete()
        }

    }
}
