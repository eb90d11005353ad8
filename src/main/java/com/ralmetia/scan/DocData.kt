package com.ralmetia.scan

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.loans.client.model.LoanDocFolder
import java.io.File
import java.text.DateFormat
import java.util.Date

/**
 * A document being scanned or imported and sent: one row of the "saveddocs" table. The same
 * fields travel between screens in intent extras and saved-state bundles (keys = column names, but
 * for the row id and creation time, which travel as "doc_id" and "doc_timestamp": a page written
 * to the same intent (ScanPage.writeToIntent) keeps its own "_id" and "timestamp").
 */
class DocData() : TimestampedModel() {

    /** Row id in "saveddocs", -1 until the document is saved. */
    var rowId: Long = -1L

    @set:JvmName("assignName")
    var name: String = ""

    /** The name the stored row carries; null for a document never read back from storage. */
    private var storedName: String? = null
    var loanGuid: String? = null
    var loanAppGuid: String? = null
    var contact: ContactReference? = null
    /** Free text entered for a document of type "Other". */
    var description: String? = null
    /** Local path of an imported (not scanned) document. */
    var importedDocPath: String? = null
    /** Creation time in milliseconds. */
    var timestamp: String = System.currentTimeMillis().toString()
    /** Upload time in milliseconds, null while not sent. */
    var sentTimestamp: String? = null
    var assignmentGuid: String? = null
    var loanDocFolderGuid: String? = null
    var loanDocGuid: String? = null
    /** A replacement for a rejected document. */
    var isReplace: Boolean = false
    /** The folder (document type) the document was created for. */
    var folderName: String? = null

    constructor(c: Cursor) : this() {
        rowId = CursorValues.getLong(c, "_id", -1L)
        name = CursorValues.getString(c, "name", "")
        storedName = name
        loanGuid = c.stringOrNull("loan_id")
        loanAppGuid = c.stringOrNull("loan_app_guid")
        contact = reference(c.stringOrNull("contact_id"), c.stringOrNull("contact_type"))
        description = c.stringOrNull("description")
        importedDocPath = c.stringOrNull("external_path")
        timestamp = CursorValues.getString(c, "timestamp", timestamp)
        sentTimestamp = c.stringOrNull("sent_timestamp")
        assignmentGuid = c.stringOrNull("assignment_id")
        loanDocFolderGuid = c.stringOrNull("loan_doc_folder_guid")
        loanDocGuid = c.stringOrNull("loan_doc_guid")
        isReplace = CursorValues.getInt(c, "is_rejected", 0) == 1
        folderName = c.stringOrNull("folder_name")
    }

    constructor(b: Bundle) : this() {
        rowId = b.getLong("doc_id", -1L)
        name = b.getString("name") ?: ""
        storedName = b.getString("saved_name")
        loanGuid = b.getString("loan_id")
        loanAppGuid = b.getString("loan_app_guid")
        contact = b.getParcelable("contact")
        description = b.getString("description")
        importedDocPath = b.getString("external_path")
        timestamp = b.getString("doc_timestamp") ?: timestamp
        sentTimestamp = b.getString("sent_timestamp")
        assignmentGuid = b.getString("assignment_id")
        loanDocFolderGuid = b.getString("loan_doc_folder_guid")
        loanDocGuid = b.getString("loan_doc_guid")
        isReplace = b.getBoolean("is_rejected", false)
        folderName = b.getString("folder_name")
    }

    // ---- the other names callers use for the same fields ----

    @get:JvmName("idValue")
    val id: Long get() = rowId
    val docId: Long get() = rowId
    fun id(): Long = rowId
    fun getId(): Long = rowId
    fun setId(id: Long) { rowId = id }
    fun hasRowId(): Boolean = rowId != -1L
    fun isSaved(): Boolean = hasRowId()

    var docName: String
        get() = name
        set(value) { name = value }
    var label: String
        get() = name
        set(value) { name = value }
    fun setName(name: String) { this.name = name }
    fun savedName(): String? = storedName

    var loanId: String?
        get() = loanGuid
        set(value) { loanGuid = value }
    var loanAppId: String?
        get() = loanAppGuid
        set(value) { loanAppGuid = value }
    fun loanAppGuid(): String? = loanAppGuid

    var guid: String?
        get() = assignmentGuid
        set(value) { assignmentGuid = value }
    var assignmentId: String?
        get() = assignmentGuid
        set(value) { assignmentGuid = value }

    fun folderGuid(): String? = loanDocFolderGuid
    fun setFolderGuid(guid: String?) { loanDocFolderGuid = guid }

    fun contactReference(): ContactReference? = contact
    fun setContactReference(reference: ContactReference?) { contact = reference }
    fun setRecipient(recipient: Contact?) { contact = recipient?.reference }
    fun clearRecipient() { contact = null }

    // ---- type ----

    /** What the send screen offers as the name: the document's own name, else the folder it was made for. */
    fun docType(): String = name.ifBlank { folderName.orEmpty() }
    fun otherName(): String? = description
    fun hasType(): Boolean = !folderName.isNullOrBlank()
    val typeLabel: String get() = folderName.orEmpty()

    // ---- imported file ----

    val isImportedDoc: Boolean get() = importedDocPath != null
    val isFile: Boolean get() = isImportedDoc
    val isPdf: Boolean get() = isImportedDoc
    fun isExternalDoc(): Boolean = isImportedDoc
    /** Imported files are kept only encrypted. */
    fun isEncrypted(): Boolean = isImportedDoc
    fun getFilePath(): String? = importedDocPath
    /** Uploads to a loan application number their page parts from 0. */
    val isMultiPage: Boolean get() = !loanAppGuid.isNullOrBlank()
    /** An imported document whose file (plain or encrypted) is gone cannot be sent again. */
    val hasError: Boolean
        get() = importedDocPath?.let { !File(it).exists() && !File(it + "_enc").exists() } ?: false

    /** A file name for an imported copy, unique by creation time. */
    fun createNewFilename(): String = "DOC_" + timestamp + ".pdf"

    // ---- sending ----

    val isSent: Boolean get() = sentTimestamp != null
    val isDocUploaded: Boolean get() = isSent
    fun markUploaded() { sentTimestamp = System.currentTimeMillis().toString() }
    /** Milliseconds from creation to sending, 0 when either time is unknown. */
    fun timeToSent(): Long {
        val sent = sentTimestamp?.toLongOrNull() ?: return 0L
        val created = timestamp.toLongOrNull() ?: return 0L
        return sent - created
    }
    val createdText: String get() = formatTime(timestamp)
    val sentText: String get() = formatTime(sentTimestamp)

    // ---- storage ----

    fun toContentValues(): ContentValues {
        val cv = ContentValues()
        if (hasRowId()) cv.put("_id", rowId)
        cv.put("name", name)
        cv.put("loan_id", loanGuid)
        cv.put("loan_app_guid", loanAppGuid)
        cv.put("contact_id", contact?.guid)
        cv.put("contact_type", contact?.contactType?.key)
        cv.put("description", description)
        cv.put("external_path", importedDocPath)
        cv.put("timestamp", timestamp)
        cv.put("sent_timestamp", sentTimestamp)
        cv.put("assignment_id", assignmentGuid)
        cv.put("loan_doc_folder_guid", loanDocFolderGuid)
        cv.put("loan_doc_guid", loanDocGuid)
        cv.put("is_rejected", if (isReplace) 1 else 0)
        cv.put("folder_name", folderName)
        return cv
    }

    fun saveToBundle(b: Bundle) {
        b.putLong("doc_id", rowId)
        b.putString("name", name)
        b.putString("saved_name", storedName)
        b.putString("loan_id", loanGuid)
        b.putString("loan_app_guid", loanAppGuid)
        b.putParcelable("contact", contact)
        b.putString("description", description)
        b.putString("external_path", importedDocPath)
        b.putString("doc_timestamp", timestamp)
        b.putString("sent_timestamp", sentTimestamp)
        b.putString("assignment_id", assignmentGuid)
        b.putString("loan_doc_folder_guid", loanDocFolderGuid)
        b.putString("loan_doc_guid", loanDocGuid)
        b.putBoolean("is_rejected", isReplace)
        b.putString("folder_name", folderName)
        b.putBoolean(EXTRA_FLAG, true)
    }

    fun saveState(b: Bundle) = saveToBundle(b)
    fun writeTo(b: Bundle) = saveToBundle(b)
    fun addToBundle(b: Bundle) = saveToBundle(b)

    fun writeToIntent(intent: Intent) {
        intent.putExtras(Bundle().also { saveToBundle(it) })
    }

    fun addToIntent(intent: Intent) = writeToIntent(intent)
    fun applyToIntent(intent: Intent) = writeToIntent(intent)
    fun addTo(intent: Intent) = writeToIntent(intent)

    /** Files the document to this contact (none when null). */
    fun setContact(contact: com.ralmetia.contacts.Contact?) {
        this.contact = contact?.reference
    }

    companion object {
        /** Set in every bundle a DocData is written to, so a bundle without one reads as null. */
        private const val EXTRA_FLAG = "doc_data"

        fun fromBundle(b: Bundle?): DocData? =
            b?.takeIf { it.getBoolean(EXTRA_FLAG, false) }?.let { DocData(it) }

        /**
         * A new document for a loan folder, filed to its loan or application. It has no name yet: an
         * imported file keeps its own (ScannerUtils.importDocument names a nameless document after it).
         */
        fun create(folder: LoanDocFolder?): DocData = DocData().apply {
            folder?.let {
                folderName = it.name.takeIf { n -> n.isNotBlank() }
                loanDocFolderGuid = it.guid.takeIf { g -> g.isNotBlank() }
                loanGuid = it.loanID?.guid?.takeIf { g -> g.isNotBlank() }
                loanAppGuid = it.loanAppID?.guid?.takeIf { g -> g.isNotBlank() }
            }
        }

        /** A new document for a loan folder named [docName], else after the folder (a scan's name). */
        fun create(folder: LoanDocFolder?, docName: String): DocData = create(folder).apply {
            name = docName.ifBlank { folder?.name.orEmpty() }
        }

        private fun Cursor.stringOrNull(column: String): String? =
            getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getString(it) }

        private fun reference(guid: String?, type: String?): ContactReference? {
            if (guid.isNullOrBlank()) return null
            val contactType = ContactType.values().firstOrNull { it.key == type } ?: ContactType.APP_USER
            return ContactReference(contactType, guid)
        }

        private fun formatTime(millis: String?): String =
            millis?.toLongOrNull()?.let { DateFormat.getDateTimeInstance().format(Date(it)) } ?: ""
    }
}
