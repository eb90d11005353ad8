/*
 * Persists stat entries in a single SQLite table named STATS and reads them back. The public
 * methods wrap the private helper's insert, select-all and delete-by-id calls in an Rx Completable
 * or Single through RxSchedulers. Entries read back are GenericStatEntry values that carry their
 * row _ID, which is what deleteStats takes.
 */
package com.ralmetia.analytics.stats

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ralmetia.GlobalApplication
import com.ralmetia.common.util.toJsonString
import com.ralmetia.h.converters.toMap as toObjectMap
import com.ralmetia.loans.client.util.RxSchedulers
import io.reactivex.Completable
import io.reactivex.Single
import logging.debug.DebugLog
import org.json.JSONObject

class StatsRepository(app: GlobalApplication) {

    private val helper = StatsDatabaseHelper(app)

    fun getStats(): Single<List<StatEntry>> = RxSchedulers.singleAsync { it.onSuccess(helper.getAllStats()) }

    fun saveStat(statEntry: StatEntry): Completable = RxSchedulers.completableFromAction { helper.insertStat(statEntry) }

    fun deleteStats(ids: List<Int>) = RxSchedulers.completableFromAction { helper.deleteStats(ids) }
    
    private class StatsDatabaseHelper(app: GlobalApplication) : SQLiteOpenHelper(app, "STATS_DB", null, 1) {

        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL("CREATE TABLE STATS (_ID INTEGER PRIMARY KEY AUTOINCREMENT, TYPE TEXT, USER_GUID TEXT, MESSAGE BLOB, APP_VERSION TEXT, TIMESTAMP TEXT)") }

        /**
         * The helper version is 1, so this runs only if that version is raised; it drops the table
         * and every stored stat.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            DebugLog.warn("Upgrading database from version $oldVersion to $newVersion, which will destroy all old data")

            db?.execSQL("DROP TABLE IF EXISTS STATS")
            onCreate(db)
        }

        private fun toContentValues(e: StatEntry) = ContentValues().apply {
            // New entries carry -1, so _ID is left out and AUTOINCREMENT assigns one; an entry
            // read back keeps its row id.
            if (e.databaseId != -1) put("_ID", e.databaseId)
            // The message map is stored as JSON text, and readMessage parses it back.
            put("MESSAGE", e.msg.toJsonString())
            put("TIMESTAMP", e.timestamp)
            put("TYPE", e.type)
            put("APP_VERSION", e.appVersion)
            put("USER_GUID", e.userGuid)
        }

        fun insertStat(statEntry: StatEntry) {
            writableDatabase.insert("STATS", null, toContentValues(statEntry))
        }

        /**
         * The ids are joined into the statement, so [3, 7] gives DELETE FROM STATS WHERE _ID IN
         * (3,7).
         */
        fun deleteStats(ids: List<Int>) = writableDatabase.execSQL("DELETE FROM STATS WHERE _ID IN (${ids.joinToString(",")})")

        private fun readMessage(cursor: Cursor, column: Int): Map<String, Any> {
            val blobContent = cursor.getString(column)

            // A blank stored message yields an empty map instead of being parsed as JSON.
            return if (blobContent.isNotBlank()) {
                JSONObject(blobContent).toObjectMap()
            } else {
                emptyMap()
            }
        }

        private fun readStat(cursor: Cursor): GenericStatEntry {
            val msg = readMessage(cursor, cursor.getColumnIndex("MESSAGE"))
            val wrapperEntry = GenericStatEntry(cursor.getString(cursor.getColumnIndex("TYPE")), msg)

            wrapperEntry.databaseId = cursor.getInt(cursor.getColumnIndex("_ID"))
            wrapperEntry.userGuid = cursor.getString(cursor.getColumnIndex("USER_GUID"))
            // Replaces the creation time that StatEntry's initializer has just set, so the entry
            // keeps its stored timestamp.
            wrapperEntry.timestamp = cursor.getString(cursor.getColumnIndex("TIMESTAMP"))
            wrapperEntry.appVersion = cursor.getString(cursor.getColumnIndex("APP_VERSION"))

            return wrapperEntry
        }

        fun getAllStats(): List<StatEntry> {
            // use closes the cursor even if reading a row throws; every row becomes one
            // GenericStatEntry.
            readableDatabase.rawQuery("SELECT * FROM STATS", null).use {
                return mutableListOf<StatEntry>().apply {
                    while (it.moveToNext()) add(readStat(it))
                }
            }
        }
    }
}
