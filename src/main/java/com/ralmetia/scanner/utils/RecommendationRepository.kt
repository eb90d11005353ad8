/*
 * Supplies the list of ScanFilter recommendations, either from the server or from a local SQLite
 * table that caches it. getRecommendations goes straight to the server when a refresh is forced or
 * the stored update time is over a day old, and the device is online with a session token.
 * Otherwise it reads the cache first, filtered by EmptyListPredicate, and falls back to the
 * server. Each successful server load rewrites the whole table and stores the current time in
 * prefs. refreshInBackground runs the same server load as a Completable.
 */
package com.ralmetia.scanner.utils

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.scan.ScanFilter
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendationRepository(private val application: GlobalApplication,
                               private val prefs: SettingsStore,
                               private val sessionStorage: SessionStorage,
                               private val snServiceProvider: ServiceClients,
                               private val logUtils: AnalyticsTracker) {
    /**
     * The database helper is built only on first access, so creating the repository opens no
     * database.
     */
    private val dbHelperHolder = lazy { RecommendationDbHelper(application) }
    private val dbHelper: RecommendationDbHelper
        get() = dbHelperHolder.value

    /**
     * Both conditions are needed: being online without a session token does not count as able to
     * sync.
     */
    private val canSync: Boolean
        get() = application.isConnected && sessionStorage.hasToken()

    private fun loadFrom(dbHelper: RecommendationDbHelper): Maybe<List<ScanFilter>> {
        // When offline, this returns an empty list instead of an error, so callers get a value and
        // no network call is made.
        if (!application.isConnected) {
            return Maybe.just(emptyList())
        }
        return snServiceProvider.service
            .getDocRecommendations()
            .map(RecommendationListExtractor)
            .doOnSuccess {
                // This runs on the io scheduler before observeOn. The timestamp is written even
                // when replaceAll has caught and logged a failure.
                dbHelper.replaceAll(it)
                prefs.setLong(TimestampSetting.LAST_RECOMMENDATIONS_UPDATE, System.currentTimeMillis());
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRecommendations(force: Boolean): Maybe<List<ScanFilter>> {
        // Reading the property here creates the helper if needed, so the server path and the cache
        // path share one instance.
        val dbHelper = dbHelper
        val fromServer = loadFrom(dbHelper)
        // The table is read only when this Maybe is subscribed, not when it is built.
        val cachedEvent = RxSchedulers.maybeAsync<List<ScanFilter>> {
            it.onSuccess(dbHelper.readAll());
        }.filter(EmptyListPredicate)
        // Go to the server at most once a day unless a refresh is forced
        val needsSync = force
                || prefs.getLong(TimestampSetting.LAST_RECOMMENDATIONS_UPDATE) < (System.currentTimeMillis() - 24 * 60 * 60 * 1000L)

        // For example, if the last update was 25 hours ago, 25h is over the 24h limit, so
        // needsSync is true even without force.
        return if (needsSync && canSync) {
            fromServer
        } else {
            // concat subscribes to fromServer only if cachedEvent completes without a value,
            // meaning the filter rejected it, and firstElement keeps the first list emitted.
            Maybe.concat(cachedEvent, fromServer).firstElement()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The Completable completes whether the load succeeds or ends empty, and it passes errors on.
     * Disposing it disposes the inner subscription.
     */
    fun refreshInBackground(): Completable {
        return RxSchedulers.completableFromEmitter {
            try {
                val emitter = it
                emitter.setDisposable(loadFrom(dbHelper).subscribe(
                    { emitter.onComplete() },
                    { e -> emitter.onError(e) },
                    { emitter.onComplete() }
                ))
            } catch (e: Exception) {
                // This catches exceptions thrown while subscribing, so they reach the emitter
                // instead of the caller.
                it.onError(e)
            }
        }
    }

    private inner class RecommendationDbHelper(application: GlobalApplication) :
        SQLiteOpenHelper(application, "doc_recommendations.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                    "create table doc_recommendations (_id integer primary key autoincrement, " +
                            "value text, filter integer, tags text " +
                            ");"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        /**
         * Returns null after logging if any column read fails. Null text becomes "", so "a,b"
         * gives tags [a, b] and "" gives [""].
         */
        private fun readRecommendation(cursor: Cursor): ScanFilter? {
            try {
                val tags = cursor.getString(cursor.getColumnIndex("tags"))
                        ?: ""
                val tagsList = tags.split(",")
                val value = cursor.getString(cursor.getColumnIndex("value"))
                        ?: ""
                val filter =
                    cursor.getInt(cursor.getColumnIndex("filter")).toString()
                return ScanFilter(tagsList, value, filter)
            } catch (e: Exception) {
                e.printStackTrace()
                logUtils.logError(e)
            }
            return null
        }

        /**
         * Any error is logged and the rows read so far are still returned, so the result is never
         * null.
         */
        fun readAll(): MutableList<ScanFilter> {
            val result = mutableListOf<ScanFilter>()
            try {
                // use closes both the cursor and the database handle when reading ends or throws.
                readableDatabase.use { db ->
                    db.rawQuery(
                        "SELECT * FROM doc_recommendations",
                        null
                    ).use { cursor ->
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast) {
                                val entry: ScanFilter? = readRecommendation(
                                    cursor
                                )

                                // Rows that failed to read, or that have no value, are skipped.
                                if (entry != null && entry.hasValue()) {
                                    result.add(entry)
                                }

                                cursor.moveToNext()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logUtils.logError(e)
            }
            return result
        }

        fun replaceAll(list: List<ScanFilter>?) {
            // A null list clears the table, just as an empty one does.
            val safeList: List<ScanFilter> = list ?: emptyList()

            try {
                // The delete and the inserts are not in a transaction, so rows inserted before an
                // exception stay.
                writableDatabase.delete("doc_recommendations", null, null)

                // Skip entries without a value
                val insert = safeList
                    .filter { it.hasValue() }
                insert.forEach {
                    val contentValues = toContentValues(it)
                    writableDatabase.insert(
                        "doc_recommendations", null, contentValues
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logUtils.logError(e)
            }
        }

        /**
         * Maps each ScanFilter field onto the column of the same role in doc_recommendations.
         */
        fun toContentValues(recommendation: ScanFilter): ContentValues {
            val values = ContentValues()
            values.put("value", recommendation.value)
            values.put("filter", recommendation.filterType)
            values.put("tags", recommendation.tagsText)
            return values
        }
    }
}
