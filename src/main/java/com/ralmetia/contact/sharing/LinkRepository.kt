/*
 * Caches link responses in a local SQLite table with one row per contact guid and merged flag, and
 * exposes reads, writes and clearing as RxJava types. The private helper owns the schema and all
 * SQL, and the outer class only wraps its calls with RxSchedulers. A response is turned into JSON
 * text on save and parsed back with LinksResponse.parser on load, so both directions must agree on
 * the JSON shape.
 */
package com.ralmetia.contact.sharing

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ralmetia.GlobalApplication
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.contacts.LinkRequest
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.loans.client.util.RxSchedulers
import io.reactivex.Completable
import io.reactivex.Maybe
import logging.debug.DebugLog
import org.json.JSONObject

class LinkRepository(app: GlobalApplication) {

    private val dbHelper = LinkDbHelper(app)

    /**
     * The schema is version 1. Raising that number runs onUpgrade, which drops the table and
     * discards every cached row.
     */
    private class LinkDbHelper(app: GlobalApplication) : SQLiteOpenHelper(app, "LINKS_DB", null, 1) {
        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL("CREATE TABLE LINKS (_ID INTEGER PRIMARY KEY AUTOINCREMENT, CONTACT_ID TEXT, MERGED_FLAG BOOLEAN NOT NULL DEFAULT 0, LINKS BLOB)")
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            DebugLog.warn("Upgrading database from version $oldVersion to $newVersion, which will destroy all old data")
            db?.execSQL("DROP TABLE IF EXISTS LINKS")
            onCreate(db)
        }

        // A request without a contactID is looked up under the empty guid, so all such requests
        // with the same merged flag share one row. The merged flag is matched as the text 1 or 0.
        private fun queryLinks(link: LinkRequest, columns: Array<String> = arrayOf("LINKS")): Cursor {
            return readableDatabase.query("LINKS", columns, "CONTACT_ID=? AND MERGED_FLAG=?",
                    arrayOf(link.contactID?.guid ?: "", if (link.merged) "1" else "0"), null, null, null)
        }

        // The LINKS column holds the JSON text written by buildValues. Text that is not a JSON
        // object makes the JSONObject constructor throw.
        private fun Cursor.parseResponse(): LinksResponse {
            val data = getString(getColumnIndex("LINKS"))
            return LinksResponse.parser(JSONObject(data))
        }

        private fun buildValues(link: LinkRequest, response: LinksResponse, id: Int? = null) = ContentValues().apply {
            if (id != null) put("_ID", id)
            // This mirrors the key used in queryLinks, so a saved row is found again by the same
            // request.
            put("CONTACT_ID", link.contactID?.guid ?: "")
            put("MERGED_FLAG", link.merged)
            put("LINKS", RetrofitConverters.toJson(response.toJson()))
        }

        fun clearTable() {
            writableDatabase.delete("LINKS", null, null)
        }

        // Only the first matching row is read. The use call closes the cursor whether or not a row
        // exists.
        fun findResponse(request: LinkRequest) = queryLinks(request).use { if (it.moveToFirst()) it.parseResponse() else null }

        // Updates the stored row for this request if there is one, otherwise inserts a new row.
        fun upsertResponse(request: LinkRequest, response: LinksResponse) {
            // Only _ID is fetched here, so the stored JSON is not read or parsed just to find the
            // row.
            val id = queryLinks(request, arrayOf("_ID")).use { if (it.moveToFirst()) it.getInt(it.getColumnIndex("_ID")) else null }
            if (id == null) {
                writableDatabase.insert("LINKS", null, buildValues(request, response))
            } else {
                writableDatabase.update("LINKS", buildValues(request, response), "_ID = ?", arrayOf(id.toString()))
            }
        }
    }

    fun clear(): Completable {
        return RxSchedulers.completableFromAction { dbHelper.clearTable() }
    }

    // Completes without a value when nothing is stored for the request.
    fun loadResponse(request: LinkRequest): Maybe<LinksResponse> {
        // findResponse returns null when no row matches, and the elvis operator turns that into
        // onComplete instead of onSuccess.
        return RxSchedulers.maybeAsync<LinksResponse> {
            dbHelper.findResponse(request)
                    ?.let { response -> it.onSuccess(response) }
                    ?: it.onComplete()
        }
    }

    fun saveResponse(request: LinkRequest, response: LinksResponse): Maybe<LinksResponse> {
        return RxSchedulers.maybeAsync<LinksResponse> {
            dbHelper.upsertResponse(request, response)
            // This emits the same response that was stored, so callers can chain on the save and
            // keep using the value.
            it.onSuccess(response)
        }
    }
}
