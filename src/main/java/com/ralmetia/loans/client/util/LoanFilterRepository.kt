/*
 * Keeps the user's chosen loan filters for each LoanSource in LiveData seeded from a local store,
 * and serves filter definitions from memory or the server. Every edit copies the current map,
 * changes the copy and passes it to saveFilters, which writes the store before publishing to
 * observers. Fetched definitions are kept in memory and in the store, and the fetch time is saved
 * in settings so staleness can be judged. getFilterDefinitions picks either a direct fetch or
 * cache-then-network, and delivers on the main thread.
 */
package com.ralmetia.loans.client.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.maybeOf
import com.ralmetia.util.safeSetValue
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.loans.client.model.LoanFilter
import com.ralmetia.loans.client.model.LoanFiltersResponse
import com.ralmetia.loans.client.model.LoanSource2 as LoanSource
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class LoanFilterRepository(
        private val app: GlobalApplication,
        private val sessionStorage: SessionStorage,
        private val prefs: SettingsStore,
        private val loanFiltersCache: LoanFilterStore,
        private val snServiceProvider: ServiceClients
) {
    private val primaryMutable = MutableLiveData<Map<String, LoanFilter>>()
    val primaryFilters: LiveData<Map<String, LoanFilter>> = primaryMutable

    private val secondaryMutable = MutableLiveData<Map<String, LoanFilter>>()
    val secondaryFilters: LiveData<Map<String, LoanFilter>> = secondaryMutable

    /**
     * In-memory copy of the definitions, seeded from the store; cacheDefinitions updates both
     * together so they stay in step.
     */
    private var definitions: LoanFiltersResponse? = loanFiltersCache.customFilters

    init {
        primaryMutable.value = loanFiltersCache.loanFilters
        secondaryMutable.value = loanFiltersCache.loanAppFilters
    }

    /**
     * Without both connectivity and a session token, getFilterDefinitions never bypasses the
     * cached definitions.
     */
    private val isReadyToSync: Boolean
        get() = app.isConnected && sessionStorage.hasToken()


    private val isCacheStale: Boolean
        get() {
            val lastUpdate = prefs.getLong(TimestampSetting.LAST_LOAN_FILTERS_UPDATE)
            // Definitions are refreshed at most once a day
            val tooOld = System.currentTimeMillis() - lastUpdate > 86400000L
            return tooOld || !loanFiltersCache.hasCustomFilters()
        }

    /**
     * Returns a mutable copy, so edits never touch the map observers currently hold; a null
     * LiveData value yields an empty map.
     */
    private fun copyFilters(source: LoanSource): MutableMap<String, LoanFilter> {
        val values = when (source) {
            LoanSource.LOANS -> primaryMutable.value
            LoanSource.LOAN_APPS -> secondaryMutable.value
        }
        return values?.toMutableMap() ?: mutableMapOf()
    }

    private val requestFromServer: Maybe<LoanFiltersResponse>
        get() = snServiceProvider.service.getCustomLoanFilters().subscribeOn(Schedulers.io())

    private fun cacheDefinitions(filters: LoanFiltersResponse) {
        definitions = filters
        loanFiltersCache.customFilters = filters
    }

    fun getFilterDefinitions(forceRefresh: Boolean = false): Maybe<LoanFiltersResponse> {
        val cacheStream = maybeOf(definitions)
        val networkStream = requestFromServer.map { filters: LoanFiltersResponse ->
            cacheDefinitions(filters)
            // The timestamp is written only after a successful fetch, and isCacheStale reads it.
            prefs.setLong(TimestampSetting.LAST_LOAN_FILTERS_UPDATE, System.currentTimeMillis())
            filters
        }

        // Go straight to the server only when a refresh is due and possible, else cached definitions come first
        val source = if ((forceRefresh || isCacheStale) && isReadyToSync) {
            networkStream
        } else {
            // The network stream is subscribed only if the cache stream completes without a value,
            // so cached definitions win.
            Maybe.concat(cacheStream, networkStream).firstElement()
        }

        return source.observeOn(AndroidSchedulers.mainThread())
    }

    fun getLiveFilters(source: LoanSource): LiveData<Map<String, LoanFilter>> {
        return when (source) {
            LoanSource.LOANS -> primaryFilters
            LoanSource.LOAN_APPS -> secondaryFilters
        }
    }

    fun saveFilters(source: LoanSource, filters: Map<String, LoanFilter>) {
        when (source) {
            LoanSource.LOANS -> {
                loanFiltersCache.customLoanFilterValues = filters
                // Off the main thread the value is posted, so saves can run there. The cache is written first, so the
                // stored filters never lag behind what observers see.
                primaryMutable.safeSetValue(filters)
            }
            LoanSource.LOAN_APPS -> {
                loanFiltersCache.customLoanAppFilterValues = filters
                secondaryMutable.safeSetValue(filters)
            }
        }
    }

    fun refreshFilters(): Completable {
        // toSingle turns an empty result into an error, and onErrorComplete swallows that and any
        // fetch error, so callers only ever see completion.
        return getFilterDefinitions(true)
                .toSingle().ignoreElement().onErrorComplete()
    }

    /**
     * An existing entry under the same key is replaced; the returned map is the one just saved.
     */
    fun putFilter(type: LoanSource, key: String, filter: LoanFilter): Map<String, LoanFilter> {
        val filters = copyFilters(type)
        filters[key] = filter
        saveFilters(type, filters)
        return filters
    }

    fun removeFilter(type: LoanSource, key: String): Map<String, LoanFilter>? {
        val filters = copyFilters(type)
        // A missing key leaves the store and LiveData untouched and returns null.
        return if (filters.remove(key) != null) {
            saveFilters(type, filters)
            filters
        } else {
            null
        }
    }

    /**
     * Keeps only entries whose type is Sorting, in their original order. If any other entry was
     * dropped, the pruned map is saved and returned. Otherwise it returns null, which means
     * nothing changed, and this includes the case where there are no filters.
     */
    fun getSortingFilters(type: LoanSource): Map<String, LoanFilter>? {
        val filters = getLiveFilters(type).value
        var isDirty = false
        val sortingFilters = LinkedHashMap<String, LoanFilter>()

        filters?.forEach { (key, value) ->
            if (value.type == "Sorting") {
                sortingFilters[key] = value
            } else {
                isDirty = true
            }
        }

        return if (isDirty) {
            // Save filters only contains sorting filters
            saveFilters(type, sortingFilters)
            sortingFilters
        } else {
            null
        }
    }
}
