/*
 * Keeps scan page records in one SQLite table, savedscans, and exposes them as Rx types. saveScan
 * updates a row when the page's rowId still exists and inserts otherwise, writing the new row id
 * back onto the same ScanPage it emits. Pages are found either by row id, one at a time, or by
 * doc_id, as a list. Schema upgrades add missing columns with ALTER TABLE and drop nothing, so
 * saved pages remain after an upgrade.
 */
package com.ralmetia.scanner.utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.scan.ScanPage
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Scan pages are stored in SQLite; every public call except clearAll runs through RxSchedulers.
 */
class ScanRepository(app: GlobalApplication) {

    /**
     * SQLiteOpenHelper opens the file on the first readableDatabase or writableDatabase access, so
     * onCreate or onUpgrade runs inside that first call.
     */
    private val database = ScanDatabaseHelper(app)

    /**
     * Matches the page by its rowId, not by its document.
     */
    fun deleteScan(scanData: ScanPage): Completable = RxSchedulers.completableFromAction {
        database.deleteScan(scanData)
    }

    /**
     * This runs at once on the calling thread, not through RxSchedulers.
     */
    fun clearAll() = database.clearScans()

    /**
     * Removes every page of one document; the id is bound as text, so 42 matches doc_id "42".
     */
    fun deleteByDocId(docId: Long): Completable = RxSchedulers.completableFromAction {
        database.deleteByDocId(docId)
    }

    /**
     * The value passed here is matched against the _id row id column, not doc_id.
     */
    fun getScan(docId: Long): Single<ScanPage> = RxSchedulers.singleAsync<ScanPage> {
        it.onSuccess(database.findScan(docId))
    }

    fun getScansByDocId(docId: Long): Single<List<ScanPage>> = RxSchedulers.singleAsync<List<ScanPage>> {
        it.onSuccess(database.findScansByDocId(docId))
    }

    /**
     * Emits the same object it was given; after an insert its rowId holds the new row id.
     */
    fun saveScan(scanData: ScanPage): Single<ScanPage> = RxSchedulers.singleAsync<ScanPage> {
        database.saveScan(scanData)
        it.onSuccess(scanData)
    }

    private class ScanDatabaseHelper(app: GlobalApplication):
        SQLiteOpenHelper(app, "saved_scans.db", null, DATABASE_VERSION) {

        /**
         * _id is the primary key, so the count is 0 or 1. Any exception while reading the count is
         * treated as no row, which sends saveScan down the insert path.
         */
        fun hasScan(docId: Long): Boolean {
            val c = readableDatabase.rawQuery(
                "SELECT COUNT(*) FROM savedscans WHERE _id = ?",
                arrayOf(docId.toString())
            )
            return c.use {
                try {
                    it.moveToFirst()
                    val count = it.getInt(0)
                    count == 1
                } catch (exception: Exception) {
                    false
                }
            }
        }

        fun deleteScan(scanData: ScanPage): Int {
            return writableDatabase.delete("savedscans", "_id=?", arrayOf("${scanData.rowId}"))
        }

        fun clearScans() {
            // An empty where clause adds no WHERE condition, so every row is deleted.
            writableDatabase.delete("savedscans", "", arrayOf())
            readableDatabase.delete("savedscans", "", arrayOf())
        }

        fun deleteByDocId(docId: Long): Int {
            return writableDatabase.delete("savedscans", "doc_id=?", arrayOf("$docId"))
        }

        fun findScan(docId: Long): ScanPage {
            val c = readableDatabase.rawQuery(
                "SELECT * FROM savedscans WHERE _id=?",
                arrayOf("$docId")
            )
            return c.use { readScan(it) }
        }

        /**
         * Reads only the first row of the cursor.
         */
        fun readScan(c: Cursor): ScanPage {
            c.moveToFirst()
            return ScanPage(c)
        }

        fun findScansByDocId(docId: Long): List<ScanPage> {
            val c = readableDatabase.rawQuery(
                "SELECT * FROM savedscans WHERE doc_id = ?",
                arrayOf("$docId")
            )
            return c.use { readScans(it) }
        }

        fun insertScan(scanData: ScanPage): ScanPage {
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that
            // value is stored on the page.
            scanData.rowId = writableDatabase.insert(
                "savedscans",
                null,
                scanData.toContentValues()
            )
            return scanData
        }

        /**
         * A fresh cursor starts before the first row, so moveToNext visits every row; no rows
         * gives an empty list.
         */
        fun readScans(c: Cursor): List<ScanPage> {
            val pages = mutableListOf<ScanPage>()
            while (c.moveToNext()) {
                pages.add(ScanPage(c))
            }
            return pages
        }

        fun updateScan(scanData: ScanPage): ScanPage {
            writableDatabase.update(
                "savedscans",
                scanData.toContentValues(),
                "_id=?",
                arrayOf("${scanData.rowId}")
            )
            return scanData
        }

        /**
         * Updates only when the page has a rowId and that row still exists. A page whose row was
         * removed, for example by deleteByDocId, is inserted again with a new rowId.
         */
        fun saveScan(scanData: ScanPage): ScanPage {
            if (scanData.hasRowId && hasScan(scanData.rowId)) {
                updateScan(scanData)
            } else {
                insertScan(scanData)
            }
            return scanData
        }

        override fun onCreate(db: SQLiteDatabase?) {
            db?.apply {
                execSQL(
                    """create table savedscans """ +
                            "(_id integer primary key autoincrement, " +
                            "page_num text, " +
                            "file_dir text, " +
                            "doc_id text, " +
                            "filter_type integer, " +
                            "filter_clean_crop integer, " +
                            "filter_factor integer default 50, " +
                            "timestamp text);"
                )
            }
        }

        /**
         * Runs when the stored version is below DATABASE_VERSION. It reads the column names from a
         * query on the table and adds each checked column that is missing, keeping existing rows.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            db?.apply {
                //check if columns exist
                var hasFileDir = false
                var hasFilterType = false
                var hasFilterFactor = false
                var hasFilterCleanCrop = false
                db.rawQuery("SELECT * FROM savedscans", null)
                    .use {
                        hasFileDir = it.getColumnIndex("file_dir") > 0
                        hasFilterType = it.getColumnIndex("filter_type") > 0
                        hasFilterFactor = it.getColumnIndex("filter_factor") > 0
                        hasFilterCleanCrop = it.getColumnIndex("filter_clean_crop") > 0
                    }
                if (!hasFileDir) {
                    db.execSQL("ALTER TABLE savedscans ADD COLUMN file_dir TEXT")
                }
                if(!hasFilterType) {
                    db.execSQL("ALTER TABLE savedscans ADD COLUMN filter_type INTEGER")
                }
                if (!hasFilterCleanCrop) {
                    db.execSQL("ALTER TABLE savedscans ADD COLUMN filter_clean_crop INTEGER DEFAULT 1")
                }
                if (!hasFilterFactor) {
                    db.execSQL("ALTER TABLE savedscans ADD COLUMN filter_factor INTEGER DEFAULT 50")
                }
            }
        }

        companion object {
            /**
             * Raising this number makes existing installs run onUpgrade on their next open.
             */
            private const val DATABASE_VERSION = 5
        }
    }
}
