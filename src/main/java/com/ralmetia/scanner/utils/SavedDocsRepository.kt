/*
 * Keeps scanned-document records in the saveddocs table of a local SQLite database and exposes
 * them as RxJava Single and Completable values. The private SavedDocsDatabase helper owns the
 * schema and does all row reads and writes. It creates the table on a fresh install and adds
 * missing columns on upgrade. The outer class wraps these calls in RxSchedulers.singleAsync.
 * Removing a document also deletes its encrypted copy on disk, and through the injected
 * ScanRepository and ScanDeleter, its scan pages' files and rows.
 */
package com.ralmetia.scanner.utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.scan.DocData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

class SavedDocsRepository(app: GlobalApplication,
                          private val scansDatabase: ScanRepository) {

    /**
     * The helper is created eagerly, but SQLiteOpenHelper opens the database file only on the
     * first readableDatabase or writableDatabase access.
     */
    private val docDatabase = SavedDocsDatabase(app)

    /**
     * Removes the document rather than storing it. A document that was never saved completes at
     * once. Otherwise the row, the encrypted copy, the page files and the page rows are deleted in
     * that order. Nothing runs until subscription, and then it runs on the io scheduler.
     */
    fun saveDocument(docData: DocData): Completable {
        return if (!docData.isSaved()) {
            Completable.complete()
        }
        else Completable.fromAction {
            docDatabase.deleteDoc(docData)

            if (docData.isEncrypted()) {
                try {
                    // A null file path throws here and is caught below, so the chain still goes on
                    // to delete the scans.
                    val extFilePath = docData.getFilePath()!! + "_enc"
                    val file = File(extFilePath)
                    if (file.exists())
                        file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
                .andThen(scansDatabase.getScansByDocId(docData.getId())
                        .flatMap(ScanDeleter)
                        .ignoreElement())
                .andThen(scansDatabase.deleteByDocId(docData.getId()))
                .andThen(scansDatabase.deleteByDocId(docData.getId()))
                .subscribeOn(Schedulers.io())
    }

    /**
     * Runs synchronously on the calling thread and removes only table rows. Page files and
     * encrypted copies stay on disk.
     */
    fun clear() {
        docDatabase.deleteAll()
    }

    /**
     * The !! means this Single never emits a null document.
     */
    fun findById(id: Long): Single<DocData> = RxSchedulers.singleAsync {
        it.onSuccess(docDatabase.findById(id)!!)
    }

    fun getAll(): Single<List<DocData>> = RxSchedulers.singleAsync {
        it.onSuccess(docDatabase.findAll())
    }

    fun findByLoanId(guid: String): Single<List<DocData>> = RxSchedulers.singleAsync {
        it.onSuccess(docDatabase.findByLoanId(guid))
    }

    fun findByLoanAppGuid(guid: String): Single<List<DocData>> = RxSchedulers.singleAsync {
        it.onSuccess(docDatabase.findByLoanAppGuid(guid))
    }

    /**
     * save may assign a new id to docData in place, so the emitted value is the same instance with
     * its id filled in.
     */
    fun upsert(docData: DocData) : Single<DocData> = RxSchedulers.singleAsync {
        docDatabase.save(docData)
        it.onSuccess(docData)
    }

    /**
     * Version 10 triggers onUpgrade for any database file created under an older version.
     */
    private class SavedDocsDatabase(app: GlobalApplication) : SQLiteOpenHelper(app, "saved_docs.db", null, 10) {
        fun save(docData: DocData): DocData {
            // A document marked as saved whose row no longer exists is inserted again under a new
            // id instead of being updated.
            if (docData.isSaved() && existsById(docData.getId())) {
                return updateDoc(docData)
            } else {
                return insert(docData)
            }
        }

        fun existsById(id: Long): Boolean {
            // _id is the primary key, so the count is 0 or 1. Any cursor error is swallowed and
            // reads as not existing.
            val query = readableDatabase.rawQuery("SELECT COUNT(*) FROM saveddocs WHERE _id = ?", arrayOf(id.toString()))
            try {
                query.moveToFirst()
                val count = query.getInt(0)
                return count == 1
            } catch (e: Exception) {
            } finally {
                query.close()
            }
            return false
        }

        fun deleteDoc(docData: DocData): Int {
            return writableDatabase.delete("saveddocs", "_id=?", arrayOf(docData.getId().toString()))
        }

        fun deleteAll() {
            writableDatabase.delete("saveddocs", "", emptyArray())
            readableDatabase.delete("saveddocs", "", emptyArray())
        }

        fun findById(id: Long): DocData? {
            val c = readableDatabase.rawQuery("SELECT * FROM saveddocs WHERE _id=?", arrayOf(id.toString()))
            try
            {
                return readDoc(c)
            }
            finally
            {
                c.close()
            }
        }

        fun readDoc(c: Cursor): DocData? {
            // Only the first row is read. The caller closes the cursor.
            c.moveToFirst()
            return DocData(c)
        }

        fun findAll(): List<DocData> {
            val c = readableDatabase.rawQuery("SELECT * FROM saveddocs", null)
            try
            {
                return readDocs(c)
            }
            finally
            {
                c.close()
            }
        }

        fun findByLoanId(guid: String): List<DocData> {
            val c = readableDatabase.rawQuery("SELECT * FROM saveddocs WHERE loan_id=?", arrayOf(guid))
            try
            {
                return readDocs(c)
            }
            finally
            {
                c.close()
            }
        }

        fun findByLoanAppGuid(guid: String): List<DocData> {
            val c = readableDatabase.rawQuery("SELECT * FROM saveddocs WHERE loan_app_guid=?", arrayOf(guid))
            try
            {
                return readDocs(c)
            }
            finally
            {
                c.close()
            }
        }

        fun insert(docData: DocData): DocData {
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that
            // value becomes the document id.
            docData.setId(writableDatabase.insert("saveddocs", null, docData.toContentValues()))
            return docData
        }

        fun readDocs(c: Cursor): List<DocData> {
            val docs = mutableListOf<DocData>()
            // A fresh cursor sits before the first row, so moveToNext visits each row once. A
            // cursor with no rows gives an empty list.
            while (c.moveToNext()) {
                val doc = DocData(c)
                docs.add(doc)
            }
            return docs
        }

        fun updateDoc(docData: DocData): DocData {
            // A missing row updates nothing, and the document is still returned unchanged.
            writableDatabase.update("saveddocs", docData.toContentValues(), "_id=?", arrayOf(docData.getId().toString()))
            return docData
        }

        override fun onCreate(db: SQLiteDatabase?) {
            // Fresh installs get this schema directly, while older ones reach it only through
            // onUpgrade. Each column therefore has to appear in both places.
            db?.execSQL("create table saveddocs " +
                    "(_id integer primary key autoincrement, " +
                    "name text, " +
                    "loan_id text, " +
                    "loan_app_guid text, " +
                    "contact_id text, " +
                    "contact_type text, " +
                    "description text, " +
                    "external_path text, " +
                    "timestamp text, " +
                    "sent_timestamp text, " +
                    "assignment_id text, " +
                    "loan_doc_folder_guid text, " +
                    "loan_doc_guid text, " +
                    "is_rejected integer, " +
                    "folder_name text);")
        }

        /**
         * Checks which columns exist instead of using oldVersion, so it works from any earlier
         * version and adds only what is missing.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            if (db != null) {
                var hasLoanId = false
                var hasLoanAppGuid = false
                var hasExternalPath = false
                var hasSentTimestamp = false
                var hasContactId = false
                var hasContactType = false
                var hasAssignmentId = false
                var hasLoanDocFolderGuid = false
                var hasLoanDocGuid = false
                var hasIsRejected = false
                var hasFolderName = false

                // Only the column metadata of this query is used, so it also works on an empty
                // table. getColumnIndex returns -1 for a missing column and 0 for _id, so a result
                // above 0 means the column is present.
                var cr = db.rawQuery("SELECT * FROM saveddocs", null)
                if (cr != null) {
                    try {
                        hasLoanId = cr.getColumnIndex("loan_id") > 0
                        hasLoanAppGuid = cr.getColumnIndex("loan_app_guid") > 0
                        hasExternalPath = cr.getColumnIndex("external_path") > 0
                        hasSentTimestamp = cr.getColumnIndex("sent_timestamp") > 0
                        hasContactId = cr.getColumnIndex("contact_id") > 0
                        hasContactType = cr.getColumnIndex("contact_type") > 0
                        hasAssignmentId = cr.getColumnIndex("assignment_id") > 0
                        hasLoanDocFolderGuid = cr.getColumnIndex("loan_doc_folder_guid") > 0
                        hasLoanDocGuid = cr.getColumnIndex("loan_doc_guid") > 0
                        hasIsRejected = cr.getColumnIndex("is_rejected") > 0
                        hasFolderName = cr.getColumnIndex("folder_name") > 0
                    } finally {
                        cr.close()
                    }
                }

                if (!hasLoanId) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN loan_id TEXT")
                }
                if (!hasLoanAppGuid) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN loan_app_guid TEXT")
                }
                if (!hasExternalPath) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN external_path TEXT")
                }
                if (!hasSentTimestamp) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN sent_timestamp TEXT")
                    // Existing rows take the upgrade time in milliseconds as their sent timestamp.
                    // Rows inserted later get whatever DocData supplies.
                    db.execSQL("UPDATE saveddocs SET sent_timestamp = ${System.currentTimeMillis()}")
                }
                if (!hasContactId) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN contact_id TEXT")
                }
                if (!hasContactType) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN contact_type TEXT")
                }
                if (!hasAssignmentId) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN assignment_id TEXT")
                }
                if (!hasLoanDocFolderGuid) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN loan_doc_folder_guid TEXT")
                }
                if (!hasLoanDocGuid) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN loan_doc_guid TEXT")
                }
                if (!hasIsRejected) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN is_rejected INTEGER")
                }
                if (!hasFolderName) {
                    db.execSQL("ALTER TABLE saveddocs ADD COLUMN folder_name TEXT")
                }
            }
        }
    }
}
