/*
 * Caches county loan limits in a local SQLite table and exposes them as RxJava types.
 * refreshCounties fetches the list from the remote service using the session token and device id,
 * seeds default state and county preferences when none is stored, and replaces the whole table in
 * one transaction. loadAllLimits, findLimit and loadStates read that table through RxSchedulers
 * helpers. Every method goes through openDatabase, which builds the single SQLiteOpenHelper on
 * first use. findLimit falls back from its arguments to stored preferences, and from an exact
 * county match to the state's first county by name.
 */
package com.ralmetia.loans.client.util

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.ErrorReporter
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.model.DeviceTokenRequest
import com.ralmetia.loans.client.model.Jurisdiction
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.debug.DebugLog

class CountyLimitRepository(
        private val application: GlobalApplication,
        private val prefs: SettingsStore,
        private val sessionStorage: SessionStorage,
        private val snServiceProvider: ServiceClients
) {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share one helper instance.
     */
    private val lazyDatabase = lazy { LimitDatabase(application) }

    private class LimitDatabase(application: GlobalApplication) :
            SQLiteOpenHelper(application, DB_NAME, null, DB_VERSION) {

        /**
         * Reads the cursor's current row; null text columns become empty strings, and the three
         * integer columns fill the last three constructor arguments in FHA, conventional, VA
         * order.
         */
        private fun readLimit(result: Cursor): Jurisdiction {
            val stateAbbCode = result.getString(result.getColumnIndex(STATE_ABB_CODE_KEY)) ?: ""
            val stateName = result.getString(result.getColumnIndex(JURISDICTION_NAME_KEY)) ?: ""
            val county = result.getString(result.getColumnIndex(COUNTY_KEY)) ?: ""
            val fhaLimit = result.getInt(result.getColumnIndex(FHA_LIMIT_KEY))
            val convLimit = result.getInt(result.getColumnIndex(CONV_LIMIT_KEY))
            val vaLimit = result.getInt(result.getColumnIndex(VA_LIMIT_KEY))

            return Jurisdiction(
                    stateName,
                    stateAbbCode,
                    county,
                    fhaLimit,
                    convLimit,
                    vaLimit
            )
        }

        companion object {
            private const val DB_NAME = "loanlimit.db"
            private const val DB_VERSION = 1
            private const val TABLE = "loanlimit"
            private const val CONV_LIMIT = "conv_limit"
            private const val FHA_LIMIT = "fha_limit"
            private const val VA_LIMIT = "va_limit"
            private const val JURISDICTION_NAME = "state_name"
            private const val JURISDICTION = "state_abb_code"
            private const val COUNTY = "county"
            private const val TIMESTAMP = "timestamp"

            private const val CONV_LIMIT_KEY = CONV_LIMIT
            private const val FHA_LIMIT_KEY = FHA_LIMIT
            private const val VA_LIMIT_KEY = VA_LIMIT
            private const val JURISDICTION_NAME_KEY = JURISDICTION_NAME
            private const val STATE_ABB_CODE_KEY = JURISDICTION
            private const val COUNTY_KEY = COUNTY

            private const val KEY_ROWID = BaseColumns._ID

            /**
             * Schema for DB_VERSION 1; changing columns needs a version bump, because onUpgrade is
             * the only path that drops and recreates the table.
             */
            private const val DATABASE_CREATE =
                    "create table $TABLE (" +
                            "$KEY_ROWID integer primary key autoincrement, " +
                            "$JURISDICTION text, " +
                            "$JURISDICTION_NAME text, " +
                            "$COUNTY text, " +
                            "$FHA_LIMIT integer, " +
                            "$CONV_LIMIT integer, " +
                            "$VA_LIMIT integer, " +
                            "$TIMESTAMP text)"
        }

        /**
         * Writes stateId, countyId and sequence into the FHA, conventional and VA columns
         * respectively; the timestamp column is left unset.
         */
        private fun toContentValues(record: Jurisdiction): ContentValues {
            return ContentValues().apply {
                put(STATE_ABB_CODE_KEY, record.stateAbb)
                put(JURISDICTION_NAME_KEY, record.state)
                put(COUNTY_KEY, record.county)
                put(FHA_LIMIT_KEY, record.stateId)
                put(CONV_LIMIT_KEY, record.countyId)
                put(VA_LIMIT_KEY, record.sequence)
            }
        }

        /**
         * Returns the number of rows whose insert call returned without throwing; a throwing row
         * is skipped and the rest still go in.
         */
        fun replaceAll(values: List<Jurisdiction>): Int {
            return writableDatabase.run {
                beginTransaction()
                var index = 0
                try {
                    // An empty where clause deletes every row before the new list is inserted.
                    delete(TABLE, "", null)
                    values.forEach {
                        try {
                            insert(TABLE, null, toContentValues(it))
                            index++
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // If the delete throws, setTransactionSuccessful is never reached and
                    // endTransaction rolls back, so the old rows stay.
                    setTransactionSuccessful()
                } finally {
                    endTransaction()
                }
                return index
            }
        }

        fun readAll(): List<Jurisdiction> {
            // Rows come back sorted by state name; use closes the cursor even if readLimit throws.
            return readableDatabase.rawQuery("SELECT * FROM $TABLE ORDER BY $JURISDICTION_NAME", null).use { c ->
                val list = ArrayList<Jurisdiction>()
                while (c.moveToNext()) {
                    list.add(readLimit(c))
                }
                list
            }
        }

        /**
         * Both values are uppercased because SQLite "=" compares text case-sensitively by default.
         * For example, ("ca", "Orange") queries ("CA", "ORANGE") and matches only rows stored in
         * uppercase. A null or empty state returns null, and an empty county goes straight to
         * findByState.
         */
        fun findByStateAndCounty(state: String?, county: String?): Jurisdiction? {
            if (state.isNullOrEmpty()) return null
            if (county.isNullOrEmpty()) return findByState(state)

            val args = arrayOf(state.uppercase(), county.uppercase())

            readableDatabase.query(TABLE, null, "$STATE_ABB_CODE_KEY=? AND $COUNTY_KEY=?",
                    args, null, null, COUNTY_KEY, "1").use { c ->
                if (c.moveToFirst()) {
                    return readLimit(c)
                }
            }
            // No exact county match: fall back to the first county of the state
            return findByState(state)
        }

        /**
         * Returns the state's alphabetically first county, since results are ordered by county and
         * limited to one row; returns null when no row has that code.
         */
        fun findByState(state: String): Jurisdiction? {
            val args = arrayOf(state.uppercase())
            readableDatabase.query(TABLE, null, "$STATE_ABB_CODE_KEY=?",
                    args, null, null, COUNTY_KEY, "1").use { c ->
                if (c.moveToFirst()) {
                    return readLimit(c)
                }
            }
            return null
        }

        /**
         * Returns each non-null, non-empty state code once, sorted ascending.
         */
        fun listStateCodes(): List<String> {
            readableDatabase.rawQuery("SELECT DISTINCT $STATE_ABB_CODE_KEY FROM $TABLE WHERE $STATE_ABB_CODE_KEY IS NOT NULL AND $STATE_ABB_CODE_KEY != '' ORDER BY $STATE_ABB_CODE_KEY ASC", null).use { c ->
                val list = ArrayList<String>()
                while (c.moveToNext()) {
                    list.add(c.getString(c.getColumnIndex(STATE_ABB_CODE_KEY)))
                }
                return list
            }
        }

        /**
         * Failures are printed and reported but not rethrown, so callers cannot tell whether rows
         * were deleted.
         */
        fun clear() {
            try {
                writableDatabase.delete(TABLE, "", null)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.report(e)
            }
        }

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(DATABASE_CREATE)
        }

        /**
         * Upgrading discards all cached rows; they return only after the next successful
         * refreshCounties.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            DebugLog.log("Upgrading county database from version $oldVersion to $newVersion, which will destroy all old data")

            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    /**
     * The first call also opens the database.
     */
    fun loadAllLimits(): Single<List<Jurisdiction>> {
        return RxSchedulers.singleAsync { emitter: SingleEmitter<List<Jurisdiction>> ->
            emitter.onSuccess(openDatabase().readAll())
        }
    }

    /**
     * Arguments are county then state, the reverse of findByStateAndCounty. A blank state is
     * replaced by the stored STATE, or failing that by DEFAULT_LO_STATE, which is then saved as
     * STATE. Whenever state was blank, county is taken from the stored COUNTY and the passed
     * county is ignored. For example, findLimit("Orange", "") looks up the stored state and stored
     * county. No matching row yields an empty Maybe.
     */
    fun findLimit(county: String?, state: String?): Maybe<Jurisdiction> {
        return RxSchedulers.maybeAsync { emitter: MaybeEmitter<Jurisdiction> ->
            var state: String? = state
            var county: String? = county
            if (state == null || state!!.isBlank()) {
                state = prefs.getStringOrDefault(PrefKey.STATE)
                if (state == null || state!!.isBlank()) {
                    state = prefs.getStringOrDefault(PrefKey.DEFAULT_LO_STATE)
                    prefs.putOrClearString(PrefKey.STATE, state)
                }
                county = prefs.getStringOrDefault(PrefKey.COUNTY)
            }
            val limit = openDatabase().findByStateAndCounty(state, county)
            if (limit != null) {
                emitter.onSuccess(limit)
            } else {
                emitter.onComplete()
            }
        }
    }

    fun loadStates(): Single<List<String>> {
        return RxSchedulers.singleAsync { emitter: SingleEmitter<List<String>> ->
            emitter.onSuccess(openDatabase().listStateCodes())
        }
    }

    /**
     * Without a token this returns an already-completed Completable and makes no request.
     */
    fun refreshCounties(): Completable {
        if (!sessionStorage.hasToken()) {
            return Completable.complete()
        }

        DebugLog.log("UPDATING COUNTIES")
        // A missing token value is sent as an empty string.
        val sess = sessionStorage.getString("token") ?: ""

        return snServiceProvider.service.getCountyLimits(DeviceTokenRequest(prefs.getDeviceId(), sess))
                .map { countyLimitPage ->
                    if (prefs.getStringOrDefault(PrefKey.COUNTY) == null) {
                        prefs.putOrClearString(PrefKey.COUNTY, countyLimitPage.defaultCounty)
                        prefs.putOrClearString(PrefKey.STATE, countyLimitPage.defaultStateAbb)
                    }
                    countyLimitPage.counties
                }
                .doOnSuccess { freshCountyList -> this@CountyLimitRepository.openDatabase().replaceAll(freshCountyList) }
                .onErrorComplete { e ->
                    e.printStackTrace()
                    // Returning true for every error turns all failures into plain completion
                    // after printing the stack trace.
                    true
                }
                .toSingle(emptyList())
                .ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Runs synchronously on the caller's thread and opens the database if it is not yet open.
     */
    fun clearCache() {
        openDatabase().clear()
    }

    private fun openDatabase(): LimitDatabase {
        return lazyDatabase.value
    }
}
