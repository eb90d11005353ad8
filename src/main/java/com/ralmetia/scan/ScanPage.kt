/*
 * Models one scanned page of a document: its database row, position in the document, storage
 * folder, timestamp and filter settings, plus in-memory OpenCV images. A page is read from a
 * Cursor row or a Bundle and written out as ContentValues or Intent extras under the same keys, so
 * writeToIntent followed by fromBundle on the intent's extras rebuilds the same fields. The folder
 * and timestamp also name the page's image files, which buildFilePath derives and deleteFiles
 * removes. Setters clamp or default out-of-range values for pageNum, timestamp, filterType and
 * filterFactor.
 */
package com.ralmetia.scan

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import org.opencv.core.Mat
import java.io.File

class ScanPage() : TimestampedModel() {

    var imageMat: Mat? = null
    var cropMat: Mat? = null
    var pageNum: Long = 1L
        set(value) {
            // Values below 1 are stored as 1, so a page number of 0 or -3 becomes 1.
            field = if (value < 1L) 1L else value
        }
    var totalPages: Int = 1
    var docId: Long = -1L

    // an empty timestamp is replaced by a freshly created one
    var timestamp: String? = createTimestamp()
        set(value) {
            // Null or empty values, such as the "" defaults both constructors pass when the key is
            // missing, are replaced by a new timestamp, because file paths are built from it.
            field = if (value.isNullOrEmpty()) createTimestamp() else value
        }
    /**
     * -1 means the page has no database row yet: hasRowId checks for it, toContentValues then
     * leaves out _id, and equals treats all such pages as equal.
     */
    var rowId: Long = -1L
    var fileDir: String = ""

    val hasRowId: Boolean
        get() = rowId != -1L

    var filterType: Int
        get() = _filterType
        @JvmName("assignFilterType") set(value) { setFilterType(value) }

    /**
     * Default type 3, which is also the fallback resolveFileType returns.
     */
    private var _filterType = 3
    var filterCleanCrop: Int = 1

    var filterFactor: Int
        get() = _filterFactor
        @JvmName("assignFilterFactor") set(value) { setFilterFactor(value) }

    /**
     * Default 50, which is also the value setFilterFactor substitutes for negatives.
     */
    private var _filterFactor: Int = 50
    //----------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    //----------------------------------------------------------------------------------------------

    constructor(c: Cursor) : this() {
        rowId = CursorValues.getLong(c, "_id", -1L)
        pageNum = CursorValues.getLong(c, "page_num", 1L)
        // totalPages is the number of rows in the cursor, not a stored column, and toContentValues
        // does not write it.
        totalPages = c.count
        docId = CursorValues.getLong(c, "doc_id", -1L)
        timestamp = CursorValues.getString(c, "timestamp", "")
        fileDir = CursorValues.getString(c, "file_dir", "")
        // Goes through the setters so that stored values get the same clamping and type mapping.
        setFilterFactor(CursorValues.getInt(c, "filter_factor", 50))
        setFilterType(CursorValues.getInt(c, "filter_type", 3))
        filterCleanCrop = CursorValues.getInt(c, "filter_clean_crop", 1)
    }

    constructor(bundle: Bundle) : this() {
        rowId = bundle.getLong("_id", -1L)
        pageNum = bundle.getLong("page_num", 1L)
        // Uses the "totalPages" key that writeToIntent writes.
        totalPages = bundle.getInt("totalPages", 1)
        docId = bundle.getLong("doc_id", -1L)
        timestamp = bundle.getString("timestamp", "")
        fileDir = bundle.getString("file_dir", "")
        setFilterFactor(bundle.getInt("filter_factor", 50))
        setFilterType(bundle.getInt("filter_type", 3))
        filterCleanCrop = bundle.getInt("filter_clean_crop", 1)
    }

    /**
     * Returns true only when an existing file was deleted; null or empty paths, missing files and
     * exceptions all give false.
     */
    private fun deleteFile(filePath: String?): Boolean {
        try {
            if (filePath == null || filePath.isEmpty()) {
                return false
            }
            val file = File(filePath)
            if (file.exists()) {
                return file.delete()
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

//----------------------------------------------------------------------------------------------
// DATABASE I/O
//----------------------------------------------------------------------------------------------
    fun toContentValues(): ContentValues {
        val cv = ContentValues()

        // Pages without a row id leave _id out of the values.
        if (hasRowId)
            cv.put("_id", rowId)

        cv.put("doc_id", docId)
        cv.put("page_num", pageNum)
        cv.put("timestamp", timestamp)
        cv.put("file_dir", fileDir)
        cv.put("filter_type", filterType)
        cv.put("filter_clean_crop", filterCleanCrop)
        cv.put("filter_factor", filterFactor)

        return cv
    }

    //----------------------------------------------------------------------------------------------
// HANDLERS
//----------------------------------------------------------------------------------------------
    // builds the following page of the same document
    fun copy(): ScanPage {

        val page = ScanPage()

        // The new page keeps its fresh initializer timestamp and rowId -1, so its file names
        // differ and its ContentValues carry no _id; e.g. copying page 2 of 2 gives page 3 of 3.
        page.pageNum = this.pageNum + 1L
        page.totalPages = this.totalPages + 1
        page.docId = this.docId
        page.fileDir = this.fileDir
        page.setFilterType(this.filterType)
        page.filterCleanCrop = this.filterCleanCrop
        page.setFilterFactor(this.filterFactor)

        return page
    }

    fun deleteFiles() {
        // For each value in ReverseRatingScale.HOLDER.values, removes the file that buildFilePath
        // names plus its _enc sibling; buildFilePath throws for any value outside 1 to 5.
        ReverseRatingScale.HOLDER.values.forEach deleteFiles@{ element ->
            val filePath = buildFilePath(element)
            deleteFile(filePath)
            deleteFile("${filePath}_enc")
        }
        // Frees the native OpenCV memory, but the fields still point at the released Mats.
        imageMat?.release()
        cropMat?.release()
    }
//----------------------------------------------------------------------------------------------
// INTENTS
//----------------------------------------------------------------------------------------------
    fun writeToIntent(intent: Intent) {

        intent.putExtra("_id", rowId)
        intent.putExtra("doc_id", docId)
        intent.putExtra("page_num", pageNum)
        intent.putExtra("totalPages", totalPages)
        intent.putExtra("timestamp", timestamp)
        intent.putExtra("file_dir", fileDir)
        intent.putExtra("filter_type", filterType)
        intent.putExtra("filter_clean_crop", filterCleanCrop)
        intent.putExtra("filter_factor", filterFactor)
    }

    //----------------------------------------------------------------------------------------------
// FILE NAME BUILDER
//----------------------------------------------------------------------------------------------
    fun buildFilePath(fileType: Int): String {

        // e.g. fileType 3 with fileDir /pages and timestamp abc gives /pages/CROPPED_abc.jpg.
        val fileName = when (fileType) {
            1 -> "IMG"
            2 -> "THUMB"
            3 -> "CROPPED"
            4 -> "CROPPED_CLEANED"
            5 -> "FINAL"
            else -> throw NotImplementedError("Need to implement another FileType name.")
        }

        return "$fileDir/" + fileName + "_" + timestamp + ".jpg"
    }

    fun setFilterType(filterType: Int): Boolean {

        // Returns false when the value already equals the current type; otherwise it stores the
        // mapped type and returns true.
        when (filterType) {
            _filterType -> {
                return false
            }

            // unknown types fall back to the default filter type
            else -> {
                _filterType = resolveFileType(filterType)
                return true
            }
        }
    }

    fun setFilterFactor(filterFactor: Int): Boolean {
        // confirm between 0 and 100

        var f = filterFactor
        // e.g. -5 becomes 50 and 150 becomes 100, while 0 to 100 pass through unchanged; the
        // return value tells whether the stored factor changed.
        if (f < 0) {
            f = 50
        }
        if (f > 100) {
            f = 100
        }

        // only should update the filter factor if it has changed
        if (f == _filterFactor) {
            return false
        } else {
            _filterFactor = f
            return true
        }
    }
//----------------------------------------------------------------------------------------------
// OBJECT METHOD OVERRIDES
//----------------------------------------------------------------------------------------------
    override fun equals(other: Any?): Boolean {
        // Identity rests on the row id alone, and hashCode matches it.
        return other != null && other is ScanPage && rowId == other.rowId
    }

    override fun hashCode(): Int = this.rowId.hashCode()

    companion object {
        // Returns null for a null bundle, and missing keys fall back to the Bundle constructor's
        // defaults.
        fun fromBundle(b: Bundle?): ScanPage? {
            return b?.let {
                ScanPage(it)
            }
        }

        private fun resolveFileType(fileType: Int): Int {
            // Returns fileType when it appears among RatingScale.HOLDER.values; a value not in
            // that list yields 3.
            RatingScale.HOLDER.values.forEach { element ->
                when (fileType) {
                    element -> return element
                }
            }
            return 3
        }
    }
}
