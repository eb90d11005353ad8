/*
 * Supplies the glossary term list, either from the network or from a local SQLite copy.
 * fetchGlossary builds two Maybes: the network one also rewrites the stored copy and records when
 * it did so, and the database one reads every stored row but emits nothing when the table is
 * empty. If the stored copy is recent enough, the database is read first and the network is used
 * only when it yields nothing. Whichever source wins, the result falls back to an empty list and
 * is delivered on the Android main thread.
 */
package com.ralmetia.glossary.data

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.format.DateUtils.DAY_IN_MILLIS
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.maybeOf
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.glossary.model.Glossary
import com.ralmetia.glossary.model.GlossaryItem
import com.ralmetia.loans.client.util.RxSchedulers
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class GlossaryRepository(
    private val application: GlobalApplication,
    private val prefs: SettingsStore,
    private val snServiceProvider: ServiceClients
) {

    /**
     * Created on first access, so building the repository does not open the database.
     */
    private val helper : GlossaryRepository.GlossaryDatabaseHelper by lazy {
        GlossaryRepository.GlossaryDatabaseHelper(
                application
        )
    }

    fun fetchGlossary(forceRefresh:Boolean): Single<List<GlossaryItem>> {
        // Saves every fetched list to the database, replacing what was stored, and stamps the time.
        val networkMaybe: Maybe<List<GlossaryItem>> =
                snServiceProvider.service.getGlossary().map(GlossaryRepository.TermsExtractor).doOnSuccess { helper.replaceAll(it); prefs.setLong(TimestampSetting.LAST_GLOSSARY_UPDATE, System.currentTimeMillis()) }

        // The filter turns an empty table into a completion without a value, which lets the concat
        // below move on to the network.
        val dbMaybe: Maybe<List<GlossaryItem>> =
                RxSchedulers.maybeAsync<List<GlossaryItem>> { it.onSuccess(helper.all) }.filter(GlossaryRepository.IsNotEmptyPredicate)

        // The stored glossary is tried first only if it was updated within the last day
        val aIfNeeded = if (forceRefresh || prefs.getLong(TimestampSetting.LAST_GLOSSARY_UPDATE) < System.currentTimeMillis() - DAY_IN_MILLIS)
            networkMaybe
        else
            Maybe.concat(dbMaybe, networkMaybe).firstElement()

        // toSingle gives an empty list when the chosen Maybe completes without a value; errors
        // still reach the subscriber.
        return aIfNeeded.toSingle(emptyList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Used by the database Maybe's filter so that an empty stored list counts as no result.
     */
    private object IsNotEmptyPredicate : Predicate<List<GlossaryItem>> {
        override fun test(it: List<GlossaryItem>) = it.isNotEmpty()
    }

    /**
     * Maps the parsed network response to its term list.
     */
    private object TermsExtractor : Function<Glossary, List<GlossaryItem>> {
        override fun apply(it: Glossary): List<GlossaryItem> = it.terms
    }

    /**
     * At schema version 1, onUpgrade drops and recreates the table, so stored terms are discarded
     * whenever the version changes.
     */
    private class GlossaryDatabaseHelper constructor(application: GlobalApplication) : SQLiteOpenHelper(application, "glossary.db", null, 1) {

        internal val all: List<GlossaryItem>
            get() {
                val results = ArrayList<GlossaryItem>()
                // use closes the cursor even if a row fails to parse; an empty table returns an
                // empty list.
                readableDatabase.rawQuery("SELECT * FROM glossary", null).use { cursor ->
                    if (cursor.count > 0) {
                        cursor.moveToFirst()

                        while (!cursor.isAfterLast) {
                            results.add(GlossaryItem.cursorParser.invoke(cursor))
                            cursor.moveToNext()
                        }
                    }
                }

                return results
            }

        override fun onCreate(db: SQLiteDatabase) {
            val create = "create table glossary (title text, description text)"
            db.execSQL(create)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS glossary")
            onCreate(db)
        }

        internal fun replaceAll(glossary: List<GlossaryItem>) {
            val db = writableDatabase
            // An empty where clause deletes every row, so an empty fetched list leaves the table
            // empty.
            db.delete("glossary", "", null)

            for (item in glossary) {
                // Each item is inserted as its own statement, in list order.
                db.insert("glossary", "null", item.contentValues)
            }
        }
    }

}
